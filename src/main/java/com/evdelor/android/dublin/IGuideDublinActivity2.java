/*
 * Builds a home screen: a list of six fixed top-level sections, plus search, locate-me and
 * get-around buttons and a footer banner that rotates. On create it copies the bundled database
 * file over the one on disk, loads text lists, builds the section list, and starts background
 * threads for the offline footer image and a splash-hiding timer. A tap on a section goes to
 * process_topcat, which maps the category's super_id to the next screen. Footer rotation runs on
 * imageHandler between onResume and onPause; updateBottomImage leaves footerType and footerParam
 * behind, and the footer click handler reads them. Database refreshes hand a list of table names
 * to UpdateService.
 */
package com.evdelor.android.dublin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Category;
import com.evdelor.android.data.Deal;
import com.ralnevan.sdk.api.NotificationsPreference;
import com.ralnevan.sdk.api.RalnevanLocation;
import com.ralnevan.sdk.api.RalnevanSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class IGuideDublinActivity2 extends ListActivity
{
    /**
     * Set to fixed values each time the search button is pressed, then read by that dialog's
     * Search handler when it builds the product list intent.
     */
    private String parent_category_id;
    private String parent_category_type;

    IntentIntegrator bcscanner;

    Intent showDestinations;
    Intent showSettings;

    /**
     * Image file name of the current footer panel, appended to the image root URL when the banner
     * is drawn.
     */
    private String footerImage;
    

    /**
     * Rows whose column 0 is an id and column 1 is text; getDefaultText matches ids
     * case-insensitively.
     */
    private ArrayList<String[]> defaultText;
    private ArrayList<String[]> sectorText;
    private ArrayList<String[]> sectorName;

    Typeface font;

    Button bFood,bSpa,bAccomodation,bBusiness,bShopping,bEvents,bAR;
    Button bDeals,bDestinations,bDailyDeal,bRefreshData,bMood,bNotification;
    Button bQRReader;
    ImageView bWeb;

    ProgressDialog pd;
    Intent showCats;

    List<Category> tops;

    /**
     * Read from the launch intent in onCreate and cleared in onStart, so the notifications page
     * opens only once per push launch.
     */
    boolean startedByPush;

    ImageLoader imageLoader;
    //For Ralnevan
    private static final String PROJECT_NUM = "YOUR_GCM_PROJECT_NUMBER";
    private static final String RALNEVAN_APP_KEY = "YOUR_RALNEVAN_APP_KEY";
    private RalnevanLocation ralnevanLocation;

    /**
     * Footer panel rows, each with id, image, type and param at indexes 0 to 3. getTopList gives
     * it an empty list, so it is non-null before updateBottomImage first runs.
     */
    List<String[]> footerList;
    private String footerID;
	/**
	 * Holds the literal string "null" rather than a null reference, so the footer click checks can
	 * call equalsIgnoreCase before any panel has loaded, and they do nothing until then.
	 */
	private String footerType = "null";
	private String footerParam = "null";
	private int imageInterval = 4000; // In milliseconds
	private Handler imageHandler;
	String bWebSrc;

	/**
	 * Index of the next footer panel to show. It is set to -1 after the last panel so the
	 * increment at the end of updateBottomImage wraps it back to 0.
	 */
	int footerTracker = 0;


	/**
	 * Shows one footer panel and then reposts itself, so after one call it repeats every
	 * imageInterval ms until stopFooterUpdate removes it.
	 */
	Runnable imageUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			updateBottomImage();
			imageHandler.postDelayed( imageUpdater , imageInterval );
		}
	};

	/**
	 * Also loads defaultText and sectorName from the database and resets footerList to an empty
	 * list. The returned six categories are built in code; each has a super_id that process_topcat
	 * dispatches on and a colorCode that TopAdapter parses.
	 */
	private List<Category> getTopList()
	{
		System.out.println("getTopLost");
		footerList = new LinkedList<String[]>();
		IGDatabase db = new IGDatabase(this,getString(R.string.database_name));
		defaultText = db.getDefaultText();
		sectorName = db.getSectorNames();
		db.close();

		List<Category> data = new ArrayList<Category>();

		Category c = new Category();
		c.set("name", "I'mInTheMoodFor");
		c.set("title", "I'M IN THE MOOD FOR");
		c.set("super_id", "1");
		c.set("colorCode", "#000000");
		data.add(c);


		Category whatsOn = new Category();
		whatsOn.set("title", "WHAT'S ON");
		whatsOn.set("super_id", "247");
		whatsOn.set("colorCode", "#00FFFF");
		data.add(whatsOn);

		Category nearby = new Category();
		nearby.set("title", "NEARBY");
		nearby.set("super_id", "nearby");
		nearby.set("colorCode", "#05F800");
		data.add(nearby);

		Category stories = new Category();
		stories.set("title", "STORIES");
		stories.set("super_id", "stories");
		stories.set("colorCode", "#0000FF");
		data.add(stories);

		Category favourites = new Category();
		favourites.set("title", "FAVOURITES");
		favourites.set("super_id", "favourites");
		favourites.set("colorCode", "#FF3E94");
		data.add(favourites);

		Category more = new Category();
		more.set("title", "MORE");
		more.set("super_id", "more");
		more.set("colorCode", "#0000FF");
		data.add(more);

		return data;

	}

	/**
	 * Chooses the next screen by comparing super_id case-insensitively against fixed ids, and logs
	 * the title as an analytics event first. Any id that matches no branch opens ListCategory with
	 * that id as both parent_id and parent_type.
	 */
	private void process_topcat(Category c)
	{
		FlurryAgent.onEvent(c.get("title"));

		Intent showCats = new Intent(IGuideDublinActivity2.this,SplashPhase.class);

		if (c.get("super_id").equalsIgnoreCase("1000"))
		{
			pd = ProgressDialog.show(this, "","Loading. Please wait...", true);
			refreshDatabase();
		}
		else if (c.get("super_id").equalsIgnoreCase("247"))
		{
			showCats = new Intent(IGuideDublinActivity2.this,HeroImage.class);
			showCats.putExtra("sector_title", "WhatsOn");
			showCats.putExtra("catID", "2");
			showCats.putExtra("parent_id", "0");
			showCats.putExtra("class", Calendar_Events.class);
			showCats.putExtra("cat_id", "3");
			showCats.putExtra("parent_type", "1");
			startActivity(showCats);
		}
		else if (c.get("super_id").equalsIgnoreCase("1"))
		{
			// Overwrites the name with the form that moodFor also sends, so this entry and the
			// mood button pass the same sector_title.
			c.set("name", "ImInTheMoodFor");
			c.set("title", "I'M IN THE MOOD FOR");
			c.set("super_id", "1");

			showCats = new Intent(IGuideDublinActivity2.this,ListCategory.class);
			showCats.putExtra("parent_id", c.get("super_id"));
			showCats.putExtra("parent_type", c.get("super_id"));
			showCats.putExtra("sector_title", c.get("name"));
			startActivity(showCats);
		}
		else if (c.get("super_id").equalsIgnoreCase("4000"))
		{
			bcscanner = new IntentIntegrator(this);
			bcscanner.initiateScan();
		}
		else if (c.get("super_id").equalsIgnoreCase("5000"))
		{
			showCats = new Intent(IGuideDublinActivity2.this,ListNotifications.class);
			startActivity(showCats);
		}
		else if (c.get("super_id").equalsIgnoreCase("deals"))
		{
			showDealSelector();
		}
		else if (c.get("super_id").equalsIgnoreCase("more"))
		{
			Intent iView = new Intent(IGuideDublinActivity2.this,SecondaryMenu.class);
			startActivity(iView);
		}
		else if (c.get("super_id").equalsIgnoreCase("visinfo"))
		{
			Intent iView = new Intent(IGuideDublinActivity2.this,SubPageView.class);
			iView.putExtra("subid", "1");
			startActivity(iView);
		}
		else if (c.get("super_id").equalsIgnoreCase("bizcom"))
		{
			showCats = new Intent(IGuideDublinActivity2.this,ListProducts.class);
			showCats.putExtra("cat_id", "198");
			showCats.putExtra("parent_type", "198");
			startActivity(showCats);
		}
		else if (c.get("super_id").equalsIgnoreCase("6000"))
		{
			// The settings are read fresh on each tap. The link opens only when dailyDealUrl is
			// present and non-empty; otherwise the tap does nothing.
			IGDatabase dbh = new IGDatabase(this, getString(R.string.database_name));
			ContentValues settings = dbh.getSettings();
			dbh.close();

			String link = (String) settings.get("dailyDealUrl");
			if (link!=null && !link.isEmpty())
			{
				Intent iView = new Intent(Intent.ACTION_VIEW);
				iView.setData(Uri.parse(link));
				startActivity(iView);
			}
		}
		else if (c.get("super_id").equalsIgnoreCase("favourites"))
		{
			showCats = new Intent( IGuideDublinActivity2.this, ListFavourites.class );
			showCats.putExtra("parent_id",c.get("super_id"));
			showCats.putExtra("breadCrumb",c.get("title"));
			startActivity(showCats);
			overridePendingTransition(R.anim.slide_left_right,R.anim.slide_left_right);
		}
		else if (c.get("super_id").equalsIgnoreCase("stories"))
		{
			showCats = new Intent(IGuideDublinActivity2.this,ListStories.class);
			showCats.putExtra("cat_id", "246");
			showCats.putExtra("breadCrumb",c.get("title"));
			startActivity(showCats);
		}
		else if (c.get("super_id").equalsIgnoreCase("nearby"))
		{
			showCats = new Intent( IGuideDublinActivity2.this, LocateMe.class );
			showCats.putExtra( "top_category", "0" );

			startActivity( showCats );
		}
		else
		{
			showCats = new Intent(IGuideDublinActivity2.this,ListCategory.class);
			showCats.putExtra("parent_id", c.get("super_id"));
			showCats.putExtra("parent_type", c.get("super_id"));
			showCats.putExtra("sector_title", c.get("name"));
			startActivity(showCats);
		}
	}

	private void showDealSelector()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.deal_selector_dialog);
		dialog.setTitle("Please choose from the following");

		Button map = (Button) dialog.findViewById(R.id.b1);
		map.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The flag is cleared before the check below.
		App.showSplash = false;
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because startRalnevan requests a window feature.
		startRalnevan();

		if (App.showSplash)
		{
			startActivity(new Intent(this, LoadingActivity.class));
			App.showSplash = false;
		}


		startedByPush = false;
		Intent startIntent = getIntent();
		if (startIntent != null)
		{
			Bundle extras = startIntent.getExtras();
			if (extras != null)
			{
				startedByPush = extras.getBoolean("STARTED_BY_PUSH", false);
			}
		}

		// Deletes the database file under the older name, then makes sure its parent directory
		// exists. initDBFile writes into that same directory and would fail with an IOException if
		// it were missing.
		File oldDbFile = getDatabasePath("igtest");

		if(oldDbFile.exists())
		{
			oldDbFile.delete();
		}

		String myPath = oldDbFile.getParent();
		File dbFolder = new File(myPath);
		if(!dbFolder.exists())
		{
			dbFolder.mkdir();
		}

		// Copies the bundled database over the on-disk copy on every create, so data on disk is
		// reset to the asset's contents each time.
		initDBFile();

		font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");

		imageLoader = App.imageLoader;

		// tops must be built before the adapter; getTopList also fills defaultText and sectorName
		// from the database.
		tops = getTopList();
		setContentView(R.layout.top);

		TopAdapter adapter = new TopAdapter(this, R.layout.cat_list_item, tops,font);

		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				Category d = (Category) parent.getItemAtPosition(position);

				// The count from the location-category query is only printed with the category's
				// own counts; the dispatch itself uses only the category.
				IGDatabase dbh = new IGDatabase(IGuideDublinActivity2.this,getString(R.string.database_name));
				int pctl = dbh.getProductCountFromLocCats(d.get("super_id"));
				dbh.close();
				System.out.println("clicked topcat " + d.getDescription() + " subs " + d.subcat_count + " prods " + d.product_count + " pclt " + pctl);

				process_topcat(d);
			}
		});

		bWeb = (ImageView) findViewById(R.id.bWeb);
		bWeb.setScaleType(ImageView.ScaleType.FIT_XY);
		
		bWeb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//check if footertype is URL
				if( ( footerType.equalsIgnoreCase("URL") ) && ( !footerParam.equalsIgnoreCase("null") ) )
				{
					Intent iView = new Intent(Intent.ACTION_VIEW);
					iView.setData(Uri.parse(footerParam));
					startActivity(iView);
				}
				//check if footertype is YOUTUBE
				else if( ( footerType.equalsIgnoreCase("YOUTUBE") ) && ( !footerParam.equalsIgnoreCase("null") ) )
				{
					Intent iView = new Intent(Intent.ACTION_VIEW);
					iView.setData(Uri.parse(footerParam));
					startActivity(iView);
				}
				//check if footertype is LOCATION
				else if( ( footerType.equalsIgnoreCase("LOCATION") ) && ( !footerParam.equalsIgnoreCase("null") ) ) 
				{
					// For LOCATION panels the param is passed as the product id to the product
					// form.
					Intent i = new Intent(IGuideDublinActivity2.this,ProductForm.class);
					i.putExtra("pid",footerParam);
					i.putExtra("cat_id", "6");
					i.putExtra("parent_type", "1");
					startActivity(i);
				}

			}
		});

		ImageButton bLoc = (ImageButton) findViewById(R.id.bLocateme);
		bLoc.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent( IGuideDublinActivity2.this, LocateMe.class );
				i.putExtra( "top_category", "0" );

				startActivity( i );
			}
		});

		Button bGetAround = (Button) findViewById(R.id.getAround);
		bGetAround.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent listA = new Intent(IGuideDublinActivity2.this,ListProducts.class);
				listA.putExtra("cat_id", "263");
				listA.putExtra("breadCrumb","Get Around");
				listA.putExtra("parent_type", "get around");
				startActivity(listA);
			}
		});

		ImageButton bSearch = (ImageButton) findViewById(R.id.bSearch);
		bSearch.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// These fixed values are the category scope for a search started here.
				parent_category_type="All";
				parent_category_id="2";

				LayoutInflater factory = LayoutInflater.from(IGuideDublinActivity2.this);
				final View textEntryView = factory.inflate(R.layout.search_dialog, null);

				AlertDialog.Builder bdSearch = new AlertDialog.Builder(IGuideDublinActivity2.this);
				EditText text = (EditText) textEntryView.findViewById(R.id.searchText);
				bdSearch.setView(textEntryView);

				bdSearch.setPositiveButton("Search", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						EditText et = (EditText) textEntryView.findViewById(R.id.searchText);
						// Trimmed first, so input made only of whitespace starts no search.
						String needle = et.getText().toString().trim();
						if ( (needle != null) && (needle.length() > 0) )
						{
							Intent showProds = new Intent(IGuideDublinActivity2.this,ListProducts.class);
							showProds.putExtra("cat_id", parent_category_id);
							showProds.putExtra("parent_type", parent_category_type);
							showProds.putExtra("searchString", needle);
							startActivity(showProds);
						}
					}
				});

				bdSearch.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) { }
				});
				
				bdSearch.setCancelable(true);

				bdSearch.show();	   
			}
		});

		IGDatabase dbhSeq = new IGDatabase(this, getString(R.string.database_name));
		int seq = dbhSeq.getSequence("application");
		System.out.print ("Current database sequence: " + seq + "\n");
		// The footer image setting is appended to the image root URL.
		bWebSrc = getString(R.string.image_root_url) + dbhSeq.getSettings().get("BathFooterImage");
		dbhSeq.close();
		// Starts a background thread that ends the loading screen after a fixed wait.
		hideSplash();
		App.status = "normal";

		// Must be assigned here, before onResume calls startFooterUpdate, which posts to it.
		imageHandler = new Handler();

		if(isNetworkAvailable())
		{
			// Runs on a new thread so the network and file I/O stay off the UI thread; it is
			// skipped when no active network is reported.
			new Thread(new Runnable() {
				public void run() {
					downloadOfflineImage();
				}
			}).start();
		}
		
	}


	/** Rotates the footer image through the footer panels from the database. **/
	protected void updateBottomImage()
	{
		try
		{
			// Reloads the panels from the database at the start of each cycle, or whenever the
			// index has run past the list. If the query throws, the previous list is kept. Example
			// with three panels: calls show index 0, 1 and 2; at index 2 the tracker becomes -1
			// and the final increment makes it 0, so the next call reloads.
			if( ( footerTracker == 0 ) || ( footerTracker >= footerList.size() ) )
			{
				IGDatabase dbh = new IGDatabase(this,getString(R.string.database_name));
				try
				{
					footerList = dbh.getFooterDetails("15");
				}
				catch(Exception e)
				{

				}

				dbh.close();
			}

			// With an empty list nothing is assigned, so the fields keep their previous values and
			// the tracker becomes 1. The next call then sees 1 >= 0 and reloads again.
			if( footerTracker < footerList.size() )
			{
				footerID = footerList.get(footerTracker)[0];
				footerImage = footerList.get(footerTracker)[1];
				footerType = footerList.get(footerTracker)[2];
				footerParam = footerList.get(footerTracker)[3];

				//Fix Url without proper header http/S
				if( ( ( footerType.equalsIgnoreCase("URL") ) || ( footerType.equalsIgnoreCase("YOUTUBE") ) ) && ( (!footerParam.startsWith("http://")) && (!footerParam.startsWith("https://")) ) )
				{
					footerParam = "http://" + footerParam;
				}


				if( footerTracker == ( footerList.size() - 1 ) )
				{
					footerTracker = -1;
				}
			}

			App.imageLoader.DisplayImage(getString(R.string.image_root_url) + footerImage, bWeb);
		}
		catch(Exception e)
		{
			// Any failure here is logged and swallowed so the repeating updater keeps running; the
			// tracker still advances below.
			Log.e("iguide", "Database cannot be accessed at the moment.");
			e.printStackTrace();
		}

		footerTracker++;
	}
    
	/** This method will download the offline image and save it as "OfflineFotterImage.jpg" **/
    private void downloadOfflineImage()
    {
		// Reads the offline footer image name from the database, fetches it from the image root
		// URL, and writes it to a fixed file in a folder on external storage, overwriting any
		// earlier copy.
		IGDatabase db = new IGDatabase(this,getString(R.string.database_name));
		String imageName =  db.getOfflineFooterImage(); 
		db.close();
		
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;

	    try 
	    {
	        //create a connection
	        URL url = new URL(getString(R.string.image_root_url) + imageName);
	        connection = (HttpURLConnection) url.openConnection();
	        
	        input = connection.getInputStream();
	        
	        // Get the path of the external memory card
	        File storagePath = Environment.getExternalStorageDirectory();
	        
	        //Create storage folder if it does not exist yet
	        File bathDirectory = new File(storagePath.toString() + "/VisitBath/");
	        bathDirectory.mkdirs();
	        
	        output = new FileOutputStream(new File( bathDirectory, "OfflineFotterImage.jpg"));
	        
	        System.out.println("Storage Path: " + storagePath);
	        
	        try {
		    	    // download the file
		    	    byte data[] = new byte[1024];
		    	    int bytesRead;
		    	    // read returns -1 at end of stream, which ends the loop; each chunk writes
		    	    // only the bytesRead bytes of the 1024-byte buffer.
		    	    while ( (bytesRead = input.read(data,0,data.length) ) >= 0) {
		                output.write(data, 0, bytesRead);
		                System.out.println("Bytes written: " + bytesRead);
	        	    }
		    } 
	        catch (Exception e) 
	        {
		            e.printStackTrace();
	        }
	    	finally 
		    {
		            output.close();
		            input.close();
	    	}

	    }
		catch (Exception e)  
		{
		        e.printStackTrace();
		} 
		finally
		{
		        // Disconnects even when the download or file setup threw.
		        if (connection != null) connection.disconnect();
		}

	    System.out.println("Offline Download Done!");
		
    }

    void startFooterUpdate()
    {
    	// Online, the first panel shows right away and the updater repeats itself. Offline, one
    	// stored image is shown with nothing scheduled.
    	if (isNetworkAvailable())
    	{
    		imageUpdater.run();
    	}
    	else
    	{
    		App.updateBottomImageOffline( bWeb );
    	}
    }

    void stopFooterUpdate()
    {
    	// Removes any pending repost of the updater, so rotation stops until the next onResume.
    	imageHandler.removeCallbacks( imageUpdater );
    }

    /**
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() 
    {
        super.onStop();

        // Ends the analytics session that onStart begins.
        FlurryAgent.onEndSession(getApplicationContext());
        
        System.out.println("main stopped");
    }

	/**
	 * Builds a three-button dialog: list opens HeroImage with ListDeals sorted by date under the
	 * given title, and cancel only closes the dialog.
	 */
	private void showDealSelector(final String title)
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.deal_selector_dialog);
		dialog.setTitle("Please choose from the following");

		Button map = (Button) dialog.findViewById(R.id.b1);
		Button list = (Button) dialog.findViewById(R.id.b2);
		Button cancel = (Button) dialog.findViewById(R.id.b3);

		map.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		list.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent hero = new Intent(IGuideDublinActivity2.this,HeroImage.class);
				hero.putExtra("sector_title", title);
				hero.putExtra("class", ListDeals.class);
				hero.putExtra("listby", "date");
				startActivity(hero);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds an SQL id list from each deal's locationidlink. The trailing 0 absorbs the last
	 * comma: links 5 and 9 give " id in (5,9,0)", and an empty list gives " id in (0)".
	 */
	private String getProductStringArray(List<Deal> values)
	{
		String where = " id in (";
		for (Deal d : values)
		{
			where = where + d.get("locationidlink");
			where = where + ",";
		}
		where = where + "0)";
		System.out.println("where " + where);
		return where;
	}
	// ----------------------------------------------
	// ON RESUME
	// ----------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();

		// Paired with stopFooterUpdate in onPause, so only one updater chain is scheduled while
		// the screen is visible.
		startFooterUpdate();
	}
    // ----------------------------------------------
    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() 
    {
        super.onPause();

        stopFooterUpdate();
    }
    // ----------------------------------------------
    /**
     *Activity START
     */
    @Override public void onStart()
    {
        super.onStart();
        
        if (startedByPush)
        {
        	// Cleared before opening the page so that a later onStart, after the user returns,
        	// does not open it again.
        	startedByPush = false;
        	
            String link = "http://www.cityapp.example/appsubpages/viewnotifications.php";
            Intent launch = new Intent(Intent.ACTION_VIEW);
            launch.setData(Uri.parse(link));
            startActivity(launch);
        }
        
        FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");

        //  register current instance of this Activity with RalnevanSDK
        RalnevanSDK.start(getApplicationContext(), RALNEVAN_APP_KEY, PROJECT_NUM);
    }


    public static String getDeviceId( Context context )
    {
        // Returns the platform's ANDROID_ID value for this device.
        return Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
    }
    
    private void startRalnevan()
    {
    	System.out.println("Starting Ralnevan....");
    	// This must run before setContentView, so startRalnevan has to stay ahead of the
    	// setContentView call in onCreate.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Kept in a field because updateLocationNow uses it later.
        ralnevanLocation = new RalnevanLocation(getApplicationContext());
        
        RalnevanLocation.enableRepetitiveLocUpdate(getApplicationContext());
        
        String xid = RalnevanSDK.getXidKey(getApplicationContext());
        System.out.println("XID: " + xid);
        
        NotificationsPreference.setSoundEnabled(getApplicationContext(), true);
        // sets the sound from the raw resources
        NotificationsPreference.setSound(getApplicationContext(), R.raw.notification_sound);
        
        NotificationsPreference.setVibrateEnabled(getApplicationContext(), true);
        // sets the pattern for vibration
        long[] vibrate = {0, 100, 200, 300};
        NotificationsPreference.setVibrationPattern(getApplicationContext(), vibrate);
                
        // sets the notification icon
        NotificationsPreference.setIcon(getApplicationContext(), R.drawable.ic_notif_ralnevan);
        
        // lights
        NotificationsPreference.setLightsEnabled(getApplicationContext(), true);
        int ledARGB = 0x0000A2FF;
        int ledOnMS = 300;
        int ledOffMS = 1000;
        NotificationsPreference.setLights(getApplicationContext(), new int[] { ledARGB, ledOnMS, ledOffMS });
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Requesting portrait on every configuration change keeps the screen in portrait.
        super.onConfigurationChanged(newConfig);

        //  this forces orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * Not cancelable, so only the Dismiss button closes the dialog.
     */
    private void showWarning(String msg)
    {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        bd.setCancelable(false);

        bd.setMessage(msg);
        bd.setPositiveButton("Dismiss",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface d, int id)
            {
                d.cancel();
            }
        });

        bd.show();
    }
    
    protected void initDatabase(IGDatabase dbh) throws IOException
    {
    	// The handler replaces the progress dialog's text with the "status" string in each
    	// message's data; pd must already exist when a message arrives.
    	Handler handler = new Handler(){
    		public void handleMessage(Message msg){
    			String str = msg.getData().getString("status");
    			pd.setMessage(str);
    		}
    	};

    	bWeb.setImageDrawable(getResources().getDrawable(R.drawable.footer));

    	// getAssets().open can throw IOException, which is passed on to the caller.
    	Loader il = new Loader(handler, getAssets().open("init.xml") );
    	il.execute();

    }

    /**
     * Sends the full table list to UpdateService from a background thread and sets App.status back
     * to normal on the UI thread when it finishes.
     */
    private class Loader extends AsyncTask<String, Void, String>
    {

    	Handler mHandler;
    	InputStream ins;

    	Loader(Handler h, InputStream in)
    	{
    		mHandler = h;
    		ins = in;
    	}

    	protected String doInBackground(String... arg0)
    	{
			Intent intent = new Intent(IGuideDublinActivity2.this, UpdateService.class);
			// The same table list as in Refresher; a table added to one list must be added to the
			// other too.
			String tables[] =
				{		"application","categories","deals","destinations","events",
						"eventscategories","featuresenabled","location",
						"mainappgalleryimages","news","reviews","sequence",
						"showcasefiles","subpages","loccategories","pushnotifications",
						"catlocalisations", "appsectors", "heroimages", "languages", "languagestrings", "footerpanels", "api_eventloc"
				};

			intent.putExtra("tables",tables);
			startService(intent);

    		pd.cancel();
    		return null;
    	}

    	protected void onPostExecute(String result) {
    		App.status = "normal";
    	}

    }

    /**
     * True whenever the system reports an active network; null means there is none.
     */
    private boolean isNetworkAvailable()
    {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null;
    }

    /**
     * The handler sets the status text on pd and shows it, so it expects pd to be non-null.
     */
    private void refreshDatabase()
    {

    	Handler handler = new Handler(){
    		public void handleMessage(Message msg){
    			String str = msg.getData().getString("status");
    			pd.setMessage(str);
    			pd.show();
    		}
    	};


    	Refresher rf = new Refresher(handler);
    	rf.start();

    }

    private class Refresher extends Thread
    {
    	Handler mHandler;

    	Refresher(Handler h)
    	{
    		mHandler = h;
    	}

    	public void run()
    	{
    		Intent intent = new Intent(IGuideDublinActivity2.this, UpdateService.class);
			String tables[] =
				{		"application","categories","deals","destinations","events",
						"eventscategories","featuresenabled","location",
						"mainappgalleryimages","news","reviews","sequence",
						"showcasefiles","subpages","loccategories","pushnotifications",
						"catlocalisations", "appsectors", "heroimages", "languages", "languagestrings", "footerpanels", "api_eventloc"
				};

			intent.putExtra("tables",tables);
			startService(intent);

			// the menu starts a refresh without a progress dialog
			if (pd != null)
			{
				pd.cancel();
			}
    	}
    }

	/**
	 * Draws each top category with its colour swatch, its title in the custom font, and a chevron;
	 * convertView is reused when the list supplies one.
	 */
	private class TopAdapter extends ArrayAdapter<Category> {

		private List<Category> items;
		private Typeface font;

		public TopAdapter(Context context, int textViewResourceId, List<Category> values, Typeface font)
		{
			super(context, textViewResourceId, values);
			items = values;
			this.font = font;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				v = vi.inflate(R.layout.cat_list_item, null);
			}
			Category p = items.get(position);
			if (p != null)
			{
				TextView cc = (TextView) v.findViewById(R.id.colorCode);

				if (cc != null)
				{
					// Color.parseColor throws IllegalArgumentException for a string that is not a
					// valid colour, so each category needs a well-formed colorCode such as
					// "#05F800".
					cc.setBackgroundColor(Color.parseColor(p.get("colorCode")));
				}

				TextView tv = (TextView) v.findViewById(R.id.destination);
				if (tv != null)
				{
					tv.setTypeface(font);
					// Html.fromHtml turns entities and markup into plain text before it is
					// uppercased.
					tv.setText(Html.fromHtml(p.get("title")).toString().toUpperCase());
				}

		    	TextView chevron = (TextView) v.findViewById(R.id.chevron);
		    	chevron.setText(">");
			}
			return v;
		}
	}
    
	// ----------------------------------------------
	// ON BUTTON CLICK HANDLERS
	// ----------------------------------------------
    
	public void moodFor(View v)
	{
    	Category c = new Category();
		c.set("name", "ImInTheMoodFor");
		c.set("title", "I'M IN THE MOOD FOR");
		c.set("super_id", "1");
		Intent showCats = new Intent(IGuideDublinActivity2.this,ListCategory.class);
		showCats.putExtra("parent_id", c.get("super_id"));
		showCats.putExtra("parent_type", c.get("super_id"));
		showCats.putExtra("sector_title", c.get("name"));
		startActivity(showCats);
	}

	private void hideSplash()
	{
		LoadingTimer loadingTimer = new LoadingTimer();

		loadingTimer.start();
	}

	private class LoadingTimer extends Thread
	{
		public void run()
	    {
			// Sleeps in 1000 ms steps until waited reaches 14000, which is 14 sleeps, then ends
			// the loading screen if one is registered. An interrupt stops the wait, and the screen
			// is not ended.
			int waited = 0;
			try
			{
				while (waited < 14000)
				{
					sleep(1000);
					waited += 1000;
				}

				if (LoadingActivity.Instance != null)
				{
					LoadingActivity.Instance.endLoading();
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	// INIT DB FILE
	private void initDBFile()
	{
		try
		{
			InputStream in = getAssets().open("igtest2");
			OutputStream out = new FileOutputStream(getDatabasePath("igtest2"));

			copyFile(in, out);

			// Closed only when the copy succeeds; an IOException from open, write or read jumps
			// straight to the catch.
			in.close();
			out.flush();
			out.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	// END INIT DB FILE
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[4096];
	    int read;
	    while((read = in.read(buffer)) != -1)
	    {
	    	out.write(buffer, 0, read);
	    }
	}
	/**
	 * Returns column 1 of the first row whose id matches case-insensitively, or "" when none does.
	 * sectorName must have been loaded by getTopList first.
	 */
	private String getSectorName(String id)
	{
		String name = "";

		for (int i=0;i<sectorName.size();i++)
		{
			if (id.equalsIgnoreCase(sectorName.get(i)[0]))
			{
				name = sectorName.get(i)[1];
				break;
			}

		}
		return name;
	}

	/**
	 * An empty match, or an empty text in the row, falls back to the default text for the same id,
	 * so the result is "" only when both lists lack it.
	 */
	private String getSectorText(String id)
	{
		String text = "";

		for (int i=0;i<sectorText.size();i++)
		{
			if (id.equalsIgnoreCase(sectorText.get(i)[0]))
			{
				text = sectorText.get(i)[1].toUpperCase();
				break;
			}

		}

		if (text.equalsIgnoreCase(""))
		{
			text = getDefaultText(id);
		}

		return text;
	}

	private String getDefaultText(String id)
	{
		String text = "";

		for (int i=0;i<defaultText.size();i++)
		{
			if (id.equalsIgnoreCase(defaultText.get(i)[0]))
			{
				text = defaultText.get(i)[1].toUpperCase();
				break;
			}

		}

		return text;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		//Create the menu from the xml file
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        // Every time the options menu is created, a refresh of all tables is also started.
        refreshDatabase();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
        // Handle item selection
        switch (item.getItemId())
        {
            // The push preferences item is consumed with no action; all other items go to the
            // superclass.
            case R.id.editPushPrefs:
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
	}

	public void updateLocationNow(View view)
	{
		Toast.makeText(this, "Updating location...", Toast.LENGTH_SHORT).show();

		// Created on the UI thread by this click handler, so the posts below show the toasts on
		// that thread whichever thread the listener is called on.
		final Handler handler = new Handler();
		ralnevanLocation.updateLocation(300000, new RalnevanLocation.LocationUpdateListener()
		{
			@Override
			public void onUpdateComplete(boolean bSuccessful, Location loc)
			{
				if (bSuccessful)
				{
					handler.post(new Runnable()
					{
						public void run()
						{
							Toast.makeText(IGuideDublinActivity2.this, "Location sent successfully", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else
				{
					handler.post(new Runnable()
					{
						public void run()
						{
							Toast.makeText(IGuideDublinActivity2.this, "Error while updating location (Connection unavailable or timeout) ", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
}
