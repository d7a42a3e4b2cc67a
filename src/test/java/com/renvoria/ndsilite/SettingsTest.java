/*
 * Robolectric tests of the settings screens opened from MainActivity's menu: gauges, dashboard
 * gauges, colours, parameter limits, USB devices, the adaptor choice and help. Most open a screen
 * with Rig.runStarted, sometimes with a picker inside it, press Save, then check the change on the
 * running activity and again after Rig.start builds a new one, reading MainActivity's static
 * fields. The validation tests check that bad input keeps the screen open and shows a toast.
 */
package com.renvoria.ndsilite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.azeesoft.lib.colorpicker.ColorPickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.dashboard.GaugeItem;
import app.gauge.GaugeView3;
import standin.UsbBus;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void unplug() {
        // Empties the USB bus so the cables plugged here are not listed in later tests.
        UsbBus.unplugAll();
    }

    private static GaugeItem row(MainActivity activity, int position) {
        // Reads the GaugeItem behind a data page row; row 0 is the first default parameter, whose
        // limit these tests change.
        return (GaugeItem) ((ListView) activity.findViewById(R.id.params)).getAdapter().getItem(position);
    }

    @Test
    public void aGaugeAddedInGaugesIsADataPageRowThatLasts() {
        MainActivity activity = Rig.start();
        shadowOf(activity).clickMenuItem(R.id.menu_gauges);
        Rig.runStarted(activity, GaugeListActivity.class, screen -> {
            screen.findViewById(R.id.addParam).performClick();
            // Add opens the parameter list, and row 15 is the parameter that the assertions below
            // name Boost sensor.
            Rig.runStarted(screen, ParamListActivity.class, list -> Rig.clickRow(list.findViewById(R.id.param_name), 15));
            // Save returns the new list to MainActivity.
            screen.findViewById(R.id.Save).performClick();
        });

        // The eight default rows plus the added one.
        assertEquals(9, ((ListView) activity.findViewById(R.id.params)).getAdapter().getCount());
        GaugeItem boost = row(activity, 8);
        assertEquals("Boost sensor", boost.getName().toString());
        // The records start at the ends of the range.
        assertEquals(5000f, boost.getMinValue(), 0f);
        assertEquals(0f, boost.getMaxValue(), 0f);
        // A new activity reloads the saved settings, so the row is still there.
        assertEquals("Boost sensor", row(Rig.start(), 8).getName().toString());
    }

    @Test
    public void aRoundGpsGaugeAddedInDashboardGaugesIsDrawnAndLasts() {
        MainActivity activity = Rig.start();
        shadowOf(activity).clickMenuItem(R.id.menu_dash);
        Rig.runStarted(activity, Dash1ListActivity.class, screen -> {
            // The GPS button opens a list with a gauge type spinner.
            screen.findViewById(R.id.addGPS).performClick();
            Rig.runStarted(screen, GPSListwTypeActivity.class, list -> {
                ((Spinner) list.findViewById(R.id.gauge_type)).setSelection(2);
                Rig.clickRow(list.findViewById(R.id.param_name), 0);
            });
            screen.findViewById(R.id.Save).performClick();
        });

        RelativeLayout dash = activity.findViewById(R.id.dashcontainer);
        // The seven portrait defaults plus the new gauge.
        assertEquals(8, dash.getChildCount());
        assertTrue(dash.getChildAt(7) instanceof GaugeView3);
        RelativeLayout again = Rig.start().findViewById(R.id.dashcontainer);
        assertEquals(8, again.getChildCount());
        // The added gauge keeps its index of 200 after reloading.
        assertEquals(200, MainActivity.dash1Gauges.get(7).getIndex());
    }

    @Test
    public void aColourSavedReachesTheGaugesAndLasts() {
        MainActivity activity = Rig.start();
        shadowOf(activity).clickMenuItem(R.id.menu_colours);
        Rig.runStarted(activity, Colours.class, screen -> {
            // The Needle button opens a ColorPickerDialog.
            screen.findViewById(R.id.Needle).performClick();
            ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
            // Sets the sliders to red 0, green 255 and blue 255.
            picker.setInitialColor(0xFF00FFFF);
            // The dialog's content view holds the picker's layout, whose last child is its Select
            // button.
            ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            // Select hands the colour to the Colours screen's listener and closes the dialog.
            content.getChildAt(content.getChildCount() - 1).performClick();
            screen.findViewById(R.id.Save).performClick();
        });

        GaugeView3 rpm = (GaugeView3) ((RelativeLayout) activity.findViewById(R.id.dashcontainer)).getChildAt(0);
        // The first dial's needle paint already has the new colour without a restart.
        assertEquals(0xFF00FFFF, ((Paint) ReflectionHelpers.getField(rpm, "needlePaint")).getColor());
        Rig.start();
        // After a restart the saved needle colour is at position 8 of colourValues.
        assertEquals(0xFF00FFFF, (int) MainActivity.colourValues.get(8));
    }

    @Test
    public void parameterSettingsReachTheDataPageAndLast() {
        MainActivity activity = Rig.start();
        shadowOf(activity).clickMenuItem(R.id.menu_params);
        Rig.runStarted(activity, ParamSettings.class, screen -> {
            // The first parameter's default limit is 8000.
            assertEquals("8000", ((EditText) screen.findViewById(R.id.max)).getText().toString());
            ((EditText) screen.findViewById(R.id.max)).setText("7000");
            ((CheckBox) screen.findViewById(R.id.chc_maxMark)).setChecked(true);
            screen.findViewById(R.id.Save).performClick();
        });

        assertEquals(7000, row(activity, 0).getHighRange());
        // The data page row takes both the new limit and the marker.
        assertTrue(row(activity, 0).isFlagged());
        MainActivity restarted = Rig.start();
        // The parameter, reloaded on start, keeps both the limit and the marker.
        assertEquals(7000, MainActivity.params[0].getCeiling());
        assertTrue(MainActivity.params[0].isClampMax());
        // The Dashboard's round engine speed dial shows the max marker too.
        GaugeView3 dial = (GaugeView3) ((RelativeLayout) restarted.findViewById(R.id.dashcontainer)).getChildAt(0);
        assertTrue((boolean) ReflectionHelpers.getField(dial, "showMaxRec"));
    }

    @Test
    public void parameterSettingsAreNotSavedWithAnEmptyLimit() {
        MainActivity activity = Rig.start();
        shadowOf(activity).clickMenuItem(R.id.menu_params);
        // The screen is returned so the test can check that it stayed open.
        ParamSettings screen = Rig.runStarted(activity, ParamSettings.class, shown -> {
            ((EditText) shown.findViewById(R.id.max)).setText("7000");
            ((EditText) shown.findViewById(R.id.min)).setText("");
            shown.findViewById(R.id.Save).performClick();
        });

        assertFalse(screen.isFinishing());
        assertEquals("Enter whole numbers", ShadowToast.getTextOfLatestToast());
        // The limit already saved stays unchanged.
        assertEquals(8000, MainActivity.params[0].getCeiling());
    }

    @Test
    public void aUsbDeviceAddedIsKeptAndListedAsAnFtdiCable() {
        MainActivity activity = Rig.start();
        shadowOf(activity).clickMenuItem(R.id.menu_usb);
        Rig.runStarted(activity, VIDPIDListActivity.class, screen -> {
            screen.findViewById(R.id.addVIDPID).performClick();
            Rig.runStarted(screen, VIDPIDaddActivity.class, add -> {
                ((EditText) add.findViewById(R.id.USBname)).setText("Clone cable");
                ((EditText) add.findViewById(R.id.vid)).setText("1234");
                ((EditText) add.findViewById(R.id.pid)).setText("5678");
                add.findViewById(R.id.addSave).performClick();
            });
            screen.findViewById(R.id.Save).performClick();
        });

        Rig.start();
        // Only the added device is saved and reloaded.
        assertEquals(1, MainActivity.usbDevices.size());
        assertEquals(0x1234, MainActivity.usbDevices.get(0).getVid());
        // No ECU is attached, because only the list entry is checked.
        Rig.plug(0x1234, 0x5678, null);
        ListView list = Robolectric.buildActivity(DeviceListActivityUSB.class).setup().get().findViewById(R.id.usb_devices);
        // A cable with the saved IDs is listed as FTDI's FT232R, under the name Rig.plug gave it.
        assertEquals("Device : FT232R\nCable 1234:5678", list.getAdapter().getItem(0));
    }

    @Test
    public void theUsbDeviceScreenRefusesAnEmptyNameAndShortIds() {
        VIDPIDaddActivity add = Robolectric.buildActivity(VIDPIDaddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.vid)).setText("0403");
        ((EditText) add.findViewById(R.id.pid)).setText("6001");
        add.findViewById(R.id.addSave).performClick();
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.USBname)).setText("Cable");
        ((EditText) add.findViewById(R.id.pid)).setText("601");
        add.findViewById(R.id.addSave).performClick();
        assertEquals("Enter a 4 digit hex PID", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.pid)).setText("6001");
        ((EditText) add.findViewById(R.id.vid)).setText("04G3");
        add.findViewById(R.id.addSave).performClick();
        assertEquals("Enter a 4 digit hex VID", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void theAdaptorChoiceLastsAndHelpOpens() {
        MainActivity activity = Rig.start();
        shadowOf(activity).clickMenuItem(R.id.adaptor_ch340);
        Rig.start();
        // After the restart, adaptorType holds 2 for the CH340 choice.
        assertEquals(2, MainActivity.adaptorType);

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        // Help is started plainly, not for a result.
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
