/*
 * Lists the current product's mp4 files by name and hands a tapped one to an outside video player.
 * onCreate loads every file record of ListProducts.curprod, then filterVideoList copies the names
 * of the mp4 records into video_files, which backs both the ArrayAdapter and the click handler.
 * Row text is the raw file_name string. The bottom buttons finish this screen, return to
 * IGuideDublinActivity2 with the activities above it cleared, or open LocateMe.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.DBItem;
import com.evdelor.android.data.ShowCaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductVideo extends ListActivity {
    /**
     * Taken from the static ListProducts.curprod, which must be set before this screen starts;
     * only its "id" is read.
     */
    private DBItem product;
    
    /**
     * Every file record of the product, of any extension; filterVideoList is its only reader.
     */
    List<ShowCaseFile> files;
    /**
     * Only the mp4 file names, in the order getFiles returned the records.
     */
    List<String> video_files;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_av);
        IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
        this.product = ListProducts.curprod;
        // getFiles returns records of all types; the extension filter runs locally afterwards.
        files = dbr.getFiles(product.get("id"));
        // This must run after files is loaded and before the adapter is built, since both the
        // adapter and the click handler read video_files.
        this.filterVideoList();
        dbr.close();
        
        ListView lv = getListView();
        // This ArrayAdapter constructor needs the row layout to be a single TextView, into which
        // it writes each file name's toString.
        setListAdapter(new ArrayAdapter<String>(this, R.layout.gallery_av_item, video_files));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                final Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // Positions index video_files, which holds only the mp4 names, in the order
                // getFiles returned them.
                String fileName = video_files.get(position) ;
                File file = new File(fileName);
                intent.setDataAndType(Uri.parse(getString(R.string.image_root_url)+file), "video/*");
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
            	Intent intent = new Intent(ProductVideo.this, IGuideDublinActivity2.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	// FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing
            	// IGuideDublinActivity2 in the task instead of stacking a new copy.
            	startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            });
        
        ImageButton bHome2 = (ImageButton) findViewById(R.id.bHome2);
        bHome2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(ProductVideo.this, IGuideDublinActivity2.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            });
        ImageButton bLoc = (ImageButton) findViewById(R.id.bLocateme);
        bLoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProductVideo.this, LocateMe.class);
                // LocateMe is started with a fixed "cat_id" of 0.
                intent.putExtra("cat_id", 0);
                startActivity(intent);
            }
        });
    }

   
    private void filterVideoList(){
    	// A fresh list is built on each call, so calling it again does not add duplicate names.
    	video_files = new ArrayList<String>();
    	for(ShowCaseFile f : files){
    		// Matching ignores case but needs the exact text "mp4": records with extensions "mp4",
    		// "jpg" and "MP4" give two names, while ".mp4" or "m4v" would not match.
    		if(f.get("file_extension").equalsIgnoreCase("mp4"))
    		{
    				video_files.add(f.get("file_name"));
    		}
    	}
    	
    }
    
    public class ImageAdapter extends BaseAdapter {
        int width;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
            // Cells would be a quarter of the display width, e.g. 720 px gives 180.
            width = display.getWidth()/4;
        }

        public int getCount() {
            // The count follows video_files, the mp4 names only, not every record in files.
            return video_files.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not a record.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	ShowCaseFile im = null;
            ImageView i;
            // A new ImageView is set up only when no recycled one is offered; a recycled view
            // keeps its earlier size and padding.
            if (convertView == null) {
                i = new ImageView(mContext);
                i.setLayoutParams(new AbsListView.LayoutParams(width,width));
                i.setAdjustViewBounds(true);
                i.setScaleType(ImageView.ScaleType.FIT_XY);
                i.setPadding(2, 2, 2, 2);
            }
            else {
                i = (ImageView) convertView;
            }
            App.imageLoader.DisplayImage(getString(R.string.image_root_url)+im.get("panelimage"), i);
            return i;
        }

    }
}
