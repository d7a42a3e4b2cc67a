/*
 * Lists the FTDI USB serial devices the D2xx library can see and returns the one the user taps.
 * onCreate passes each VID/PID pair from MainActivity.usbDevices to the D2xxManager, then
 * enumerates devices. It adds one "type\nlabel" row per device, or a single message row when none
 * are found. Tapping a device row returns its second line under EXTRA_DEVICE_ADDRESS with
 * RESULT_OK; otherwise the result stays RESULT_CANCELED.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ftdi.j2xx.D2xxManager;

public class DeviceListActivityUSB extends Activity {

    private ArrayAdapter deviceAdapter;

    /**
     * Extra key for the returned value. That value is the device description shown on the row, not
     * a hardware address.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    // Member fields
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // The address is the text after the first line break in the View
            String info = ((TextView) view).getText().toString();
            // Rows are "type\nlabel", so the returned value is the second line. A row without a
            // line break, such as the no-devices message, names no device.
            if (!info.contains("\n"))
                return;
            // For the row "Device : FT232R\nUSB Serial", this yields "USB Serial".
            String address = info.substring(info.indexOf("\n")+1);

            // Create the result Intent and include the address
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.device_list_usb);
        D2xxManager usbManager = null;
        int devCount = 0;
        int i = 0;
        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        deviceAdapter = new ArrayAdapter(this, R.layout.device_name);

        ListView usbListView = (ListView) findViewById(R.id.usb_devices);
        usbListView.setAdapter(deviceAdapter);
        usbListView.setOnItemClickListener(itemClickListener);

        try {
            usbManager = D2xxManager.getInstance(this);
            // Each stored VID/PID pair is handed to the manager before createDeviceInfoList, the
            // call that does the enumeration.
            for (i=0 ; i<MainActivity.usbDevices.size(); i++){
                usbManager.setVIDPID(MainActivity.usbDevices.get(i).getVid(), MainActivity.usbDevices.get(i).getPid());
            }

            // Returns how many devices were found; that count sizes the array below.
            devCount = usbManager.createDeviceInfoList(this);

            if (devCount > 0) {
                // The array is sized to the count just read; getDeviceInfoList fills exactly
                // devCount entries.
                D2xxManager.FtDeviceInfoListNode[] entries = new D2xxManager.FtDeviceInfoListNode[devCount];
                usbManager.getDeviceInfoList(devCount, entries);
                // The heading is made visible only when at least one device exists.
                findViewById(R.id.title_usb_devices).setVisibility(View.VISIBLE);
                for(i = 0; i < devCount; ++i) {
                    String deviceType;
                    // Maps the reported type code to a label. Codes not listed here, such as 0 or
                    // 2, fall through to the FT232B label.
                    switch(entries[i].type) {
                        case 1:
                            deviceType = "Device : FT8U232AM";
                            break;
                        case 4:
                            deviceType = "Device : FT2232";
                            break;
                        case 5:
                            deviceType = "Device : FT232R";
                            break;
                        case 6:
                            deviceType = "Device : FT2232H";
                            break;
                        case 7:
                            deviceType = "Device : FT4232H";
                            break;
                        case 8:
                            deviceType = "Device : FT232H";
                            break;
                        case 9:
                            deviceType = "Device : FTDI X_SERIES";
                            break;
                        case 3:
                            deviceType = "Device : Unknown";
                            break;
                        default:
                            deviceType = "Device : FT232B";
                    }
                    deviceAdapter.add(deviceType + "\n" + entries[i].description);
                }
            } else {
                String noDevices = getResources().getText(R.string.none_usb).toString();
                // This row has no line break, so the click listener ignores a tap on it.
                deviceAdapter.add(noDevices);
            }

        } catch (D2xxManager.D2xxException e) {
            // On failure the exception is only printed. Rows added before it stay in the list, and
            // the result remains RESULT_CANCELED.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Only calls the superclass; usbManager was a local of onCreate and is not kept in a
        // field.
        super.onDestroy();
    }
}
