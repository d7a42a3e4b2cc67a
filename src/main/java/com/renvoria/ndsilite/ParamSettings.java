/*
 * Edits the display limits and flags of one entry of MainActivity.params. The spinner lists every
 * parameter label in array order, so its position doubles as the index into params. Selecting an
 * item copies that entry's values into the form. Save parses the form back into the same entry and
 * returns its index as "Position". Cancel or Back ends with the RESULT_CANCELED set in onCreate
 * and leaves the entry untouched.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class ParamSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        setResult(RESULT_CANCELED);
        // Window features must be requested before setContentView, which is why the window setup
        // comes before the layout.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.param_set);

        // Setup Drop Down
        Spinner spinner = findViewById(R.id.param_name_set);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item2);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item2);
        spinner.setAdapter(adapter);

        // No filter is applied here, unlike the list pickers, because the spinner position must
        // equal the params index that both listeners use.
        for (int ix = 0; ix < MainActivity.params.length; ix++) {
            adapter.add(MainActivity.params[ix].getLabel().toString());
        }

        // The listener is attached after the items are added, and the spinner also reports its
        // first selection once it is laid out, which fills the form with the first parameter's
        // values.
        spinner.setOnItemSelectedListener(itemSelectedListener);

        setupCancelButton();
        setupSaveButton();
    }

    /**
     * Cancel closes the screen without writing anything, so the result stays RESULT_CANCELED.
     */
    private void setupCancelButton() {
        View CancelButton = findViewById(R.id.Cancel);
        CancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupSaveButton() {
        View SaveButton = findViewById(R.id.Save);
        SaveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView minBox = findViewById(R.id.min);
                TextView warnBox = findViewById(R.id.war);
                TextView maxBox = findViewById(R.id.max);
                TextView dpBox = findViewById(R.id.dec_places);
                CheckBox alertBox = findViewById(R.id.chc_alert);
                CheckBox minMarkBox = findViewById(R.id.chc_minMark);
                CheckBox maxMarkBox = findViewById(R.id.chc_maxMark);
                CheckBox twaMarkBox = findViewById(R.id.chc_twaMark);
                Spinner spinner = findViewById(R.id.param_name_set);

                // The selected position is used as the params index, which holds only because the
                // spinner lists all of params in order.
                int i = spinner.getSelectedItemPosition();

                // Every number is read before any is set, so a field that is not a whole number
                // in range (decimal places -128..127) changes nothing and the screen stays.
                short floor, threshold, ceiling;
                byte decimals;
                try {
                    // The accepted range is that of short, -32768..32767. For example, "40000" or
                    // an empty field throws NumberFormatException and lands in the toast branch.
                    floor = Short.parseShort(minBox.getText().toString());
                    threshold = Short.parseShort(warnBox.getText().toString());
                    ceiling = Short.parseShort(maxBox.getText().toString());
                    decimals = Byte.parseByte(dpBox.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), R.string.enter_numbers, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Set parameter min, warn, max, dec places and marks
                MainActivity.params[i].setFloor(floor);
                MainActivity.params[i].setThreshold(threshold);
                MainActivity.params[i].setCeiling(ceiling);
                MainActivity.params[i].setDecimals(decimals);
                MainActivity.params[i].setThresholdEnabled(alertBox.isChecked());
                MainActivity.params[i].setClampMin(minMarkBox.isChecked());
                MainActivity.params[i].setClampMax(maxMarkBox.isChecked());
                MainActivity.params[i].setAveraging(twaMarkBox.isChecked());

                // Create the result Intent and include the selected position
                Intent intent = new Intent();
                // Only the index is returned, so the caller has to read the updated values from
                // MainActivity.params[i].
                intent.putExtra("Position", i);

                // Set result and finish this Activity
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            TextView minBox = findViewById(R.id.min);
            TextView warnBox = findViewById(R.id.war);
            TextView maxBox = findViewById(R.id.max);
            TextView dpBox = findViewById(R.id.dec_places);
            CheckBox alertBox = findViewById(R.id.chc_alert);
            CheckBox minMarkBox = findViewById(R.id.chc_minMark);
            CheckBox maxMarkBox = findViewById(R.id.chc_maxMark);
            CheckBox twaMarkBox = findViewById(R.id.chc_twaMark);

            // The fields are overwritten on every selection, so unsaved edits for the previous
            // parameter are lost when the user switches items.
            minBox.setText(String.valueOf(MainActivity.params[position].getFloor()));
            warnBox.setText(String.valueOf(MainActivity.params[position].getThreshold()));
            maxBox.setText(String.valueOf(MainActivity.params[position].getCeiling()));
            dpBox.setText(String.valueOf(MainActivity.params[position].getDecimals()));
            alertBox.setChecked(MainActivity.params[position].isThresholdEnabled());
            minMarkBox.setChecked(MainActivity.params[position].isClampMin());
            maxMarkBox.setChecked(MainActivity.params[position].isClampMax());
            twaMarkBox.setChecked(MainActivity.params[position].isAveraging());
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
}
