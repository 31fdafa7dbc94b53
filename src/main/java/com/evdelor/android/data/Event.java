/*
 * Wraps an event table row; the String constructor ignores its argument and always uses type
 * event.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Event extends DBItem {

	public Event(String type) {
		super("event");
	}

	public Event(Cursor cur) {
		super("event", cur);
	}


	
}
