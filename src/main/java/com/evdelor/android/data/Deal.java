/*
 * Wraps a deal table row and parses its datestart and dateend columns into dates. It offers them
 * reformatted as day-month-year and tests whether a given moment lies between them. A Product can
 * be attached for callers to read back.
 */
package com.evdelor.android.data;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Deal extends DBItem {
	
	Date start, end;
	SimpleDateFormat df;
	
	Product p = null;

	public Deal(String type) {
		super("deal");
		start = end = new Date();
		df = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	public Deal(Cursor cur) {
		super("deal", cur);
		df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			start = df.parse(get("datestart"));
			end = df.parse(get("dateend"));
		} catch (ParseException e) {
			// This catch is also reached when only dateend fails, so both bounds become the
			// current time even if datestart parsed.
			start = end = new Date();
			e.printStackTrace();
		}
	}
	
	public String startDate() {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
		return f.format(start);
	}

	public String endDate() {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
		return f.format(end);
	}
	
	public boolean isValid(Date now) {
		// Both bounds are exclusive, and a parsed dateend is midnight at the start of that day, so
		// any moment on the end date itself is already outside.
		return ((now.after(start)) && (now.before(end))) ;
	}
	
	public void setProduct(Product p) {
		this.p = p;
	}
	
	public Product getProduct() {
		return p;
	}
}
