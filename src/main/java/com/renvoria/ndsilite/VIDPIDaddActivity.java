/*
 * Collects a name plus a vendor id and a product id for one USB device and appends it to
 * VIDPIDListActivity's shared adapter. Save checks all three fields and shows a toast for each one
 * that fails. Only when all of them pass does it parse the ids, add the entry and finish with
 * RESULT_OK. Cancel finishes with the RESULT_CANCELED set at the start.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import app.dashboard.UsbDeviceInfo;

public class VIDPIDaddActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setResult(RESULT_CANCELED);
        // Window features must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.vidpid_add);

        setupCancelButton();
        setupSaveButton();
    }

    private void setupCancelButton() {
        View CancelButton = findViewById(R.id.addCancel);
        CancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupSaveButton() {
        View SaveButton = findViewById(R.id.addSave);
        SaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etName = findViewById(R.id.USBname);
                EditText etVID = findViewById(R.id.vid);
                EditText etPID = findViewById(R.id.pid);

                // Each check runs whatever the earlier ones found, so an empty name and a bad VID
                // produce two toasts from one tap.
                boolean canSave = true;

                if (etName.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.enter_name, Toast.LENGTH_SHORT).show();
                    canSave = false;
                }
                // VID and PID must each be 4 hex digits.
                if (!etVID.getText().toString().matches("[0-9a-fA-F]{4}")) {
                    Toast.makeText(getApplicationContext(), R.string.enter_vid, Toast.LENGTH_SHORT).show();
                    canSave = false;
                }
                // String.matches tests the whole text, so "403", "04031" and "0x04" are refused
                // here and in the VID check above; the largest accepted value is FFFF, which is
                // 65535.
                if (!etPID.getText().toString().matches("[0-9a-fA-F]{4}")) {
                    Toast.makeText(getApplicationContext(), R.string.enter_pid, Toast.LENGTH_SHORT).show();
                    canSave = false;
                }

                // Both ids have passed the four-hex-digit check, so the parseInt calls below
                // cannot throw. The add also needs VIDPIDListActivity to have created
                // vidPidAdapter, which holds when this screen is started from that activity's add
                // button.
                if (canSave) {
                    // VID and PID are parsed as base 16, so "0403" becomes 1027.
                    VIDPIDListActivity.vidPidAdapter.add(new UsbDeviceInfo(etName.getText().toString(), Integer.parseInt(etVID.getText().toString(), 16), Integer.parseInt(etPID.getText().toString(), 16)));

                    // Create the result Intent
                    Intent intent = new Intent();

                    // Set result and finish this Activity
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
