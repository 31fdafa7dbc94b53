/*
 * No camera, rendering or touch detection runs here, unlike the real activity, so
 * onGeometryTouched is reached only by a direct call, as the AR test makes.
 */
package com.evdelor.dublin.ar;

import android.app.Activity;
import android.os.Bundle;

import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.MetaioSurfaceView;
import com.metaio.sdk.SensorsComponentAndroid;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.tools.io.AssetsManager;

import java.io.IOException;

/**
 * Plain stand-in for Metaio's AR view activity (an AR renderer and device sensors that can't be
 * had here). It shows the subclass's GUI layout, gives it the SDK object, the sensors and a
 * surface, extracts the "metaio" assets, and loads the content on every resume (in the
 * subclass's onResume).
 */
public abstract class MetaioSDKViewActivity extends Activity {
	protected IMetaioSDKAndroid metaioSDK;
	protected SensorsComponentAndroid mSensors;
	protected MetaioSurfaceView mSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metaioSDK = new IMetaioSDKAndroid();
		mSensors = new SensorsComponentAndroid(this);
		mSurfaceView = new MetaioSurfaceView(this);
		try {
			AssetsManager.extractAllAssets(this, "metaio");
		} catch (IOException e) {
			MetaioDebug.log("Assets could not be extracted: " + e.getMessage());
		}
		setContentView(getGUILayout());
	}

	protected abstract int getGUILayout();

	protected abstract IMetaioSDKCallback getMetaioSDKCallbackHandler();

	protected abstract void loadContent();

	protected abstract void onGeometryTouched(IGeometry geometry);
}
