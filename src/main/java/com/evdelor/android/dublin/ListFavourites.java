/*
 * Shows the saved favourites as a list: tapping a name opens its product page and tapping the
 * minus button deletes it. onCreate loads all favourites over a short-lived database connection
 * and gives them to FavouriteAdapter. getView wires two click listeners on each row. The title
 * opens ProductForm with the favourite's "favourite_loc_id" as "pid". The button reopens the
 * database, removes that favourite and drops it from the adapter, so the row disappears.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Favourite;
import com.evdelor.android.data.Product;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class ListFavourites extends ListActivity {
	private List<Product> values;
	/**
	 * Starts as the list the adapter was built on; the delete handler reassigns it to a freshly
	 * loaded list.
	 */
	private List<Favourite> favourites;
	private IGDatabase dbr;
	/**
	 * Public field so the row listeners inside FavouriteAdapter can remove rows and refresh the
	 * list through it.
	 */
	public FavouriteAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		getIntent().getExtras().getString("parent_id");
		favourites = new LinkedList<Favourite>();
		
		// At the moment, we just display a list of favourites
		setContentView(R.layout.destinations_list);
	
		dbr = new IGDatabase(this,this.getString(R.string.database_name));
		favourites = dbr.getAllFavourites();
		// Closed right after loading; the delete handler opens its own connection on each click.
		dbr.close();
		
		Typeface font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
		adapter = new FavouriteAdapter(this,R.layout.destinations_list_item, favourites, font);			
        setListAdapter(adapter);
        // With this on, adapter.remove() refreshes the list view by itself.
        adapter.setNotifyOnChange(true);
		
	}
	
	private class FavouriteAdapter extends ArrayAdapter<Favourite> {
        private List<Favourite> items;
        private Typeface font;
        
        public FavouriteAdapter(Context context, int textViewResourceId, List<Favourite> values, Typeface font) {
                super(context, textViewResourceId, values);
                this.items = values;
                this.font = font;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        		final Favourite p;	// final so the click listeners below can use it
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.destinations_list_item, null);
                }
                TextView tv = (TextView) v.findViewById(R.id.destination);
                ImageView delete = (ImageView) v.findViewById(R.id.chevron);
                
                p = items.get(position);
                tv.setTypeface(font);
                // The name is uppercased before the HTML is parsed, and toString() keeps only the
                // text, so no styling reaches the row.
                String title = Html.fromHtml(p.get("favourite_loc_name").toUpperCase()).toString();                 
                tv.setText(title);
                
                tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(ListFavourites.this,ProductForm.class);
						i.putExtra("sector_title","0");
						i.putExtra("parent_id","0");
						i.putExtra("pid",p.get("favourite_loc_id"));
						i.putExtra("cat_id","999");
						i.putExtra("parent_type", "1");
						startActivity(i);
					}
                });
                
                // The cast needs the chevron's parent in destinations_list_item to be a
                // LinearLayout; the button is then forced to 40 by 40 pixels.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) delete.getLayoutParams();
                layoutParams.height = 40;
                layoutParams.width = 40;
                delete.setLayoutParams(layoutParams);
                
                delete.setBackgroundResource(R.drawable.minusbutton);
                delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dbr = new IGDatabase(ListFavourites.this,ListFavourites.this.getString(R.string.database_name));
						try {
							// If this throws JSONException the catch only prints it, so no toast
							// is shown and the row stays in the list.
							dbr.removeFavourite(p);
							Toast.makeText(getApplicationContext(),"Favourite removed: " + p.get("favourite_loc_name"), Toast.LENGTH_SHORT).show();
							favourites = dbr.getAllFavourites();
							// Removes p from the same list object held in items, so later position
							// lookups in getView stay in step.
							adapter.remove(p);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both success and the caught exception, so each click's
						// connection gets closed.
						dbr.close();
						runOnUiThread(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
                });
                
                
                return v;
        }
	}
	
}
