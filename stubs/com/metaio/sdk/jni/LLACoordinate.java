package com.metaio.sdk.jni;

/**
 * Stand-in for Metaio's latitude/longitude/altitude coordinate (part of an AR renderer that can't
 * be had here).
 */
public class LLACoordinate {
	private double latitude, longitude, altitude, accuracy;

	public LLACoordinate(double latitude, double longitude, double altitude, double accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
	}

	public LLACoordinate(LLACoordinate other) {
		this(other.latitude, other.longitude, other.altitude, other.accuracy);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
