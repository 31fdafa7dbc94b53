/*
 * Unlike the real view, this has no map or lifecycle methods.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the Google Maps view; the screens only declare fields of this type.
 */
public class MapView extends FrameLayout {
	public MapView(Context context) {
		super(context);
	}
}
