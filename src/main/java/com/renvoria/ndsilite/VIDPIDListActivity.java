/*
 * Edits the list of USB devices held in MainActivity.usbDevices, each one a name with a vendor id
 * and a product id. onCreate builds the static vidPidAdapter and then loads the stored devices
 * into it. VIDPIDaddActivity appends new entries to that same adapter, and a row's remove control
 * takes entries out. Within this activity only Save writes back, by clearing usbDevices and
 * refilling it from the adapter in list order.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import app.dashboard.VidPidAdapter;
import app.dashboard.UsbDeviceInfo;

import java.util.ArrayList;

public class VIDPIDListActivity extends Activity {
    /**
     * The adapter is static so VIDPIDaddActivity can add to it directly. It is replaced each time
     * this activity is created, so it must not be used before onCreate runs.
     */
    public static VidPidAdapter vidPidAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No handling is needed here, because the add screen has already put the new device into
        // vidPidAdapter before it returns.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vidpid_list);

        setResult(RESULT_CANCELED);

        // Setup List VID PID Activity
        setupList();
        setupAddButton();
        setupCancelButton();
        setupSaveButton();

        // setupList must run first, since this loop fills the adapter it creates; inserting at
        // index iter keeps the stored order.
        for (int iter = 0; iter < MainActivity.usbDevices.size(); iter++) {
            vidPidAdapter.insert(MainActivity.usbDevices.get(iter), iter);
        }
    }

    /**
     * Handler for a remove control in each row; it needs the row's UsbDeviceInfo set as the view
     * tag.
     */
    public void removeVIDPIDOnClickHandler(View view) {
        UsbDeviceInfo vp = (UsbDeviceInfo) view.getTag();
        vidPidAdapter.remove(vp);
    }

    private void setupAddButton() {
        View addButton = findViewById(R.id.addVIDPID);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent serverIntent = new Intent(getBaseContext(), VIDPIDaddActivity.class);
                startActivityForResult(serverIntent, 1);
            }
        });
    }

    private void setupCancelButton() {
        View cancelButton = findViewById(R.id.Cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupList() {
        vidPidAdapter = new VidPidAdapter(this, R.layout.vidpid, new ArrayList<>());

        ListView list = findViewById(R.id.VIDPIDList);
        list.setAdapter(vidPidAdapter);
    }

    private void setupSaveButton() {
        View saveButton = findViewById(R.id.Save);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replace the stored devices with the contents of the list
                MainActivity.usbDevices.clear();

                // The list is rebuilt from the adapter, so every addition and removal made on this
                // screen replaces the previous list as a whole.
                for (int iter = 0; iter < vidPidAdapter.getCount(); iter++) {
                    MainActivity.usbDevices.add(vidPidAdapter.getItem(iter));
                }

                // Create the result Intent
                Intent intent = new Intent();

                // Set result and finish this Activity
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
