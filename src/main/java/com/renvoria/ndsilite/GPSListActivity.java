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

/**
 * Lets the user pick one of the available GPS parameters.
 */
public class GPSListActivity extends Activity
{
	// Member variables
	private ArrayAdapter	adapter;			// ArrayAdapter conects data to
												// ListView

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

			// Return result to caller
			Intent intent = new Intent();
			// The caller matches this name against MainActivity.gpsParams names, so the key
			// "GPSName" and the exact list text must stay in step with GaugeListActivity.
			intent.putExtra("GPSName", ParamName);
			setResult(Activity.RESULT_OK, intent);

			// Finishing here returns RESULT_OK with the chosen name; backing out instead leaves
			// the RESULT_CANCELED set in onCreate.
			finish();
		}

	};

	// Android calls this method when the Activity is first created
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The indeterminate progress feature must be requested before setContentView, so this
		// ordering of calls matters.
		super.onCreate(savedInstanceState);

		// Initialise activity result
		setResult(Activity.RESULT_CANCELED);

		// Request the indeterminate progress indicator
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Initialise main Activity View
		setContentView(R.layout.param_list);

		// Each row uses the device_name layout, whose root the click handler casts to TextView; it
		// must stay a plain TextView.
		this.adapter = new ArrayAdapter(this, R.layout.device_name);

		// Initialise ListView with ArrayAdapter
		ListView paramNameList = (ListView) findViewById(R.id.param_name);
		paramNameList.setAdapter(this.adapter);
		paramNameList.setOnItemClickListener(this.itemClickListener);

		// List only the available GPS parameters
		for (int i = 0; i < MainActivity.gpsParams.length; i++)
		{
			// Only available parameters are listed, so the row position is not the index into
			// gpsParams; the caller looks the index up by name.
			if (MainActivity.gpsParams[i].isEnabled() == true)
				this.adapter.add(MainActivity.gpsParams[i].getLabel().toString());
		}
	}
}
