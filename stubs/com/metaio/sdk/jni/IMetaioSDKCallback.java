package com.metaio.sdk.jni;

/**
 * Stand-in for Metaio's SDK callback type; the stand-in renderer never calls it.
 */
public class IMetaioSDKCallback {
}
