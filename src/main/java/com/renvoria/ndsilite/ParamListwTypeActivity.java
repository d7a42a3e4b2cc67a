/*
 * Lets the user pick one enabled entry of MainActivity.params together with a gauge style, and
 * returns both to the caller. onCreate fills a spinner with three gauge styles and a list with the
 * labels of the enabled parameters. A tap on a list row reads the spinner's current position and
 * finishes with RESULT_OK. Leaving any other way keeps the RESULT_CANCELED set at the start.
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

public class ParamListwTypeActivity extends Activity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setResult(RESULT_CANCELED);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.param_list_w_type);

        Spinner spinner = findViewById(R.id.gauge_type);
        // This order fixes the returned GaugeType value: Digital is 0, Linear is 1 and Round is 2.
        String[] items = new String[]{"Digital", "Linear", "Round"};

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);

        // Initialize the array adapter for the parameter list
        adapter = new ArrayAdapter<>(this, R.layout.device_name);

        // Find and set up the ListView for the enabled parameters
        ListView paramListView = findViewById(R.id.param_name);
        paramListView.setAdapter(adapter);
        paramListView.setOnItemClickListener(itemClickListener);

        // Disabled parameters are skipped, so a row's position is not an index into params; the
        // caller gets the label text instead.
        for (int ix = 0; ix < MainActivity.params.length; ix++) {
            if (MainActivity.params[ix].isEnabled())
                adapter.add(MainActivity.params[ix].getLabel().toString());
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // The cast requires the device_name rows to be TextViews, and the label text is what
            // identifies the chosen parameter.
            String name = ((TextView) v).getText().toString();
            Spinner gaugeType = findViewById(R.id.gauge_type);

            // Create the result Intent and include the parameter name and gauge type
            Intent intent = new Intent();
            intent.putExtra("ParamName", name);
            intent.putExtra("GaugeType", gaugeType.getSelectedItemPosition());

            // Set result and finish this Activity
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
