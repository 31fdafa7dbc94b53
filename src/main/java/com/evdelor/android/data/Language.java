/*
 * Wraps a language id and its name in a DBItem named "language", and getTitle returns the stored
 * "language" field.
 */
package com.evdelor.android.data;

/**
 * A selectable language: its id in tbl_Languages and its display name.
 */
public class Language extends DBItem {
	public Language(String id, String language) {
		super("language");
		this.set("id", id);
		this.set("language", language);
	}

	public String getId() {
		return this.get("id");
	}

	public String getTitle() {
		return this.get("language");
	}

}
