package com.evdelor.dublin.ar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.ARLocation;
import com.evdelor.android.dublin.R;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.SensorsComponentAndroid;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.IRadar;
import com.metaio.sdk.jni.LLACoordinate;
import com.metaio.tools.io.AssetsManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera view that shows points of interest near the device on a radar, placed by GPS tracking and
 * fed by the sensor callbacks below.
 */
public class ARView extends MetaioSDKViewActivity implements SensorsComponentAndroid.Callback {
	private List<ARLocation> dataList = new ArrayList<ARLocation>();
	private List<ARLocation> unfilteredList = new ArrayList<ARLocation>();

	/**
	 * Longitude shift in degrees for the marker at the device position; 0.00002 degrees is about
	 * 2.2 m at the equator and less at higher latitudes.
	 */
	private static final double OFFSET = 0.00002;

	private IGeometry mGeometryNorth;
	private IGeometry mGeometrySouth;
	private IGeometry mGeometryWest;
	private IRadar mRadar;

	private LLACoordinate currentLocation;

	/**
	 * radius is compared with Location.distanceTo, so it is in meters: 2500 means 2.5 km. Both
	 * values are replaced from the database in onCreate.
	 */
	private int radius = 2500;
	private int limit = 25;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tracking is set to GPS here, before any content is placed by latitude and longitude.
		boolean result = metaioSDK.setTrackingConfiguration("GPS");
		MetaioDebug.log("Tracking data loaded: " + result);

		IGDatabase db = new IGDatabase(this, getString(R.string.database_name));

