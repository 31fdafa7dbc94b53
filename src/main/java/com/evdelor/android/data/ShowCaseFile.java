/*
 * Wraps a showcasefile table row, created empty or filled from every column of a cursor.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class ShowCaseFile extends DBItem {
	
	public ShowCaseFile() {
		super("showcasefile");
	}
	
	public ShowCaseFile(Cursor cur) {
		super("showcasefile", cur);
	}
	

	
}
