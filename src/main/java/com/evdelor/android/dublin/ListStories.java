/*
 * Shows a list of story entries drawn from the local database and lets the user filter, search and
 * open them. onCreate reads the category id and breadcrumb from the launching intent's extras,
 * turns each story id from IGDatabase into a Product, and hands that list to ProductAdapter, which
 * keeps the full list alongside the currently filtered one. Item taps publish the chosen product
 * through the static curprod and then open ProductForm. The search dialog and the find_location
 * extra both narrow the list through filterProducts. The database helper opened in onCreate is
 * closed in onStop.
 */
package com.evdelor.android.dublin;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Product;
import com.evdelor.android.data.Terms;

import java.util.ArrayList;
import java.util.List;

public class ListStories extends ListActivity {
    protected ProductAdapter adapter;
    private List<Product> values;
    private ImageButton bHome;
    private ImageButton bWeb;
    private String breadCrumb;
    /**
     * Static so other screens can read the category of the most recently created list; set from
     * the cat_id extra in onCreate and passed on to ViewMap.
     */
    public static String currentcatid;
    private Button bViewMap;
    private Button bViewDeals;
    private IGDatabase dbr;
    private Button bViewList;
    private LinearLayout li;
    private String parent_category_id;
    /**
     * Set to the tapped product just before ProductForm starts, so it holds the last selection
     * made in any instance of this list.
     */
    public static Product curprod;
    private LocationManager lm;

    
    static class ViewHolder {
        Product p;
        TextView title;
        TextView description;
        ImageView img;
        Bitmap bm;
        int position;
    }
    
    /**
     * Receives the message SplashTimer posts after about three seconds; handleMessage ignores it,
     * so that message has no visible effect here.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    
    /**
     * Closes the database helper created in onCreate when the activity leaves the screen.
     */
    protected void onStop(){
        super.onStop();
        dbr.close();
        System.out.println("list products stopped");
    }
    
    protected void onFinish(){
        super.onStop();
        dbr.close();
        System.out.println("list products finished");
    }

