/*
 * Shows products as markers on a map around the user's last known position, and lets the user
 * narrow them by category. onCreate centres the map on the cached fix from the best location
 * provider. It also makes a marker's info window open ProductForm, and makes the selector button
 * open a CategorySelector. When that dialog's select button is pressed, setList loads the matching
 * products from IGDatabase and update_map redraws the markers. The button label and the remembered
 * selection positions are then updated, so the next selector opens at the same choice.
 */
package com.evdelor.android.dublin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Product;

import java.util.List;

public class LocateMe extends FragmentActivity {


	double lat=0;
	double lon=0;
	
	GoogleMap mMap;
	int minLat=  Integer.MAX_VALUE;
	int maxLat = Integer.MIN_VALUE;
	int minLon = Integer.MAX_VALUE;
	int maxLon = Integer.MIN_VALUE;
	
	Button selector;
	String top_category;
	private Context mContext;
	
	private List<Product> products;
	
	/**
	 * Holds the positions chosen at each of the three category levels. It is passed to
	 * CategorySelector so the dialog reopens at the last choice, and setList replaces it whenever
	 * a top-level name was chosen.
	 */
	int[] selected;

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("viewmap paused");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("viewmap resumed");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("viewmap stopped");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getBaseContext();
		
		if(selected == null) {
			selected = new int[3];
		}
		
		top_category = "0";

		setContentView(R.layout.locateme_map);

		// The map is fetched once, so the listeners and update_map share this mMap for the life of
		// the activity.
		mMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
		mMap.setMyLocationEnabled(true);
		System.out.println(mMap.getMyLocation());
		LocationManager service = (LocationManager)  getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With false, getBestProvider may return a provider that is currently disabled, and
		// getLastKnownLocation then returns its cached fix or null.
		String provider = service.getBestProvider(criteria, false);
		Location location = service.getLastKnownLocation(provider);
		LatLng userLocation = new LatLng(0,0); // null island
		// When no fix is cached, location is null and the NullPointerException is swallowed, so
		// the camera starts at latitude 0, longitude 0.
		try { 
			userLocation = new LatLng(location.getLatitude(), location.getLongitude());
		}
		catch(NullPointerException e){
			
		}
		CameraUpdate center=
				CameraUpdateFactory.newLatLng(userLocation);
		CameraUpdate zoom=CameraUpdateFactory.zoomTo(15);

		mMap.moveCamera(center);
		// The camera jumps to the position first, then animates the zoom to level 15 from there.
		mMap.animateCamera(zoom);
		
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// The marker title is the only link back to the product, so the product is looked
				// up by title and the database is closed before any activity starts. If no product
				// matches the title, the click does nothing.
				IGDatabase dbr = new IGDatabase(LocateMe.this, getString(R.string.database_name));
				Product item =  dbr.getProductFromTitle(marker.getTitle());
				dbr.close(); 
				if(item != null) {
					Intent i = new Intent(mContext, ProductForm.class);
					i.putExtra("pid", item.get("id"));
					i.putExtra("cat_id", item.get("catid"));
					i.putExtra("parent_type", "1");
					startActivity(i);
				}
			}
		});
				

		selector = (Button) findViewById(R.id.selector);
		selector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelector();
			}
		});
		
		
		ImageButton bHome = (ImageButton) findViewById(R.id.bHome);
		bHome.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {   
				Intent intent = new Intent(LocateMe.this, IGuideDublinActivity2.class);  
				// CLEAR_TOP closes any activities above an existing IGuideDublinActivity2 in the
				// task, instead of stacking a new home screen on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); 
			}
		}); 

	}

	/**
	 * Removes every marker, then adds one titled marker per entry in products, parsing each
	 * product's latitude and longitude strings with Double.parseDouble.
	 */
	private void update_map(Drawable icon, String category_id) {
		mMap.clear();
	        for (Product p : products) {    
	        	if(mMap != null)
	        	mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(p.get("latitude")),Double.parseDouble(p.get("longitude")))).title(p.get("title")));
	        	// Once the loop ends, lat and lon hold the last product's coordinates, so the
	        	// camera centres on the final product in the list. With an empty list they keep
	        	// their previous values, which are 0,0 on first use.
	        	lat = Double.parseDouble(p.get("latitude"));
	        	lon = Double.parseDouble(p.get("longitude"));
	        }
	        LatLng location=new LatLng(lat, lon);
	        CameraUpdate center=CameraUpdateFactory.newLatLng(location);

	        mMap.moveCamera(center);
		}


	
	/**
	 * s is the selected category id, selection holds up to three level names with null for levels
	 * not chosen, and positions holds their indices. Products are first looked up by category id
	 * and, if none match, by location-category name.
	 */
	protected void setList(String s, String selection[], int positions[]) {
		IGDatabase d = new IGDatabase(this, getString(R.string.database_name));
		products = d.getProducts(s);
		if(products.size() == 0) {
			// Loc-cat terms hold names: the deepest level chosen names the category.
			String name = s;
			// For example, selection {"Food", "Cafes", null} gives the name "Cafes". If all three
			// entries are null, the id s itself is used.
			for (String n : selection) if (n != null) name = n;
			products = d.getProductsFromLocCat(name);
		}
		Drawable icon = getResources().getDrawable(R.drawable.pin_noshadow);
        update_map(icon, s);

		d.close();
		
		// The label joins the chosen levels with " : ", for example "Food : Cafes". When no top
		// level is chosen, both the label and selected stay as they were.
		if(selection[0] != null) {
			String label = selection[0];
			if(selection[1] != null ) {
				label = label + " : " + selection[1];
			}
			if(selection[2] != null ) {
				label = label + " : " + selection[2];
			}
			selector.setText(label);
			selected = positions;
		} 
		
	}

	
	private void showSelector() {
		CategorySelector sel = new CategorySelector(this, selected,top_category);
		sel.bSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.out.println(sel.selectedCategory);
				System.out.println(sel.selected_string);
				System.out.println(sel.selected_pos);
				setList(sel.selectedCategory, sel.selected_string, sel.selected_pos);
				// The dialog is dismissed only after setList has redrawn the map and relabelled
				// the button.
				sel.dismiss();
				}
		});
		sel.setCancelable(true);
		sel.show();
	}

	
}
