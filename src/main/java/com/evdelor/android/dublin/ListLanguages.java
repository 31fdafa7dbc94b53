/*
 * Lists the available languages and switches the app's language when one is tapped, then returns
 * to the home activity with the screens above it cleared. It also wires the shared screen
 * controls: a back button and two home buttons. A footer image button runs the footer action
 * stored in the database under key "2", and a locate-me button opens the location finder.
 * Languages and footer data are read over separate short-lived IGDatabase connections, each closed
 * right after use.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Language;

import java.util.List;

public class ListLanguages extends ListActivity {
	private List<Language> values;
	private IGDatabase dbr;
	/**
	 * Kept as a field so updateBottomImage can load the footer picture into it once onCreate has
	 * looked it up.
	 */
	private ImageButton bWeb;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destinations_list);
		dbr = new IGDatabase(this,this.getString(R.string.database_name));
		// getExtras() must be non-null; this value is later passed to LocateMe as "cat_id".
		String parent= getIntent().getExtras().getString("parent_id");
		
		values = dbr.getLanguages();
		// Closed at once; the click handlers below open their own connections when they need one.
		dbr.close();
		
		ListView lv = getListView();
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
		LanguageAdapter adapter = new LanguageAdapter(this,R.layout.destinations_list_item, values, font);			
        setListAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Language d = (Language) parent.getItemAtPosition(position);
		        IGDatabase dbh = new IGDatabase(ListLanguages.this,ListLanguages.this.getString(R.string.database_name));

				// Stores the chosen language id in the database; only the toast and the navigation
				// follow here.
				dbh.changeLanguage(d.getId());
				dbh.close();
	    		Toast.makeText(getApplicationContext(), "Changing language to " + d.getTitle(), Toast.LENGTH_LONG).show();
	    		
				// tidy the intent and go back to dublin activity
	    		Intent intent = new Intent(ListLanguages.this, IGuideDublinActivity2.class);
		        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing home instance,
		        // so Back does not lead back into this list.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			}
        });
        
        
		// Back button - returns to the previous screen
		ImageButton bBack = (ImageButton) findViewById(R.id.bBack);
        bBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() removes this screen and returns to whatever started it.
				finish();
			}
        });
                
		// Home button - goes back to home page
		ImageButton bHome = (ImageButton) findViewById(R.id.bHome);
        bHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Go back to home page
				Intent returnback = new Intent(ListLanguages.this,IGuideDublinActivity2.class);
				returnback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(returnback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
        });
        
		// Home button logo - goes back to home page
		ImageButton bHomeLogo = (ImageButton) findViewById(R.id.bHomeLogo);
        bHomeLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Go back to home page
				Intent returnback = new Intent(ListLanguages.this,IGuideDublinActivity2.class);
				returnback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(returnback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
        });
                
		// Footer details
		bWeb = (ImageButton) findViewById(R.id.bWeb);
		
		// The footer button is hidden here, so the listener below can only fire while something
		// has made it visible.
		bWeb.setVisibility(View.GONE);
		bWeb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IGDatabase dbh = new IGDatabase(ListLanguages.this,ListLanguages.this.getString(R.string.database_name));
				
				// Must hold at least two entries: index 0 is the action type and index 1 its
				// parameter.
				String[] actions = dbh.getFooterAction("2");
				String actionType = actions[0];
				String actionParam = actions[1];
				dbh.close();
				
				// Types are matched ignoring case. A parameter equal to the text "null" counts as
				// absent, so nothing opens, and an unknown type also does nothing.
				if (actionType.equalsIgnoreCase("URL") && !actionParam.equalsIgnoreCase("null")) {
					Intent iView = new Intent(Intent.ACTION_VIEW);
			        iView.setData(Uri.parse(actionParam));
			        startActivity(iView);			        
				} else if (actionType.equalsIgnoreCase("YOUTUBE") && !actionParam.equalsIgnoreCase("null")) {
					// YOUTUBE is handled like URL: the link goes to whichever app can view it.
					Intent iView = new Intent(Intent.ACTION_VIEW);
			        iView.setData(Uri.parse(actionParam));
			        startActivity(iView);			        
				} else if (actionType.equalsIgnoreCase("LOCATION") && !actionParam.equalsIgnoreCase("null")) {
					// LOCATION treats the parameter as a product id and opens that product's
					// ProductForm page.
					Intent i = new Intent(ListLanguages.this, ProductForm.class);
					i.putExtra("pid",actionParam);
					i.putExtra("cat_id","6");
					i.putExtra("parent_type", "1");
					startActivity(i);			        
        		}
        		
			}
        });
        
		// Footer details
		updateBottomImage();
		
		ImageButton bLoc = (ImageButton) findViewById(R.id.bLocateme);
		bLoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Show location finder
				Intent intent = new Intent(ListLanguages.this, LocateMe.class);
				// parent was read from the intent extras at the start of onCreate.
				intent.putExtra("cat_id", parent);
				startActivity(intent);
			}
        });
		
	}
	
	/**
	 * Looks up the footer image link for key "2" and hands it to the shared image loader for bWeb.
	 * If the first lookup throws, it is tried exactly once more, and the finally closes the
	 * connection either way. If the retry also throws, or the database cannot be opened, the outer
	 * catch logs the failure and no image is set.
	 */
	protected void updateBottomImage() {
	  try {
		  IGDatabase dbh = new IGDatabase(ListLanguages.this,ListLanguages.this.getString(R.string.database_name));
		  
          String link;
          try {
        	  link = dbh.getFooterImage("2");
          } catch (Exception e) {
        	  link = dbh.getFooterImage("2");          	  
          } finally {
        	  dbh.close();
          }

		  App.imageLoader.DisplayImage(link, bWeb);
      }catch(Exception e){
          Log.e("iguide","Database cannot be accessed at the moment.");
          e.printStackTrace();
      }	
	}
	
	private class LanguageAdapter extends ArrayAdapter<Language> {
        private List<Language> items;
        private Typeface font;

        public LanguageAdapter(Context context, int textViewResourceId, List<Language> values, Typeface font) {
                super(context, textViewResourceId, values);
                this.items = values;
                this.font = font;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.destinations_list_item, null);
                }
                Language l = items.get(position);
                if (l != null) {
			         TextView tv = (TextView) v.findViewById(R.id.destination);

		             if (tv != null) {
		                    // Uses the asset font loaded once in onCreate and shared by every row.
		                    tv.setTypeface(font);
		                    tv.setText(l.getTitle());                            
		             }
		        }
                return v;
        }
	}

}
