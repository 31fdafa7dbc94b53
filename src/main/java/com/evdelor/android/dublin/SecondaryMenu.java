/*
 * Shows a fixed list of five menu entries and turns a tap on one into an action. getTopList builds
 * the Category entries, TopAdapter draws them, and the item-click listener passes the tapped
 * Category to process_topcat. process_topcat branches on the entry's super_id to start another
 * activity, open a mail chooser, launch a barcode scan or refresh data. A refresh runs on a
 * Refresher thread that starts UpdateService and posts a notice back to the UI thread, while the
 * Handler built in refreshDatabase handles status messages. Scan results come back through
 * onActivityResult, which offers to open web links or dial tel links.
 */
package com.evdelor.android.dublin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Category;
import com.evdelor.dublin.ar.ARView;
import com.ralnevan.rn.RichNotifInboxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class SecondaryMenu extends ListActivity {
/**
 * Loaded once in onCreate from the asset named by R.string.app_font and handed to TopAdapter,
 * which applies it to every row title.
 */
Typeface font;
/**
 * Menu entries from getTopList; the adapter draws this same list, so its order is the on-screen
 * order.
 */
List<Category> tops;
Intent launchIntent= new Intent();
ProgressDialog progressDialog;
/**
 * Created anew on each qreader selection; the scan's result arrives in onActivityResult.
 */
IntentIntegrator bcscanner;
/**
 * The view that updateBottomImage loads the footer image into.
 */
ImageView bWeb;

/**
 * Each entry is a Category keyed by title, super_id and colorCode. process_topcat matches on
 * super_id, so an entry with no matching branch falls through to ListCategory with its super_id as
 * parent_id. Row colour comes from TopAdapter by position, not from colorCode.
 */
private List<Category> getTopList() {
	List<Category> data = new ArrayList<Category>();
	Category c=new Category();
	c.set("title", "CAMERA VIEW (AR)");
	c.set("super_id", "ar");
	c.set("colorCode", "#000000");
	data.add(c);
	
	c= new Category();
	c.set("title", "NOTIFICATIONS");
	c.set("super_id", "notifications");
	c.set("colorCode", "#00FFFF");
	data.add(c);
	
	c= new Category();
	c.set("title", "SEND APP TO A FRIEND");
	c.set("super_id", "sendapptofriend");
	c.set("colorCode", "#05F800");
	data.add(c);
	
	c=new Category();
	c.set("title", "REFRESH DATA");
	c.set("super_id", "refreshdata");
	c.set("colorCode", "#0000ff");
	data.add(c);
	
	c=new Category();
	c.set("title", "SUBSCRIBE TO OUR NEWSLETTER");
	c.set("super_id", "subscribenewsletter");
	c.set("colorCode", "#FD6700");
	data.add(c);
	
	return data;
}


/**
 * deal with a category from a list.
 * or
 * Call other activitiy which the category represents
 * 
 * @param c the selected category
 */
private void process_topcat(Category c) {
	// Logs an analytics event named after the title before any branching, so every tap is counted,
	// even one that ends up starting nothing.
	FlurryAgent.onEvent(c.get("title"));
	
	// Matching is case-insensitive, and super_id must be non-null or this first comparison throws.
	if(c.get("super_id").equalsIgnoreCase("refreshdata")){
		// Clears cached images before the refresh so they are fetched again after the update.
		App.imageLoader.clearCache();
		refreshDatabase(); 
	} else if(c.get("super_id").equalsIgnoreCase("2000")){
		Intent listB=new Intent(this,ListDeals.class);
		listB.putExtra("listby", "date");
		startActivity(listB);
	} else if(c.get("super_id").equalsIgnoreCase("social")){
		Intent iView=new Intent(this,ListDestinations.class);
		iView.putExtra("parent_id", "social");
		startActivity(iView);
	}else if(c.get("super_id").equalsIgnoreCase("booktaxi")){
		Intent iView=new Intent(this,BookTaxi.class);
		startActivity(iView);
	}else if(c.get("super_id").equalsIgnoreCase("qreader")){
		// The scan runs as a separate activity; its result comes back in onActivityResult.
		bcscanner=new IntentIntegrator(this);
		bcscanner.initiateScan();
	}else if(c.get("super_id").equalsIgnoreCase("imagegallery")){
		Intent listB=new Intent(this,MainGalleryGrid.class);
		startActivity(listB);
	}else if(c.get("super_id").equalsIgnoreCase("ar")){
		Intent cameraView=new Intent(this,ARView.class);
		startActivity(cameraView);
	}else if(c.get("super_id").equalsIgnoreCase("notifications")){
		Intent iView=new Intent(this,RichNotifInboxActivity.class);
		startActivity(iView);
	} else if(c.get("super_id").equalsIgnoreCase("dailydeal")){
		// Reads all settings at once and closes the database before deciding whether to open the
		// web view.
		IGDatabase dbh=new IGDatabase(this,this.getString(R.string.database_name));
		ContentValues settings=dbh.getSettings();
		dbh.close();
		String link=(String) settings.get("dailyDealUrl");
		// With no dailyDealUrl setting the tap ends here, having only logged the analytics event.
		if(link!=null){
			Intent iView=new Intent(this,IGWebView.class);
			iView.setData(Uri.parse(link));
			startActivity(iView);
		}
	} else if(c.get("super_id").equalsIgnoreCase("sendapptofriend")){
		
		// launch email client with formatted content.
		Intent e = new Intent(Intent.ACTION_SEND);
	    e.setType("plain/text");
	    
	    // Only the subject comes from settings; the body sent is built below from fixed text.
	    IGDatabase dbr=new IGDatabase(this,this.getString(R.string.database_name));
	    String subject=dbr.getSettings("sendToFriendEmailBodySubject");
	    @SuppressWarnings("unused")
		String content=dbr.getSettings("sendToFriendEmailBodyText");
	    dbr.close();
	    
	    String bodyText="I thought you might be interested in downloading the free, official mobile app for Harbour Quarter.";
	    bodyText+=System.getProperty ("line.separator");
	    bodyText+="Download the app here http://www.cityguide.example/appsubpages/send-app-to-a-friend.php";
	    bodyText+=(System.getProperty ("line.separator"));
	    bodyText+="Download the Android here http://www.cityguide.example/appsubpages/send-app-to-a-friend-android.php";
	    
	    e.putExtra(Intent.EXTRA_SUBJECT, subject);
	    // The body is "Hi," plus the platform line separator, then bodyText; with a separator of
	    // \n the mail has four lines: the greeting and three text lines.
	    String body="Hi,"+System.getProperty ("line.separator");
	    body+=bodyText;
	    e.putExtra(Intent.EXTRA_TEXT, body);
		// A chooser lets the user pick any app that handles ACTION_SEND.
		startActivity(Intent.createChooser(e, "Send mail..."));
	} else if(c.get("super_id").equalsIgnoreCase("subscribenewsletter")){
		
		// launch email client with formatted content.
		Intent e = new Intent(Intent.ACTION_SEND);
	    e.setType("plain/text");
	    
	    IGDatabase dbr=new IGDatabase(this,this.getString(R.string.database_name));
	    String subject=dbr.getSettings("sendToFriendEmailBodySubject");
	    // Replaces the subject just read from settings, so the newsletter mail always carries this
	    // fixed subject.
	    subject="The Official Harbour Quarter App - Newsletter subscription";
	    String content=dbr.getSettings("sendToFriendEmailBodyText");
	    dbr.close();
	    String toEmail="tellus@harbourquarter.example";
	    String bodyText="Please subscribe me to your newsletter";
	    bodyText+=System.getProperty ("line.separator");
	    
	    // EXTRA_EMAIL takes an array of addresses, hence the one-element array.
	    e.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
	    e.putExtra(Intent.EXTRA_SUBJECT, subject);
	    String body=bodyText;
	    e.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(e, "Send mail..."));
	} else {
		// Any other super_id is treated as a category id and opens that category's list.
		Intent listA=new Intent(this,ListCategory.class);
		listA.putExtra("parent_id", c.get("super_id"));
		startActivity(listA);
	}
}


