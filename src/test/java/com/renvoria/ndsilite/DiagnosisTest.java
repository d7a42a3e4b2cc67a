/*
 * Robolectric tests that connect MainActivity through a cable with CH340 IDs to a ConsultEcu, then
 * check the fault code text and its Clear faults button, the CSV datalog written while readings
 * arrive, and the GPS gauges fed from a simulated location fix. Readings arrive from other
 * threads, so checks on them go through Rig.waitFor with a ten second limit rather than a single
 * looper idle.
 */
package com.renvoria.ndsilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.gauge.GaugeView;
import standin.ConsultEcu;
import standin.UsbBus;

/** Fault codes, the datalog and GPS values. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {

    @After
    public void unplug() {
        // Empties the USB bus after each test so a cable plugged here is not found by later tests.
        UsbBus.unplugAll();
    }

    /**
     * Plugs a cable with the CH340 IDs 1A86:7523 that leads to the ECU, then chooses that adaptor
     * and presses Connect; Rig.connect opens no device list for this adaptor.
     */
    private static MainActivity connected(ConsultEcu ecu) {
        Rig.plug(0x1A86, 0x7523, ecu);
        MainActivity activity = Rig.start();
        Rig.connect(activity, R.id.adaptor_ch340);
        return activity;
    }

    @Test
    public void faultCodesAreShownThenCleared() {
        ConsultEcu ecu = Rig.ecu();
        ecu.addFault(0x21, 3);
        ecu.addFault(0x43, 12);
        MainActivity activity = connected(ecu);

        // Each fault is one line with its code in hex digits (0x21 shows as 21) and its count of
        // starts, and each line ends in a newline.
        assertTrue(Rig.waitFor(() -> Rig.text(activity, R.id.textFaultCodes).equals("Code 21: 3 starts\nCode 43: 12 starts\n"), 10000));
        activity.findViewById(R.id.btnClearFaults).performClick();
        assertTrue(Rig.waitFor(() -> Rig.text(activity, R.id.textFaultCodes).equals("No fault codes"), 10000));
        // Clearing must reach the ECU as well as empty the text.
        assertEquals(0, ecu.faultCount());
    }

    @Test
    public void theDatalogHoldsARowForEachCycle() throws IOException {
        MainActivity activity = connected(Rig.ecu());
        // Row 0 only reaches 3000 once the ECU's engine speed has been read, so logging starts
        // with data already flowing.
        assertTrue(Rig.waitFor(() -> "3000".equals(ConnectTest.rowValue(activity, 0)), 10000));

        activity.findViewById(R.id.butDatalog).performClick();
        // While logging, this label holds the path of the log file.
        File file = new File(Rig.text(activity, R.id.txtDataLog));
        assertEquals("Stop datalog", Rig.text(activity, R.id.butDatalog));
        // The header and at least two data rows.
        assertTrue(Rig.waitFor(() -> lines(file).size() >= 3, 10000));
        activity.findViewById(R.id.butDatalog).performClick();

        assertEquals("Start datalog", Rig.text(activity, R.id.butDatalog));
        assertEquals("", Rig.text(activity, R.id.txtDataLog));
        List<String> lines = lines(file);
        assertEquals("Time,Engine speed,Coolant temp,MAF voltage,Vehicle speed,Battery,Throttle sensor,"
                + "Ignition timing,Intake air temp", lines.get(0));
        // Every row is a time followed by the readings of Rig.ecu; the registers it leaves unset
        // show as the 0, 110 and -50 values.
        for (String row : lines.subList(1, lines.size()))
            assertTrue(row, row.matches("[0-9.]+,3000,90,0,0,0\\.0,0,110,-50"));
    }

    /**
     * Wraps the checked IOException so this can be called from the waitFor lambda, because a
     * BooleanSupplier cannot throw it.
     */
    private static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLocationIsShownOnTheGpsGauge() {
        MainActivity activity = Rig.start();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(10);
        location.setAccuracy(8);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Rig.idle();

        // Speed is set in metres per second, and 10 m/s times 3.6 gives the 36 km/h expected.
        assertEquals(36f, MainActivity.gpsParams[0].getValue(), 0.01f);
        // The portrait default's sixth gauge shows the GPS accuracy.
        GaugeView accuracy = (GaugeView) ((RelativeLayout) activity.findViewById(R.id.dashcontainer)).getChildAt(5);
        // The cast makes String.valueOf take its Object overload for the generic field value.
        assertEquals("8", String.valueOf((Object) ReflectionHelpers.getField(accuracy, "valueText")));
    }
}
