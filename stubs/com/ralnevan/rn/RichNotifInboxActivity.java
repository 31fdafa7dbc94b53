package com.ralnevan.rn;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Plain stand-in for the push SDK's rich notification inbox (its messages live on the push cloud,
 * which can't be had here): a screen that opens and says so.
 */
public class RichNotifInboxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("Notifications inbox");
		setContentView(tv);
	}
}
