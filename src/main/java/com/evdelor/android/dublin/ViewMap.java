/*
 * Shows products on a Google map, chosen by the search terms and fallback keys in the launching
 * intent. onCreate reads the extras and asks IGDatabase for matching products, falling back to
 * other keys when the term query finds nothing. It then places the camera at a fixed start, adds
 * one titled marker per product and recentres on the last product. Tapping a marker's info window
 * finds the product again by its title and opens ProductForm.
 */
package com.evdelor.android.dublin;

import android.content.Intent;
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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Product;

import java.util.ArrayList;
import java.util.List;

public class ViewMap extends FragmentActivity{
	
	GoogleMap mMap;
	 MapView mapView;
	String parent_category_id;
	String parent_category_type;
	private IGDatabase dbr;
	private List<Product> products;
	public String term1;
	public String term2;
	public String term3;
	public App app;
    double lat = 0.0;
    double lon = 0.0;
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
		// Closes the database opened in onCreate; the info window listener opens its own instance
		// instead of using this one.
		dbr.close();
		System.out.println("viewmap stopped");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbr = new IGDatabase(this,getString(R.string.database_name));
		parent_category_id = getIntent().getExtras().getString("cat_id");
		parent_category_type = getIntent().getExtras().getString("parent_type");
		String prodid = getIntent().getExtras().getString("prod_id");
		String where = getIntent().getExtras().getString("where");
		// A term stays null when reading it throws NullPointerException, and a null term counts as
		// not chosen below.
		try {
		term1 =  getIntent().getExtras().getString("term1");
		} catch (NullPointerException e) {}
		try {
		term2 =  getIntent().getExtras().getString("term2");
		} catch (NullPointerException e) {}
		try {
		term3 =  getIntent().getExtras().getString("term3");
		} catch (NullPointerException e) {}
		
		// "All" chooses no term: the terms left narrow the products.
		if (term3 != null && term3.equalsIgnoreCase("all")) term3 = null;
		// When term2 is "all", term3 moves into its slot: terms ("pubs", "all", "live") become
		// ("pubs", "live") and go to getProductsByTerms, while ("pubs", "all", "all") leaves only
		// term1 after both checks.
		if (term2 != null && term2.equalsIgnoreCase("all")) { term2 = term3; term3 = null; }
		if (term3 != null) {
			products = dbr.getProductsByTerms2(term1,term2,term3);
		}
		else if (term2 != null) {
			products = dbr.getProductsByTerms(term1,term2);
				
		}
		else {			
			products = dbr.getProductsByTerms1(term1);
		} 
		
		// Fallbacks run only when the term query is empty, and only the first present key is
		// tried: category products (then location-category products), else one product by id, else
		// the where filter, even if that query also comes back empty.
		if (products.size() == 0) {
			if (parent_category_id != null) {
				products = dbr.getProducts(parent_category_id);
				if (products.size() == 0) products = dbr.getProductsFromLocCat(parent_category_id);
			} 
			else if (prodid != null) {
				Product p = dbr.getProductById(prodid);
				products = new ArrayList<Product>();
				products.add(p);
			}
			else if(where != null) {
				products = dbr.getProductsByFilter(where);
			}
		}
		setContentView(R.layout.viewmap);
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById ( R.id.mapview )).getMap();
        mMap.setMyLocationEnabled(true);
     // Getting LocationManager object from System Service LOCATION_SERVICE
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();
        // Getting the name of the best provider
        String provider = service.getBestProvider(criteria, false);

        // Getting Current Location
        Location location = service.getLastKnownLocation(provider);
        
        LatLng latLng;
		try {
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}        
        // fixed start position, regardless of the current location
        latLng = new LatLng(53.3478, -6.2597);
        // The camera jumps to the fixed start and then animates to zoom 15; the later recentre
        // keeps that zoom because newLatLng changes only the target.
        CameraUpdate center=
        		CameraUpdateFactory.newLatLng(latLng);
        CameraUpdate zoom=CameraUpdateFactory.zoomTo(15);

        mMap.moveCamera(center);
        mMap.animateCamera(zoom);
        
        // Latitude and longitude strings are parsed as doubles, so a non-numeric value throws
        // NumberFormatException and ends onCreate.
        for (Product p: products) {
            if(mMap!=null){
                mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")))).title(p.get("title"))); 
            }
            lat = Double.parseDouble(p.get("latitude"));
            lon = Double.parseDouble(p.get("longitude"));
        }
        // lat and lon hold the last product in list order, so with three products the view centres
        // on the third.
        if (products.size() > 0) {
	        center =
	        		CameraUpdateFactory.newLatLng(new LatLng(lat, lon));
	        mMap.moveCamera(center);
        }
        // This button closes the map and returns to the activity beneath it.
        ImageButton bViewList = (ImageButton) findViewById(R.id.bLocateme);
        bViewList.setPressed(false);
        
        bViewList.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}});
        
        
        Button bViewMap = (Button) findViewById(R.id.bViewMap);
        bViewMap.setPressed(true);
       
        bViewMap.setClickable(true);
    	
        ImageButton bHome = (ImageButton) findViewById(R.id.bHome);
        bHome.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(ViewMap.this, IGuideDublinActivity2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}});

        mMap.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
		
			@Override
			public void onInfoWindowClick(Marker marker) {
				// A database is opened and closed per tap; the marker carries only its title, so
				// the product is looked up by that title.
				IGDatabase dbr = new IGDatabase(ViewMap.this, getString(R.string.database_name));
				String title = marker.getTitle();
				Product item = dbr.getProductFromTitle(title);
				dbr.close();
				if(item != null) {
					Intent i = new Intent(getBaseContext(), ProductForm.class);
					
					i.putExtra("pid",item.get("id"));
					i.putExtra("cat_id", item.get("catid"));
					i.putExtra("parent_type","1");
					
					startActivity(i);
							}	
			}
        });
	}

/**
 * Builds an SQL id list from products, ending with 0 so the last comma stays valid: ids 4 and 9
 * give " (4,9,0)", and no products give " (0)".
 */
private String getProductIdStringArray() {
	String where = " (";
	
	for(Product product: products) {
		where += product.get("id");
		where += ",";
	}	
	where += "0)";
	
	return where;
}
}
