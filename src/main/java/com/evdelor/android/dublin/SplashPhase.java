/*
 * Shows the splash2 layout and sets its img view to the bg_default drawable in code; it reads no
 * extras and starts no next screen itself.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A splash step between screens: it shows the default background picture full screen.
 */
public class SplashPhase extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash2);
		((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.bg_default);
	}
}