    /**
     * Runs only for configuration changes the manifest declares as handled by the activity; each
     * such change re-requests portrait orientation.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
         super.onConfigurationChanged(newConfig);
         
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         return;
    }
    
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Starts a background thread that waits three seconds and then posts to msgHandler; it
        // does not block onCreate.
        hideSplash();
        // getExtras() is null when the launching intent has no extras, so every caller must supply
        // at least one; cat_id and breadCrumb themselves may still come back null.
        parent_category_id = getIntent().getExtras().getString("cat_id");
        breadCrumb = getIntent().getExtras().getString("breadCrumb");
        
        setContentView(R.layout.product_list);
        
        // The switcher layout that showContent later makes visible.
        li = (LinearLayout)findViewById(R.id.switcher);
        
        dbr = new IGDatabase(this, getString(R.string.database_name));
        currentcatid=parent_category_id;
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        
        // Each Terms row carries a locationid; the loop looks up one Product per row in the same
        // order, so an empty result gives an empty list.
        List<Terms> ids = dbr.getStoryIds();
        
        values = new ArrayList<Product>();
        
        for (int i = 0; i<=ids.size()-1; i++) {
            values.add(dbr.getProductById( ids.get(i).get("locationid") ));
        }
    
        // The adapter keeps a reference to values as its unfiltered list, so filtering never
        // removes entries from values itself.
        adapter = new ProductAdapter(this, values);
        this.setListAdapter(adapter);
        
        // An optional find_location extra applies the same text filter the search dialog uses,
        // e.g. "castle" shows only products whose text contains "castle" in any case.
        String searchLocation = getIntent().getExtras().getString("find_location");
        if (searchLocation != null){
            adapter.filterProducts(searchLocation);
        }
        
        
        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
              // getItemAtPosition returns the adapter's current item, so the position indexes the
              // filtered result rather than the full list.
              Product d = (Product) parent.getItemAtPosition(position);
              curprod = d;
              Intent i = new Intent(ListStories.this, ProductForm.class);
              i.putExtra("pid", d.get("id"));
              i.putExtra("cat_id", parent_category_id);
              Log.d("STORY","STORY"+parent_category_id);
              i.putExtra("breadCrumb", breadCrumb);
              startActivity(i);
            }
          });
        
        
        bViewMap = (Button)findViewById(R.id.bViewMap);
        // The handler reads bViewList at click time, which is assigned further down in onCreate
        // before any click can occur.
        bViewMap.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            bViewList.setPressed(false);
            Intent intent = new Intent(ListStories.this, ViewMap.class);
            intent.putExtra("cat_id", currentcatid);
            intent.putExtra("breadCrumb", breadCrumb);
            startActivity(intent);
                
            }
        });
        
        
        
        // INVISIBLE keeps the button's layout space while it cannot be seen or tapped.
        bViewMap.setVisibility(View.INVISIBLE);

        
        TextView bread = (TextView)findViewById(R.id.breadCrumb);
        // Layouts without a breadCrumb view skip the custom font and text.
        if (bread != null){
            Typeface font = Typeface.createFromAsset(this.getAssets(), getString(R.string.app_font));
            bread.setTypeface(font);
            bread.setText(breadCrumb);

        }

        findViewById(R.id.bPlus).setVisibility(View.GONE);
        
        
        
        bViewList = (Button)findViewById(R.id.bViewList);
        bViewList.setVisibility(View.INVISIBLE);
        
        
        bHome = (ImageButton)findViewById(R.id.bHome);
        bHome.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

             Intent intent = new Intent(ListStories.this, IGuideDublinActivity.class);
             
             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing
             // IGuideDublinActivity in the task and brings it forward; the flag is set twice with
             // the same value.
             startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        
        ImageButton bLoc = (ImageButton)findViewById(R.id.bLocateme);
        bLoc.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(ListStories.this, LocateMe.class);
                intent.putExtra("cat_id", parent_category_id);
                startActivity(intent);
                }
        });
        // The listener is wired, but GONE removes the button from the layout.
        bLoc.setVisibility(View.GONE);
        
        Button bGetAround = (Button)findViewById(R.id.getAround);
        bGetAround.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                Intent listA = new Intent(ListStories.this, ListProducts.class);
                // Opens ListProducts for a fixed category id with its own breadcrumb and
                // parent_type, independent of the current category.
                listA.putExtra("cat_id", "263");
                listA.putExtra("breadCrumb", "Get Around");
                listA.putExtra("parent_type", "get around");
                startActivity(listA);
            }
        });
        
        
        findViewById(R.id.bPlus).setVisibility(View.GONE);
        
        
        ImageButton bSearch = (ImageButton)findViewById(R.id.bSearch);
        bSearch.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                
                LayoutInflater factory = LayoutInflater.from(ListStories.this);
                final View textEntryView = factory.inflate(R.layout.search_dialog, null);
                
                AlertDialog.Builder bdSearch = new AlertDialog.Builder(ListStories.this);
                EditText et = (EditText)textEntryView.findViewById(R.id.searchText);
                // Pre-fills the dialog with the active filter so the user can edit it; a fresh
                // dialog view is inflated on each tap.
                et.setText(adapter.getCurrentFilter());
                
                bdSearch.setView(textEntryView);
                bdSearch.setPositiveButton("Search", 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                EditText et = (EditText)textEntryView.findViewById(R.id.searchText);
                                // Empty input after trimming clears the filter by passing null,
                                // which restores the full list; otherwise the trimmed text becomes
                                // the new filter.
                                String needle = et.getText().toString().trim();
                                if (needle != null && needle.length()>0){
                                    adapter.filterProducts(needle);
                                } else {
                                    adapter.filterProducts(null);   
                                }
                            }
                        });

                bdSearch.setNegativeButton("Cancel", 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                bdSearch.setCancelable(true);
                bdSearch.show();
                }
        });
        
            
        bViewList.setPressed(true);
    
    }
    
    /**
     * Re-presses the list-view button whenever the window regains focus, for example after the
     * search dialog is dismissed.
     */
    public void onWindowFocusChanged (boolean hasFocus){
    	if (hasFocus)
    		bViewList.setPressed(true);    	
    }
    
    
    
    /**
     * Removes the window background and reveals the switcher layout found in onCreate, so it must
     * run after onCreate has set li.
     */
    protected void showContent(){
        getWindow().setBackgroundDrawable(null);
        li.setVisibility(LinearLayout.VISIBLE);
    }
    
