/*
 * Shows a list of deals read from the local database, chosen by a "where" filter, by up to twenty
 * place IDs, or by today's date, and lets the user search them, open one, view their places on a
 * map or follow a rotating footer banner. onCreate loads the deals, links each to its place, drops
 * deals whose place cannot be found, and hands the list to DealAdapter, which keeps the full list
 * and a filtered view of it. Between onResume and onPause a Handler reposts imageUpdater every few
 * seconds, and updateBottomImage steps through footer panels cached in footerList, reloading them
 * from the database after each full pass.
 */
package com.evdelor.android.dublin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Deal;
import com.evdelor.android.data.Product;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ListDeals extends ListActivity{
	private IGDatabase dbr;
	private List<Deal> values;
	private LocationManager lm;
	private Button bList;
	private ImageButton bBack;
	private Button bMap;
	private String needle;
	/**
	 * Shared by onCreate and the search dialog, which reads the adapter's current filter to
	 * prefill its text and applies new filters through it.
	 */
	private DealAdapter adapter;		
	private String footerID;
	
	private ImageButton bHome;

	private ImageView bWeb;
	private String sector_title;
	private Handler imageHandler;
	/**
	 * Rows of [id, image, type, parameter] for the current sector's footer panels; footerTracker
	 * is the index of the next row to show, and 0 means the list is reloaded from the database
	 * first.
	 */
	List<String[]> footerList;
	int footerTracker = 0;
	/**
	 * Banner values used until the first footer row is applied, and kept whenever no row is found.
	 */
	private String footerImage = "FOOTERPANELIMAGE-1352471074BAPPFOOTER-1339592496App-footer-v2.jpg";
	private String footerType = "URL";
	private String footerParam = "http://www.facebook.com/TownGuide";
	/**
	 * Delay in milliseconds between banner changes, so 4000 shows each panel for four seconds.
	 */
	private int imageInterval = 4000;
    /**
     * Shows the next banner and posts itself again on imageHandler, so a single call keeps the
     * rotation going until stopFooterUpdate removes the pending post.
     */
    Runnable imageUpdater=new Runnable(){
		@Override
		public void run() {
		  updateBottomImage();
		  imageHandler.postDelayed(imageUpdater, imageInterval);
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutId = R.layout.deals_list;
		sector_title = getIntent().getExtras().getString("sector_title");
		/*
		 * The deals can be chosen by a "where" filter, by a list of
		 * places passed as product_n extras, or by today's date.
		 */
		footerList = new LinkedList<String[]>();

		List<String> productIDs = new LinkedList<String>();
		{
			// Reads extras product_0 to product_19 and keeps the non-null ones; if the intent has
			// no extras the lookup throws, the exception is swallowed and productIDs stays empty.
			int i=0;
			try
			{
				for(i=0;i<20;i++)
				{
					if(getIntent().getExtras().getString("product_"+i) != null)
					{
						productIDs.add( getIntent().getExtras().getString("product_"+i));
					}	
				}	

			}catch(Exception ex)
			{

			}

		}

		String where = null;
		String from = null;
		// Extras may be absent, in which case where and from stay null and the date query is used
		// below.
		if(getIntent().getExtras() != null)
		{
			where = getIntent().getExtras().getString("where");
			from = getIntent().getExtras().getString("from");
		}
		// Coming from ProductForm or ListProducts, or being given place IDs, switches to the
		// deal_list2 layout; otherwise deals_list is kept.
		if(from != null)
			if(from.equalsIgnoreCase("ProductForm"))
				layoutId = R.layout.deal_list2;		
		if(from != null)
			if(from.equalsIgnoreCase("ListProducts"))
				layoutId = R.layout.deal_list2;
		if(productIDs.size() != 0)
		{
			layoutId = R.layout.deal_list2;
		}



		setContentView(layoutId);

		dbr = new IGDatabase(this,getString(R.string.database_name));
		// Precedence of the deal query: a where filter wins over place IDs, which win over today's
		// date.
		if(where != null)
		{
			values = dbr.getDealsByFilter(where);
		}else
		{
			if(productIDs.size() != 0)
			{
				System.out.println("Size: "+productIDs.size());
				values = dbr.getDealsForProducts(productIDs);
			}
			else
			{

				Date d = new Date();

				values = dbr.getDealsByDate(d);
			}
		}

		// Each deal with a locationidlink gets its Product attached; a deal whose product is not
		// found is logged and collected, then removed after the loop so the list is not changed
		// while it is iterated. Deals with no link stay in the list without a product.
		List<Deal> badDeals = new ArrayList<Deal>();
		for(Deal d : values)
		{
			String pid = d.get("locationidlink");

			if(pid != null)
			{
				Product pr =  dbr.getProductById(pid);
				if(pr != null)
				{
					d.setProduct(pr);
				}
				else
				{
					Log.e("iguide","Null Product for deal "+d.get("title"));
					badDeals.add(d);
				}
			}
		}

		values.removeAll(badDeals);
		dbr.close();

		// With no deals left an alert is shown whose Cancel button closes the activity; setup
		// still continues below, so the screen is built behind the dialog.
		if(values.size() == 0)
		{
            AlertDialog.Builder dd = new AlertDialog.Builder(ListDeals.this);
            dd.setIcon(android.R.drawable.ic_dialog_alert);
            dd.setMessage("No deals found for this category");
            dd.setNeutralButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
						public void onClick(DialogInterface dialog, int which) {
                        	finish();
						}
                    }
            );
            dd.show();
            
		}

		try
		{	
			// The banner starts with a bundled drawable until updateBottomImage loads a panel
			// image into it.
			this.bWeb = (ImageView)findViewById(R.id.bWeb);

			bWeb.setScaleType(ScaleType.FIT_XY);
			bWeb.setImageDrawable(getResources().getDrawable(R.drawable.footer));
			bWeb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Acts on the footer row last applied: URL and YOUTUBE panels open footerParam
					// in a viewer, LOCATION opens ProductForm for that place ID, and the literal
					// text "null" as the parameter makes the click do nothing.
					if(footerType.equalsIgnoreCase("URL") && !footerParam.equalsIgnoreCase("null"))	{

						Intent iView = new Intent(Intent.ACTION_VIEW);
						iView.setData(Uri.parse(footerParam));
						startActivity(iView);	

					} else if(footerType.equalsIgnoreCase("YOUTUBE") && !footerParam.equalsIgnoreCase("null")) {

					Intent iView = new Intent(Intent.ACTION_VIEW);
					iView.setData(Uri.parse(footerParam));
					startActivity(iView);	


				} else if(footerType.equalsIgnoreCase("LOCATION") && !footerParam.equalsIgnoreCase("null"))	{

					Intent i = new Intent(ListDeals.this,ProductForm.class);
					i.putExtra("pid", footerParam);
					i.putExtra("cat_id", "6");
					i.putExtra("parent_type", "1");
					startActivity(i);
				}
			}
		});



		}
		catch(Exception e){
			e.printStackTrace();
		}

		ListView lv = getListView();
		adapter = new DealAdapter(values);

		if(getIntent().hasExtra("find_location")){
			getIntent().getExtras().getString("find_location");
		}
		if(needle != null)
			adapter.filterProducts(needle);
		setListAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads through the adapter so the position maps into the filtered list rather
				// than the full one.
				Deal d = (Deal)parent.getItemAtPosition(position);

				Intent iView = new Intent(ListDeals.this,DealForm.class);
				iView.putExtra("did", d.get("id"));
				startActivity(iView);

			}
		});

        bBack = (ImageButton) findViewById(R.id.bBack);
        bBack.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        
		// Map and list buttons exist only in some layouts, hence the null checks.
		bMap  = (Button) findViewById(R.id.bViewMap);
		if(bMap != null)
		{
			bMap.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bList.setPressed(false);
					Intent intent = new Intent(ListDeals.this, ViewMap.class);
					// The map screen gets an id filter built from all loaded deals, not only those
					// left by a search.
					String stmt = getProductStringArray();
					intent.putExtra("where", stmt);
					startActivity(intent);

				}
			});
		}

		bList  = (Button) findViewById(R.id.bViewList);
		if(bList != null)
		{
			bList.setPressed(false);
			bList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bList.setPressed(false);
					finish();
				}
			});
		}
		ImageButton bSearch = (ImageButton)findViewById(R.id.bSearch);
        bSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				
				// Search dialog prefilled with the active filter; Search applies the trimmed text,
				// and an empty entry passes null, which restores the full list.
				final View textEntryView = LayoutInflater.from(ListDeals.this).inflate(R.layout.search_dialog, null);
				AlertDialog.Builder bdSearch = new AlertDialog.Builder(ListDeals.this);
				EditText et = (EditText)textEntryView.findViewById(R.id.searchText);
				et.setText(adapter.getCurrentFilter());
				bdSearch.setView(textEntryView);
				bdSearch.setPositiveButton("Search", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText et = (EditText)textEntryView.findViewById(R.id.searchText);
						needle = et.getText().toString().trim();
						if(needle!=null && needle.length() > 0)
						{
							adapter.filterProducts(needle);
						}else
							adapter.filterProducts(null);

					}


				});
				bdSearch.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				bdSearch.setCancelable(true);
				bdSearch.show();

			}});
        // Created at the end of onCreate, before onResume first runs imageUpdater, so the runnable
        // always finds a handler to post to.
        imageHandler=new Handler();
	}

	private void refreshDatabase() {
		Handler h = new Handler();
		// Refresher starts UpdateService from a separate thread, passing the names of the tables
		// to update.
		Refresher rf = new Refresher(h);
		rf.start();
	}

	private class Refresher extends Thread{
		Handler mHandler;
		Refresher(Handler h){
			mHandler = h;
		}
		@Override
		public void run() {
			Intent intent = new Intent(ListDeals.this, UpdateService.class);
			String [] tables = {"application","categories","deals","destinations","events","eventscategories","featuresenabled","location","mainappgalleryimages","news","reviews","sequence","showcasefiles","subpages","pushnotifications","loccategories","catlocalisations",
					"appsectors","heroimages","languages","languagestrings","footerpanels","api_eventloc"};
			intent.putExtra("tables", tables);
			startService(intent);
		}
	}

	/**
	 * Builds an SQL-style id list from each deal's locationidlink and closes it with 0 after the
	 * trailing comma; links 12 and 34 give " id in (12,34,0)", and no deals give " id in (0)".
	 */
	private String getProductStringArray() {
		String where = " id in (";
		for(Deal d : values)
		{
			where = where + d.get("locationidlink");
			where = where +",";
		}
		where = where + "0)";
		return where;
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("list deals stopped");
	}

    /**
     * Sizes an ImageView to the screen, looks up the sector's hero image by its title, fetches
     * image_root_url plus that name in the calling thread and sets it as the window background; on
     * any failure the background stays as it was and the error is printed.
     */
    protected void showSplashScreen(String sectorTitle) 
    {
        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
		int width = display.getWidth();
        @SuppressWarnings("deprecation")
		int height = display.getHeight();
        
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        
        dbr = new IGDatabase(this,getString(R.string.database_name));
        String categoryID = dbr.getSectorIDFromTitle(sectorTitle);
        
	    String imageUrl = dbr.getHeroImage(categoryID);
		imageUrl = imageView.getResources().getString(R.string.image_root_url)+ imageUrl;
		
		dbr.close();
		
        
        try {
            URL url = new URL(imageUrl); 
			Bitmap bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
			Drawable d = new BitmapDrawable(getResources(), bitmap);
            getWindow().setBackgroundDrawable(d); // Attach BitmapDrawable in background
        } catch (Exception e) {
        	System.out.println("Problem loading Hero Image");
            e.printStackTrace();
        }
    }
    /**
     * Trace with three rows: calls at tracker 0, 1 and 2 show rows 0, 1 and 2; after row 2 tracker
     * is set to -1 and the final increment makes it 0, so the next call reloads. With no rows
     * nothing is applied, the previous image is shown again, and tracker 1 against size 0 forces a
     * reload on the next call.
     */
    protected void updateBottomImage(){
		try
		{
			/*
			 * This gets the next footer image to load
			 * uses footerList so that you dont have to query
			 * the database whenever you want to get a new image
			 */
			if(footerTracker == 0 || footerTracker >= footerList.size())
			{
				/*
				 * This is only run on the first load of the activity
				 * or after all entries in the linked list have been 
				 * accessed and displayed
				 */
				IGDatabase dbh = new IGDatabase(this,getString(R.string.database_name));
				try
				{			
					// If looking up the sector by title throws, the fixed sector ID "17" is used
					// instead; the connection is closed either way.
					footerList = dbh.getFooterDetails(dbh.getSectorIDFromTitle(sector_title));
				}catch(Exception ex)
				{
					footerList = dbh.getFooterDetails("17");
				}finally
				{
					dbh.close();
				}
			}
			
			//Changes the global variables accordingly
			if(footerTracker < footerList.size())
			{
				// Each row is read by position as id, image name, action type and action
				// parameter.
				footerID	=		footerList.get(footerTracker)[0];
				footerImage =		footerList.get(footerTracker)[1];
				footerType	=		footerList.get(footerTracker)[2];
				footerParam	=		footerList.get(footerTracker)[3];

				if(footerTracker == footerList.size() - 1){
					footerTracker = -1;
					System.out.println("Tracker Reset");
				}
			}
			App.imageLoader.DisplayImage(getString(R.string.image_root_url) + footerImage,bWeb);
		}catch(Exception exceptionRes)
		{
			Log.e("iguide","Database cannot be accessed at the moment.");
			exceptionRes.printStackTrace();
		}
		footerTracker ++;
    }

	/**
	 * With a network, starts the rotation by running imageUpdater at once; without one, App shows
	 * an offline footer and nothing is posted, so no rotation runs.
	 */
	void startFooterUpdate() {
		if(isNetworkAvailable())
			imageUpdater.run();
		else
			App.updateBottomImageOffline(bWeb);
	}

	void stopFooterUpdate() {
		imageHandler.removeCallbacks(imageUpdater);
	}

	/**
	 * True whenever an active network is reported; its connected state is not checked.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager 
		connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The rotation runs only while the screen is visible: it is started here and its pending
		// post removed in onPause.
		startFooterUpdate();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopFooterUpdate();
	}

	/**
	 * items is what the list shows and org_items the full list; both start as the same list, and
	 * filtering only replaces items.
	 */
	private class DealAdapter extends BaseAdapter{
		private List<Deal> items;
        String curFilter;
		LayoutInflater li;
		private List<Deal> org_items;
		private Typeface font;

		public DealAdapter(List<Deal> values)
		{
			super();
			items = values;
			org_items = values;
			curFilter=null;
			li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates deal_list_item only
			// otherwise.
			View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v= vi.inflate(R.layout.deal_list_item, null);
            }
			Deal p = items.get(position);
			Product prod = p.getProduct();
			if(prod == null)
				System.err.println("Deals view: cannot locate product with id "+p.get("locationidlink"));
	        if (p != null) {
	                TextView tv = (TextView)v.findViewById(R.id.title);
	                TextView dv = (TextView) v.findViewById(R.id.description);	  
	                ImageView iv = (ImageView)v.findViewById(R.id.image);
	                
	                // Title and description get fixed character replacements and are then rendered
	                // from HTML; leftover <p> text is stripped from the description.
	                String title = p.get("title").replaceAll("ï¿½","Â£").replaceAll("Ã‚","");
	                
	                tv.setText(Html.fromHtml(title));
	                
	                Spanned html = Html.fromHtml(p.get("description").replaceAll("ï¿½","Â£"));
	                String desc = html.toString().replaceAll("<p>", "");
	                
	                if((dv != null) )
	                	dv.setText(desc);
	                
	        		// The deal's panelimage is used unless a product is linked, in which case the
	        		// product's webheader replaces it; nothing is loaded when the result is null
	        		// or empty, otherwise it is shown at 80 by 60.
	        		String image = p.get("panelimage");
	        		if(prod!=null)
	        			image=prod.get("webheader");
	        		if(prod!=null)
	        			if(image!=null && !image.equalsIgnoreCase(""))
	        				image = prod.get("webheader");
	        		if((iv!=null) && (image!=null) && (!image.equalsIgnoreCase("")))
	        		{
	        			
	        			App.imageLoader.DisplayImage(getString(R.string.image_root_url) +image,
	        					iv,80,60);
	        		}
	        }
	        return v;
	        
		}
		/**
		 * Keeps deals whose title, a space and description contain s, ignoring case, so "pizza"
		 * keeps a deal titled "Half Price Pizza"; null restores the full list, no matches shows a
		 * toast, and the filter is stored for the search dialog in every case.
		 */
		public void filterProducts(String s)
		{
			
			if(s!= null)
			{
				items = new ArrayList<Deal>();
				
				for(Deal p : org_items)
				{
					StringBuffer search = new StringBuffer();
	
					search.append(p.get("title")).append(" ").append(p.get("description"));
					if(search.toString().toLowerCase().contains(s.toLowerCase()))
						items.add(p);
					
				}
				if(items.size() ==0){
					Toast.makeText(getApplicationContext(), "No results found.", Toast.LENGTH_LONG).show();
	            }
			}
			else
			{
				items = org_items;
			}
			
            curFilter=s;
			notifyDataSetChanged();
		}
	    public String getCurrentFilter(){
	        return curFilter;
	    }
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

	}
}