		radius = db.getARRadiusLimit();
		limit = db.getARItemLimit();
		unfilteredList = db.getLocations();
		db.close();
	}

	private IGeometry mLocation;

	@Override
	protected void onPause() {
		super.onPause();

		// Unregisters so sensor callbacks stop reaching this activity while it is paused; onResume
		// registers it again.
		if (mSensors != null) {
			mSensors.registerCallback(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mSensors != null) {
			mSensors.registerCallback(this);
		}

		// Runs on every resume, not only on first start.
		loadContent();
	}

	@Override
	public void onLocationSensorChanged(LLACoordinate location) {
		updateGeometriesLocation(location);
	}

	public void onButtonClick(View v) {
		finish();
	}

	@Override
	protected int getGUILayout() {
		return R.layout.cameraview;
	}

	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		return null;
	}

	@Override
	protected void loadContent() {
		try {
			AssetsManager.getAssetPath("metaio/POI_bg.png");

			updateGeometriesLocation(mSensors.getLocation());

			// Create the radar object once; each load empties it and places the objects anew.

			if (mRadar == null)
				mRadar = metaioSDK.createRadar();
			mRadar.removeAll();

			mRadar.setBackgroundTexture(AssetsManager.getAssetPath("metaio/radar.png"));
			mRadar.setObjectsDefaultTexture(AssetsManager.getAssetPath("metaio/yellow.png"));
			mRadar.setRelativeToScreen(IGeometry.ANCHOR_TL);

			LLACoordinate coord = new LLACoordinate(mSensors.getLocation());
			coord.setLongitude(mSensors.getLocation().getLongitude() + OFFSET);

			mLocation = metaioSDK.createGeometryFromImage(createBillboardTexture("Current Location", ""), true);
			mLocation.setTranslationLLA(coord);
			mRadar.add(mLocation);

			currentLocation = new LLACoordinate(mSensors.getLocation());
			Location loc = new Location("Location");

			Location curLoc = new Location("Current Location");
			curLoc.setLatitude(currentLocation.getLatitude());
			curLoc.setLongitude(currentLocation.getLongitude());

			// limit caps how many entries are examined, not how many are kept: with limit 25 the
			// loop stops after the 25th entry even if only a few fell inside radius. A limit of
			// zero or less never matches, so every entry is examined.
			dataList.clear();
			for (int i = 0; i < unfilteredList.size(); i++) {

				ARLocation item = unfilteredList.get(i);

				loc.setLatitude(item.lat);
				loc.setLongitude(item.lon);

				// Distance in meters between the current fix and the item.
				if (curLoc.distanceTo(loc) <= radius) {
					dataList.add(item);
					System.out.println(item.title);
				}

				if (i + 1 == limit)
					break;
			}

			for (int i = 0; i < dataList.size(); i++) {

				ARLocation item = dataList.get(i);

				coord.setLongitude(item.lon);
				coord.setLatitude(item.lat);

				mLocation = metaioSDK.createGeometryFromImage(createBillboardTexture(item.title, item.image), true);
				mLocation.setTranslationLLA(coord);
				mRadar.add(mLocation);
			}

		} catch (Exception e) {
			MetaioDebug.log("Error loading content: " + e.getMessage());
			MetaioDebug.printStackTrace(Log.DEBUG, e);
		}

	}

	// Creates a billboard texture showing the given title above the given image
	private String createBillboardTexture(String billBoardTitle, String image) {
		String texturepath = null;
		try {
			int TITLE_LARGE_FONT_SIZE = 26;

			// The file name comes from the title, so two billboards with the same title write to
			// the same file.
			texturepath = getCacheDir() + "/" + billBoardTitle + ".png";
			// paint used to draw the title text
			Paint mPaint = new Paint();

			String filepath = AssetsManager.getAssetPath("metaio/ar_marker.png");
			Bitmap mBackgroundImage;
			
			// The image name can arrive as the text "null" or as empty; both fall back to the
			// bundled marker image.
			if (!"null".equals(image) && !"".equals(image)) {

				image = this.getResources().getString(R.string.image_root_url) + image;
				URL url = new URL(image);
				InputStream is = (InputStream)url.getContent();
				mBackgroundImage = BitmapFactory.decodeStream(is);
				is.close();

			} else {
				mBackgroundImage = BitmapFactory.decodeFile(filepath);
			}

			mPaint.setColor(Color.WHITE);

			mPaint.setTextSize(TITLE_LARGE_FONT_SIZE);
			mPaint.setTypeface(Typeface.DEFAULT);

			Bitmap billboard = mBackgroundImage.copy(Bitmap.Config.ARGB_8888, true);

			// create the billboard bitmap
			Bitmap mBitmap = Bitmap.createBitmap(350, 170, Bitmap.Config.ARGB_8888);
			// create canvas
			Canvas c = new Canvas(mBitmap);

			// draw background and frame to the billboard texture
			c.drawBitmap(billboard, 0, 70, null);

			float currentY = 30;

			float currentX = 10;

			if (billBoardTitle.length() > 0) {

				String remainingTitle = billBoardTitle.trim();

				// Number of characters that fit in the full 350-pixel width.
				int lineLength = mPaint.breakText(remainingTitle, true, 350, null);

				String line = remainingTitle.substring(0, lineLength);

				c.drawText(line, currentX, currentY, mPaint);

				// If there is more text left to draw...
				if (lineLength < remainingTitle.length()) {
					currentY += 20;
					remainingTitle = remainingTitle.substring(lineLength);

					// Measure how much of the remaining text fits on the second line.
					lineLength = mPaint.breakText(remainingTitle, true, 350, null);

					// If the rest doesn't fit on one line, cut it and add an ellipsis
					if (lineLength < remainingTitle.length()) {
						// Measured again at 330 pixels to leave about 20 pixels for the appended
						// "...".
						lineLength = mPaint.breakText(remainingTitle, true, 330, null);
						line = remainingTitle.substring(0, lineLength) + "...";
						c.drawText(line, currentX, currentY, mPaint);
					} else {
						line = remainingTitle.substring(0, lineLength);
						c.drawText(line, currentX, currentY, mPaint);
					}
				}
			}

			try {
				FileOutputStream out = new FileOutputStream(texturepath);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				MetaioDebug.log("Texture file is saved to " + texturepath);
			} catch (Exception e) {
				MetaioDebug.log("Failed to save texture file");
				e.printStackTrace();
				billboard.recycle();
				texturepath = null;
			}
		} catch (Exception e) {
			MetaioDebug.log("Error creating billboard texture: " + e.getMessage());
			MetaioDebug.printStackTrace(Log.DEBUG, e);
			texturepath = null;
		}
		// Returns the cached PNG path, or null if the image could not be read, drawn or saved.
		return texturepath;
	}

	private void updateGeometriesLocation(LLACoordinate location) {
	}

	@Override
	protected void onGeometryTouched(final IGeometry geometry) {
		MetaioDebug.log("Geometry selected: " + geometry);
		// Radar changes are queued on the surface view rather than made on the calling thread.
		mSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				// Set all radar objects back to the yellow texture and highlight
				// the touched one
				mRadar.setObjectsDefaultTexture(AssetsManager.getAssetPath("metaio/yellow.png"));
				mRadar.setObjectTexture(geometry, AssetsManager.getAssetPath("metaio/red.png"));

			}
		});

	}

	@Override
	public void onGravitySensorChanged(float[] gravity) {
	}

	@Override
	public void onHeadingSensorChanged(float[] orientation) {
	}

}
