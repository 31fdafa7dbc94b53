package com.metaio.sdk;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Metaio's render surface: there is no render thread, so a queued event runs at once.
 */
public class MetaioSurfaceView extends View {
	public MetaioSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Runs the runnable on the caller's thread before returning, unlike GLSurfaceView, which
	 * Metaio's view builds on and which runs it later on its GL thread.
	 */
	public void queueEvent(Runnable r) {
		r.run();
	}
}