    protected void onResume(){
        super.onResume();
        bViewList.setEnabled(true);
        bViewList.setPressed(true);
        
    }
    
    /**
     * Builds a parenthesised, comma-separated id list from the loaded products with a trailing 0
     * so it is never empty, e.g. ids 12 and 15 give " (12,15,0)" and no products give " (0)".
     */
    private String getProductIdStringArray(){
        String where = " (";
        for (Product p : values) {
            where += p.get("id");
            where += ",";
        }
        where += "0)";
        return where;
    }

    
    /**
     * items is what the list shows and org_items the unfiltered source; both start as the same
     * list, and filtering replaces only items.
     */
    private class ProductAdapter extends BaseAdapter {

        private List<Product> items, org_items;
        Typeface font;
        LayoutInflater li;
        /**
         * null means no filter; otherwise the exact string last passed to filterProducts.
         */
        String curFilter;

        public ProductAdapter(Context context, List<Product> values) {
            this.items = values;
            this.org_items = values;
            this.curFilter = null;
            this.font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.app_font));
            li=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * Inflates a new row on every call and ignores the recycled view, so nothing from an
         * earlier row carries over; the title is upper-cased before HTML decoding.
         */
        public View getView(int position, View v, ViewGroup parent ) {

            v = li.inflate(R.layout.story_list_item, null);
            
            TextView tv = (TextView)v.findViewById(R.id.title);
            TextView dv = (TextView)v.findViewById(R.id.description);
            
            ImageView iv = (ImageView)v.findViewById(R.id.image);
        
            Product p = items.get(position);

            tv.setTypeface(font);
            dv.setTypeface(font);
            String title = Html.fromHtml(p.get("title").toUpperCase()).toString();
            
            if ( (!p.get("latitude").equalsIgnoreCase("0")) ) {
                if ((!p.get("longitude").equalsIgnoreCase("0")))
                     title = title;
            }
            
            tv.setText(title);
            dv.setText(Html.fromHtml(p.get("description")));
            
            

            // An empty webheader leaves the new image view as the layout defines it; webheader,
            // latitude and longitude must not be null, or equalsIgnoreCase throws.
            if (iv != null && !p.get("webheader").equalsIgnoreCase(""))
            {
                // Loading is handed to the shared App.imageLoader with the URL formed from the
                // image_root_url resource plus the webheader value.
                App.imageLoader.DisplayImage(getString(R.string.image_root_url)+p.get("webheader"), iv);
            }

            return v;
        }
        
        public int getCount() {
            return items.size();
            
        }

        public Object getItem(int index) {
            return items.get(index);
        }

        /**
         * Uses the position as the id, so ids shift whenever the filter changes.
         */
        public long getItemId(int index) {
            return index;
        }

        /**
         * Matches case-insensitively on each product's toString and keeps the original order, e.g.
         * "Bar" keeps a product whose text contains "bar"; an empty string keeps every product,
         * null restores the unfiltered list, and notifyDataSetChanged redraws the ListView.
         */
        public void filterProducts(String s){
            if (s!=null){
                this.items = new ArrayList<Product>();
                for (Product prod : org_items){
                    if (prod.toString().toLowerCase().contains(s.toLowerCase())){
                        this.items.add(prod);                       
                    }
                }
            } else {
                this.items = this.org_items;
                
            }
            this.curFilter = s;
            notifyDataSetChanged();
        }
        
        public String getCurrentFilter(){
            return this.curFilter;
        }

    }
    
    private void hideSplash(){
        SplashTimer splashTimer = new SplashTimer();
        splashTimer.start();
    }
    
    /**
     * Sleeps in three one-second steps (0, 1000, 2000, 3000 ms) and then sends an empty message to
     * msgHandler; an interrupt skips the message and only prints the stack trace.
     */
    private class SplashTimer extends Thread{
        public void run() {
            try {
                int waited = 0;
                while(waited < 3000) {    // 3 seconds
                        sleep(1000);
                        waited += 1000;
                }
                msgHandler.sendEmptyMessage(0);
              } catch(InterruptedException e) {
                  e.printStackTrace();
              }

        }
        
    }
    
}
