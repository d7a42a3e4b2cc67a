/*
 * Runs MainActivity end to end through Rig. Each test attaches a ConsultEcu to a paired Bluetooth
 * device or a plugged USB cable, starts the activity, picks an adaptor with Rig.connect, and then
 * waits with Rig.waitFor for the UI to show what the ECU reports. rowValue reads a row of the data
 * page's parameter list, so register changes can be seen as displayed values. Other checks read
 * status texts, the latest toast, or a gauge's private fields by reflection. Lost connections are
 * caused by unplugging the cable or closing the socket's input in the middle of polling.
 */
package com.renvoria.ndsilite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import app.dashboard.GaugeItem;
import app.gauge.GaugeView3;
import standin.ConsultEcu;
import standin.SerialDevice;
import standin.UsbBus;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Unplugs the cables after each test so none is left on the bus for the next one.
     */
    @After
    public void unplug() {
        UsbBus.unplugAll();
    }

    /**
     * Takes the adapter item at a position as a GaugeItem and turns its value into a string, so it
     * compares against text. Rows are checked by position: row 0 is engine speed and row 1 is
     * coolant in the tests below.
     */
    static String rowValue(MainActivity activity, int row) {
        ListView list = activity.findViewById(R.id.params);
        return String.valueOf(((GaugeItem) list.getAdapter().getItem(row)).getValue());
    }

    @Test
    public void bluetoothShowsTheEngineSpeedOnTheDataPage() throws IOException {
        Rig.pairBluetooth(Rig.ecu());
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_bt);

        // Allows up to 10 s for connect, init and the first poll to put 3000 in row 0. Once that
        // has happened, the status texts must already be set.
        assertTrue(Rig.waitFor(() -> "3000".equals(rowValue(activity, 0)), 10000));
        assertEquals("Connected", Rig.text(activity, R.id.textStatus));
        assertEquals("Consult BT", Rig.text(activity, R.id.textBluetooth));
        assertEquals("23710-0W001", Rig.text(activity, R.id.textECUID));
    }

    @Test
    public void ftdiShowsTheEngineSpeedOnTheDataPage() {
        Rig.plug(0x0403, 0x6001, Rig.ecu());
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_ftdi);

        assertTrue(Rig.waitFor(() -> "3000".equals(rowValue(activity, 0)), 10000));
        assertEquals("FT232R", Rig.text(activity, R.id.textBluetooth));
    }

    @Test
    public void ch340ShowsTheCoolantTemperatureOnTheDataPage() {
        Rig.plug(0x1A86, 0x7523, Rig.ecu());
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_ch340);

        // Coolant: raw 140 - 50.
        assertTrue(Rig.waitFor(() -> "90".equals(rowValue(activity, 1)), 10000));
        assertEquals("CH340", Rig.text(activity, R.id.textBluetooth));
    }

    @Test
    public void theDashboardsRoundGaugeFollowsTheEcu() {
        ConsultEcu ecu = Rig.ecu();
        Rig.plug(0x1A86, 0x7523, ecu);
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_ch340);
        RelativeLayout dash = activity.findViewById(R.id.dashcontainer);
        // The portrait default's first gauge is the round engine speed gauge.
        GaugeView3 rpm = (GaugeView3) dash.getChildAt(0);

        // The private field value is read by reflection. The Object cast makes String.valueOf take
        // its Object overload instead of one inferred from the generic return type.
        assertTrue(Rig.waitFor(() -> "3000".equals(String.valueOf((Object) ReflectionHelpers.getField(rpm, "value"))), 10000));
        // Setting register 0x01 to 80 must move the gauge to 1000, and its valueF field must agree
        // afterwards.
        ecu.setRegister(0x01, 80);
        assertTrue(Rig.waitFor(() -> "1000".equals(String.valueOf((Object) ReflectionHelpers.getField(rpm, "value"))), 10000));
        assertEquals(1000f, (float) ReflectionHelpers.getField(rpm, "valueF"), 0.01f);
    }

    @Test
    public void aCableWithoutAnEcuGivesNoAnswerToInit() {
        // With a null ECU the cable is present but nothing answers, so init fails and the status
        // shows the no-answer text.
        Rig.plug(0x1A86, 0x7523, null);
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_ch340);

        assertTrue(Rig.waitFor(() -> "No answer from the ECU".equals(Rig.text(activity, R.id.textStatus)), 10000));
    }

    @Test
    public void unpluggingTheCableShowsTheLostConnectionAndStopsPolling() {
        ConsultEcu ecu = Rig.ecu();
        SerialDevice cable = Rig.plug(0x1A86, 0x7523, ecu);
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_ch340);
        assertTrue(Rig.waitFor(() -> "3000".equals(rowValue(activity, 0)), 10000));

        UsbBus.unplug(cable);
        assertTrue(Rig.waitFor(() -> "Device connection was lost".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A short wait lets the status text catch up with the toast.
        Rig.waitFor(() -> false, 100);
        assertEquals("Connection lost", Rig.text(activity, R.id.textStatus));
        // After the loss, register changes must no longer reach the display, so row 0 still reads
        // 3000 after 300 ms.
        ecu.setRegister(0x01, 80);
        Rig.waitFor(() -> false, 300);
        assertEquals("3000", rowValue(activity, 0));
    }

    @Test
    public void connectingAgainOverCh340IsNoLostConnection() {
        ConsultEcu ecu = Rig.ecu();
        Rig.plug(0x1A86, 0x7523, ecu);
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_ch340);
        assertTrue(Rig.waitFor(() -> "3000".equals(rowValue(activity, 0)), 10000));

        // Connecting again over the same cable replaces the connection without the old one
        // reporting a loss. Polling resumes and picks up the new register value.
        Rig.connect(activity, R.id.adaptor_ch340);
        ecu.setRegister(0x01, 80);
        assertTrue(Rig.waitFor(() -> "1000".equals(rowValue(activity, 0)), 10000));
        assertEquals("Connected", Rig.text(activity, R.id.textStatus));
        assertNotEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBluetoothAdaptorClosingItsEndIsALostConnection() throws IOException {
        BluetoothSocket socket = Rig.pairBluetooth(Rig.ecu());
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_bt);
        assertTrue(Rig.waitFor(() -> "3000".equals(rowValue(activity, 0)), 10000));

        // Closing the feeder ends the socket's input stream as if the adaptor had hung up, and the
        // app must treat that as a lost connection.
        shadowOf(socket).getInputStreamFeeder().close();
        assertTrue(Rig.waitFor(() -> "Connection lost".equals(Rig.text(activity, R.id.textStatus)), 10000));
        assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantingTheBluetoothPermissionsGoesOnToThePairedDevices() throws IOException {
        Rig.pairBluetooth(Rig.ecu());
        MainActivity activity = Rig.start();
        String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
        // With both permissions denied, tapping connect must request exactly this pair.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        activity.findViewById(R.id.butConnect).performClick();
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // The result callback is called directly with request code 4 and both permissions granted.
        // The activity must then start DeviceListActivity for a result.
        activity.onRequestPermissionsResult(4, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aBluetoothAdaptorThatDoesNotAnswerIsReported() throws IOException {
        // A closed socket refuses to connect.
        Rig.pairBluetooth(Rig.ecu()).close();
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_bt);

        // The failure shows as a toast, and the status stays "Not connected".
        assertTrue(Rig.waitFor(() -> "Unable to connect device".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("Not connected", Rig.text(activity, R.id.textStatus));
    }
}
