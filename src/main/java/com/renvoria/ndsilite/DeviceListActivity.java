package com.renvoria.ndsilite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and returns the chosen one's MAC address.
 */
public class DeviceListActivity extends Activity {

    /**
     * Key under which the chosen device address is returned to the caller.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Rows are "name\naddress"; the address is the last 17 characters. The row saying that
            // none is paired has no address.
            String info = ((TextView) view).getText().toString();
            if (!info.contains("\n"))
                return;

            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        ArrayAdapter<String> pairedAdapter = new ArrayAdapter<>(this, R.layout.device_name);
        ListView pairedListView = findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedAdapter);
        pairedListView.setOnItemClickListener(itemClickListener);

        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        for (BluetoothDevice device : pairedDevices)
            pairedAdapter.add(device.getName() + "\n" + device.getAddress());
        if (pairedAdapter.getCount() == 0)
            pairedAdapter.add(getResources().getText(R.string.none_paired).toString());
    }
}
