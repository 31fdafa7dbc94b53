package com.metaio.sdk.jni;

/**
 * Stand-in for the Metaio SDK object (an AR renderer that can't be had here): it accepts a
 * tracking configuration and hands out radars and geometries that draw nothing.
 */
public class IMetaioSDKAndroid {
	private String trackingConfiguration;
	private IRadar radar;

	public boolean setTrackingConfiguration(String configuration) {
		trackingConfiguration = configuration;
		return true;
	}

	public IRadar createRadar() {
		radar = new IRadar();
		return radar;
	}

	/** The radar created last, for a run to read. */
	public IRadar getRadar() {
		return radar;
	}

	public IGeometry createGeometryFromImage(String texturePath, boolean billboard) {
		return new IGeometry(texturePath);
	}
}
