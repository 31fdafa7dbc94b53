/*
 * Lists destinations from the local database, either the social set or all of them depending on
 * the parent_id extra, and opens a tapped destination's URL in a viewer. The screen also wires
 * home, locate-me and get-around buttons, hides the map and list buttons, and loads a footer image
 * named in the database settings into a hidden footer button. DestinationAdapter draws each row
 * with a colour strip cycled by position, a chevron and the title in the app font.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Destination;

import java.util.HashMap;
import java.util.List;

public class ListDestinations extends ListActivity{
	private IGDatabase dbr;
	private List<Destination> values;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.destinations_list);

		dbr = new IGDatabase(this,getString(R.string.database_name));

		// parent_id both picks the data set and is passed on to LocateMe as cat_id.
		String parent = getIntent().getExtras().getString("parent_id");
		TextView v = (TextView)findViewById(R.id.breadCrumb);
		if(v!=null)
		{
			// The breadcrumb bar is grey with white text in the app font and shows the breadcrumb
			// extra.
			v.setBackgroundColor(Color.parseColor("#999999"));
			v.setTextColor(Color.WHITE);
			Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.app_font));
			v.setTypeface(font);
			
			String breadCrumb = getIntent().getExtras().getString("breadCrumb");
			v.setText(breadCrumb);
		}
		// Only the text "social", ignoring case, selects the social destinations.
		if(parent.equalsIgnoreCase("social"))
			values= dbr.getSocialDestinations();
		else
			values = dbr.getDestinations();
		dbr.close();
		ListView lv = getListView();
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.app_font));
		DestinationAdapter adapter = new DestinationAdapter(this,R.layout.destinations_list_item, values,font);

		setListAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each destination supplies its own Uri for the ACTION_VIEW intent.
				Destination d = (Destination)parent.getItemAtPosition(position);
				Intent iView = new Intent(Intent.ACTION_VIEW);
				iView.setData(d.getUrl());
				startActivity(iView);

			}
		});

		ImageButton bHome = (ImageButton)findViewById(R.id.bHome);
		bHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// CLEAR_TOP returns to an existing home activity and removes the screens above it.
				Intent intent = new Intent(ListDestinations.this, IGuideDublinActivity2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			}
		});

		// The footer button is hidden yet still given a click target and, through
		// updateBottomImage, an image.
		bWeb = (ImageButton)findViewById(R.id.bWeb);
		bWeb.setVisibility(View.GONE);
		bWeb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iView = new Intent(Intent.ACTION_VIEW);
				iView.setData(Uri.parse("http://www.town-guide.example"));
				startActivity(iView);
				
			}
		});
		updateBottomImage();

		ImageButton bLoc = (ImageButton)findViewById(R.id.bLocateme);
		bLoc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListDestinations.this, LocateMe.class);
				intent.putExtra("cat_id", parent);
				startActivity(intent);
			}
		});


		// Opens ListProducts for a fixed category with a "Get Around" breadcrumb and parent type.
		Button bGetAround = (Button)findViewById(R.id.getAround);
		bGetAround.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent listA = new Intent(ListDestinations.this,ListProducts.class);
				listA.putExtra("cat_id","263");
				listA.putExtra("breadCrumb", "Get Around");
				listA.putExtra("parent_type", "get around");
				startActivity(listA);
				
			}
		});
		((Button)findViewById(R.id.bViewMap)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.bViewList)).setVisibility(View.INVISIBLE);
	}

	private ImageButton bWeb;
	protected void updateBottomImage(){
		try
		{
			IGDatabase dbh = new IGDatabase(this,getString(R.string.database_name));

			// The image name is the BathFooterImage entry of the settings map, prefixed with
			// image_root_url; any failure is logged and leaves the footer unchanged.
			String bWebSrc=getString(R.string.image_root_url)+dbh.getSettings().get("BathFooterImage");
			App.imageLoader.DisplayImage(bWebSrc,bWeb);	

			dbh.close();

		}catch(Exception exceptionRes)
		{
			Log.e("iguide","Database cannot be accessed at the moment.");
			exceptionRes.printStackTrace();
		}
	}
	/**
	 * The font is passed in so it is created once per screen rather than once per row.
	 */
	private class DestinationAdapter extends ArrayAdapter<Destination>{
		private List<Destination> items;
		private Typeface font;

		public DestinationAdapter(Context context, int textViewResourceId,
				List<Destination> values,Typeface font) {
			super(context, textViewResourceId,values);
			items = values;
			this.font = font;
	
		}
		/**
		 * Cycles eight colours by index: position 9 gives 9 % 8 = 1, the second colour.
		 */
		private String getSeqColor(int i)
		{
			String colors[] = {
					"#000000",
					"#00FFFF",
					"#05F800",
					"#7B34FF",
					"#FF3E94",
					"#0000FF",				
					"#FD6700",
					"#FFE600"
			};
			return colors[i % colors.length];
		}
		/**
		 * Maps a category name to a colour; names not in the map give null.
		 */
		private String getColor(String cat) {
			HashMap<String, String> colors = new HashMap<String, String>();
			colors.put("Bar", "#00FFFF");
			colors.put("Food", "#FF3E94");
			colors.put("Club", "#05F800");
			colors.put("Hotel", "#0000ff");
			colors.put("Culture", "#7B34FF");
			colors.put("Shop", "#FFE600");
			colors.put("Services", "#FD6700");			
			colors.put("All", "#000000");
			
			return colors.get(cat);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cat_list_item, null);
			}
			Destination p = items.get(position);
			
			if (p != null) {

				TextView cc = (TextView) v.findViewById(R.id.colorCode);
				if(cc != null)
				{
					// col starts null, so each row's strip colour always comes from its position.
					String col = null;
					
					if(col==null){
						col = getSeqColor(position);
					}
					cc.setBackgroundColor(Color.parseColor(col));
				}

				TextView ch = (TextView) v.findViewById(R.id.chevron);
				ch.setText(">");

				TextView tv = (TextView) v.findViewById(R.id.destination);
				if(tv != null)
				{
					tv.setTypeface(font);
					tv.setTextSize(18);
					tv.setText(p.getTitle());	

				}
			}
			return v;
		}
	}

}
