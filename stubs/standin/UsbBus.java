/*
 * Stand-in for the phone's USB host bus (not Android code): holds the stand-in USB serial devices
 * that are plugged in. The FTDI and CH34x driver stand-ins list and open devices from here.
 */
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UsbBus {
    private static final List<SerialDevice> devices = new CopyOnWriteArrayList<>();

    private UsbBus() {
    }

    public static void plug(SerialDevice device) {
        devices.add(device);
    }

    public static void unplug(SerialDevice device) {
        devices.remove(device);
        device.unplug();
    }

    public static void unplugAll() {
        for (SerialDevice device : devices)
            unplug(device);
    }

    public static List<SerialDevice> devices() {
        return devices;
    }
}
