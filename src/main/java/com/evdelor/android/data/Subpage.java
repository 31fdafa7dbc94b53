/*
 * Wraps a subpage row, read from a cursor or built in memory from a title and content.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Subpage extends DBItem {

	public Subpage(String type) {
		super("subpage");
	}

	public Subpage(Cursor cur) {
		super("subpage", cur);
	}
	
	/**
	 * Sets id to "0" and leaves status unset.
	 */
	public Subpage(String title,String content) {
		super("subpage");
		this.set("id","0");
		this.set("title",title);
		this.set("content",content);
	}
	
}
