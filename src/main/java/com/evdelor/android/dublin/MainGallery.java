/*
 * Shows the main gallery images one screen at a time, starting at the position passed in the
 * "ipos" extra. The image list is read once from IGDatabase in onCreate and shared with the inner
 * ImageAdapter. Whenever the gallery selection changes, the caption shows that image's title and
 * both buttons are rebound to that image. One button opens ProductForm with the image's linked
 * location id, and the other opens a web view of the postcard page for the image's id.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.MainGalleryImage;

import java.util.List;

public class MainGallery extends Activity {
	List<MainGalleryImage> images;
	private TextView caption;
	private Button bLoc;
	private Button bCard;
	private ImageAdapter imageAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b= getIntent().getExtras();
		// getInt returns 0 when the "ipos" key is absent, so the gallery then starts at the first
		// image.
		int  startpos = b.getInt("ipos");
		
		IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
		images = dbr.getMainGalleryImages();
		dbr.close();
		
		setContentView(R.layout.main_gallery);
		Gallery g = (Gallery) findViewById(R.id.gallery1);
		imageAdapter = new ImageAdapter(this);
		g.setAdapter(imageAdapter);
		
		caption  = (TextView) findViewById(R.id.caption);
		bLoc = (Button) findViewById(R.id.bLocation);
		bCard = (Button) findViewById(R.id.bPcard);
		// The caption and both buttons follow the selected image, not the last one built.
		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both click listeners capture im, so each new selection replaces the previous
				// image's handlers.
				final MainGalleryImage im = images.get(position);
				caption.setText(im.get("title"));
		
				bLoc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String pid = im.get("locationidlink");
						Intent in = new Intent(MainGallery.this, ProductForm.class);
						System.out.println("pid = "+ pid);
						in.putExtra("pid", pid);
						startActivity(in);
				
					}
				});


				bCard.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String iid = im.get("id");
						Intent iView = new Intent(MainGallery.this, IGWebView.class);
						// The postcard page address is the configured URL with the image id
						// appended directly after it.
						iView.setData(Uri.parse(getString(R.string.sendPostCard_url)+iid));
						iView.putExtra("title", "Send a Post Card");
						startActivity(iView);
				
					}
				}); 
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The selection listener is registered before this call, so a selection change made here
		// reaches onItemSelected.
		g.setSelection(startpos, true);		
	}



/**
 * Supplies one screen-sized ImageView per entry in images. Each image is fetched through
 * App.imageLoader from the image root URL followed by the entry's panelimage name.
 */
public class ImageAdapter extends BaseAdapter {
	int item_back;
	private Context mContext;
	public Gallery.LayoutParams itemParams;

	public ImageAdapter(Context c) {
		mContext = c;
		
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		
		// Each item gets the full display width and height, so one image fills the gallery at a
		// time.
		itemParams = new Gallery.LayoutParams(width, height);

		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.main_gallery);
		// Reads the first attribute of the main_gallery styleable, or 0 if it is unset. The
		// TypedArray is recycled only after this value is read.
		item_back = attr.getResourceId(0, 0);
		attr.recycle();
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		// Items and ids are just their positions; views look up data in images directly.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new ImageView is built on every call, without reusing convertView.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MainGalleryImage im = images.get(position);
		System.out.println("image "+ im.get("panelimage"));
	
        final ImageView i = new ImageView(mContext);
        
        i.setPadding(5,5,5,5);
        App.imageLoader.DisplayImage(getString(R.string.image_root_url2)+im.get("panelimage"),i);
		
		i.setLayoutParams(itemParams);
		i.setAdjustViewBounds(true);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		return i;
	}
}

}
