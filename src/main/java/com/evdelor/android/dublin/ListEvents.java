/*
 * Lists the events of one category and opens each event's link in an outside viewer. The category
 * comes from the "cid" extra set by the category screen. onCreate queries that category's events
 * and shows each one's "description" through EventAdapter. On a tap it builds a Destination from
 * the event's "ID", "title" and "link" and views its URL. An event whose URL is empty shows an
 * alert instead. The database stays open until onStop.
 */
package com.evdelor.android.dublin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Destination;
import com.evdelor.android.data.Event;

import java.util.List;

public class ListEvents extends ListActivity {

	private IGDatabase dbr;
	private List<Event> values;
	/**
	 * One dialog builder is made per activity and reused for every empty-link tap; each use sets
	 * the icon, message and button again before show().
	 */
	private AlertDialog.Builder dd;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.destinations_list);
		dd = new AlertDialog.Builder(this);
		dbr = new IGDatabase(this,this.getString(R.string.database_name));
		// getExtras() is dereferenced directly, so this screen must be started with extras that
		// include "cid".
		String parent= getIntent().getExtras().getString("cid");
		values = dbr.getEventsByCat(parent);
		
		ListView lv = getListView();
		
		EventAdapter adapter = new EventAdapter(this, R.layout.destinations_list_item, values);			
        setListAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Event e = (Event) parent.getItemAtPosition(position);
				Destination d = new Destination(e.get("ID"), e.get("title"), e.get("link"));
				// ACTION_VIEW lets the system choose an app, such as a browser, that can show the
				// event's URL.
				Intent iView = new Intent(Intent.ACTION_VIEW);
		        iView.setData(d.getUrl());
		        System.out.print("dURL"+d.getUrl()+"\n");
		        // An empty URL brings up a "No events found." alert instead.
		        if(d.getUrl().toString().equals("")){
		    		dd.setIcon(android.R.drawable.ic_dialog_alert);
		    		dd.setMessage("No events found.");
					dd.setNeutralButton("Cancel",new DialogInterface.OnClickListener()
      				{
						// The empty handler leaves closing to the dialog's own dismiss on a button
						// press.
						public void onClick(DialogInterface dialog,int which){}});
	    			dd.show();
		        	
		        }
		        else startActivity(iView);
				
			}
        });
        
	}
	
	protected void onStop() {
		super.onStop();
		dbr.close();
		System.out.println("list events stopped");
	}
	
	private class EventAdapter extends ArrayAdapter<Event> {
        private List<Event> items;

        public EventAdapter(Context context, int textViewResourceId, List<Event> values) {
                super(context, textViewResourceId, values);
                // Same list as values in onCreate, read by position each time a row is drawn.
                this.items = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.destinations_list_item, null);
                }
                Event p = items.get(position);
                if (p != null) {
			        	TextView tv = (TextView) v.findViewById(R.id.destination);
		                if (tv != null) {
		                      // Unlike category titles, descriptions are set as plain text with no
		                      // HTML parsing.
		                      tv.setText(p.get("description"));                            
		                }
		        }
                return v;
        }
	}

}
