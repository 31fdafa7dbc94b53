/*
 * Lists the current product's mp3 files and plays a tapped one through whichever activity handles
 * audio. The product comes from the static ListProducts.curprod, so that must be set before this
 * activity starts. The file list is read from IGDatabase once in onCreate and shared with the
 * inner FileAdapter, which shows each file's description in the Walkway Bold font. The header
 * buttons go back, go home, or open LocateMe.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.DBItem;
import com.evdelor.android.data.ShowCaseFile;

import java.io.File;
import java.util.List;

public class ProductAudio extends ListActivity {
	private DBItem product;
	private List<ShowCaseFile> files;
	private Typeface font;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_av);

		// The font file must exist under assets with exactly this name, or createFromAsset throws.
		font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
		
		IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
		
		product = ListProducts.curprod;
		
		// Only files with the mp3 extension that belong to this product's id are returned.
		files = dbr.getFilesByExtension(product.get("id"), "mp3");

		dbr.close();

		ListView lv  = getListView();
		setListAdapter(new FileAdapter(this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// The stored file_name is wrapped in a File and appended to the image root URL as
				// a string. For example, "a/b.mp3" becomes the root URL followed by "a/b.mp3".
				String fileName = files.get(position).get("file_name");
				File file = new File(fileName);
				intent.setDataAndType(Uri.parse(getString(R.string.image_root_url)+file), "audio/*");
				startActivity(intent);
			}
		}); 

		ImageButton bBack = (ImageButton) findViewById(R.id.bBack);
		bBack.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {  
				finish();
			}
		});
		
		ImageButton bHome = (ImageButton) findViewById(R.id.bHome);
		bHome.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {   
				Intent intent = new Intent(ProductAudio.this, IGuideDublinActivity2.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); 
			}
		});
		
		ImageButton button = (ImageButton) findViewById(R.id.bHome2);
		// The layout may have no bHome2 view, so its listener is attached only when the view is
		// found.
		if (button != null) {
		button.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {   
				Intent intent = new Intent(ProductAudio.this, IGuideDublinActivity2.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); 
			}
		});
		}
		
		ImageButton bLoc = (ImageButton) findViewById(R.id.bLocateme);
		bLoc.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {   
				Intent intent = new Intent(ProductAudio.this, LocateMe.class);  
				intent.putExtra("cat_id", 0);
				startActivity(intent); 
			}
		});
	}

	public class FileAdapter extends BaseAdapter {
		private Context mContext;
		int width;

		public FileAdapter(final Context context) {
			mContext = context;
			Display display = ((WindowManager) getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth()/4;

		}
		public int getCount() {
			return files.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}


		public View getView(final int position, View convertView, ViewGroup parent) {
			ShowCaseFile f = files.get(position); 

			View v = convertView;
			// A row layout is inflated only when no recycled row is passed in; otherwise the
			// recycled row's title view is reused and reset.
			if (v == null) { 
				LayoutInflater vi = (LayoutInflater)getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.gallery_av_item, null);
			}

			// A null file entry leaves the row as it was inflated or recycled, still showing any
			// earlier title.
			if(f != null) {
				TextView tv = (TextView)v.findViewById(R.id.av_title);
				if(tv != null) {
					tv.setTypeface(font);
					tv.setText(f.get("file_description"));
				}

			}
			return v;
		} 

	}
}
