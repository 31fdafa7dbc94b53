/*
 * Full-screen image gallery for one product. onCreate reads the product id and start index from
 * the intent, loads the product's files and record from the database, binds an ImageAdapter and
 * selects the start index. The adapter reads the activity's images list and makes one screen-sized
 * ImageView per file, filled by the shared image loader.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Product;
import com.evdelor.android.data.ShowCaseFile;

import java.util.List;

public class ProductGallery extends Activity {

	List <ShowCaseFile> images;
	Product product;
	private ImageAdapter imageAdapter;
	private String product_id;
	private TextView caption;

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final int startpos=getIntent().getExtras().getInt("ipos");		
		this.product_id = getIntent().getExtras().getString("product_id");

		IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
		images = dbr.getFiles(product_id);
		product = dbr.getProductById(product_id);
		// The database is closed before the views are set up; images and product are already held
		// in fields by then.
		dbr.close();

		setContentView(R.layout.product_gallery);

		Gallery g = (Gallery) findViewById(R.id.gallery1);
		imageAdapter=new ImageAdapter(this);
		g.setAdapter(imageAdapter);

		caption = (TextView) findViewById(R.id.caption);
		caption.setText(product.get("title"));
		
		// Selects the image the caller chose through the "ipos" extra, with animation on.
		g.setSelection(startpos, true);

	}

	public class ImageAdapter extends BaseAdapter {
		int item_back;
		private Context mContext;
		public Gallery.LayoutParams itemParams;

		/**
		 * Each item is sized to the full display width and height in pixels, read once when the
		 * adapter is built.
		 */
		public ImageAdapter(Context c) {
			mContext = c;
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();

			itemParams = new Gallery.LayoutParams(width, height);

			TypedArray attr = mContext
					.obtainStyledAttributes(R.styleable.main_gallery);
			// Takes the first attribute of the main_gallery styleable, or 0 if it is unset;
			// recycle() then releases the TypedArray.
			item_back = attr.getResourceId(0, 0);
			attr.recycle();
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			// The position serves as both item and id, because items are only looked up by index
			// into images.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ShowCaseFile im = images.get(position);

			// Each call builds a new ImageView and loads the URL formed from the image root string
			// and the file's file_name value.
			ImageView i = new ImageView(mContext);
			App.imageLoader.DisplayImage(getString(R.string.image_root_url)+im.get("file_name"), i);
			
			i.setLayoutParams(itemParams);
			i.setAdjustViewBounds(true);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);

			return i;
		}
	}
}
