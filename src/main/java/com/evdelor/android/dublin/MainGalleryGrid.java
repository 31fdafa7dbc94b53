/*
 * Shows every main gallery image as a thumbnail in a grid, and opens MainGallery at the position
 * of the tapped image. The image list is loaded once from IGDatabase in onCreate and read by the
 * inner ImageAdapter, whose item count and views follow it.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.MainGalleryImage;

import java.util.List;

public class MainGalleryGrid extends Activity {
	List<MainGalleryImage> images;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_grid);

		IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
		images = dbr.getMainGalleryImages();
		dbr.close();
		
		
		GridView gridview = (GridView) findViewById(R.id.imagegrid);
		gridview.setAdapter(new ImageAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent in = new Intent(MainGalleryGrid.this, MainGallery.class);
				// MainGallery reads this position from "ipos" and starts its gallery there.
				in.putExtra("ipos", position);
				startActivity(in);
			}
		});

	}


public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	int width;


	public ImageAdapter(Context c) {
		mContext = c;
		
		Display display = ((WindowManager) getSystemService(
				Activity.WINDOW_SERVICE)).getDefaultDisplay();
		// Cells are square and a quarter of the display width; for example, a 720-pixel-wide
		// display gives 180 by 180 cells.
		width = display.getWidth()/4;
	}

	public int getCount() {
		return images.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MainGalleryImage im = images.get(position);

		ImageView i;
		// Only new views get their size, scaling and padding set here. A recycled convertView
		// already has them and just receives a new image.
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			i = new ImageView(mContext);
			i.setLayoutParams(new AbsListView.LayoutParams(width, width)); 
			i.setAdjustViewBounds(true);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setPadding(2,2,2,2);
		} else {
			i = (ImageView) convertView;
		}

		System.out.print("IGM"+im.get("panelimage")+"\n");
		// The image is requested on every call, so a recycled view is repointed at the image for
		// its new position.
		App.imageLoader.DisplayImage(getString(R.string.image_root_url2)+im.get("panelimage"),i);
		return i;
	}

}
}
