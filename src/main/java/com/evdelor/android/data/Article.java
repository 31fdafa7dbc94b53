/*
 * Wraps a row whose type string is always article; the String constructor ignores its argument.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Article extends DBItem {
	public Article(String type) {
		super("article");
	}

	public Article(Cursor cur) {
		super("article", cur);
	}

	
}
