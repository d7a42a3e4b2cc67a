/*
 * Lets the user pick one visible entry of MainActivity.adjusts together with a gauge style, and
 * returns both to the caller. onCreate fills a spinner with three gauge styles and a list with the
 * titles of the visible entries. A tap on a row reads the spinner position and finishes with
 * RESULT_OK under the keys "RegName" and "GaugeType". Any other exit keeps RESULT_CANCELED.
 */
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
import android.widget.Spinner;
import android.widget.TextView;

public class RegListwTypeActivity extends Activity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setResult(RESULT_CANCELED);
        // This call has to run before setContentView, so it stays above it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.param_list_w_type);

        Spinner spinner = findViewById(R.id.gauge_type);
        // This order fixes the returned GaugeType: Digital is 0, Linear is 1 and Round is 2.
        String[] items = new String[]{"Digital", "Linear", "Round"};

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);

        // Initialize the array adapter for the register list
        adapter = new ArrayAdapter<>(this, R.layout.device_name);

        // Find and set up the ListView for the enabled registers
        ListView paramListView = findViewById(R.id.param_name);
        paramListView.setAdapter(adapter);
        paramListView.setOnItemClickListener(itemClickListener);

        // Hidden entries are skipped, so list positions do not match adjusts indexes; the title
        // text is returned instead.
        for (int ix = 0; ix < MainActivity.adjusts.length; ix++) {
            if (MainActivity.adjusts[ix].isVisible())
                adapter.add(MainActivity.adjusts[ix].getTitle().toString());
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // The cast requires the device_name rows to be TextViews.
            String name = ((TextView) v).getText().toString();
            Spinner gaugeType = findViewById(R.id.gauge_type);

            // Create the result Intent and include the register name and gauge type
            Intent intent = new Intent();
            intent.putExtra("RegName", name);
            intent.putExtra("GaugeType", gaugeType.getSelectedItemPosition());

            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
