/*
 * Robolectric tests of MainActivity's start-up screens and of touch editing on dashboard gauges.
 * The first two check the pager's page count, the data page list, and the order and kinds of
 * dashboard gauges in portrait and, after recreating with a landscape qualifier, in landscape. The
 * rest build MotionEvents by hand: longPress holds a finger down until the long-press callback
 * runs and editing disables pager swiping, and pinch adds and lifts a second finger, after which
 * swiping must work again. Gauges are found by child position, so the tests depend on the gauge
 * order of the default layouts.
 */
package com.renvoria.ndsilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.gauge.GaugeView;
import app.gauge.GaugeView2;
import app.gauge.GaugeView3;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheFourPagesAndTheDefaultDashboard() {
        MainActivity activity = Rig.start();

        // viewPager is static on MainActivity, so this reads the one set up by the activity just
        // started.
        assertEquals(4, MainActivity.viewPager.getAdapter().getItemCount());
        assertEquals("Connect", Rig.text(activity, R.id.butConnect));
        // The data page lists eight default parameters.
        assertEquals(8, ((ListView) activity.findViewById(R.id.params)).getAdapter().getCount());
        assertEquals("Clear faults", Rig.text(activity, R.id.btnClearFaults));
        // Portrait: four round dials, two digital gauges (the second a GPS param) and a bar.
        RelativeLayout dash = activity.findViewById(R.id.dashcontainer);
        assertEquals(7, dash.getChildCount());
        for (int i = 0; i < 4; i++)
            assertTrue(dash.getChildAt(i) instanceof GaugeView3);
        assertTrue(dash.getChildAt(4) instanceof GaugeView);
        assertTrue(dash.getChildAt(5) instanceof GaugeView);
        assertTrue(dash.getChildAt(6) instanceof GaugeView2);
    }

    @Test
    public void rotatingShowsTheLayoutOfTheNewOrientation() {
        // The activity is built directly, so no permissions are granted here as they are in
        // Rig.start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Rig.idle();
        // Adding the land qualifier and recreating makes the activity reload its resources the way
        // a rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        Rig.idle();

        // Landscape: three digital gauges on top, three round dials, and a bar.
        RelativeLayout dash = controller.get().findViewById(R.id.dashcontainer);
        assertEquals(7, dash.getChildCount());
        assertTrue(dash.getChildAt(0) instanceof GaugeView);
        assertTrue(dash.getChildAt(3) instanceof GaugeView3);
        // The landscape gauge count of 7 is expected to be saved in the activity's private
        // preferences.
        assertEquals(7, controller.get().getPreferences(0).getInt("GaugesDash1L", 0));
    }

    /** A long press starts editing a gauge; returns when the finger went down. */
    private static long longPress(View gauge) {
        // The down time is returned so that later events can join the same gesture.
        long down = SystemClock.uptimeMillis();
        gauge.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the paused main looper's clock a second ahead, past the long-press timeout, so the
        // long-press callback runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MainActivity.viewPager.isUserInputEnabled());
        return down;
    }

    /** While editing, the user puts a second finger down and lifts it. */
    private static void pinch(View gauge) {
        long down = longPress(gauge);
        // Two pointers with ids 0 and 1; the second sits at (30, 30) beside the first at (10, 10).
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[0].y = 10;
        at[1].x = at[1].y = 30;
        // Shifting pointer index 1 by ACTION_POINTER_INDEX_SHIFT (8) marks the second finger, so
        // ACTION_POINTER_DOWN, 5, becomes 0x105. The other arguments give two pointers, no meta
        // state or buttons, precision 1, and zero for device, edge flags, source and flags.
        for (int action : new int[]{MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP})
            gauge.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void liftingTheSecondFingerEndsEditingEachKindOfGauge() {
        RelativeLayout dash = Rig.start().findViewById(R.id.dashcontainer);
        // A round dial, a digital gauge and a bar.
        for (int i : new int[]{0, 4, 6}) {
            pinch(dash.getChildAt(i));
            assertTrue("gauge " + i, MainActivity.viewPager.isUserInputEnabled());
        }
    }

    @Test
    public void aBarGaugeShowsItsAlertAgainAfterEditing() {
        RelativeLayout dash = Rig.start().findViewById(R.id.dashcontainer);
        GaugeView2 bar = (GaugeView2) dash.getChildAt(6);
        // A 400 by 100 bitmap gives the bar something to draw onto.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        bar.setAlert(true);
        bar.draw(canvas);
        // With the alert set, drawing must leave the bar opaque.
        assertFalse((boolean) ReflectionHelpers.getField(bar, "transparent"));

        long down = longPress(bar);
        // Lifting the only finger ends editing, and the bar must then draw opaque with its alert
        // again.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        bar.draw(canvas);
        assertFalse((boolean) ReflectionHelpers.getField(bar, "transparent"));
    }
}
