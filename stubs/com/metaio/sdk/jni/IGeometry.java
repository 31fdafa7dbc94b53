package com.metaio.sdk.jni;

/**
 * Stand-in for a Metaio geometry: a textured billboard placed at a coordinate. Nothing is drawn.
 */
public class IGeometry {
	public static final int ANCHOR_TL = 0x11;

	private final String texture;
	private LLACoordinate translation;

	public IGeometry(String texture) {
		this.texture = texture;
	}

	/** The coordinate is copied, so later changes to it do not move this geometry. */
	public void setTranslationLLA(LLACoordinate coordinate) {
		translation = new LLACoordinate(coordinate);
	}

	public LLACoordinate getTranslationLLA() {
		return translation;
	}

	public String getTexture() {
		return texture;
	}
}
