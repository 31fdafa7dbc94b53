/*
 * Unlike real markers, these are fixed: no setters and no remove.
 */
package com.google.android.gms.maps.model;

/**
 * Stand-in for a Google Maps marker placed from its options.
 */
public final class Marker {
	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
