/*
 * Stand-in for the WCH CH34x USB serial driver: finds the first CH34x device (VID 0x1A86) on the
 * stand-in USB bus, opens and configures it, and moves bytes to and from it.
 */
package cn.wch.ch34xuartdriver;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.IOException;

import standin.SerialDevice;
import standin.UsbBus;

public class CH34xUARTDriver {
    private static final int WCH_VID = 0x1A86;
    /** The open device, null until one is found and opened. */
    public volatile SerialDevice mDeviceConnection;
    private boolean configured;

    public CH34xUARTDriver(UsbManager manager, Context context, String permissionAction) {
    }

    /** Looks for a device and opens it: 0 when one is open, -1 when none is plugged. */
    public int ResumeUsbList() {
        for (SerialDevice device : UsbBus.devices())
            if (device.vid == WCH_VID) {
                mDeviceConnection = device;
                return 0;
            }
        return -1;
    }

    /** Initialises the UART of the open device. */
    public boolean UartInit() {
        return isConnected();
    }

    /** Whether a device is open and still plugged in. */
    public boolean isConnected() {
        return mDeviceConnection != null && mDeviceConnection.isPlugged();
    }

    /** Sets baud rate, data bits, stop bits, parity and flow control. */
    public boolean SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flow) throws IOException {
        if (!isConnected())
            throw new IOException("device not open");
        mDeviceConnection.setBaud(baud);
        configured = true;
        return true;
    }

    /** Closes the device. */
    public void CloseDevice() {
        mDeviceConnection = null;
        configured = false;
    }

    /** Writes length bytes; returns the count written. */
    public int WriteData(byte[] data, int length) throws IOException {
        if (!isConnected() || !configured)
            throw new IOException("device not open");
        return mDeviceConnection.write(data, length);
    }

    /** Reads what has arrived, up to length bytes, waiting briefly for the first. */
    public int ReadData(byte[] buffer, int length) throws IOException {
        SerialDevice device = mDeviceConnection;
        if (device == null || !device.isPlugged())
            throw new IOException("device not open");
        int n = Math.max(device.read(buffer, Math.min(length, Math.max(1, device.available())), 10), 0);
        // A read still waiting when the device is closed fails.
        if (mDeviceConnection != device)
            throw new IOException("device closed");
        return n;
    }
}
