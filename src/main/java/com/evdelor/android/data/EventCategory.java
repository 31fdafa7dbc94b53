/*
 * Wraps an eventcategory table row; the String constructor ignores its argument and always uses
 * type eventcategory.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class EventCategory extends DBItem {

	public EventCategory(String type) {
		super("eventcategory");
	}

	public EventCategory(Cursor cur) {
		super("eventcategory", cur);
	}


	
}
