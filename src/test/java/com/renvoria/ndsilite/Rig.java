/*
 * Shared helpers for the Robolectric tests. start grants the Bluetooth and location permissions
 * and builds MainActivity. ecu builds an ECU, and plug or pairBluetooth puts it behind a USB cable
 * or a paired Bluetooth socket. connect drives the adaptor menu, Connect and any device picker.
 * runStarted builds the screen an activity started for a result, lets the test act on it and hands
 * its result back, while waitFor alternates main-looper idling with short real sleeps because
 * readings come from other threads.
 */
package com.renvoria.ndsilite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.ConsultEcu;
import standin.SerialDevice;
import standin.UsbBus;

/** Sets up the app with its stand-in adaptors and ECU the way a user's phone would have them. */
public final class Rig {
    /**
     * The address used to look up the paired device.
     */
    public static final String BT_ADDRESS = "00:11:22:33:44:55";
    /**
     * The standard Bluetooth Serial Port Profile UUID, used for the RFCOMM socket.
     */
    static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private Rig() {
    }

    static MainActivity start() {
        // Granted before the activity is built so its permission checks pass from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup takes the activity through create, start and resume, and idle then runs the work
        // it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** An ECU with engine speed 3000 rpm (raw 240), coolant 90 C (raw 140) and the A/C on. */
    static ConsultEcu ecu() {
        // DiagnosisTest's datalog expects exactly these readings, so changing a register here
        // changes its expected rows.
        ConsultEcu ecu = new ConsultEcu();
        ecu.setRegister(0x00, 0x00);
        ecu.setRegister(0x01, 240);
        ecu.setRegister(0x08, 140);
        ecu.setRegister(0x13, 0x10);
        ecu.setPartNumber("23710-0W001");
        return ecu;
    }

    /** Pairs a Bluetooth adaptor whose socket streams lead to the ECU; returns its socket. */
    public static BluetoothSocket pairBluetooth(ConsultEcu ecu) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(BT_ADDRESS);
        shadowOf(device).setName("Consult BT");
        // The bonded set holds only this device, so the device list shows it first.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
        // What the app writes to the socket goes to the ECU, and the ECU's replies are fed into
        // the socket's input stream.
        ecu.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        return socket;
    }

    static SerialDevice plug(int vid, int pid, ConsultEcu ecu) {
        // Names the cable from its IDs, for example "Cable 0403:6001", which the USB list tests
        // expect.
        SerialDevice device = new SerialDevice(vid, pid, 5, String.format("Cable %04X:%04X", vid, pid), ecu);
        UsbBus.plug(device);
        return device;
    }

    /** Picks the adaptor in the menu, presses Connect and chooses the first device listed. */
    static void connect(MainActivity activity, int adaptorItem) {
        // The adaptor is chosen before Connect so the press uses it; only Bluetooth and FTDI open
        // a device list to pick from.
        shadowOf(activity).clickMenuItem(adaptorItem);
        activity.findViewById(R.id.butConnect).performClick();
        if (adaptorItem == R.id.adaptor_bt)
            pickFirst(activity, DeviceListActivity.class, R.id.paired_devices);
        else if (adaptorItem == R.id.adaptor_ftdi)
            pickFirst(activity, DeviceListActivityUSB.class, R.id.usb_devices);
    }

    /** Runs the screen that the activity started for a result, lets it act, and returns its result. */
    static <T extends Activity> T runStarted(Activity activity, Class<T> screen, java.util.function.Consumer<T> use) {
        // The recorded intent builds the screen, so the screen gets the same extras, and it is
        // used again to route the result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        T shown = Robolectric.buildActivity(screen, started.intent).setup().get();
        use.accept(shown);
        // Runs the work posted by the test's clicks before the result is read.
        idle();
        // Delivers the result code and data to the activity as if the screen had finished.
        shadowOf(activity).receiveResult(started.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        idle();
        return shown;
    }

    static <T extends Activity> T pickFirst(Activity activity, Class<T> screen, int listId) {
        return runStarted(activity, screen, shown -> clickRow(shown.findViewById(listId), 0));
    }

    static void clickRow(ListView list, int position) {
        // Builds the row from the adapter, so the click does not depend on the list having laid
        // out its children; the item id passed is the position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    static void idle() {
        // Runs the main-looper tasks due now without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the services' threads and the main looper run until the condition holds. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idles before each check so results posted from other threads reach the views.
            idle();
            if (condition.getAsBoolean())
                return true;
            // The deadline is checked after the condition, so a condition that is true at the
            // deadline still counts.
            if (System.currentTimeMillis() > end)
                return false;
            try {
                // A real 10 ms sleep gives the other threads time to run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    static String text(Activity activity, int id) {
        // Works for any TextView, buttons included.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
