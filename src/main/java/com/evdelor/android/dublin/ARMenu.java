/*
 * Reads a product count, search radius and current latitude and longitude from the launching
 * intent. It then offers two buttons that open server feeds through VIEW intents typed
 * "application/mixare-json", so whichever installed activity handles that type shows the results.
 * Both requests carry the same four query parameters. The deals button also adds a "deal" extra.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

// Activity to show the menu of discounts and locations
public class ARMenu extends Activity {

	/**
	 * Copied once in onCreate and read later by both click listeners; a missing extra leaves null,
	 * which string concatenation writes into the URL as "null".
	 */
	String count;
	String radius;
	String curlat;
	String curlon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ar_menu);
        
        // getExtras() is null when the intent has no extras, so this screen must be started with
        // them.
        count = getIntent().getExtras().getString("prodcount");
        radius = getIntent().getExtras().getString("radius");
        curlat = getIntent().getExtras().getString("lat");
        curlon = getIntent().getExtras().getString("lon");
        
        
        Button mDiscounts = (Button)findViewById(R.id.discounts);
        mDiscounts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				   Intent i=new Intent();

				   String url = "http://www.cityapp.example/glocationsDeals.php";
				   i.setAction(android.content.Intent.ACTION_VIEW);
				   i.putExtra("deal", "1");
				   i.putExtra("radius", radius);
				   
				   // Example: radius "5", count "10", lat "53.3", lon "-6.2" give the query
				   // "?radius=5&count=10&lat=53.3&long=-6.2"; the server key is "long", not "lon".
				   i.setDataAndType(Uri.parse(url + "?radius=" + radius + "&count=" + count + "&lat=" + curlat + "&long=" + curlon),"application/mixare-json");
				   startActivity(i);
			}
		});
        
        
        Button mLocations = (Button)findViewById(R.id.locations);
        mLocations.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				   Intent i=new Intent();

				   String url = "http://www.cityapp.example/glocations.php";
				   i.setAction(android.content.Intent.ACTION_VIEW);
				   i.putExtra("radius", radius);
				   i.setDataAndType(Uri.parse(url + "?radius=" + radius + "&count=" + count + "&lat=" + curlat + "&long=" + curlon),"application/mixare-json");
				   startActivity(i);		
			}
		});
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		   // Runs only for configuration changes this activity handles itself, and pins the screen
		   // back to portrait.
		   this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
