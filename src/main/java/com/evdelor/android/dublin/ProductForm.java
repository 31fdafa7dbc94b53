/*
 * Shows one product loaded from the local database by the id passed in the starting intent. The
 * screen holds its title, header image and overview text, any phone, email or website links, and a
 * map that slides into view when the map label is tapped. onCreate reads the intent extras, fills
 * the views and wires the listeners. The mapPress flag set by the map label is read by
 * onBackPressed, which slides the content back instead of leaving. Tapping a marker's info window
 * looks the product up by title and opens a new ProductForm for it. The nested ViewMap activity
 * shows a list of products as markers with the same link, and onStart and onStop bracket an
 * analytics session that logs the product title.
 */
package com.evdelor.android.dublin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Favourite;
import com.evdelor.android.data.Product;
import com.evdelor.android.data.Tab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ProductForm extends FragmentActivity {

	Typeface fnt;
	TextView prodtitle;
	TextView title;
	ImageView pic;
	TextView descr;
	TextView mapText;
	GoogleMap mMap;
	MapView mapView;
	private Button bViewDeals;
	List<Tab> data;
	private String parent_category_type;
	private String parent_category_id;
	Product product;
	String html;
	ExpandableListView epView;
	ScrollView sv;
	/**
	 * Vertical offset from the intent's "position" extra; onBackPressed slides the picture down by
	 * this many pixels before it opens the events calendar.
	 */
	float pos;
	/**
	 * List position from the intent's "listpos" extra, passed on unchanged to Calendar_Events as
	 * "lvpos".
	 */
	int lvpos;
	private List<Product> products;
	/**
	 * True while the map is showing after a tap on the map label; onBackPressed checks it first
	 * and clears it.
	 */
	public boolean mapPress = false;

	/**
	 * Coordinates of the last product placed on the map; they stay 0, 0 if no product was placed.
	 */
	double lat = 0;
	double lon = 0;

	int expanded = -1;

	protected void onCreate(Bundle savedInstanceState) {
		Handler mHandler;

		super.onCreate(savedInstanceState);
		// getExtras() must be non-null because every extra is read straight from it;
		// Bundle.getString returns null for an absent key, and onBackPressed checks cat_id for
		// null.
		final String pid = getIntent().getExtras().getString("pid");
		pos = getIntent().getExtras().getFloat("position");
		lvpos = getIntent().getExtras().getInt("listpos");
		parent_category_type = getIntent().getExtras().getString("parent_type");
		parent_category_id = getIntent().getExtras().getString("cat_id");

		setContentView(R.layout.product_form);

		// Passing 0, 0 turns off the window transition animation when this screen opens.
		overridePendingTransition(0, 0);

		findViewById(R.id.bPlus).setVisibility(View.VISIBLE);

		ImageButton fb = (ImageButton)findViewById(R.id.fb);
		ImageButton twt = (ImageButton)findViewById(R.id.twt);
		fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://www.facebook.com/ExampleCity";
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse(url));
		        startActivity(i);
			}
		});
		twt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://twitter.com/examplecity";
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse(url));
		        startActivity(i);
			}
		});

		prodtitle = (TextView) findViewById(R.id.prodtitle);
		Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadein.setDuration(100);
		prodtitle.startAnimation(fadein);

		// This database helper serves the main product lookup and the tab lookup further down.
		IGDatabase dbr = new IGDatabase(this,
				getString(R.string.database_name));

		mapText = (TextView) findViewById(R.id.mapText);

		ImageButton bHome = (ImageButton) findViewById(R.id.bHomeLogo);

		bHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductForm.this,
						IGuideDublinActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity to the front and closes
				// the activities above it, instead of stacking a new home screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ProductForm.this.startActivity(intent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			}
		});

		mHandler = new Handler();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 500);

		// The map comes from the support fragment in the layout, and the camera starts at fixed
		// coordinates at zoom 14 until the map label is tapped.
		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview)).getMap();

		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				53.349400, -6.260300), 14.0f));

		// Tapping the label hides the product content. The upper block slides 2000 px up and the
		// lower block and label slide 2000 px down, each over 500 ms, and the scroll view is set
		// GONE once those slides have run.
		mapText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mapPress = true;

				final ScrollView sv1 = (ScrollView) findViewById(R.id.sv1);
				LinearLayout gradient = (LinearLayout) findViewById(R.id.gradient);
				LinearLayout above = (LinearLayout) findViewById(R.id.linearLayout2);
				LinearLayout below = (LinearLayout) findViewById(R.id.linearLayout3);
				ImageView shadow = (ImageView) findViewById(R.id.shadow);
				TextView mapText = (TextView) findViewById(R.id.mapText);

				gradient.setVisibility(View.GONE);

				Animation animation = new TranslateAnimation(0, 0, 0, -2000);
				animation.setDuration(500);
				above.startAnimation(animation);

				Animation animation1 = new TranslateAnimation(0, 0, 0, 2000);
				animation1.setDuration(500);
				below.startAnimation(animation1);

				shadow.setVisibility(View.GONE);

				mapText.startAnimation(animation1);

				Handler mHandler = new Handler();

				// The delay matches the 500 ms slides, so the content disappears only after it has
				// moved off screen.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						sv1.setVisibility(View.GONE);
					}
				}, 500);

				System.out.println("Product Id " + pid);

				// The shown product is reloaded from the database into a one-item list, which the
				// marker loop below walks.
				try {
					IGDatabase db = new IGDatabase(
							ProductForm.this,
							ProductForm.this
									.getString(R.string.database_name));
					Product shown = db.getProductById(pid);

					products = new ArrayList<Product>();
					products.add(shown);

				} catch (NullPointerException e) {

				}
				
				// Turns on the map's own my-location layer; the location used for the camera below
				// is read separately from LocationManager.
				mMap.setMyLocationEnabled(true);

				LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);

				Criteria criteria = new Criteria();
				// getBestProvider with an empty Criteria and enabledOnly false picks a provider
				// whether or not it is enabled, and getLastKnownLocation may return null when that
				// provider has no fix.
				String provider = service.getBestProvider(criteria, false);
				Location location = service.getLastKnownLocation(provider);

				LatLng userLocation;

				// This fixed fallback point is replaced by the last known fix when there is one; a
				// null location throws inside the try, and the fallback stays.
				userLocation = new LatLng(53.3441039999, -6.26749369999);
				
				try {
					userLocation = new LatLng(location.getLatitude(),
							location.getLongitude());
				} catch (NullPointerException e) {

				}

				CameraUpdate center = CameraUpdateFactory
						.newLatLng(userLocation);

				// Each product gets a marker titled with its title, and lat and lon keep the
				// coordinates of the last one. Coordinates are stored as strings and parsed with
				// Double.parseDouble, which throws NumberFormatException on non-numeric text.
				for (Product p : products) {

					if (mMap != null)
						mMap.addMarker(new MarkerOptions().position(

								new LatLng(Double.parseDouble(p.get("latitude")),

								Double.parseDouble(p.get("longitude")))).title(p
								.get("title")));

					lat = Double.parseDouble(p.get("latitude"));
					lon = Double.parseDouble(p.get("longitude"));

				}

				if (products.size() == 1) {

				}

				LatLng productLocation = new LatLng(lat, lon);

				CameraUpdate centerTwo = CameraUpdateFactory
						.newLatLng(productLocation);

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(productLocation)
						.zoom(16)
						.bearing(30F) // orientation
						.tilt(0) // angle from straight down
						.build();

				// The camera first jumps to the product at zoom 10, then animates over 3000 ms to
				// zoom 16 with a 30 degree bearing, so the view zooms in on the product.
				CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(
						productLocation, 10);

				mMap.moveCamera(zoom);

				mMap.animateCamera(
						CameraUpdateFactory.newCameraPosition(cameraPosition),
						3000, null);

				// Marker titles act as keys back into the database, and getProductFromTitle
				// resolves the tapped marker. A found product opens a new ProductForm with its id
				// and category and parent type "1". Its missing "position" and "listpos" extras
				// read as 0 there.
				mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {

						IGDatabase dbr = new IGDatabase(ProductForm.this,
								getString(R.string.database_name));

						Product item = dbr.getProductFromTitle(marker
								.getTitle());

						if (item != null) {

							Intent i = new Intent(getBaseContext(),
									ProductForm.class);
							i.putExtra("pid", item.get("id"));
							i.putExtra("cat_id", item.get("catid"));
							i.putExtra("parent_type", "1");

							ProductForm.this.startActivity(i);
						}

					}
				});
			}
		});

		epView = (ExpandableListView) findViewById(R.id.expandableListView1);

		// Loads the product for the main screen; a null result is handled just below.
		product = dbr.getProductById(pid);

		// If the id is missing, the dialog is shown and a placeholder with id "0" is used, so
		// later reads of title, tabs, id and contact details still find values. The dialog's
		// button closes the screen.
		if (product == null) {
			AlertDialog.Builder dd = new AlertDialog.Builder(this);
			dd.setIcon(android.R.drawable.ic_dialog_alert);
			dd.setMessage("Location with id " + pid
					+ " is not found in the database");
			dd.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			dd.show();

			product = new Product();
			product.set("id", "0");
			product.set("title", "");
			product.set("description", " ");
			product.set("phone", "");
			product.set("email", "");
			product.set("webaddress", "");
		}

		data = dbr.getTabs(product.get("id"));

		// The font is loaded from the app's assets by file name and used for the title and, when
		// an Overview tab exists, for the description.
		fnt = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");

		title = (TextView) findViewById(R.id.prodtitle);
		title.setTypeface(fnt);
		title.startAnimation(fadein);
		// Titles may contain HTML markup, so they pass through Html.fromHtml.
		title.setText(Html.fromHtml(product.get("title")));

		pic = (ImageView) findViewById(R.id.pic);
		pic.setPadding(10, 10, 10, 10);
		// The header image URL is the image root string resource followed by the product's
		// webheader value, loaded into pic by the shared image loader.
		App.imageLoader.DisplayImage(getString(R.string.image_root_url)
				+ product.get("webheader"), pic);

		pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		pic.setAdjustViewBounds(true);

		// The tab titled exactly "Overview" supplies the description HTML; the match is
		// case-sensitive, and if several tabs match, the last one wins.
		for (final Tab s : data) {
			if (s.get("tab_title").equals("Overview")) {
				html = s.get("tab_content");

			}
		}

		descr = (TextView) findViewById(R.id.description);

		// Without an Overview tab the plain description field is used, and the styling in the else
		// branch is skipped.
		if (html == null){

			html = product.get("description");

		}else{

			// Strips this exact CSS rule text from the tab HTML; any other spacing or wording of
			// the rule is left in place.
			html = html.replace("body {font-family: PT Sans; font-size: 16;}",
					"");

			descr.startAnimation(fadein);
			// LinkMovementMethod makes links in the rendered HTML tappable.
			descr.setMovementMethod(LinkMovementMethod.getInstance());

			descr.setTextColor(Color.BLACK);
			descr.setPadding(5, 5, 5, 5);

			descr.setTypeface(fnt);

		}
		descr.setText(Html.fromHtml(html));

		// contact details: phone, email, website
		TextView telephone=(TextView)findViewById(R.id.telephone);
		TextView email=(TextView)findViewById(R.id.email);
		TextView website=(TextView)findViewById(R.id.website);
		// Each contact line is shown and made tappable only when its value is non-empty; the
		// placeholder product sets all three to "", so none of them appear.
		final String phone=product.get("phone");
		final String mail=product.get("email");
		final String web=product.get("webaddress");

		if (!phone.isEmpty()){
			telephone.setVisibility(View.VISIBLE);
			telephone.setText("Phone: "+product.get("phone"));

			telephone.setOnClickListener(new OnClickListener() {


				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialler with the trimmed number filled in, without
					// placing the call.
					String uri = "tel:" +phone.trim();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent );
				}


			});
		}

		if (!mail.isEmpty()){
			email.setVisibility(View.VISIBLE);
			email.setText("Email: "+product.get("email"));

			email.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens a chooser to send an email to the address above
					final Intent intent = new Intent(Intent.ACTION_SEND);
					// EXTRA_EMAIL takes an array, here holding the one address, and the chooser
					// lists the apps that handle ACTION_SEND for text/plain.
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
					intent.putExtra(Intent.EXTRA_SUBJECT, "Example City Android App");
					intent.putExtra(Intent.EXTRA_TEXT, "I Just saw your product on the app!");
					startActivity(Intent.createChooser(intent, "Send Email"));
				}
			});
		}

		if (!web.isEmpty()){
			website.setVisibility(View.VISIBLE);
			website.setText("Website: "+product.get("webaddress"));

			website.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = "http://"+web;

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});	
		}


		// end contact details

		sv = (ScrollView) findViewById(R.id.sv1);
		// Posted so the scroll to the top runs after layout, once the content height is known.
		sv.post(new Runnable() {
			@Override
			public void run() {
				sv.scrollTo(0, 0);

			}
		});
	}

	/**
	 * Map-only screen that shows several products as markers. The products come from the first of
	 * the "cat_id", "prod_id" and "where" extras that is non-null.
	 */
	public static class ViewMap extends FragmentActivity {

		GoogleMap mMap;
		MapView mapView;
		private List<Product> products;
		String parent_category_type, parent_category_id;
		private IGDatabase dbr;
		double lat = 0;
		double lon = 0;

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

			dbr = new IGDatabase(this, getString(R.string.database_name));

			parent_category_id = getIntent().getExtras().getString("cat_id");
			parent_category_type = getIntent().getExtras().getString(
					"parent_type");

			String prodid = getIntent().getExtras().getString("prod_id");

			String where = getIntent().getExtras().getString("where");

			// A category with no direct products falls back to getProductsFromLocCat with the same
			// id.
			if (parent_category_id != null) {
				products = dbr.getProducts(parent_category_id);
				if (products.size() == 0)
					products = dbr.getProductsFromLocCat(parent_category_id);

			} else if (prodid != null) {
				Product p = dbr.getProductById(prodid);
				products = new ArrayList<Product>();
				products.add(p);

			} else if (where != null) {
				products = dbr.getProductsByFilter(where);

			}

			// Reuses ProductForm's layout, so the same mapview fragment id is found.
			setContentView(R.layout.product_form);

			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapview)).getMap();

			mMap.setMyLocationEnabled(true);
			LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);

			Criteria criteria = new Criteria();
			String provider = service.getBestProvider(criteria, false);
			Location location = service.getLastKnownLocation(provider);

			// The camera centres on the last known location, or the city centre without one, at
			// zoom 15, then moves to the last product's coordinates.
			CameraUpdate center = CameraUpdateFactory.newLatLng(location == null
					? new LatLng(53.3441039999, -6.26749369999)
					: new LatLng(location.getLatitude(), location.getLongitude()));
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

			mMap.moveCamera(center);
			mMap.animateCamera(zoom);

			// Markers are added as in ProductForm. After the loop, lat and lon hold the last
			// product's coordinates, or 0, 0 when the list is empty.
			for (Product p : products) {

				if (mMap != null)
					mMap.addMarker(new MarkerOptions().position(

					new LatLng(Double.parseDouble(p.get("latitude")),

					Double.parseDouble(p.get("longitude")))).title(p
							.get("title")));

				lat = Double.parseDouble(p.get("latitude"));
				lon = Double.parseDouble(p.get("longitude"));

			}

			if (products.size() == 1) {

			}

			CameraUpdate centerTwo = CameraUpdateFactory
					.newLatLng(new LatLng(lat, lon));

			// Moves straight to the last product's coordinates without setting a zoom level.
			mMap.moveCamera(centerTwo);

			// Uses the same title lookup as ProductForm: a tapped info window opens that product's
			// ProductForm.
			mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {

					IGDatabase dbr = new IGDatabase(ViewMap.this,
							getString(R.string.database_name));

					Product item = dbr.getProductFromTitle(marker.getTitle());

					if (item != null) {

						Intent i = new Intent(getBaseContext(),
								ProductForm.class);
						i.putExtra("pid", item.get("id"));
						i.putExtra("cat_id", item.get("catid"));
						i.putExtra("parent_type", "1");

						ViewMap.this.startActivity(i);
					}

				}
			});

		}

		// builds an id list of the form " (id1,id2,0)" from the products
		private String getProductIdStringArray() {
			// Each id is followed by a comma and the list is closed with 0. An empty list yields "
			// (0)", and ids 3 and 7 yield " (3,7,0)".
			String where = " (";
			for (Product p : products) {
				where += p.get("id");
				where += ",";
			}

			where += "0)";

			return where;
		}

	}

	/**
	 * Back has three outcomes. With the map open it slides the content back and stays. For
	 * category id "6" opened with a parent type other than "category", it animates the picture and
	 * opens the events calendar. In every other case it finishes.
	 */
	@Override
	public void onBackPressed() {

		if (mapPress) {

			mapPress = false;

			final ScrollView sv1 = (ScrollView) findViewById(R.id.sv1);
			LinearLayout gradient = (LinearLayout) findViewById(R.id.gradient);
			LinearLayout above = (LinearLayout) findViewById(R.id.linearLayout2);
			LinearLayout below = (LinearLayout) findViewById(R.id.linearLayout3);
			ImageView shadow = (ImageView) findViewById(R.id.shadow);
			TextView mapText = (TextView) findViewById(R.id.mapText);

			// The scroll view is made visible before the slide-in animations start, so they can be
			// seen.
			sv1.setVisibility(View.VISIBLE);

			gradient.setVisibility(View.VISIBLE);

			// The upper block slides in from 1000 px above to its current Y over 400 ms. The lower
			// block's start depends on the label: with the label at Y 300 it starts 350 px down
			// and ends 50 px up.
			Animation animation = new TranslateAnimation(0, 0, -1000,
					above.getY());
			animation.setDuration(400);
			above.startAnimation(animation);

			float y = mapText.getY() + 50;

			Animation animation1 = new TranslateAnimation(0, 0, y, -50);

			animation1.setDuration(400);
			below.startAnimation(animation1);

			Animation animation2 = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fadein);
			// A 2000 ms fade brings the gradient, shadow and map label back, running on well after
			// the 400 ms slides.
			animation2.setDuration(2000);

			shadow.setVisibility(View.VISIBLE);

			gradient.setAnimation(animation2);
			shadow.startAnimation(animation2);
			mapText.startAnimation(animation2);
			return;
		} else if (parent_category_id != null) {
			if (parent_category_id.equalsIgnoreCase("6")) {
				if (parent_category_type.equalsIgnoreCase("category")) {
					finish();
				} else {
					float y = pic.getY();

					// The picture slides down by pos over 500 ms and stays there through
					// setFillAfter, while the texts and inner layout are cleared and hidden.
					Animation animation = new TranslateAnimation(0, 0, 0, pos);
					animation.setDuration(500);
					animation.setFillAfter(true);

					pic.startAnimation(animation);

					descr.setText("");
					title.setText("");

					ViewGroup.LayoutParams de = descr.getLayoutParams();
					de.height = 4000;
					de.width = 0;
					descr.setLayoutParams(de);

					TextView white = (TextView) findViewById(R.id.whitespace2);
					white.setVisibility(View.GONE);

					TextView over = (TextView) findViewById(R.id.conText3);
					over.setVisibility(View.GONE);

					TextView over2 = (TextView) findViewById(R.id.conText2);
					over2.setVisibility(View.GONE);

					TextView over3 = (TextView) findViewById(R.id.conText);
					over3.setVisibility(View.GONE);

					LinearLayout linear = (LinearLayout) findViewById(R.id.linearinner);
					linear.setVisibility(View.INVISIBLE);

					Handler mHandler;
					mHandler = new Handler();

					// The events calendar opens after 400 ms, before the 500 ms picture slide
					// ends; this screen is not finished, so it stays on the back stack.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent hero = new Intent(ProductForm.this,
									Calendar_Events.class);
							hero.putExtra("sector_title", "WhatsOn");
							hero.putExtra("parent_id", "0");
							hero.putExtra("press", true);
							hero.putExtra("class", Calendar_Events.class);
							hero.putExtra("cat_id", "3");
							hero.putExtra("parent_type", "1");
							hero.putExtra("lvpos", lvpos);

							ProductForm.this.startActivity(hero);
						}

					}, 400);
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * The View parameter fits an XML onClick handler; the method saves the product id, title and
	 * parent type as a favourite. The toast is shown before the save is tried, and a JSONException
	 * from addFavourite is only printed.
	 */
	public void favButtonPressed(View v) {

		IGDatabase db = new IGDatabase(this, getString(R.string.database_name));

		Favourite newFavourite = new Favourite(product.get("id"),
				product.get("title"), parent_category_type);

		Toast.makeText(getApplicationContext(),
				"New Favourite added: " + product.get("title"),
				Toast.LENGTH_SHORT).show();

		try {
			db.addFavourite(newFavourite);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private void facebookButtonPressed() {
		String msg = "I'm looking at " + product.get("title")
				+ " on the Example City App.";

	}

	private void twitterButtonPressed() {
		String msg = "I'm looking at " + product.get("title")
				+ " on the Example City App.";

	}

	/**
	 * Runs after onCreate, so product is already set. Each start opens an analytics session and
	 * logs the title under "locTitle", and onStop ends the session.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("locTitle", product.get("title"));
		FlurryAgent.logEvent("BUSINESS_VIEWED", parameters);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
