package com.renvoria.ndsilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dashboard.DashboardFragment;
import app.gauge.GaugeView;
import app.gauge.GaugeView2;
import app.gauge.GaugeView3;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFourPagesAndTheDefaultDashboard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, MainActivity.viewPager.getAdapter().getItemCount());
        assertNotNull(activity.findViewById(R.id.butConnect));
        assertNotNull(activity.findViewById(R.id.butDatalog));
        assertNotNull(activity.findViewById(R.id.btnClearFaults));
        RelativeLayout dash = activity.findViewById(R.id.dashcontainer);
        assertEquals(7, dash.getChildCount());
    }
}
