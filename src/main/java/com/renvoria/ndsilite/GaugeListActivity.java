package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.dashboard.GaugeListAdapter;
import app.dashboard.LabelInfo;

import java.util.ArrayList;

/**
 * Lets the user edit the list of gauges shown.
 */
public class GaugeListActivity extends Activity
{

	// Member variables
	private GaugeListAdapter	adapter;

	private void setupAddGpsButton()
	{
		((View) findViewById(R.id.addGPS)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v)
			{
				// Button Add GPS clicked
				// Launch list of GPS parameters to choose
				// from
				Intent serverIntent = new Intent(getBaseContext(), GPSListActivity.class);
				// Request code 3 is matched in onActivityResult to add a GPS gauge indexed from
				// 200.
				startActivityForResult(serverIntent, 3);
			}
		});
	}

	private void setupAddParamButton()
	{
		((View) findViewById(R.id.addParam)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Button Add Param clicked
				// Launch list of Params to choose
				// from
				Intent serverIntent = new Intent(getBaseContext(), ParamListActivity.class);
				// Request code 1 is matched in onActivityResult to add a parameter gauge indexed
				// from 0.
				startActivityForResult(serverIntent, 1);
			}
		});
	}

	private void setupAddRegButton()
	{
		((View) findViewById(R.id.addReg)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Button Add Reg clicked
				// Launch list of registers to choose
				// from
				Intent serverIntent = new Intent(getBaseContext(), RegListActivity.class);
				// Request code 2 is matched in onActivityResult to add a register gauge indexed
				// from 100.
				startActivityForResult(serverIntent, 2);
			}
		});
	}

	private void setupCancelButton()
	{
		((View) findViewById(R.id.Cancel)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				// Cancel button clicked
				finish();
			}
		});
	}

	private void setupGaugeList()
	{
		this.adapter = new GaugeListAdapter(this, R.layout.gauge_item,
			new ArrayList<LabelInfo>());

		// Initialise ListView with ArrayAdapter
		final ListView paramNameList = (ListView) findViewById(R.id.current_gaugeList);
		paramNameList.setAdapter(this.adapter);
	}

	private void setupSaveButton()
	{
		((View) findViewById(R.id.Save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v)
			{
				// Save button clicked
				// Return the indices of the listed gauges
				final ArrayList<Integer> newGaugeList = new ArrayList<Integer>();
				for (int i = 0; i < GaugeListActivity.this.adapter.getCount(); i++)
					newGaugeList.add(((LabelInfo) GaugeListActivity.this.adapter.getItem(i))
						.getIndex());
				final Intent intent = new Intent();
				// Returns the combined indices in list order: below 100 a param, 100 to 199 a
				// register, 200 and up a GPS parameter.
				intent.putIntegerArrayListExtra("newGaugeList", newGaugeList);
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
		final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String GaugeName;

		switch (requestCode)
		{
			case 1:
				// Param chosen
				if (resultCode == Activity.RESULT_OK)
				{

					// Get Param name
					GaugeName = data.getExtras().getString("ParamName");
					int i = 0;

					// The search assumes the name is present; if no entry matches, i runs past the
					// end of the array and throws.
					while (!MainActivity.params[i].getLabel().equals(GaugeName))
					{
						i++;
					}

					// Params keep their raw array index, so this scheme only works while params
					// holds fewer than 100 entries.
					this.adapter.add(new LabelInfo(GaugeName, (short) (i)));
				}
				break;
			case 2:
				// Register chosen
				if (resultCode == Activity.RESULT_OK)
				{

					// Get register name
					GaugeName = data.getExtras().getString("RegName");
					int i = 0;

					while (!MainActivity.adjusts[i].getTitle().equals(GaugeName))
					{
						i++;
					}

					// Registers are indexed from 100
					this.adapter.add(new LabelInfo(GaugeName, (short) i + 100));
				}
				break;
			case 3:
				// GPS parameter chosen
				if (resultCode == Activity.RESULT_OK)
				{

					// Get GPS parameter name
					GaugeName = data.getExtras().getString("GPSName");
					int i = 0;

					while (!MainActivity.gpsParams[i].getLabel().equals(GaugeName))
					{
						i++;
					}

					// GPS parameters are indexed from 200
					this.adapter.add(new LabelInfo(GaugeName, (short) i + 200));
				}
				break;

			default:
				break;
		}
	}

	// Android calls this method when the Activity is first created
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Initialise main Activity View
		setContentView(R.layout.gauge_list);

		// Initialise activity result
		setResult(Activity.RESULT_CANCELED);

		// The adapter must exist before the load loop below inserts into it and before Save reads
		// it.
		setupGaugeList();
		setupAddParamButton();
		setupAddRegButton();
		setupAddGpsButton();

		setupCancelButton();

		setupSaveButton();

		// Drop gauges that are no longer available, rescanning after each removal

		for (int i = 0; i < MainActivity.activeCount; i++)
		{
			boolean ClearFlag = false;

			// The index range selects the source array, using the same 100 and 200 offsets as
			// onActivityResult.
			if (MainActivity.gaugeList.get(i) < 100)
			{
				if (MainActivity.params[MainActivity.gaugeList.get(i)].isEnabled() == false)
					ClearFlag = true;
			} else if (MainActivity.gaugeList.get(i) < 200)
			{
				if (MainActivity.adjusts[MainActivity.gaugeList.get(i) - 100].isVisible() == false)
					ClearFlag = true;

			} else
			{
				if (MainActivity.gpsParams[MainActivity.gaugeList.get(i) - 200].isEnabled() == false)
					ClearFlag = true;

			}

			if (ClearFlag)
			{
				MainActivity.gaugeList.remove(i);
				MainActivity.activeCount--;
				// Setting i to -1 restarts the scan at 0 after the increment, because removal
				// shifts the later entries down.
				i = -1;
			}
		}

		// Load previous list of gauges
		for (int i = 0; i < MainActivity.activeCount; i++)
			if (MainActivity.gaugeList.get(i) < 100)
			{
				// Inserting at i keeps the adapter in the same order as MainActivity.gaugeList.
				this.adapter.insert(new LabelInfo(
					MainActivity.params[MainActivity.gaugeList.get(i)].getLabel(),
					MainActivity.gaugeList.get(i)), i);
			} else if (MainActivity.gaugeList.get(i) < 200)
			{
				this.adapter.insert(new LabelInfo(MainActivity.adjusts[MainActivity.gaugeList
					.get(i) - 100].getTitle(), MainActivity.gaugeList.get(i)), i);
			} else
			{
				this.adapter.insert(new LabelInfo(MainActivity.gpsParams[MainActivity.gaugeList
					.get(i) - 200].getLabel(), MainActivity.gaugeList.get(i)), i);
			}
	}

	/*
	 * Handles the onClick of a Gauge list items
	 */
	public void removeGaugeOnClickHandler(final View v)
	{

		// The row view's tag is expected to hold its LabelInfo so the right entry is removed.
		final LabelInfo labelInfo = (LabelInfo) v.getTag();
		this.adapter.remove(labelInfo);

	}

}
