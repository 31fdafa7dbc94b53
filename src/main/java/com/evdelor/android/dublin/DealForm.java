/*
 * Shows one deal, found by the "did" extra, with the location named by the deal's "locationidlink"
 * field, read from an IGDatabase opened in onCreate and closed in onStop. If that location is
 * missing, an alert offers to close the screen and a placeholder Product with empty fields fills
 * the page meanwhile. The description is wrapped in a small UTF-8 HTML page for a WebView. Buttons
 * open the terms URL, compose a share email or go back. onStart logs a Flurry DEAL_VIEWED event
 * with the location title, so product must already be set by onCreate.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Deal;
import com.evdelor.android.data.Product;

import java.util.HashMap;

/**
 * Activity for viewing deal details
 * 
 *
 */
public class DealForm extends Activity {

	/**
	 * Opened in onCreate and closed in onStop; values the listeners need are read from it before
	 * then.
	 */
	IGDatabase dbr; // database reader instance
	Deal deal;
	Button bMap;
	Button bList;
	ImageButton bEmail;
	Button bLocation;	
	Product product;
	/**
	 * Read at creation from the "termsAndCondUrl" setting and parsed only when the terms text is
	 * tapped.
	 */
	String toc_url;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_form);

		dbr = new IGDatabase( this, getString(R.string.database_name) );

		String did = getIntent().getExtras().getString("did");
		deal = dbr.getDealById(did);
		
		toc_url = dbr.getSettings("termsAndCondUrl");
		
		// The deal is used without a null check, so "did" must name a stored deal.
		String pid = deal.get("locationidlink");
		product = dbr.getProductById(pid);
		// A placeholder Product takes the missing location's place, so the title and address reads
		// below, in onStart and in the email still get strings.
		if ( product == null)
		{
			AlertDialog.Builder dd = new AlertDialog.Builder(this);
			dd.setIcon(android.R.drawable.ic_dialog_alert);
			dd.setMessage("Location with id "+ pid +" is not found in the database");
			dd.setNeutralButton("Cancel", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) {
					// Closes the screen; until then it shows the placeholder values.
					finish();
					return;
				}
			});
			dd.show();
			product = new Product();
			product.set("id", "0");
			product.set("title", "");
			product.set("address", "");
			product.set("description", " ");

		}

		TextView pt = (TextView) findViewById(R.id.prodtitle);
		// fromHtml(...).toString() drops markup and gives plain text; the deal title below keeps
		// its styled spans.
		pt.setText(Html.fromHtml(product.get("title")).toString());

		TextView pa = (TextView) findViewById(R.id.prodaddress);
		pa.setText(Html.fromHtml(product.get("address")).toString());

		TextView pu = (TextView) findViewById(R.id.produrl);
		pu.setText("");

		TextView name = (TextView) findViewById(R.id.dealTitle);
		name.setText( Html.fromHtml(deal.get("title")) );

		String desc = deal.get("description"); 

		WebView info = (WebView) findViewById(R.id.dealContent);	
		WebSettings settings = info.getSettings();
    	settings.setDefaultFontSize(16);
    	settings.setDefaultTextEncodingName("utf-8");
    	
		// A null or empty description leaves the WebView blank.
		if (desc!=null)
    	{
			desc=desc.replaceAll("\u00c3\u201a", "");
    		if(!desc.isEmpty()){
    			
    			// The declared UTF-8 charset, with the "UTF-8" encoding passed to
    			// loadDataWithBaseURL, keeps non-ASCII text intact; the base URL is null.
    			String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html>" +
    					"<head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
	        	
    			content+=desc +"</body></html>";
				info.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        	}
    	}
		
		TextView valid = (TextView) findViewById(R.id.dealValid);
		// The line separator puts the date range on its own line: "Valid:" then "<start> to
		// <end>".
		valid.setText("Valid: " +  System.getProperty("line.separator")
				+ deal.startDate() + " to " + deal.endDate());


		//terms and conditions link
		TextView toc = (TextView) findViewById(R.id.dealTerms);
		toc.setOnClickListener( new View.OnClickListener()
				{
					public void onClick(View v) {
							
						Intent i = new Intent (Intent.ACTION_VIEW);
						i.setData(Uri.parse(toc_url));
						startActivity(i);
							
					}//of onClick

				}//of OnClickListener
		);

		
		
		///////////////

		// The subject is read while dbr is open: onStop closes it before a later click.
		final String subject = dbr.getSettings("LatestDealsOnSubject");
		bEmail = (ImageButton) findViewById(R.id.bEmail);
		bEmail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				Intent e = new Intent(android.content.Intent.ACTION_SEND);
				e.setType("plain/text");
				
				// subject is a final local read during onCreate, so sending needs no open
				// database.
				e.putExtra(Intent.EXTRA_SUBJECT, subject);

				// Builds the body from deal and product titles, address and end date, e.g. "There
				// is an offer of <deal> in <location> (<address>)".
				String message = "Hi," + System.getProperty("line.separator");
				message += "\n\nThere is an offer of ";
				message += deal.get("title") +" in "+ product.get("title");
				message += " ("+product.get("address")+") " +System.getProperty("line.separator");
				message += "It is going to end on "+ deal.endDate();
				
				
				message += "\n\n To access this offer and find out more about downloading the Official Bath app go to: http://www.touristinfo.example/official-app";
				
				message += "\n\n";
				e.putExtra(Intent.EXTRA_TEXT, message);
				// The chooser lets the user pick which app sends the message.
				startActivity(Intent.createChooser(e, "Send mail..."));
			}//onClick 
		});//bEmail.setOnClick

		///////////////

		
		ImageButton bBack = (ImageButton) findViewById(R.id.bBack);
		bBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				finish();
				return;
			}//onClick
		});//bBack.setOnClick

	}//of onCreate
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		   this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	  @Override
	  protected void onStart() {
	     super.onStart();
	     // Each session started here is closed by onEndSession in onStop.
	     FlurryAgent.onStartSession(getApplicationContext(),"YOUR_FLURRY_API_KEY");
	     HashMap<String,String> parameters = new HashMap<String,String>();
    	 parameters.put("locTitle",product.get("title"));
    	 FlurryAgent.logEvent("DEAL_VIEWED", parameters);
	   }
	  
	 

	@Override
	protected void onStop() {
		super.onStop();
		// dbr is opened only in onCreate, so no database reads may follow this point.
		dbr.close();
		FlurryAgent.onEndSession(this);
		System.out.println("list deals stopped");
	}
	
}
