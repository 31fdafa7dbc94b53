/*
 * Shows a category hero image as a 1.5 second splash, then opens the activity class given in the
 * "class" extra and forwards parent id, parent type, sector title, cat_id and pid to it. A bundled
 * image is set first. With a network, an image path from IGDatabase.getHeroImage, prefixed with
 * image_root_url, goes to App.imageLoader. Without one, or if loading throws, bg_default is shown.
 * A background thread waits, then starts the next screen.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ImageView;

import com.evdelor.android.IGDatabase;

// Activity to show the Hero Image
public class HeroImage extends Activity {
	protected boolean active = true;
	/**
	 * Splash length in milliseconds; the wait loop sleeps in 100 ms steps, so 1500 gives 15
	 * sleeps.
	 */
	protected int splashTime = 1500;
	private ImageView imageView;
	
	private Class nextView;
	private String cat_id;
	private String parent_type;
	private String parent_id;
	private String sectorTitle;
	private String pid;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.hero_image_view);
        
        sectorTitle = getIntent().getExtras().getString("sector_title");
        // The next activity arrives as a Class object stored as a Serializable extra.
        nextView = (Class) getIntent().getExtras().get("class");
        parent_id = getIntent().getExtras().getString("parent_id");
    	parent_type = getIntent().getExtras().getString("parent_type");
    	
    	// "catID" selects the hero image, while "cat_id" below is only forwarded; the two keys are
    	// separate.
    	String categoryID = getIntent().getExtras().getString("catID");
        try{
        	cat_id = getIntent().getExtras().getString("cat_id");
    	}catch(Exception e){}
    	
    	try{
    		pid = getIntent().getExtras().getString("pid");
    	}catch(Exception e){}
    	
        
		imageView = (ImageView) findViewById(R.id.imageView);
		
		// this is the fallback
		Bitmap bitmap2 = BitmapFactory.decodeResource( getResources(), R.drawable.thingstodo); 
		// Set as the background first, so the view shows an image even if no remote one arrives.
		Drawable d2 = new BitmapDrawable(getResources(), bitmap2);
		
		imageView.setBackgroundDrawable(d2);
		
        // allow network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Relaxes the thread policy so the network work below may run on the main thread.
        StrictMode.setThreadPolicy(policy);
		
		// have the image loaded from the backend
		if ( isNetworkAvailable() )
		{
			IGDatabase dbr = new IGDatabase( this, getString(R.string.database_name) );
			String url = dbr.getHeroImage(categoryID);
			System.out.println("Hero Image Sector Name: " + url);
			dbr.close();
			
			// Example: if image_root_url ends in "/img/" and the lookup gives "a.jpg", the loader
			// receives ".../img/a.jpg".
			url = getResources().getString(R.string.image_root_url)+url;
			try{
				App.imageLoader.DisplayImage(url, imageView);
			}catch(Exception e){
				// On a loader exception the default background replaces the bundled image.
				System.out.println("Problem loading Hero Image");
				e.printStackTrace();
				try{
					Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.bg_default); 
					Drawable d = new BitmapDrawable(getResources(), bitmap);
					
					imageView.setBackgroundDrawable(d);
				}catch(Exception ee){
					ee.printStackTrace();
				}
			}
			
			
		}else{
			try{
				Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.bg_default); 
				Drawable d = new BitmapDrawable(getResources(), bitmap);
				
				imageView.setBackgroundDrawable(d);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
        // An interrupt ends the wait early, and the finally block still opens the next activity,
        // unless Back has finished this screen.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Polls in 100 ms steps until waited reaches splashTime.
                    while(waited < splashTime) { /* Display splash screen for some time */
                        sleep(100);
                        waited += 100;
                    }
                } catch(InterruptedException e) {
                    // Do nothing
                } finally {
                    // Skips the launch when Back has already finished this screen.
                    if (isFinishing()) return;
                    // Finishing first keeps the splash out of the back stack, so Back from the
                    // next screen does not return here.
                    finish();
                    Intent show = new Intent(HeroImage.this, nextView);
                    show.putExtra("parent_id", parent_id);
                    show.putExtra("parent_type", parent_type);
                    show.putExtra("sector_title", sectorTitle);
                    try{
                    	show.putExtra("cat_id", cat_id);
                	}catch(Exception e){}
                	
                	try{
                		show.putExtra("pid", pid);
                	}catch(Exception e){}
                	
                	startActivity(show);
                }
            }
        };
        splashThread.start(); /* Start thread for splash screen */
    	
    }
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
