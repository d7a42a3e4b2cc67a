/*
 * Drives BluetoothService and FtdiService against a ConsultEcu, reached either through a paired
 * Bluetooth device or through a SerialDevice plugged into UsbBus. One Handler on the main looper
 * collects what the services post: what 1 carries a state in arg1, and what 2 carries reply bytes
 * in obj. waitFor keeps idling the main looper, so those messages are delivered while the service
 * threads run. Each test connects, waits for a state, calls writeWithDelay, and checks how many
 * messages arrive, how big they are and how soon.
 */
package app.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ConsultEcu;
import standin.SerialDevice;
import standin.UsbBus;

/** A reply is read until the expected count or the timeout, and handed on in one message. */
@RunWith(RobolectricTestRunner.class)
public class ServiceReadTest {
    private final List<byte[]> replies = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();
    /**
     * Messages are handled only when waitFor idles the main looper, and any other what code is
     * ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                states.add(msg.arg1);
            else if (msg.what == 2)
                replies.add((byte[]) msg.obj);
        }
    };

    /**
     * Unplugs the devices after each test, so a cable left from one test cannot answer in the
     * next.
     */
    @After
    public void unplug() {
        UsbBus.unplugAll();
    }

    /**
     * Polls for up to 5 seconds in 10 ms steps. Each pass first runs the main looper's queued
     * messages and then checks the condition. It returns false on timeout or interrupt, which
     * callers turn into an assertion failure.
     */
    private boolean waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Only the part number is set. "23710" is five characters, which is why the part-number reply
     * below comes to three bytes plus five.
     */
    private static ConsultEcu ecu() {
        ConsultEcu ecu = new ConsultEcu();
        ecu.setPartNumber("23710");
        return ecu;
    }

    @Test
    public void bluetoothHandsOnTheExpectedBytesAtOnceOrWhatCameByTheTimeout() throws Exception {
        // The permissions are granted before pairing and connecting so the service can open its
        // socket.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN);
        com.renvoria.ndsilite.Rig.pairBluetooth(ecu());
        BluetoothService service = new BluetoothService(handler);
        service.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(com.renvoria.ndsilite.Rig.BT_ADDRESS));
        assertTrue(waitFor(() -> states.contains(3)));

        long start = System.currentTimeMillis();
        // The 3000 ms timeout is well above the 2 s the test allows. Passing therefore shows that
        // the read ends as soon as the one expected byte has come, not when the timeout runs out.
        service.writeWithDelay(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xEF}, 0, 1, 3000);
        assertTrue(waitFor(() -> replies.size() == 1));
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertArrayEquals(new byte[]{0x10}, replies.get(0));

        // Part number: 2F FF 05 and five bytes, fewer than the 64 asked for.
        service.writeWithDelay(new byte[]{(byte) 0xD0, (byte) 0xF0}, 0, 64, 300);
        // Only eight bytes arrive against the 64 expected, so this reply is handed on once the 300
        // ms timeout runs out, still as a single message.
        assertTrue(waitFor(() -> replies.size() == 2));
        assertEquals(8, replies.get(1).length);
        service.stop();
    }

    @Test
    public void aBluetoothSocketThatCannotBeMadeIsAFailedConnect() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN);
        com.renvoria.ndsilite.Rig.pairBluetooth(ecu());
        // Without the permission the device makes no socket.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(com.renvoria.ndsilite.Rig.BT_ADDRESS);
        // With security exceptions switched on, creating the socket fails inside connect.
        shadowOf(device).setShouldThrowSecurityExceptions(true);
        new BluetoothService(handler).connect(device);

        // A failed connect must post a second state, and that state must be 0.
        assertTrue(waitFor(() -> states.size() == 2));
        assertEquals(Integer.valueOf(0), states.get(1));
    }

    @Test
    public void ftdiHandsOnTheExpectedBytesInOneMessage() {
        // connect finds the device by the name given here, "Cable".
        UsbBus.plug(new SerialDevice(0x0403, 0x6001, 5, "Cable", ecu()));
        FtdiService service = new FtdiService(handler);
        service.connect("Cable", RuntimeEnvironment.getApplication());
        assertTrue(waitFor(() -> states.contains(4)));

        // The five request bytes go out in one write, and nine reply bytes are expected. That is
        // the one-byte answer followed by the eight bytes of the part-number reply, all arriving
        // together in one message.
        service.writeWithDelay(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xEF, (byte) 0xD0, (byte) 0xF0}, 0, 9, 3000);
        assertTrue(waitFor(() -> replies.size() == 1));
        assertArrayEquals(new byte[]{0x10, 0x2F, (byte) 0xFF, 5, '2', '3', '7', '1', '0'}, replies.get(0));
        service.disconnect();
    }
}
