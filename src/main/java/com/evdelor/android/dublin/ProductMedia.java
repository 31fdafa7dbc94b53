/*
 * Lists the current product's files of one kind, named by the "type" extra, and opens a tapped
 * entry in an outside viewer. The product comes from the static ListProducts.curprod, and onCreate
 * loads the matching records into the files list, which both FileAdapter and the item click
 * handler index by position. An entry whose extension is YOUTUBE opens its file_name as a URI; any
 * other entry is opened as audio under image_root_url. The bottom buttons finish this screen,
 * return to IGuideDublinActivity2, or open LocateMe.
 */
package com.evdelor.android.dublin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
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

public class ProductMedia extends ListActivity {
    /**
     * Filled once in onCreate; row positions in the list view index directly into it.
     */
    private List<ShowCaseFile> files;
    private DBItem product;
    
    /**
     * Loaded once from the bundled font asset and applied to each row title in getView.
     */
    private Typeface font;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_av);
        font = Typeface.createFromAsset(getAssets(), "Walkway Bold.ttf");
        IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
        // The product is taken from shared static state, not from the intent, so curprod must be
        // set before this screen starts; only its "id" is read.
        this.product = ListProducts.curprod;
        String ext = getIntent().getExtras().getString("type");
        // The query is filtered by both the product id and the extension string from the "type"
        // extra.
        files = dbr.getFilesByExtension(product.get("id"), ext);
        dbr.close();

        // When nothing matches, a dialog with a single Dismiss button is shown, and it cannot be
        // closed by back or an outside touch; the adapter below is still attached and shows zero
        // rows.
        if(files.isEmpty())
        {
        	AlertDialog.Builder bd = new AlertDialog.Builder(this);
            bd.setCancelable(false);
            bd.setMessage("No files found.");
            bd.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                     d.cancel();
                }
    	    });
    	    bd.show();
        }
        ListView lv = getListView();
        setListAdapter(new FileAdapter(this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            //  YouTube links are opened directly; any other file is opened as audio.
            	
            	ShowCaseFile item = files.get(position);
            	// The comparison ignores case, so an extension stored as "youtube" or "YouTube"
            	// takes this branch too.
            	if(item.get("file_extension").equalsIgnoreCase("YOUTUBE")){
                		// For YouTube entries file_name holds the whole URI, with no root prefix.
                		Intent yt = new Intent(Intent.ACTION_VIEW, Uri.parse(item.get("file_name")));
                		startActivity(yt);
                	}
            	else {
            	final Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                String fileName = files.get(position).get("file_name");
                File file = new File(fileName);
                intent.setDataAndType(Uri.parse(getString(R.string.image_root_url)+file), "audio/*");
                startActivity(intent);
            	}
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
            
            	Intent intent = new Intent(ProductMedia.this, IGuideDublinActivity2.class);
            	// FLAG_ACTIVITY_CLEAR_TOP makes Android finish every activity above an existing
            	// IGuideDublinActivity2 in the task instead of stacking a new copy on top.
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            });
        
        ImageButton bHome2 = (ImageButton) findViewById(R.id.bHome2);
        bHome2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            
            	Intent intent = new Intent(ProductMedia.this, IGuideDublinActivity2.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            });
        
        ImageButton bLoc = (ImageButton) findViewById(R.id.bLocateme);
        bLoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ProductMedia.this, LocateMe.class);
                // LocateMe is started with a fixed "cat_id" of 0 rather than a value taken from
                // this product.
                intent.putExtra("cat_id", 0);
                startActivity(intent);
            }
        });
    }

    public class FileAdapter extends BaseAdapter {
        private Context mContext;
        int width;

        public FileAdapter(Context c) {
            mContext = c;
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
            // A quarter of the display width, e.g. 1080 px gives 270.
            width = display.getWidth()/4;
        }

        public int getCount() {
            return files.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the record.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ShowCaseFile f = files.get(position);
            View v = convertView;
            LayoutInflater vi;
            // A row layout is inflated only when no recycled view is offered; recycled rows are
            // filled in again below.
            if (v == null) {
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.gallery_av_item, null);
            }
          
            if (f != null) {

                TextView tv = (TextView) v.findViewById(R.id.av_title);

                // If the layout has no av_title view, the row is returned without any text set.
                if (tv != null) {
                	tv.setTypeface(font);
                    // The title shows the record's "file_description", not its file name.
                    tv.setText(f.get("file_description"));
                }
            }
            return v;
        }

    }
}
