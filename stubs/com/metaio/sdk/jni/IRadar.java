package com.metaio.sdk.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Metaio's radar overlay. It draws nothing; it keeps the geometries added and the
 * textures set, so that a run can read them.
 */
public class IRadar {
	private final List<IGeometry> objects = new ArrayList<IGeometry>();
	private final Map<IGeometry, String> objectTextures = new HashMap<IGeometry, String>();
	private String backgroundTexture;
	private String defaultTexture;
	private int anchor;

	public void setBackgroundTexture(String path) {
		backgroundTexture = path;
	}

	/** Every object goes back to the default texture. */
	public void setObjectsDefaultTexture(String path) {
		defaultTexture = path;
		objectTextures.clear();
	}

	public void setRelativeToScreen(int anchor) {
		this.anchor = anchor;
	}

	public void add(IGeometry geometry) {
		objects.add(geometry);
	}

	/** Takes every object off the radar. */
	public void removeAll() {
		objects.clear();
		objectTextures.clear();
	}

	public void setObjectTexture(IGeometry geometry, String path) {
		objectTextures.put(geometry, path);
	}

	public List<IGeometry> getObjects() {
		return objects;
	}

	/** The texture an object shows: its own, else the default. */
	public String getObjectTexture(IGeometry geometry) {
		String t = objectTextures.get(geometry);
		return t != null ? t : defaultTexture;
	}

	public String getBackgroundTexture() {
		return backgroundTexture;
	}
}
