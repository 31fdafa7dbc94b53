/*
 * Shows a scrolling list of products from the local IGDatabase. The intent extras decide which
 * products: a search string, a category opened from a parent (narrowed by an area spinner and then
 * a type spinner), or the fixed "get around" set. onCreate reads the extras, loads `values`, wraps
 * them in a ProductAdapter and wires the buttons that start ProductForm, ViewMap, the home
 * activity or another ListProducts. Spinner choices are kept in term1..term3 so the map button can
 * pass them on. A SplashTimer thread posts to msgHandler after about two seconds, and that clears
 * any window background set by showSplashScreen.
 */
package com.evdelor.android.dublin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fedorvlasov.lazylist.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Category;
import com.evdelor.android.data.Product;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ListProducts extends ListActivity {
	private LocationManager lm;
	private LinearLayout li;
	private ViewSwitcher sv;
	protected ProductAdapter adapter;
	private ImageLoader imageLoader;
	private String parent_category_id;
	private String parent_category_type;
	private String sector_title;	
	/**
	 * When non-empty, onCreate takes the search path and never reads the category extras.
	 */
	public String searchString;
	private String parentid;
	private String parent_name;
	private IGDatabase dbr;
	public App app; 
	private ImageButton bViewList, bViewMap, bWeb, bHome, bViewDeals;
	/**
	 * The products currently shown; each spinner change or search replaces it with a fresh query
	 * result.
	 */
	private List<Product> values;
	protected FilterAdapter itemsAdapter;
	protected FilterAdapter itemsAdapter2;
	public boolean click = false;
	public static String currentcatid;
	/**
	 * Shared by both spinner listeners. The first selection callback a spinner gets after layout
	 * is for position 0, and spin's handler counts it, so the value is 1 before any real user
	 * choice and later choices run queries.
	 */
	public int counter = 0;
	/**
	 * term1 holds the parent name, term2 the area chosen in the first spinner and term3 the type
	 * chosen in the second; the map button forwards all three.
	 */
	public String term1;
	public String term2;
	public String term3;
	/**
	 * Holds the product last tapped in the list, set just before ProductForm is started.
	 */
	public static Product curprod;
	
	
	/**
	 * This runs on the UI thread when the SplashTimer thread posts its message.
	 */
	private Handler msgHandler = new Handler()  {
		@Override 
		public void handleMessage(Message msg) {	
			// Window changes must run on the UI thread, so SplashTimer sends a message here
			// instead of calling showContent from its own thread.
			showContent();
		}
	};

	
	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart/onStop pair brackets one analytics session.
		FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");
	}	
	
	@Override
	protected void onStop()	{
		super.onStop();
		FlurryAgent.onEndSession(this);
		System.out.println("list products stopped");
	}
	
	protected void onFinish() {
		super.onStop();	
		System.out.println("list products finished");
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pins the screen to portrait after any configuration change that reaches this activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		try {
			// getExtras() is null when the intent carries no extras; the caught exception leaves
			// searchString null, so the category path runs.
			searchString = getIntent().getExtras().getString("searchString");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		
		if(searchString == null || searchString.isEmpty()) {
	
		// The category path needs extras with a "parent_type" value; for "get around" the other
		// extras are skipped and their fields stay null.
		parent_category_type = getIntent().getExtras().getString("parent_type");
		if(!parent_category_type.equalsIgnoreCase("get around")) {
		parent_category_id =  getIntent().getExtras().getString("cat_id");
		sector_title = getIntent().getExtras().getString("sector_title");	
		parentid = getIntent().getExtras().getString("parentid");
		parent_name = getIntent().getExtras().getString("parent_name");
		}
		
		setContentView(R.layout.product_list);
		li = ((LinearLayout)findViewById(R.id.switcher));
		dbr = new IGDatabase(ListProducts.this,getString(R.string.database_name));
		imageLoader = App.imageLoader;
		
		currentcatid = parent_category_id;
		
		getListView().setTextFilterEnabled(true);

		if(!parent_category_type.equalsIgnoreCase("get around")) {
			values = new ArrayList<Product>();
			// Products are looked up by parentid first, and only an empty result falls back to the
			// location-category table keyed by parent name.
			values = dbr.getProducts(parentid);
			if(values.size() == 0)
			{
				// This one name is handed to the LocCat query in its HTML-escaped form.
				if (parent_name.equalsIgnoreCase("Health & Beauty"))
					parent_name = "Health &amp; Beauty";
				values = dbr.getProductsFromLocCat(parent_name);
				Log.i("iguide", values.size() + " products selected from LocCat table id " + parent_category_id);
			}	
		}
		
		if(!parent_category_type.equalsIgnoreCase("get around")) {
			
		// The area spinner lists a prompt at index 0, "All" at index 1, then the areas returned by
		// getCats for this category.
		List<Category> catList = new ArrayList<Category>();
		catList.clear();
	
		Category cat = new Category();
		cat.setId("20000000");
		cat.setName("What Area?");
		catList.add(cat);
		
		Category cat2 = new Category();
		cat2.setId("10000000");
		cat2.setName("All");
		catList.add(cat2);
		
		
		catList.addAll(dbr.getCats(parent_category_id));
		
		itemsAdapter = new FilterAdapter(catList);
			
		final Spinner spin = (Spinner)findViewById(R.id.spinner);
		spin.setAdapter(itemsAdapter);
		
		term1 = parent_name;
		
		 spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 @Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					
				 // Position 0 is the "What Area?" prompt, so picking it only counts the event and
				 // runs no query.
				 if (position == 0) {
					 counter++;
				 }
					
				 else if (counter==0) {
					 counter++;
				 }
				 else {
					String term = spin.getSelectedItem().toString();
					
					 // "All" reloads every product for the parent name; any other area narrows by
					 // that term.
					 if (term.equalsIgnoreCase("all")) {
						term2 = term;
							values = dbr.getProductsFromLocCat(parent_name);
							adapter = new ProductAdapter(values);
							setListAdapter(adapter);
							adapter.notifyDataSetChanged();
							
						}
					 else {
						term2 = term;
						values = dbr.getProductsByTerms(parent_name, term);
									adapter = new ProductAdapter(values);
										setListAdapter(adapter);
										adapter.notifyDataSetChanged();
									}
					}
					
		 		}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		 		
		// FOR SPINNER 2////////////////////////////////////////////////////////////////////////
		 
		 final Spinner spin2 = (Spinner)findViewById(R.id.spinner2);
		
		 List<Category> catList2 = new ArrayList<Category>();
		 catList2.clear();
		 Category cat3 = new Category();
		cat3.setId("20000000");
		cat3.setName("What Type?");
		catList2.add(cat3);
		// The same "All" object is shared by both spinner lists.
		catList2.add(cat2);
		// The type choices are the sub-categories of the first real area, at index 2. When getCats
		// returns nothing, catList has only the prompt and "All", and there are none.
		if (catList.size() > 2) catList2.addAll(dbr.getCats(catList.get(2).getId()));
		
		itemsAdapter2 = new FilterAdapter(catList2);
			


	
spin2.setAdapter(itemsAdapter2);

spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	 @Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
	 // The "What Type?" prompt is ignored and, unlike the first spinner, not counted.
	 if (position == 0) {

		 
	 }
		
			
		 else if (counter==0) {
			 counter++;
		 }
		 else {
			//FIND OUT WHAT SPINNER 1 IS SET TO
			String term1 = spin.getSelectedItem().toString();
			
			//FIND OUT WHAT SPINNER 2 IS SET TO
			String term2 = spin2.getSelectedItem().toString();
			
			 // With type "All", an unset area (All or prompt) gives the full parent list and a
			 // real area filters by area alone.
			 if (term2.equalsIgnoreCase("all")) {
				 
				if (term1.equalsIgnoreCase("all") || term1.equalsIgnoreCase("what area?")) {
					values = dbr.getProductsFromLocCat(parent_name);
					
					adapter = new ProductAdapter(values);
					setListAdapter(adapter);
					adapter.notifyDataSetChanged();
					
				}
				else {
					// The field term2 records the chosen area, which here is held in the local
					// term1.
					ListProducts.this.term2=term1;
					values = dbr.getProductsByTerms(parent_name, term1);
					adapter = new ProductAdapter(values);
					setListAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				
				

			}
			 else if (!term1.equalsIgnoreCase("all") && !term1.equalsIgnoreCase("what area?")) {
				 
				 // create the search from $parent_name, $term2, $term3

				 
				 	String term = spin2.getSelectedItem().toString();
				 	term3 = term;
					values = dbr.getProductsByTerms2(parent_name, term1, term);
					adapter = new ProductAdapter(values);
					setListAdapter(adapter);
					adapter.notifyDataSetChanged();
			}
			 else if (term2.equalsIgnoreCase("all")) {
					ListProducts.this.term2 = term1;
					values = dbr.getProductsFromLocCat(parent_name);
					adapter = new ProductAdapter(values);
					setListAdapter(adapter);
					adapter.notifyDataSetChanged();
			}
				else {
					// Reached when a type is chosen but the area is unset, so products are
					// filtered by the type alone. The field term2 then gets the area text ("All"
					// or the prompt).
					ListProducts.this.term2 = term1;
					term3 = term2;
					String term = spin2.getSelectedItem().toString();
					values = dbr.getProductsByTerms(parent_name, term);
					
									adapter = new ProductAdapter(values);
										setListAdapter(adapter);
										adapter.notifyDataSetChanged();
									}
					}
					
		 		}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			
		
	} // end if not get around and categories have been setup
				
		
		//ADAPTER FOR GET AROUND MENU ITEM		
		
		if(parent_category_type.equalsIgnoreCase("get around")) {
			// "get around" lists products by a fixed term, and no spinner adapters or listeners
			// are installed.
			values = dbr.getProductsByTerms1("Get Around");
			
			adapter = new ProductAdapter(values);
			
			
			setListAdapter(adapter);
		}
		
		// Runs for both category variants and installs a new adapter over whatever `values` now
		// holds.
		adapter = new ProductAdapter(values);
		setListAdapter(adapter);
	
}
	//if passed in from search
	if (searchString != null && !searchString.isEmpty()) {
		
		// The search path sets the same layout but hides both spinners and the map button.
		setContentView(R.layout.product_list);
		dbr = new IGDatabase(ListProducts.this,getString(R.string.database_name));
		imageLoader = App.imageLoader;
		Spinner spin = (Spinner)findViewById(R.id.spinner);
		Spinner spin2 = (Spinner)findViewById(R.id.spinner2);
		spin.setVisibility(View.GONE);
		spin2.setVisibility(View.GONE);
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		 bViewMap = ((ImageButton)findViewById(R.id.bPlus));
		 bViewMap.setVisibility(View.GONE);
		
			values = new ArrayList<Product>();
	

			
			//get values from database by search
			values = dbr.getProductsBySearch(searchString);
				
			lv.setAdapter(adapter); 
			
	
			// Create brand new search results
			adapter = new ProductAdapter(values);
			setListAdapter(adapter);

				
			// Handle pressing an item in the search results list
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    	// getItemAtPosition returns ProductAdapter.getItem, which is a Product.
			    	Product d = (Product) parent.getItemAtPosition(position);
			    	curprod = d;
			    	Intent i = new Intent(ListProducts.this,ProductForm.class);
			    	i.putExtra("pid", d.get("id"));
			    	// On the search path these category extras are null, because the category
			    	// extras were never read.
			    	i.putExtra("cat_id", parent_category_id);
			    	i.putExtra("parent_type", parent_category_type);
			    	i.putExtra("parentid", parentid);
					startActivity(i); 
			    }
			});		 
		 
		
	}
		
		// Handle pressing an item in the product list		
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	Product d = (Product) parent.getItemAtPosition(position);
		    	curprod = d;
		    	Intent i = new Intent(ListProducts.this,ProductForm.class);
		    	i.putExtra("pid", d.get("id"));
		    	i.putExtra("cat_id", parent_category_id);
		    	i.putExtra("parent_type", parent_category_type);
		    	i.putExtra("parentid", parentid);
				startActivity(i); 
		    }
		});

		
		ImageButton bLoc = ((ImageButton)findViewById(R.id.bLocateme));
		bLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Pressing view map
		bViewMap = ((ImageButton)findViewById(R.id.bPlus));
		bViewMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bViewList is assigned further down in onCreate, before any click can arrive, so
				// it is not null here.
				bViewList.setPressed(false);

			Intent intent = new Intent(ListProducts.this,ViewMap.class);
	          
				// The map gets this list's category plus the parent name and the area and type last
				// chosen in the spinners.
				intent.putExtra("cat_id", parent_category_id);
	            intent.putExtra("parent_type", parent_category_type);
				intent.putExtra("where",  "");
				intent.putExtra("term1", term1);
				intent.putExtra("term2", term2);
				intent.putExtra("term3", term3);
	          
	            startActivity(intent);
			}
		});		
		
		// The list-view button is the same view as bLoc; it is kept highlighted to mark that the
		// list is showing.
		bViewList = ((ImageButton)findViewById(R.id.bLocateme));
		
		 Button bGetAround = (Button)findViewById(R.id.getAround);
		bGetAround.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a new copy of this screen with no searchString, so it takes the category
				// path with type "get around".
				Intent listA = new Intent(ListProducts.this,ListProducts.class);
				listA.putExtra("cat_id", "263");
				listA.putExtra("breadCrumb", "Get Around");
				listA.putExtra("parent_type", "get around");
				startActivity(listA);
			}
		});
		
		// The "get around" list has no map view, so the map and list buttons are hidden.
		if ((searchString == null || searchString.isEmpty()) && parent_category_type.equalsIgnoreCase("get around")) {
			bViewMap.setVisibility(View.GONE);
			bViewList.setVisibility(View.GONE);
					}
				
		
	bHome = ((ImageButton)findViewById(R.id.bHome));
	bHome.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ListProducts.this,IGuideDublinActivity.class);
        	// With CLEAR_TOP, if the home activity is already in the task, the activities above it
        	// are finished rather than a new copy being stacked.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	});
	


	ImageButton bSearch = ((ImageButton)findViewById(R.id.bSearch));
	bSearch.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Create search dialog
			final View textEntryView = LayoutInflater.from(ListProducts.this).inflate(R.layout.search_dialog, null);
			AlertDialog.Builder bdSearch = new AlertDialog.Builder(ListProducts.this);

			EditText et = (EditText) textEntryView.findViewById(R.id.searchText);
			// Pre-fills the dialog with the adapter's current filter, which is null (an empty box)
			// for a new adapter.
			et.setText(adapter.getCurrentFilter());
			bdSearch.setView(textEntryView);
		    
			// Set what happens on click
			bdSearch.setPositiveButton("Search", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText et = (EditText) textEntryView.findViewById(R.id.searchText);
							// trim() never returns null, so only the length check can route to the
							// blank branch.
							String needle = et.getText().toString().trim();
							if (needle != null && needle.length() > 0) {
								// Create brand new search results
								IGDatabase dbr = new IGDatabase(ListProducts.this,getString(R.string.database_name));
								// Escape quotes so the search text cannot break out of the SQL literal
								String where = " title like '%" + needle.replace("'", "''") + "%'";
								values = dbr.getProductsByFilter(where);
								adapter = new ProductAdapter(values);
								setListAdapter(adapter);

							} else {
								// Search is blank
								adapter.filterProducts(null);
							}
						}
					}
			);

			// Set cancel and visibility
			bdSearch.setNegativeButton("Cancel", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}
			);		    
			bdSearch.setCancelable(true);

			bdSearch.show();				

		}
	});
	
	// Starts the timer that later clears the window background, then highlights the list button.
	hideSplash();
	bViewList.setPressed(true);
	
}
	
	


	@Override
	public void onWindowFocusChanged(boolean focus) {
		// The pressed look is visual only, so it is set again each time the window regains focus,
		// and also in onResume.
		if (focus) {
			bViewList.setPressed(true);
		}
	}
	
	protected void showContent() {
		// A null drawable drops any hero image that showSplashScreen set as the window background.
		this.getWindow().setBackgroundDrawable(null);
	}

	@Override	
	protected void onResume() {
		super.onResume();
		bViewList.setEnabled(true);
		bViewList.setPressed(true);
	}
	
		/**
		 * Collects the "id" of each product in `values`, in list order.
		 */
		private List<String> getProductIdStringList() {
		List<String> where = new LinkedList<String>();
		for (Iterator<Product> it = values.iterator(); it.hasNext();) {
			Product product = it.next();
			where.add(product.get("id"));
		}
		return where;
	}
	
	
	/**
	 * Looks up the sector's id from its title, then its hero image path, and joins that path to
	 * the image root URL. The image is downloaded and decoded on the calling thread and becomes
	 * the window background; any exception leaves the background unchanged.
	 */
	protected void showSplashScreen(String sectorTitle) {
		Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();
	    int height = display.getHeight();
	
	    ImageView splashImage = new ImageView(this);
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
	    splashImage.setLayoutParams(lp);

	    dbr = new IGDatabase(ListProducts.this,getString(R.string.database_name));
	    String categoryID = dbr.getSectorIDFromTitle(sectorTitle);
	    String url  = dbr.getHeroImage(categoryID);
	    url = splashImage.getResources().getString(R.string.image_root_url)  + url;
	    
	    try {
			URL uri = new URL(url);
			Bitmap bitmap = BitmapFactory.decodeStream((InputStream) uri.getContent());
	        
			// Create drawable
	       	Drawable d = new BitmapDrawable(getResources(), bitmap);
	        this.getWindow().setBackgroundDrawable(d);
	        
	        return;
	    } catch (Exception e) {
		        // Just show standard background
				System.out.println("Problem loading Hero Image");
		        e.printStackTrace();
	    }

	}
		
		/**
		 * `items` is the list shown and `org_items` the full list; both start as the same list
		 * reference, and filtering only swaps `items`.
		 */
		private class ProductAdapter extends BaseAdapter {
			private List<Product> items;
			private List<Product> org_items;
			LayoutInflater li;
			String curFilter;
			Typeface font;
			
			public ProductAdapter(List<Product> values)	{
				items = values;
				org_items = values;
				curFilter = null;
				font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
				li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
	
				View v = li.inflate(R.layout.product_list_item, null);
				TextView tv = (TextView)v.findViewById(R.id.title);
				TextView dv = (TextView)v.findViewById(R.id.description);
				ImageView iv = (ImageView)v.findViewById(R.id.image);
				
	          Product p = items.get(position);
	          tv.setTypeface(font);
	          dv.setTypeface(font);

	          // Titles and descriptions are passed through Html.fromHtml so that markup and
	          // entities in the stored text are rendered.
	          String title = Html.fromHtml(p.get("title").toUpperCase()).toString();
				tv.setText(title);
				dv.setText(Html.fromHtml(p.get("description")));
				// An image is requested only when "webheader" is non-empty; it is a path relative
				// to the image root URL and is loaded with the sizes 80 and 60.
				if (iv != null && !p.get("webheader").equalsIgnoreCase("")) {
					App.imageLoader.DisplayImage(ListProducts.this.getString(R.string.image_root_url)+p.get("webheader"), iv, 80, 60);
				}
				
				return v;
			}
	
			public int getCount() {
				return items.size();
			}
	
			public Object getItem(int position) {
				return items.get(position);
			}
			
			public long getItemId(int position) {
				// The row id is just the position, so ids change whenever the list is filtered.
				return position;
			}
			
		      /**
		       * A non-null pf keeps the products whose toString() contains pf, ignoring case, and
		       * always scans the full original list so filters do not stack; null restores the
		       * full list.
		       */
		      public void filterProducts(String pf) {
		    	  // Reset to full list if filter is null
		    	  if (pf != null) {
		    		  items = new ArrayList<Product>();
		    		  for (Iterator<Product> it = org_items.iterator(); it.hasNext();) {
		    			    Product p = it.next();
		    			    if (p.toString().toLowerCase().contains(pf.toLowerCase())) {
		    			    	items.add(p);
		    			    }
		    		  }
		    	  } else {
		    		  items = org_items;
		    	  }
		    	  
		    	  curFilter = pf;
		    	  // Tells the ListView to redraw from the new `items`.
		    	  notifyDataSetChanged();
		      }
		      
		      public String getCurrentFilter() {
		    	  return curFilter;
		      }	 
		      
		}

		/**
		 * Supplies the Category rows for both spinners; each row shows the category's name.
		 */
		private class FilterAdapter extends BaseAdapter {
			private List<Category> items;
			private List<Category> org_items;
			LayoutInflater li;
			String curFilter;
			Typeface font;
			
			public FilterAdapter(List<Category> items)	{
				this.items = items;
				org_items = items;
				curFilter = null;
				font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
				li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
	
				View v = li.inflate(R.layout.filter_list_item, null);
				TextView tv = (TextView)v.findViewById(R.id.title);
				
	          Category p = items.get(position);
	          // Each row slides down from 200 px above, over position × 100 ms. Row 0 therefore
	          // appears at once, and row 3 takes 300 ms.
	          Animation an = new TranslateAnimation(0, 0, -200, 0);
				an.setDuration(position*100);
				v.startAnimation(an);
	          tv.setTypeface(font);

				tv.setText(p.getName());
				
				
				return v;
			}
	
			public int getCount() {
				return items.size();
			}
	
			public Object getItem(int position) {
				return items.get(position);
			}
			
			public long getItemId(int position) {
				return position;
			}
			
		      public void filterProducts(String pf) {
		    	   
		      }
		      
		      public String getCurrentFilter() {
		    	  return curFilter;
		      }	 
		      
		}
		
		static class ViewHolder {
			ImageView img;
			TextView  title;
			TextView  description;
			Bitmap bm;
			int position;
			Product p;
		}
	
		private void hideSplash() {
			SplashTimer splashTimer = new SplashTimer();
			splashTimer.start();
		}
		/**
		 * Sleeps twice for 1000 ms each, then posts an empty message to msgHandler. If the thread
		 * is interrupted, no message is sent and the background stays as it was.
		 */
		private class SplashTimer extends Thread {
			public void run() {
				try {
					int timer = 0;
					
					while(timer < 2000) {
						sleep(1000);
						timer = timer + 1000;
					}
					
					
					msgHandler.sendEmptyMessage(0);

				}
				
				catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
}
