/*
 * getMap works before onCreateView and always returns the same map.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the Google Maps fragment (a map renderer that can't be had here). It shows
 * an empty panel and hands out one GoogleMap that keeps markers and camera.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = new FrameLayout(inflater.getContext());
		v.setBackgroundColor(Color.rgb(170, 211, 223));
		return v;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
