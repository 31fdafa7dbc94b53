/*
 * Wraps a product table row, exposing its coordinates as numbers and its title as its text form.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Product extends DBItem {
	public Product() {
		super("product");
	}
	
	public Product(Cursor cur) {
		super("product", cur);
	}
	
	/**
	 * Throws NullPointerException when either column is absent, since get then returns null, and
	 * NumberFormatException on text that is not a number.
	 */
	public double [] getLatLonArray()
	{
	      double lat = Double.parseDouble(this.get("latitude"));
	      double lon = Double.parseDouble(this.get("longitude"));
		return new double [] {lat,lon};
	}

	
	public String toString()
	{
		System.out.println("to string called :" + this.get("title"));
		return this.get("title");
	}
	
}
