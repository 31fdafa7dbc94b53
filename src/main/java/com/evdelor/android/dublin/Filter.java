/*
 * Shows the filter layout and has no behaviour of its own.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.os.Bundle;

// Activity showing the filter screen
public class Filter extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter);
	}
	
}