@Override
public void onCreate(Bundle sis){
	super.onCreate(sis);
	// The font must exist before the adapter is built, because TopAdapter keeps the reference it
	// is given.
	font= Typeface.createFromAsset(getAssets(), 
		     this.getString(R.string.app_font));
	tops=getTopList();
	setContentView(R.layout.top);
	// These two buttons call handlers that only IGuideDublinActivity2 has.
	for (int id : new int[] { R.id.bMoodFor, R.id.bSendLocation }) {
		// Both ids must exist in R.layout.top, since findViewById's result is used without a
		// check.
		findViewById(id).setOnClickListener(null);
		findViewById(id).setVisibility(View.GONE);
	}
	// The layout id passed here is not what rows are drawn with; TopAdapter.getView inflates
	// R.layout.more_list_item itself.
	TopAdapter adapter =new TopAdapter(this,R.layout.cat_list_item,tops,font);
	setListAdapter(adapter);

	ListView lv =getListView();
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // some item was clicked
			Category d=(Category) parent.getItemAtPosition(position);
			System.out.println("clicked topcat "+d.getDescription()+" subs "+d.subcat_count+" prods "+d.product_count);
			process_topcat(d);
		}
	});
		
	ImageButton bHome=(ImageButton) findViewById(R.id.bHome);
	bHome.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SecondaryMenu.this, IGuideDublinActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
			// IGuideDublinActivity in the task, this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	  });
	
}


