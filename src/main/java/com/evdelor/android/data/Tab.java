/*
 * Wraps a tab table row; the String constructor ignores its argument and always uses type tab.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Tab extends DBItem {

	public Tab(String type) {
		super("tab");
	}

	public Tab(Cursor cur) {
		super("tab", cur);
	}

	
}
