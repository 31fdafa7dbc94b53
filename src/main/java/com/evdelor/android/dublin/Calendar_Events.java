/*
 * Loads the events for the incoming "cat_id" from IGDatabase once in onCreate. Each row shows the
 * event's title decoded from HTML, then its date and venue. A tapped event hands its location id
 * to ProductForm. The adapter and the click listener share the values list, so a list position
 * always picks the same Event in both.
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
import com.evdelor.android.data.Event;

import java.util.List;

/**
 * The "what's on" screen: one row per event location. A tap opens the location's ProductForm
 * with cat_id "6", whose back press returns here at the same row ("lvpos").
 */
public class Calendar_Events extends ListActivity {
	private List<Event> values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_events);
		IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
		values = dbr.getEventsByCat(getIntent().getStringExtra("cat_id"));
		// The events are already in the list when the database is closed, and nothing later in
		// this screen queries it.
		dbr.close();

		setListAdapter(new EventAdapter(this, R.layout.calendar_events_cell, values));
		ListView lv = getListView();
		// Without an "lvpos" extra the list starts at row 0.
		lv.setSelection(getIntent().getIntExtra("lvpos", 0));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Event e = values.get(position);
				Intent i = new Intent(Calendar_Events.this, ProductForm.class);
				i.putExtra("pid", e.get("locID"));
				i.putExtra("cat_id", "6");
				i.putExtra("parent_type", "event");
				i.putExtra("position", view.getY());
				i.putExtra("listpos", position);
				startActivity(i);
			}
		});
	}

	private class EventAdapter extends ArrayAdapter<Event> {
		private List<Event> items;

		public EventAdapter(Context context, int textViewResourceId, List<Event> values) {
			super(context, textViewResourceId, values);
			this.items = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A row is inflated only when no recycled view is given; rows handed back by the
				// ListView are refilled below.
				v = vi.inflate(R.layout.calendar_events_cell, null);
			}
			Event p = items.get(position);
			((TextView) v.findViewById(R.id.title)).setText(Html.fromHtml(p.get("title")));
			((TextView) v.findViewById(R.id.description)).setText(p.get("date") + "  " + p.get("venue"));
			return v;
		}
	}
}
