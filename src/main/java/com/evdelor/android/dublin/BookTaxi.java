/*
 * Only inflates the book_taxi layout when created; it reads no extras and keeps no state.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.os.Bundle;

/**
 * The taxi booking screen that the "book a taxi" row of the more menu opens.
 */
public class BookTaxi extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_taxi);
	}
}
