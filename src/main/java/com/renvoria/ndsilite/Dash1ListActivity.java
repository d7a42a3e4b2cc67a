/*
 * Edits the gauge list for the first dashboard. It loads MainActivity.dash1Gauges into a
 * GaugeListAdapter, lets the user add entries through three picker activities and remove them by
 * row, and on Save merges the adapter back into dash1Gauges. Each entry's index encodes where it
 * came from: below 100 it is a position in MainActivity.params, from 100 to 199 it is a position
 * in adjusts plus 100, and from 200 up it is a position in gpsParams plus 200. Picker results come
 * back through onActivityResult, keyed by request codes 1, 2 and 3. Cancel or Back leaves
 * dash1Gauges as it was and returns RESULT_CANCELED.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.dashboard.GaugeListAdapter;
import app.dashboard.GaugeSlot;
import app.dashboard.LabelInfo;

import java.util.ArrayList;

public class Dash1ListActivity extends Activity {

    /**
     * Holds the working list. It is created in setupGaugeList, which onCreate must call before
     * filling the list from dash1Gauges.
     */
    private GaugeListAdapter gaugeAdapter;

    private void setupAddGpsButton() {
        final View AddGpsButton = findViewById(R.id.addGPS);
        AddGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gpsListIntent = new Intent(getBaseContext(), GPSListwTypeActivity.class);
                // Request code 3 tells onActivityResult to read GPSName and look it up in
                // gpsParams.
                startActivityForResult(gpsListIntent, 3);
            }
        });
    }

    private void setupAddParamButton() {
        final View AddParamButton = findViewById(R.id.addParam);
        AddParamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gpsListIntent = new Intent(getBaseContext(), ParamListwTypeActivity.class);
                // Request code 1 tells onActivityResult to read ParamName and look it up in
                // params.
                startActivityForResult(gpsListIntent, 1);
            }
        });
    }

    private void setupAddRegButton() {
        final View AddRegButton = findViewById(R.id.addReg);
        AddRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gpsListIntent = new Intent(getBaseContext(), RegListwTypeActivity.class);
                // Request code 2 tells onActivityResult to read RegName and look it up in adjusts.
                startActivityForResult(gpsListIntent, 2);
            }
        });
    }

    private void setupCancelButton() {
        final View CancelButton = findViewById(R.id.Cancel);

        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupGaugeList() {
        // Starts empty; onCreate inserts the saved slots after this.
        gaugeAdapter = new GaugeListAdapter(this, R.layout.gauge_item, new ArrayList<LabelInfo>());
        ListView listView = (ListView) findViewById(R.id.current_gaugeList);
        listView.setAdapter(gaugeAdapter);
    }

    private void setupSaveButton() {
        final View SaveButton = findViewById(R.id.Save);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0,j = 0;
                boolean isInList;
                //Save gaugeAdapter to the MainActivity arrays
                for (i=0;i<gaugeAdapter.getCount();i++) {
                    isInList = false;
                    for (j=0;j<MainActivity.dash1Gauges.size();j++) {
                        if (gaugeAdapter.getItem(i).getIndex()==MainActivity.dash1Gauges.get(j).getIndex() && gaugeAdapter.getItem(i).getCount()==MainActivity.dash1Gauges.get(j).getType())
                            isInList = true;
                    }
                    if (!isInList)
                    {
                        {
                            // New slots are placed at 0,0 and sized from the screen width. With a
                            // width of 1080 pixels, type 0 gets 360 by 180, type 1 gets 1080 by
                            // 72, and any other value is stored as type 2 with 270 by 270.
                            int MaxPixels = getResources().getDisplayMetrics().widthPixels;
                            if (gaugeAdapter.getItem(i).getCount()==0) {
                                MainActivity.dash1Gauges.add(new GaugeSlot(gaugeAdapter.getItem(i).getIndex(),gaugeAdapter.getItem(i).getCount(), 0, 0, MaxPixels/3, MaxPixels/6));
                            } else if (gaugeAdapter.getItem(i).getCount()==1){
                                MainActivity.dash1Gauges.add(new GaugeSlot(gaugeAdapter.getItem(i).getIndex(),gaugeAdapter.getItem(i).getCount(), 0, 0, MaxPixels, MaxPixels/15));
                            } else {
                                MainActivity.dash1Gauges.add(new GaugeSlot(gaugeAdapter.getItem(i).getIndex(),2, 0, 0, MaxPixels/4, MaxPixels/4));
                            }
                        }//0 for static, 1 for Bar, 2 for Round
                    }
                }
                // The second pass drops slots whose index and type no longer appear in the
                // adapter. A removal shifts later elements down, so the scan starts over after
                // each one rather than skipping the next element.
                for (i=0;i<MainActivity.dash1Gauges.size();i++) {
                    isInList = false;
                    for (j=0;j<gaugeAdapter.getCount();j++) {
                        if (gaugeAdapter.getItem(j).getIndex()==MainActivity.dash1Gauges.get(i).getIndex() && gaugeAdapter.getItem(j).getCount()==MainActivity.dash1Gauges.get(i).getType())
                            isInList = true;
                    }
                    if (!isInList)
                    {
                        MainActivity.dash1Gauges.remove(i);
                        // restart the scan from the first entry
                        i=-1;
                    }
                }
                // onCreate reads dashCount back, so it must match the list size after both passes.
                MainActivity.dashCount=MainActivity.dash1Gauges.size();

                Intent result = new Intent();
                // Replaces the RESULT_CANCELED set in onCreate.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int i=0;

        switch(requestCode) {
            case 1: // Select Parameter
                if (resultCode == RESULT_OK) {
                    // getInt gives 0 when the GaugeType extra is absent.
                    String ParamName = data.getExtras().getString("ParamName");
                    Integer GaugeType = data.getExtras().getInt("GaugeType");
                    while(!MainActivity.params[i].getLabel().equals(ParamName)) { i++; };
                    gaugeAdapter.add(new LabelInfo(ParamName, i ,GaugeType));
                }
                break;
            case 2: // Select Register
                if (resultCode == RESULT_OK) {
                    String RegName = data.getExtras().getString("RegName");
                    Integer GaugeType = data.getExtras().getInt("GaugeType");
                    while(!MainActivity.adjusts[i].getTitle().equals(RegName)) { i++; };
                    // Register entries are offset by 100, so the register at position 3 is stored
                    // as 103.
                    gaugeAdapter.add(new LabelInfo(RegName, i+100 ,GaugeType));
                }
                break;
            case 3: // Select GPS
                if (resultCode == RESULT_OK) {
                    String GPSName = data.getExtras().getString("GPSName");
                    Integer GaugeType = data.getExtras().getInt("GaugeType");
                    while(!MainActivity.gpsParams[i].getLabel().equals(GPSName)) { i++; };
                    // GPS entries are offset by 200, so the GPS item at position 0 is stored as
                    // 200.
                    gaugeAdapter.add(new LabelInfo(GPSName, i+200 ,GaugeType));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gauge_list);
        int i;
        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        setupGaugeList();
        setupAddParamButton();
        setupAddRegButton();
        setupAddGpsButton();
        setupCancelButton();
        setupSaveButton();

        // Rebuilds the adapter from the first dashCount slots, keeping their order. The index
        // range picks the array that supplies the label, and the offset is subtracted to get the
        // position, so index 205 reads gpsParams[5].
        for (i=0;i<MainActivity.dashCount;i++) {
            if (MainActivity.dash1Gauges.get(i).getIndex() <100) {
                gaugeAdapter.insert(new LabelInfo(MainActivity.params[MainActivity.dash1Gauges.get(i).getIndex()].getLabel(), MainActivity.dash1Gauges.get(i).getIndex(), MainActivity.dash1Gauges.get(i).getType()),i);
            } else if (MainActivity.dash1Gauges.get(i).getIndex() <200) {
                gaugeAdapter.insert(new LabelInfo(MainActivity.adjusts[MainActivity.dash1Gauges.get(i).getIndex()-100].getTitle(), MainActivity.dash1Gauges.get(i).getIndex(), MainActivity.dash1Gauges.get(i).getType()),i);
            } else {
                gaugeAdapter.insert(new LabelInfo(MainActivity.gpsParams[MainActivity.dash1Gauges.get(i).getIndex()-200].getLabel(), MainActivity.dash1Gauges.get(i).getIndex(), MainActivity.dash1Gauges.get(i).getType()),i);
            }
        }
    }

    /**
     * Expects the view's tag to hold the row's LabelInfo. The entry is removed from the adapter
     * only; dash1Gauges changes when Save runs.
     */
    public void removeGaugeOnClickHandler(View v) {
        final LabelInfo info = (LabelInfo) v.getTag();
        gaugeAdapter.remove(info);
    }
}
