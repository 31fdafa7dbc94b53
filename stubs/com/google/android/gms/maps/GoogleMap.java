/*
 * getMarkers and clickInfoWindow exist only in this stub, not in the real map, so that runs can
 * read markers and tap info windows.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Google Maps map object: it draws nothing, and keeps its markers, camera
 * and info window listener so that a run can read them.
 */
public final class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(null, 0, 0, 0);
	private boolean myLocationEnabled;
	private OnInfoWindowClickListener infoWindowClickListener;

	public final Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options);
		markers.add(m);
		return m;
	}

	public final void clear() {
		markers.clear();
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
	}

	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * The real map animates over durationMs and calls onFinish later; here the move is instant and
	 * onFinish runs before this returns.
	 */
	public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The stand-in has no location layer, so there is no fix to report. */
	public final Location getMyLocation() {
		return null;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public final List<Marker> getMarkers() {
		return markers;
	}

	public final CameraPosition getCameraPosition() {
		return camera;
	}

	public final boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** What a tap on a marker's info window does on a real map. */
	public final void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(marker);
	}
}
