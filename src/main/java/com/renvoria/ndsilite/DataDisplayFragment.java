package com.renvoria.ndsilite;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dashboard.GaugeAdapter;

import java.util.ArrayList;

/**
 * Shows live gauges and the datalog control; the host activity handles the button.
 */
public class DataDisplayFragment extends Fragment {

    View rootView;
    DataDisplayListener dataDisplayListener;

    // This method is called once when attaching the fragment to an activity. The activity is then saved
    // into dataDisplayListener. If that fails because the Activity did not implement
    // DataDisplayListener, a ClassCastException is thrown.
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        try {
            // The host activity must implement DataDisplayListener, or attaching fails at this
            // point.
            dataDisplayListener = (DataDisplayListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDataDispFrag");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the Data Display Fragment into the rootView so it can be accessed later.
        rootView = inflater.inflate(R.layout.data_disp_frag, container, false);

        // Restore the saved texts when the view is recreated
        if (savedInstanceState != null) {
            ((TextView) rootView.findViewById(R.id.txtDataLog)).setText(savedInstanceState.getCharSequence("txtDataLog"));
            ((Button) rootView.findViewById(R.id.butDatalog)).setText(savedInstanceState.getCharSequence("btnDataLog"));
        }

        // The adapter starts empty and is not kept in a field here, so rows come from elsewhere.
        GaugeAdapter gaugeAdapter = new GaugeAdapter(getActivity(), R.layout.linear_gauge, new ArrayList<>());

        ListView list = rootView.findViewById(R.id.params);
        list.setAdapter(gaugeAdapter);

        // Setup the button for clicks
        View button1 = rootView.findViewById(R.id.butDatalog);
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the click; logging state and the button label are handled by the
                // host.
                dataDisplayListener.onDatalogClick();
            }

        });

        // return the view for the fragment
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // rootView is only set in onCreateView, so saving state before the view exists would
        // throw.
        savedInstanceState.putCharSequence("txtDataLog", ((TextView) rootView.findViewById(R.id.txtDataLog)).getText());
        savedInstanceState.putCharSequence("btnDataLog", ((Button) rootView.findViewById(R.id.butDatalog)).getText());
    }

    // Implemented by the host activity
    public interface DataDisplayListener {
        void onDatalogClick();
    }
}
