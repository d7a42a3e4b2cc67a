/*
 * Stand-in for the FTDI D2XX driver manager: lists the FTDI serial devices plugged into the
 * stand-in USB bus (VID 0x0403, and each VID/PID pair given to setVIDPID) and opens one by its
 * description.
 */
package com.ftdi.j2xx;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.SerialDevice;
import standin.UsbBus;

public class D2xxManager {
    private static final int FTDI_VID = 0x0403;
    private static D2xxManager instance;
    private final List<int[]> registered = new ArrayList<>();

    /**
     * Holds only type and description; the D2XX library's node also has fields such as serial
     * number and location.
     */
    public static class FtDeviceInfoListNode {
        public int type;
        public String description;
    }

    public static class D2xxException extends Exception {
        public D2xxException(String message) {
            super(message);
        }
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (context == null)
            throw new D2xxException("no context");
        if (instance == null)
            instance = new D2xxManager();
        return instance;
    }

    public synchronized boolean setVIDPID(int vid, int pid) {
        for (int[] pair : registered)
            if (pair[0] == vid && pair[1] == pid)
                return true;
        registered.add(new int[]{vid, pid});
        return true;
    }

    private synchronized List<SerialDevice> ftdiDevices() {
        List<SerialDevice> found = new ArrayList<>();
        for (SerialDevice device : UsbBus.devices()) {
            boolean known = device.vid == FTDI_VID;
            for (int[] pair : registered)
                known |= pair[0] == device.vid && pair[1] == device.pid;
            if (known)
                found.add(device);
        }
        return found;
    }

    public int createDeviceInfoList(Context context) {
        return ftdiDevices().size();
    }

    public int getDeviceInfoList(int count, FtDeviceInfoListNode[] entries) {
        List<SerialDevice> devices = ftdiDevices();
        int n = Math.min(count, Math.min(entries.length, devices.size()));
        for (int i = 0; i < n; i++) {
            entries[i] = new FtDeviceInfoListNode();
            entries[i].type = devices.get(i).chipType;
            entries[i].description = devices.get(i).description;
        }
        return n;
    }

    /** Opens the device with this description, or returns null when none is plugged. */
    public FT_Device openByDescription(Context context, String description) {
        for (SerialDevice device : ftdiDevices())
            if (device.description.equals(description))
                return new FT_Device(device);
        return null;
    }
}
