/*
 * Shows the static help screen by inflating the help layout when the activity starts.
 */
package com.renvoria.ndsilite;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
