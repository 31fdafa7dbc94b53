package com.evdelor.android.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Disk cache in which each image becomes two PNG files: name-1 at full size and name-thumb at
 * 80x80. On a miss it fetches urlroot+name.
 */
public class ImageCache{
	File cacheDir;
	HttpClient net;
	String urlroot;
	
	public ImageCache(File c, String urlroot) {
		cacheDir=c;
		this.urlroot = urlroot;
        net = new DefaultHttpClient();
	}
	
	
    /**
     * root and img are joined by plain concatenation, so root must carry its own trailing slash.
     * Returns null on any URL or network error, or when the body is not a decodable image.
     */
    private Bitmap getFromURL(String root, String img) {
    	Bitmap b = null;
    	try {
    		URL url = new URL(root+img);
    		HttpGet httpRequest = new HttpGet(url.toURI());
    		HttpResponse response = net.execute(httpRequest);
    		HttpEntity entity = response.getEntity();
    		// The whole response body is buffered in memory before decoding.
    		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
    		InputStream is = bufHttpEntity.getContent();              
    		b = BitmapFactory.decodeStream(is);
    	} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
		}
        return b;
    }

    private void saveFile(File dir, String name, Bitmap b) {
    	// Only the -1 and -thumb files are written, never the bare name.
    	File file = new File(dir, name+"-1");
    	File scaledfile = new File(dir, name+"-thumb");
    	try {
			FileOutputStream fo = new FileOutputStream(file);
			b.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.flush();
			fo.close();

			int dstWidth = 80;
			int dstHeight = 80;
			
			// Scales to exactly 80x80 with no aspect ratio kept, so a 160x80 image is squeezed to
			// half its width. With filter false the scaling is unfiltered.
			Bitmap bScaled = Bitmap.createScaledBitmap(b,dstWidth,dstHeight, false);		
			
			FileOutputStream fo2 = new FileOutputStream(scaledfile);
			bScaled.compress(Bitmap.CompressFormat.PNG, 100, fo2);
			fo2.flush();
			fo2.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
		}

    }

    /**
     * Get an image identified by a base filename.
     * If the image is not in cache, it retrieves it from the internet, and saves it in the cache.
     * The full size of the image will be returned. 
     * @param imagename A string that identifies the image.
     * @return A bitmap with the retrieved image or null if an error occurred.
     */
	public Bitmap get(String imagename) {
		return get(imagename, false);
	}

    /**
     * Get an image identified by a base filename.
     * If the image is not in cache, it retrieves it from the internet, and saves it in the cache.
     * @param imagename A string that identifies the image.
     * @param thumb Whether to return the thumbnail instead of the full size image.
     * @return A bitmap with the retrieved image or null if an error occurred.
     */
	public Bitmap get(String imagename, boolean thumb) {
		// A null, empty or single-space name returns null without touching the disk or the
		// network.
		if (imagename==null || imagename.equalsIgnoreCase("") || imagename.equalsIgnoreCase(" "))
			return null;
		
    	File f = new File(cacheDir, imagename+"-1");
    	
    	System.out.println("getting :" + imagename + ": root "+ urlroot);
    	// check if the image is in the cache
    	if (!f.exists()) {
    		// if not, get it and save the resulting bitmap
    		Bitmap b = getFromURL(urlroot, imagename);
    		// A failed download saves nothing, and decodeFile below then returns null.
    		if (b != null)
    			saveFile(cacheDir, imagename, b);
    	}
    	
    	// read the cached image and return it as a bitmap
    	// (if an error occurred retrieving the image, return null)
    	String fname = imagename+"-1";
    	if (thumb)
    		fname=imagename+"-thumb";
    	// decodeFile returns null when the file is absent or cannot be decoded.
    	return BitmapFactory.decodeFile(cacheDir+"/"+fname);
    }

}
