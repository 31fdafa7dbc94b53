/*
 * Lists products found by the term "watch" in a custom typeface with header images, and opens a
 * product's web address in the browser when its row is tapped. onCreate loads the list through
 * IGDatabase, wires navigation buttons to other activities, and sets up a search dialog that
 * replaces the list with title matches. The list container appears after about two seconds:
 * SplashTimer sleeps on a background thread and posts to msgHandler, which runs showContent on the
 * main thread. Analytics sessions start in onStart and end in onStop, where dbr is also closed.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import java.util.LinkedList;
import java.util.List;

public class Watch  extends ListActivity{
	 protected ProductAdapter adapter;
     protected FilterAdapter itemsAdapter;
     protected FilterAdapter itemsAdapter2;
     private IGDatabase dbr;
     private  List<Product> values; 
     private  String parent_category_id;
     private  String parent_category_type;
     /**
      * Static, so every Watch instance shares it and other classes can read it; onCreate copies
      * parent_category_id into it.
      */
     static public String currentcatid;
     private ImageButton bHome;
     private ImageButton bViewMap;
     private ImageButton bViewList;
     private ImageButton bViewDeals;
     private ImageButton bWeb;
     public static Product curprod;          // viewing this product's details
     private String parent_name;
     private ViewSwitcher sv;
     private ImageLoader imageLoader;
     private LinearLayout li;
     private String sector_title;
     private String parentid;
     private LocationManager lm;
     public boolean click = false;
     public int counter = 0;

    
     
        
      
     @Override
     protected void onStart() {
    	 super.onStart();
    	 // Paired with onEndSession in onStop, so each visible period of the activity is one
    	 // session.
    	 FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");
     }
     @Override
 	protected void onStop() {
 		super.onStop();
 		dbr.close();
    	FlurryAgent.onEndSession(this);
 		System.out.println("list products stopped");
 	}
     protected void onFinish() {
	 		super.onStop();
			dbr.close();
			System.out.println("list products finished");
			}

 

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Any configuration change that reaches the activity locks the orientation back to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    
     
    
     
     @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
        
       
        setContentView(R.layout.product_list);
        
        
        li = (LinearLayout) findViewById(R.id.switcher);
        dbr = new IGDatabase(this,getString(R.string.database_name));
        
        imageLoader = App.imageLoader;
       
        currentcatid = parent_category_id;
		   

        ListView lv = getListView();

        lv.setTextFilterEnabled(true);
        // values and the adapter share this list; getProductIdStringList and the adapter's filter
        // read it later.
        values = dbr.getProductsByTerms1("watch");
        adapter = new ProductAdapter(values);
        
        setListAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, final View view,
              int position, long id) {
        	
        	  Product d = (Product) parent.getItemAtPosition(position);
        	  curprod = d;
        	  String url = "http://" + d.get("webaddress");
        	  Intent i = new Intent(Intent.ACTION_VIEW);
        	  i.setData(Uri.parse(url));
        	  startActivity(i);
          }

        });
        
        
		/* -----  Locate Me (AcquireLocationDialog)	*/ 
        ImageButton bLoc = (ImageButton) findViewById(R.id.bLocateme);
		bLoc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Watch.this, LocateMe.class);
				intent.putExtra("top_category", "0");
				
				startActivity(intent);
			} 
		});
		
		// Hidden, so its listener runs only if the view is shown again; the listener reads
		// bViewList, which is assigned further down and has been set by the time any click happens
		// after onCreate.
		bViewMap = (ImageButton) findViewById(R.id.bPlus);
		bViewMap.setVisibility(View.GONE);
		bViewMap.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				bViewList.setPressed(false);
				Intent intent = new Intent(Watch.this, Filter.class);
				intent.putExtra("cat_id", currentcatid);
				intent.putExtra("parent_type",parent_category_type);
				startActivity(intent);
			}});
		
		
		
		// bViewList refers to the same view as bLoc and is hidden; onResume and
		// onWindowFocusChanged set it pressed again.
		bViewList = (ImageButton) findViewById(R.id.bLocateme);
		bViewList.setVisibility(View.GONE);
		
		Button bGetAround = (Button) findViewById(R.id.getAround);
		bGetAround.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent listA = new Intent(Watch.this, ListProducts.class);
				// Opens ListProducts on a fixed category id with its breadcrumb and parent type.
				listA.putExtra("cat_id", "263");
				listA.putExtra("breadCrumb", "Get Around");
				listA.putExtra("parent_type", "get around");
				startActivity(listA);
										
			}});
        
       
        bHome = (ImageButton) findViewById(R.id.bHome);
        bHome.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(Watch.this, IGuideDublinActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}});

        
        
        ImageButton bSearch = (ImageButton) findViewById(R.id.bSearch);
        bSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
	            LayoutInflater inflater = LayoutInflater.from(Watch.this);
	            final View textEntryView = inflater.inflate(R.layout.search_dialog, null);
	        	AlertDialog.Builder bdSearch = new AlertDialog.Builder(Watch.this);
	        	EditText et = (EditText) textEntryView.findViewById(R.id.searchText);
	        	// The dialog is prefilled with the adapter's current filter; an adapter created by
	        	// an earlier search starts with a null filter.
	        	et.setText(adapter.getCurrentFilter());
				bdSearch.setView(textEntryView);
	            bdSearch.setPositiveButton("Search", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	EditText et = (EditText) textEntryView.findViewById(R.id.searchText);
	            		// After trim, whitespace-only input counts as empty, and empty input
	            		// clears the filter instead of querying.
	            		String needle = et.getText().toString().trim();
	            		if (needle != null && needle.length() > 0) {
	            			IGDatabase dbr = new IGDatabase(Watch.this, getString(R.string.database_name));
	            			// quotes are doubled so the search text stays inside the SQL literal
	            			String where = " title like '%" + needle.replace("'", "''") + "%'";
	            			// Search results replace values and the adapter, so later row taps,
	            			// filtering and getProductIdStringList work on the results, not on the
	            			// original "watch" list.
	            			values = dbr.getProductsByFilter(where);	
	            			dbr.close();
	            			adapter = new ProductAdapter(values);
	            			setListAdapter(adapter);
	            		}
	            		else
	            			adapter.filterProducts(null);
	                }});
	            
	            bdSearch.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
	            });
				bdSearch.setCancelable(true);
	            
				bdSearch.show();
			}});
        
        // Starts the timer that shows li after about two seconds.
        hideSplash();
        bViewList.setPressed(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus)
			bViewList.setPressed(true);
	}

	
	protected void showContent() {
		// Clearing the window background removes any hero image set by showSplashScreen before the
		// list container becomes visible.
		getWindow().setBackgroundDrawable(null);
		li.setVisibility(View.VISIBLE);
	}
	
	protected void onResume() {
		super.onResume();
		bViewList.setEnabled(true);
		bViewList.setPressed(true);
	}
	
	/**
	 * Returns the ids of values in list order, in a new list on each call.
	 */
	private List<String> getProductIdStringList() {
		List<String> ids = new LinkedList<String>();
				
		for(Product product: values) {
			ids.add(product.get("id"));			
		}

		return ids;
	}

	/**
	 * Finds the sector's category id from its title, then that category's hero image path,
	 * prefixes image_root_url and downloads and decodes the image on the calling thread as the
	 * window background. On any failure a message is printed and the background stays as it was.
	 */
	protected void showSplashScreen(String sectorTitle) {
		
		Display display = getWindowManager().getDefaultDisplay(); 
    	int width = display.getWidth();
    	int height = display.getHeight();

    	ImageView imageView = new ImageView(this);

    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
    	imageView.setLayoutParams(layoutParams);
    	
    	// This replaces the dbr field with a new instance and closes it after the two lookups.
    	dbr = new IGDatabase(this, getString(R.string.database_name));
    	 String categoryID = dbr.getSectorIDFromTitle(sectorTitle);
		  String url = "";
		  url = dbr.getHeroImage(categoryID);
		  url = imageView.getResources().getString(R.string.image_root_url) + url;
		  
		  dbr.close();
    	try {
    	           Bitmap bitmap = BitmapFactory.decodeStream((InputStream)new URL(url).getContent());
    	            Drawable d = new BitmapDrawable(getResources(), bitmap);
    	            getWindow().setBackgroundDrawable(d);
    	        } catch (Exception e) {
    	        	System.out.println("Problem loading Hero Image");
    	        	e.printStackTrace();
    	        }
	}
	
	 /**
	  * Created with the activity on the main thread, so handleMessage, and with it showContent,
	  * runs there even though SplashTimer posts from its own thread.
	  */
	 private Handler msgHandler = new Handler() {
		    
		    @Override public void handleMessage(Message msg) {
		    	showContent();
		    }};
		    
		   private class SplashTimer extends Thread {
			 
			 public void run() {
				 try {
					// Two one-second sleeps: waited goes 0, 1000, then stops at 2000; an interrupt
					// skips the message, so this timer does not show the content.
					for (int waited = 0; waited < 2000; waited += 1000) {
						sleep(1000);
					}
					msgHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 }
		   }
		   
		   private void hideSplash() {
			   SplashTimer splashTimer = new SplashTimer();
			   splashTimer.start();
		   }
     
     /**
      * 
      * My Filter Adapter for the items
      */
     private class FilterAdapter extends BaseAdapter {

     	 /**
     	  * items is what the list shows and org_items the unfiltered list; both start as the same
     	  * list object.
     	  */
     	 private List<Category> items;
     	 private List<Category> org_items;
     	 LayoutInflater li;
     	 String curFilter;
         Typeface font;
     	 
     	 public FilterAdapter(List<Category> catList) {
     		 items = catList;
     		 org_items = catList;
     		 curFilter = null;
    		 font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
     		 li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     	 }

     	 public View getView(int position, View convertView, ViewGroup parent) {
     		 
     		 // A new row is inflated on every call; convertView is not reused.
     		 View v = li.inflate(R.layout.filter_list_item, null);
     		 TextView tv = (TextView) v.findViewById(R.id.title);
     		 Category p = items.get(position);
     		 
     		 // Each row slides down from 200 pixels above, and lower rows take longer: position 0
     		 // animates in 0 ms, position 3 in 300 ms.
     		 Animation a = new TranslateAnimation(0, 0, -200, 0);
     		
     		 a.setDuration(position*100);
     		 v.startAnimation(a);
     		 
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
     	  
     	 public void filterProducts(String filter)  {
     	 }
     	 
     	 public String getCurrentFilter() {
     		 return curFilter;
     	 }

     }
     
     private class ProductAdapter extends BaseAdapter {

     	 private List<Product> items;
     	 private List<Product> org_items;
     	 LayoutInflater li;
     	 String curFilter;
         Typeface font;
     	 
     	 public ProductAdapter(List<Product> values) {
     		 items = values;
     		 org_items = values;
     		 curFilter = null;
    		 font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
     		 li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     	 }

     	 public View getView(int position, View convertView, ViewGroup parent) {
     		 
     		 View v = li.inflate(R.layout.watch_ist_item, null);
     		 TextView tv = (TextView) v.findViewById(R.id.title);
     		 TextView dv = (TextView) v.findViewById(R.id.description);
     		 ImageView iv = (ImageView) v.findViewById(R.id.image);
     			
     		 Product p = items.get(position);
     		 tv.setTypeface(font);
     		 dv.setTypeface(font);
     		 String title = p.get("title");
     		 // The title is upper-cased and passed through Html.fromHtml, then turned to plain
     		 // text, while the description keeps the styled text fromHtml returns.
     		 title = Html.fromHtml(title.toUpperCase()).toString();
     		 tv.setText(title);
     		 dv.setText(Html.fromHtml(p.get("description")));

            	// A row gets an image only when webheader is non-empty; the loader fetches
            	// image_root_url plus that path into the row's ImageView.
            	if (iv!= null && !p.get("webheader").equalsIgnoreCase("")) {
            		App.imageLoader.DisplayImage(getString(R.string.image_root_url) + p.get("webheader"), iv);
            		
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
     		 return position;      
     	 }
     	  
     	 /**
     	  * A non-null filter builds a new list of the products whose toString contains it,
     	  * ignoring case, so "gold" keeps one whose text contains "Gold"; null restores org_items.
     	  * Either way the filter is recorded and the list redraws.
     	  */
     	 public void filterProducts(String filter)  {
     		  if (filter!=null)
         	 {
     			 items = new ArrayList<Product>();
     			 for (Product s : org_items)
         		 {
     				
     				 if (s.toString().toLowerCase().contains(filter.toLowerCase())) {
     					 items.add(s);
     				}
         		 }
         	 }
     		 else
     		 {
     			items = org_items;     			 
     		}                  
     		  curFilter = filter;
     		  notifyDataSetChanged();
     	 }
     	 
     	 public String getCurrentFilter() {
     		 return curFilter;
     	 }

     }
     
     static class ViewHolder {
    	    TextView title;
    	    TextView description;
    	    Product p;
    	    ImageView img;
    	    int position;
    	    Bitmap bm;
    	  }
     

}
