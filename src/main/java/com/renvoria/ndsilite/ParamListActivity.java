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
 * Lets the user pick one of the available parameters.
 */
public class ParamListActivity extends Activity
{
	// Member variables
	private ArrayAdapter	adapter;				// ArrayAdapter conects data to ListView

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
			// The caller matches this name against MainActivity.params names under the key
			// "ParamName".
			intent.putExtra("ParamName", ParamName);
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
		setContentView(R.layout.param_list);

		this.adapter = new ArrayAdapter(this, R.layout.device_name);

		// Initialise ListView with ArrayAdapter
		ListView paramNameList = (ListView) findViewById(R.id.param_name);
		paramNameList.setAdapter(this.adapter);
		paramNameList.setOnItemClickListener(this.itemClickListener);

		// List only the available parameters
		for (int i = 0; i < MainActivity.params.length; i++)
		{
			// Only available parameters are listed, so the row position is not the array index;
			// the caller resolves it by name.
			if (MainActivity.params[i].isEnabled() == true)
				this.adapter.add(MainActivity.params[i].getLabel().toString());
		}
	}
}