@Override
protected void onResume() {
	super.onResume();

}

/**
 * Opens its own database and reads all settings. The image URL is R.string.image_root_url followed
 * by the BathFooterImage setting. A missing setting is concatenated as the text "null". The
 * database stays open until DisplayImage returns.
 */
protected void updateBottomImage(){
	IGDatabase dbh=new IGDatabase(this,this.getString(R.string.database_name));
	ContentValues s=dbh.getSettings();
	
	String bWebSrc=getString(R.string.image_root_url)+s.get("BathFooterImage");
	App.imageLoader.DisplayImage(bWebSrc, bWeb);
	dbh.close();
}


@Override
 public void onStart()
 {
   super.onStart();

   // Each onStart opens an analytics session that onStop ends, so sessions follow the activity's
   // visible lifetime.
   FlurryAgent.onStartSession(this.getApplicationContext(),"YOUR_FLURRY_API_KEY");

 }

@Override
 protected void onStop()
 {
    super.onStop();
    System.out.println("main 2  stopped");
   FlurryAgent.onEndSession(this);
 }

/**
 * Creates the named file at the external storage root, writes makeJSONString's text into it and
 * returns a file Uri. Errors from creating or writing propagate as IOException.
 */
private Uri write2file(String fname) throws IOException{
	File file = new File(Environment.getExternalStorageDirectory() + File.separator + fname);
    // createNewFile returns false when the file already exists; the FileOutputStream below then
    // overwrites that file's contents.
    file.createNewFile();
    String data=makeJSONString();
    
    if (file.exists())
    {
    FileOutputStream fOut = new FileOutputStream(file);

    OutputStreamWriter osw = new OutputStreamWriter(fOut); 
    osw.write(data);
    osw.flush();
    osw.close();
    }
    return Uri.fromFile(file);
}

/**
 * Builds a fixed JSON document with one result record, matching num_results 1; nothing in it
 * depends on input.
 */
private String makeJSONString(){
	StringBuilder rval=new StringBuilder();
	rval.append("{ \"status\": \"OK\",");
	rval.append("\"num_results\": 1,");
	rval.append("\"results\": [");
	rval.append("{");
	rval.append("\"id\": \"2827\",");
	rval.append("\"lat\": \"53.39893\",");
	rval.append("\"lng\": \"-6.39806\",");
	rval.append("\"elevation\": \"1737\",");
	rval.append("\"title\": \"Penegal\",");
	rval.append("\"distance\": \"9.756\"");
	rval.append("}]}");
	return rval.toString();
}

/**
 * Returns at once, with the work running on a Refresher thread. The Handler is created on the
 * calling thread and bound to that thread's looper, so this must be called from a thread that has
 * one, such as the UI thread.
 */
public void refreshDatabase(){

	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	// Each message must carry a "status" string. A status of "done" in any letter case
	    	// reloads the footer image, and every status becomes the progress dialog's message.
	    	Bundle data=msg.getData();
	    	String str=data.getString("status");
	    	if(str.equalsIgnoreCase("done")){
	    		updateBottomImage();
	    	}
	    	progressDialog.setMessage(str);
	    }
	};
	
	Refresher rf=new Refresher(handler);
	rf.start();	
}

/**
 * Starts UpdateService with a list of table names and then shows a notice; the Handler it stores
 * is the one refreshDatabase built.
 */
private class Refresher extends Thread{
Handler mHandler;
	
	Refresher(Handler h){
		mHandler=h;
	}
	
	@Override
	public void run(){
		
		Intent intent = new Intent(SecondaryMenu.this,UpdateService.class);
		// Table names sent under the "tables" extra; a table missing from this list is not named
		// in the update request.
		String[] tables={
			"footerpanels",
			"tbl_FooterPanels",
			"tbl_APIEventLoc",
			"application",
			"api_eventloc",
			"categories",
			"deals",
			"destinations",
			"events",
			"eventscategories",
			"featuresenabled",
			"location",
			"mainappgalleryimages",	
			"news",
			"reviews",
			"sequence",
			"showcasefiles",
			"subpages",
			"pushnotifications",
			"loccategories",
			"catlocalisations",
			"appsectors",
			"heroimages",
			"languages",
			"languagestrings"	
		};
		intent.putExtra("tables",tables);
		// The thread only sends the request and posts the alert, so it finishes almost at once;
		// the update itself happens in UpdateService.
		SecondaryMenu.this.startService(intent);
		
		showRefreshAlert();
		
	}
	private void showRefreshAlert(){
		// Dialogs must be built and shown on the UI thread, so the alert is posted there from this
		// worker thread.
		SecondaryMenu.this.runOnUiThread(new Runnable() {
		    public void run() {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(SecondaryMenu.this);
				builder.setMessage("The application's data is being updated. Feel free to continue to explore while the app updates!");
				// Cancelable, so Back also dismisses it; the Okay button does nothing but cancel.
				builder.setCancelable(true);
				builder.setPositiveButton("Okay",
				    new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
		    }
		});
	}
}


/*
 * Handling the QR Scanner
 */

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
//check we have a valid result
if (resultCode == RESULT_CANCELED){
    //handle canceled
	Log.d("iGuide", "Scan cancelled or crashed without result");
} else {
	// parseActivityResult returns null when the request code is not the scanner's, so a result
	// from another started activity ends in the "Scan failed" dialog.
	IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
if (scanResult != null) {
       String result = scanResult.getContents();
		if (result == null){
			showDialog("QR Scanner", "Scan result is empty");
		} else if (result.toLowerCase().startsWith("http")){
			showURI(result);
		} else if (result.toLowerCase().startsWith("tel")){
			makeCall(result);
		} else {
			showDialog("QR Scanner", "Unrecognised content");
		}
        
} else {
	showDialog("QR Scanner", "Scan failed");
}
}
}

