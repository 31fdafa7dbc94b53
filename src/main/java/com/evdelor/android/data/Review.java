/*
 * Wraps a review table row, created empty or filled from every column of a cursor.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Review extends DBItem {
	
	public Review() {
		super("review");
	}
	
	public Review(Cursor cur) {
		super("review", cur);
	}
	

	
}
