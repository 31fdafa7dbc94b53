package com.ralnevan.sdk.util;

/**
 * Stand-in for the push SDK's settings: the app key and project number that the app starts the
 * SDK with. Both channels are enabled, and ADM uses the same app key.
 */
public class RalnevanProperties {
	private final String appKey;
	private final String projectNum;

	public RalnevanProperties(String appKey, String projectNum) {
		this.appKey = appKey;
		this.projectNum = projectNum;
	}

	public boolean isEnableAdm() {
		return true;
	}

	public String getAdmAppKey() {
		return appKey;
	}

	public boolean isEnableGcm() {
		return true;
	}

	public String getGcmAppKey() {
		return appKey;
	}

	public String getGcmProjectNum() {
		return projectNum;
	}
}
