/*
 * Robolectric tests of DeviceListActivityUSB. With cables of FTDI IDs 0403:6001 and CH340 IDs
 * 1A86:7523 plugged, only the first is listed, and its row gives the device type above the cable
 * name. With nothing plugged, the list holds a message row and the title is hidden. The bus is
 * emptied after each test.
 */
package com.renvoria.ndsilite;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.UsbBus;

@RunWith(RobolectricTestRunner.class)
public class UsbDeviceListTest {

    @After
    public void unplug() {
        UsbBus.unplugAll();
    }

    @Test
    public void listsThePluggedFtdiCablesOnly() {
        Rig.plug(0x0403, 0x6001, null);
        // A CH340 cable, which this list must leave out.
        Rig.plug(0x1A86, 0x7523, null);
        DeviceListActivityUSB screen = Robolectric.buildActivity(DeviceListActivityUSB.class).setup().get();
        ListView list = screen.findViewById(R.id.usb_devices);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Device : FT232R\nCable 0403:6001", list.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_usb_devices).getVisibility());
    }

    @Test
    public void saysSoWhenNoCableIsPlugged() {
        DeviceListActivityUSB screen = Robolectric.buildActivity(DeviceListActivityUSB.class).setup().get();
        ListView list = screen.findViewById(R.id.usb_devices);

        // With no cables, the message sits in the list itself.
        assertEquals("No USB devices found", list.getAdapter().getItem(0));
        assertEquals(View.GONE, screen.findViewById(R.id.title_usb_devices).getVisibility());
    }
}
