package com.renvoria.ndsilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.gauge.GaugeView;
import app.gauge.GaugeView2;
import app.gauge.GaugeView3;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheFourPagesAndTheDefaultDashboard() {
        MainActivity activity = Rig.start();

        assertEquals(4, MainActivity.viewPager.getAdapter().getItemCount());
        assertEquals("Connect", Rig.text(activity, R.id.butConnect));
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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Rig.idle();
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        Rig.idle();

        // Landscape: three digital gauges on top, three round dials, and a bar.
        RelativeLayout dash = controller.get().findViewById(R.id.dashcontainer);
        assertEquals(7, dash.getChildCount());
        assertTrue(dash.getChildAt(0) instanceof GaugeView);
        assertTrue(dash.getChildAt(3) instanceof GaugeView3);
        assertEquals(7, controller.get().getPreferences(0).getInt("GaugesDash1L", 0));
    }
}
