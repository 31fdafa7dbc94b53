/*
 * Shows the event categories stored in the local database as a list, and opens the event list for
 * the category the user taps. onCreate opens the database, loads every category once and hands the
 * list to CatAdapter to draw. A click listener then passes the chosen category's "id" to
 * ListEvents as the "cid" extra. The database handle stays open while the screen is shown and is
 * closed in onStop.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.EventCategory;
import com.evdelor.android.data.ImageCache;

import java.util.List;

public class ListEventCategories extends ListActivity {
	/**
	 * Backing list shared with CatAdapter, which reads rows straight from it by position.
	 */
	private List<EventCategory> values;
	private IGDatabase dbr;
	private ImageCache cache;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_list);
		dbr = new IGDatabase(this,this.getString(R.string.database_name));
		// Queried only here, so the list is not reloaded when the activity comes back to the
		// front.
		values = dbr.getEventCats();
		
		CatAdapter adapter = new CatAdapter(this, R.layout.cat_list_item, values);
        setListAdapter(adapter);
        
        
        ListView lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventCategory d = (EventCategory) parent.getItemAtPosition(position);
				Intent showSubs = new Intent(ListEventCategories.this, ListEvents.class);
				// ListEvents reads this value back under the same "cid" key, so both names must
				// change together.
				showSubs.putExtra("cid", d.get("id"));
				startActivity(showSubs);
			}
        });
	}
	
	protected void onStop() {
		super.onStop();
		// Pairs with the open in onCreate, so the connection is released whenever the screen
		// stops.
		dbr.close();
		System.out.println("list categories stopped");
	}
	
	private class CatAdapter extends ArrayAdapter<EventCategory> {
        private List<EventCategory> items;

        public CatAdapter(Context context, int textViewResourceId, List<EventCategory> values) {
                super(context, textViewResourceId, values);
                this.items = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A new row is inflated only when the list has no recycled view to reuse;
                // otherwise the old row is refilled.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.cat_list_item, null);
                }
                EventCategory p = items.get(position);
                if (p != null) {
			        	TextView tv = (TextView) v.findViewById(R.id.destination);
		                if (tv != null) {
		                      // Category titles may hold HTML, so they are parsed into styled text
		                      // instead of being shown raw.
		                      tv.setText(Html.fromHtml(p.get("eventcattitle")));                            
		                }
		        }
                return v;
        }
	}

}
