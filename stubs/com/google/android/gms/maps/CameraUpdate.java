/*
 * A full position replaces everything; otherwise tilt and bearing always carry over.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for a Google Maps camera move: a new target, a new zoom, or both. A part left null
 * keeps the camera's current value.
 */
public final class CameraUpdate {
	private final LatLng target;
	private final Float zoom;
	private final CameraPosition position;

	CameraUpdate(LatLng target, Float zoom, CameraPosition position) {
		this.target = target;
		this.zoom = zoom;
		this.position = position;
	}

	CameraPosition applyTo(CameraPosition current) {
		if (position != null)
			return position;
		return new CameraPosition(target != null ? target : current.target,
				zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
	}
}
