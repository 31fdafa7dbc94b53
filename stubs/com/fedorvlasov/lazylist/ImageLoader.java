/*
 * Keys combine the url and the size, so one url shown at two sizes is cached twice in memory but
 * once on disk. A failed download sets nothing, leaving the view's previous image.
 */
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the LazyList image loader (outside code, not served by a registry). It downloads
 * each URL on a pool of background threads, keeps the bitmap in memory and as a file under the
 * context's cache dir, and sets it on the view on the main thread, unless the view was given
 * another URL in the meantime.
 */
public class ImageLoader {
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private final ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** threads is the number of downloads that may run at once. */
	public ImageLoader(Context context, int threads) {
		cacheDir = new File(context.getCacheDir(), "lazylist");
		cacheDir.mkdirs();
		executor = Executors.newFixedThreadPool(Math.max(1, threads));
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, 0, 0);
	}

	/** With width and height above 0 the bitmap is scaled to that size before it is shown. */
	public void DisplayImage(final String url, final ImageView imageView, final int width, final int height) {
		final String key = url + "#" + width + "x" + height;
		imageViews.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				Bitmap b = getBitmap(url);
				if (b != null && width > 0 && height > 0)
					b = Bitmap.createScaledBitmap(b, width, height, true);
				if (b == null)
					return;
				memoryCache.put(key, b);
				final Bitmap shown = b;
				mainHandler.post(new Runnable() {
					public void run() {
						if (key.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(shown);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		if (url == null)
			return null;
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = is.read(buffer)) != -1)
					os.write(buffer, 0, read);
				os.close();
				is.close();
			} catch (Exception e) {
				f.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(f.getPath());
	}

	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
