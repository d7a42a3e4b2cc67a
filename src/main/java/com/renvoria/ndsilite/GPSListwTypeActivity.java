package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Lets the user pick one of the available GPS parameters and a gauge type.
 */
public class GPSListwTypeActivity extends Activity
{
	// Member variables
	private ArrayAdapter	adapter;			// ArrayAdapter conects data to ListView
										
	// ListView item click listener implementation
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
			long rowId)
		{
			// Get name of clicked item
			String ParamName = ((TextView) view).getText().toString();
			
			// The spinner is read at click time, so the returned gauge type is whatever is
			// selected when a row is tapped.
			Spinner gaugeType = (Spinner) findViewById(R.id.gauge_type);

			// Return result to caller
			Intent intent = new Intent();
			intent.putExtra("GPSName", ParamName);
			// The gauge type is sent as a position: 0 Digital, 1 Linear, 2 Round, matching the
			// order of the types array below.
			intent.putExtra("GaugeType", gaugeType.getSelectedItemPosition());
			setResult(Activity.RESULT_OK, intent);

			finish();
		}

	};

	// Android calls this method when the Activity is first created
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Initialise activity result
		setResult(Activity.RESULT_CANCELED);

		// Request the indeterminate progress indicator
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Initialise main Activity View
		setContentView(R.layout.param_list_w_type);

		// The spinner must be filled before the list appears so that a selection exists; with
		// three items the position is never invalid.
		Spinner spinner = (Spinner) findViewById(R.id.gauge_type);
		// Create an ArrayAdapter using the string array and a default spinner layout
		String[] types = {"Digital", "Linear", "Round"};
		ArrayAdapter adapter = new ArrayAdapter(this,
		        android.R.layout.simple_spinner_item, types);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		
		// A separate field holds the list adapter; the local spinner adapter above only shadows
		// the name inside this method.
		this.adapter = new ArrayAdapter(this, R.layout.device_name);

		// Initialise ListView with ArrayAdapter
		ListView paramNameList = (ListView) findViewById(R.id.param_name);
		paramNameList.setAdapter(this.adapter);
		paramNameList.setOnItemClickListener(this.itemClickListener);

		// List only the available GPS parameters
		for (int i=0; i<MainActivity.gpsParams.length; i++)
		{
			// Only available parameters are listed, so the row position is not the index into
			// gpsParams; the caller resolves the name.
			if (MainActivity.gpsParams[i].isEnabled() == true)
				this.adapter.add(MainActivity.gpsParams[i].getLabel().toString());
		}
	}
}
