/*
 * Holds a destination's id, title and url as fields of a DBItem named "destination", and each
 * getter reads one back by that field name.
 */
package com.evdelor.android.data;

import android.net.Uri;

/**
 * A titled link, read from the destination table or built in code. The url is kept as text and
 * parsed on each getUrl call.
 */
public class Destination extends DBItem {
	public Destination(String id, String title, String url) {
		super("destination");
		this.set("id", id);
		this.set("title", title);
		this.set("url", url);
	}

	public String getId() {
		return this.get("id");
	}

	public String getTitle() {
		return this.get("title");
	}

	public Uri getUrl() {
		return Uri.parse(this.get("url"));
	}

}
