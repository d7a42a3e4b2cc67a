package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the enabled entries of MainActivity.adjusts and returns the tapped name as "RegName".
 */
public class RegListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setResult(RESULT_CANCELED);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.param_list);

        // Initialize the array adapter for the register list
        adapter = new ArrayAdapter<>(this, R.layout.device_name);

        // Find and set up the ListView for the enabled registers
        ListView paramListView = findViewById(R.id.param_name);
        paramListView.setAdapter(adapter);
        paramListView.setOnItemClickListener(itemClickListener);

        // Disabled registers are skipped, so list positions do not line up with adjusts indexes;
        // the name is returned instead.
        for (int ix = 0; ix < MainActivity.adjusts.length; ix++) {
            if (MainActivity.adjusts[ix].isVisible())
                adapter.add(MainActivity.adjusts[ix].getTitle().toString());
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Assumes the device_name row view is a TextView.
            String name = ((TextView) v).getText().toString();

            // Create the result Intent and include the register name
            Intent intent = new Intent();
            intent.putExtra("RegName", name);

            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private ArrayAdapter<String> adapter;
}
