/*
 * Wraps a terms table row, created empty or from a cursor, whose text form is its term column.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Terms extends DBItem {
	public Terms() {
		super("terms");   
	}
	
	public Terms(Cursor cur) {
		super("terms", cur);
		
	}
	
	public String toString() {
		return this.get("term");
	}
}
