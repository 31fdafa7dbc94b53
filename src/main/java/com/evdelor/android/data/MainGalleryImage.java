/*
 * Wraps a gallery image row under the type string eventcategory, built empty or from a cursor.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class MainGalleryImage extends DBItem {

	public MainGalleryImage() {
		super("eventcategory");
	}

	public MainGalleryImage(Cursor cur) {
		super("eventcategory", cur);
	}


	
}
