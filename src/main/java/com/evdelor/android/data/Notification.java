/*
 * Wraps a row under type notification; the String constructor ignores its argument and always uses
 * that type.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Notification extends DBItem {

	public Notification(String type) {
		super("notification");
	}

	public Notification(Cursor cur) {
		super("notification", cur);    
	}
	
}
