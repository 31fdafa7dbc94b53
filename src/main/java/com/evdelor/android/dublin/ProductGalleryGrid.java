/*
 * Loads the file records for a product, whose id comes in the launching intent, from the local
 * database, and shows each record's cover image in a grid of square cells. The records are read
 * once in onCreate into the shared images list before the adapter is attached, and the inner
 * adapter reads that list for both its count and its cells. Tapping a cell opens ProductGallery
 * with the tapped index and the same product id.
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
import com.evdelor.android.data.ShowCaseFile;

import java.util.List;

public class ProductGalleryGrid extends Activity {
    /**
     * Read from the "product_id" extra and sent on unchanged to ProductGallery, so the next screen
     * can query the same product's files.
     */
    private String product_id;
    
    /**
     * Filled once in onCreate; grid positions index straight into this list.
     */
    List<ShowCaseFile> images;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_grid);
        
        Bundle extras = getIntent().getExtras();
        product_id = extras.getString("product_id");
        
        // The database is opened, queried and closed before any views are built, and the returned
        // list is used after the close.
        IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
        images = dbr.getFiles(product_id);
        dbr.close();
        
        GridView gridview = (GridView) findViewById(R.id.imagegrid);
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent in = new Intent(ProductGalleryGrid.this, ProductGallery.class);
                // The grid position equals the index in images, so the index passed as "ipos"
                // refers to the same record order getFiles returned.
                in.putExtra("ipos", position);
                in.putExtra("product_id", product_id);
                startActivity(in);
            }
        });
    }
    
    public class ImageAdapter extends BaseAdapter {
        int width;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
            // Each cell is a quarter of the display width, so a 720 px wide display gives 180 px
            // square cells; integer division drops any remainder.
            width = display.getWidth()/4;
        }

        public int getCount() {
            return images.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the record.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ShowCaseFile im = images.get(position);
            ImageView i;
            // A new ImageView is set up only when no recycled one is offered; a recycled view
            // keeps the size and padding it was created with.
            if (convertView == null) {
                i = new ImageView(mContext);
                i.setAdjustViewBounds(true);
                i.setScaleType(ImageView.ScaleType.FIT_XY);
                i.setLayoutParams(new AbsListView.LayoutParams(width,width));
                i.setPadding(4, 4, 4, 4);
            }
            else {
                i = (ImageView) convertView;
            }
            // The URL is the image_root_url string followed by the record's "file_cover" value,
            // and the loader is called for new and recycled views alike, so each cell is given the
            // cover for its own position.
            App.imageLoader.DisplayImage(getString(R.string.image_root_url)+im.get("file_cover"), i);
            return i;
        }

    }
}
