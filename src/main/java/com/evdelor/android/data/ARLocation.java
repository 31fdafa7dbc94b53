/*
 * Holds a titled point given by latitude and longitude plus an image string, in public fields that
 * callers can still change after construction.
 */
package com.evdelor.android.data;

public class ARLocation {
	public double lat;
	public double lon;
	public String title;
	public String image;
	
	public ARLocation(String title, double lat, double lon, String image) {
		this.title = title;
		this.lat = lat;
		this.lon = lon;
		this.image = image;
	}
	
	/**
	 * No separator follows the title, so title A at 1.5, 2.0 gives "Location: ALat:1.5, Long:2.0".
	 */
	public String toString() {
		return "Location: " + title + "Lat:" + lat + ", Long:" + lon;
	}
}
