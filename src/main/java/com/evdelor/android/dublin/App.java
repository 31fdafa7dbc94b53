package com.evdelor.android.dublin;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.util.Date;

/**
 * the application class automatically gets instantiated in the application
 * process. We only use this class for global initialisations.
 * 
 */
public class App extends Application {

	// the access to the static preferences classes
	public final static String APP_PREFS = "APP_PREFS";
	public final static String FIRST_RUN = "FIRST_RUN";

	// the time of the last update
	public static Date lastUpdate = new Date(1);

	/**
	 * Created in onCreate and used by activities through App.imageLoader, so it is null until the
	 * application has started.
	 */
	static ImageLoader imageLoader;

	// the update interval in milliseconds, this is equivalent to 12 hours.
	public static int updateInterval = 1000 * 60 * 60 * 12;

	static String status;

	public static Typeface font;

	public static boolean verified = false;
	public static boolean showSplash;

	public static boolean isUpdating = false;

	@Override
	public void onCreate() {
		super.onCreate();

		imageLoader = new ImageLoader(this, 3);

		// loading preferences
		getSharedPreferences(APP_PREFS, MODE_PRIVATE);		
		font = Typeface.createFromAsset(this.getAssets(), "lucida.ttf");
		// Reset on every process start, so the splash shows again after the process is recreated.
		showSplash = true;
	}

	

	/**
	 * If the file is missing or cannot be decoded, decodeFile returns null and the view's image is
	 * cleared.
	 */
	public static void updateBottomImageOffline(ImageView bWeb){
		String path = Environment.getExternalStorageDirectory().toString()+"/VisitBath/OfflineFotterImage.jpg";
		bWeb.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	

}
