/*
 * Inflates a layout holding a fault-code text view and a clear button, and forwards clicks on that
 * button to the host activity. onAttach casts the activity to OnSelfDiagFrag and stores it in
 * listener; the click handler built in onCreateView then calls listener.clearFaults(). The host
 * must therefore implement the interface, and the fragment must be attached before any click can
 * reach it.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SelfDiagFragment extends androidx.fragment.app.Fragment {
    OnSelfDiagFrag   listener;

    public interface OnSelfDiagFrag {
        public void clearFaults();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface fails here, at attach time, rather than later on the
            // first button click.
            listener=(OnSelfDiagFrag) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSelfDiagFrag");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.self_diag_frag, container, false);
        ((Button) rootView.findViewById(R.id.btnClearFaults)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clearFaults();
            }
        });
        TextView textFaultCodes = rootView.findViewById(R.id.textFaultCodes);
        // ScrollingMovementMethod lets the text view scroll its own content when the fault codes
        // are taller than the view.
        textFaultCodes.setMovementMethod(new ScrollingMovementMethod());
        
        return rootView;
        
    }

}
