/*
 * Sets up one ConsultEcu with register values, a part number and two faults, and makes it
 * reachable through all three adaptors via Rig. It then starts MainActivity and connects over the
 * chosen adaptor. After a fixed wait it prints the status, adaptor and ECU texts and the fault
 * codes. It then draws each ViewPager page from the window's decor view into a bitmap written to a
 * file. Nothing is asserted; the console lines and image files are the output.
 */
package com.renvoria.ndsilite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.ConsultEcu;

/**
 * The start command (README): runs MainActivity in Robolectric, its host, with the stand-in
 * Bluetooth adaptor, FTDI cable and CH340 cable all leading to one stand-in ECU, connects over the
 * adaptor given by -Dadaptor (bt, ftdi or ch340; bt by default), gives the phone a location, and
 * saves a PNG of each page under target/pages/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-hdpi")
public class AppHost {
    /**
     * These are the file-name suffixes, one per page in the order setCurrentItem reaches them. The
     * loop captures only as many pages as are listed here.
     */
    private static final String[] PAGES = {"info", "data", "dashboard", "self-diag"};

    @Test
    public void run() throws IOException {
        ConsultEcu ecu = new ConsultEcu();
        // Each pair is a register address and a raw value, applied in order with setRegister.
        int[][] registers = {{0x00, 0x00}, {0x01, 240}, {0x08, 140}, {0x04, 0x01}, {0x05, 0x2C}, {0x0B, 30},
                {0x0C, 175}, {0x0D, 25}, {0x16, 95}, {0x11, 80}, {0x09, 45}, {0x14, 0x01}, {0x15, 0x5E},
                {0x17, 60}, {0x1A, 100}, {0x0F, 90}, {0x1C, 104}, {0x12, 100}, {0x29, 60}, {0x13, 0x18},
                {0x1E, 0x41}, {0x1F, 0x40}};
        for (int[] register : registers)
            ecu.setRegister(register[0], register[1]);
        ecu.setPartNumber("23710-0W001");
        ecu.addFault(0x21, 3);
        ecu.addFault(0x43, 12);
        // The same ECU object backs the Bluetooth device and both USB cables, so whichever adaptor
        // is chosen reads the same values.
        Rig.pairBluetooth(ecu);
        Rig.plug(0x0403, 0x6001, ecu);
        Rig.plug(0x1A86, 0x7523, ecu);

        MainActivity activity = Rig.start();
        // Any value other than ftdi or ch340, including a misspelling, falls back to Bluetooth.
        String adaptor = System.getProperty("adaptor", "bt");
        Rig.connect(activity, adaptor.equals("ftdi") ? R.id.adaptor_ftdi
                : adaptor.equals("ch340") ? R.id.adaptor_ch340 : R.id.adaptor_bt);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(16.7f);
        location.setAltitude(120);
        location.setBearing(270);
        location.setAccuracy(8);
        // The fix is delivered through Robolectric's LocationManager shadow, so the app receives
        // speed, altitude, bearing and accuracy without real hardware.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // A few poll cycles, so the records have moved.
        Rig.waitFor(() -> false, 3000);
        System.out.println("Status: " + Rig.text(activity, R.id.textStatus) + " (" + Rig.text(activity, R.id.textBluetooth)
                + "), ECU " + Rig.text(activity, R.id.textECUID));
        // Newlines are flattened so the fault list prints on one console line.
        System.out.println("Fault codes: " + Rig.text(activity, R.id.textFaultCodes).replace('\n', ' '));

        File dir = new File("target/pages");
        dir.mkdirs();
        for (int page = 0; page < PAGES.length; page++) {
            // Passing false skips the page animation, and the 300 ms wait lets the page lay out
            // and draw before it is captured.
            MainActivity.viewPager.setCurrentItem(page, false);
            Rig.waitFor(() -> false, 300);
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the view must already have been
            // measured.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The integer addition happens first and the string concatenation after it, so page 0
            // is saved as 1-info.png.
            File file = new File(dir, page + 1 + "-" + PAGES[page] + ".png");
            // try-with-resources closes the stream even if compress throws. The quality of 100 has
            // no effect for the lossless PNG format.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + file.getPath());
        }
    }
}
