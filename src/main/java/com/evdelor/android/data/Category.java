/*
 * Wraps a category table row, with getters and setters for the cat_id, cat_name and
 * cat_description columns plus three public counts that stay 0 until a caller sets them.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Category extends DBItem {
	public int product_count;
	public int prod_count_by_loc;
	public int subcat_count;

	/**
	 * Appends the count only when it is positive: cat_name Hotels with product_count 3 gives
	 * "Hotels (3)", and with 0 just "Hotels".
	 */
	public String toString() {
		String s = this.get("cat_name");
		if (product_count>0)
			s+=" ("+product_count+")";
		return s;
	}

	public void setId(String cat_id) {
		this.set("cat_id", cat_id);
	}

	public void setName(String cat_name) {
		this.set("cat_name", cat_name);
	}

	public Category() {
		super("category");
	}
	public Category(Cursor cur) {
		super("category", cur);  
	}

	public String getId() {
		return this.get("cat_id");
	}
	public String getName() {
		return this.get("cat_name");
	}
	public String getDescription() {
		return this.get("cat_description");
	}
	
}
