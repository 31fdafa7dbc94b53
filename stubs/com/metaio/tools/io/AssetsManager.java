package com.metaio.tools.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Metaio's asset helper: the files of one asset folder are copied to the cache dir,
 * so that each can be named by a plain file path.
 */
public final class AssetsManager {
	private static File root;

	private AssetsManager() {
	}

	public static void extractAllAssets(Context context, String folder) throws IOException {
		root = new File(context.getCacheDir(), "assets");
		File dir = new File(root, folder);
		dir.mkdirs();
		for (String name : context.getAssets().list(folder)) {
			InputStream in = context.getAssets().open(folder + "/" + name);
			OutputStream out = new FileOutputStream(new File(dir, name));
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			out.close();
			in.close();
		}
	}

	/** Returns null for an asset that was not extracted. */
	public static String getAssetPath(String asset) {
		if (root == null)
			return null;
		File f = new File(root, asset);
		return f.exists() ? f.getPath() : null;
	}
}
