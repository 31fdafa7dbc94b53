package com.ralnevan.sdk.metrics;

/**
 * Stand-in for the push SDK's metric kinds; SN_ACK acknowledges a received notification.
 */
public enum MetricAction {
	SN_ACK
}