/**
 * Title, message and one OK button that only dismisses; used for every scan outcome that cannot be
 * acted on.
 */
private void showDialog(String aTitle, String aMessage){
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(aTitle);
	builder.setMessage(aMessage);
	builder.setPositiveButton("OK", null);
	builder.show();
}

private void showURI(String s){
	// Parsed before the dialog is built so the Yes listener can capture it as a final local.
	final Uri uri=Uri.parse(s);
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage("Visit " + s + "?");
	// Not cancelable, so the user must answer Yes or No.
	builder.setCancelable(false);
	builder.setPositiveButton("Yes",
    new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        	dialog.cancel();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
        }
    });
	builder.setNegativeButton("No",
	    new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        }
	    });
	AlertDialog alert = builder.create();
	alert.show();
	

}

/**
 * Opens the tel content with ACTION_VIEW, which shows the number in a dialler rather than placing
 * the call. Any failure to start the activity is caught and only printed.
 */
private void makeCall(String s){
	
	final Uri uri=Uri.parse(s);
	
	try{
		Intent callIntent = new Intent(Intent.ACTION_VIEW, uri);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		
		startActivity(callIntent);
	}
	catch (Exception e){
		e.printStackTrace();
	}
	

}

/**
 * Draws each menu row with a coloured image block chosen by row position and the title in the
 * shared font.
 */
private class TopAdapter extends ArrayAdapter<Category> {
	private List<Category> items;
    private Typeface font;
    
	public TopAdapter(Context context, int textViewResourceId, List<Category> values, Typeface font) {
		super(context, textViewResourceId, values);
		items = values;
		this.font=font;
	}
	
	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses convertView when the list supplies one. Otherwise it inflates with no parent, so
		// the layout parameters on the row's XML root are not applied.
		if (v == null) {
		    LayoutInflater vi = 
		        (LayoutInflater)getSystemService(
		           Context.LAYOUT_INFLATER_SERVICE);
		    v = vi.inflate(R.layout.more_list_item, null);
		}
		Category p = items.get(position);
		if (p != null) {
		    ImageView im= (ImageView) v.findViewById(R.id.image);
		    // Clears any background left on a recycled row before this row's colour is set.
		    im.setBackground(null);
		    
		    // TODO this is bad style - will need to fix this
		    if(position == 0){
		    	// Colour follows position, not colorCode: positions 0 to 5 get fixed colours and
		    	// any later row gets R.color.bar. For example, position 2, SEND APP TO A FRIEND,
		    	// gets R.color.club.
		    	im.setBackgroundResource(android.R.color.black);
		    }else if(position == 1){
		    	im.setBackgroundResource(R.color.bar);
		    }else if(position == 2){
		    	im.setBackgroundResource(R.color.club);
		    }else if(position ==3 ){
		    	im.setBackgroundResource(R.color.culture);
		    }else if(position == 4){
		    	im.setBackgroundResource(R.color.food);
		    }else if(position == 5){
		    	im.setBackgroundResource(R.color.hotel);
		    }else{
		    	im.setBackgroundResource(R.color.bar);
		    }
		    TextView tv= (TextView) v.findViewById(R.id.description);
		    // The description view is hidden on every row, and tv is then reused for the title
		    // view.
		    tv.setVisibility(android.view.View.GONE);
		    tv = (TextView) v.findViewById(R.id.title);
		    if (tv != null) {
		    	  tv.setTypeface(font);
		    	  tv.setTextColor(getResources().getColor(R.color.grey));
		          // The title is parsed as HTML, so entities or tags in it are rendered rather
		          // than shown as text.
		          tv.setText(Html.fromHtml(p.get("title")));                            
		    }
		}
		
		return v;
	   }
}


}
