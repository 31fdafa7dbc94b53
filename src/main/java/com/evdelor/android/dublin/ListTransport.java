/*
 * Shows a fixed menu of transport sub-pages loaded from the local database and routes each tap to
 * a detail screen. onCreate reads the intent extras, builds the sub-page list in a set order,
 * closes the database and binds SubPageAdapter. The item handler relies on that order, sending
 * position 1 to ListProducts and every other position to TransportView with the page's title and
 * content. Header buttons go back or home, and the footer button's image and action both come from
 * the footer record with id "2", each read through a short-lived IGDatabase.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Category;
import com.evdelor.android.data.Product;
import com.evdelor.android.data.Subpage;

import java.util.LinkedList;
import java.util.List;

public class ListTransport extends ListActivity {
    private ImageButton bWeb;
    private List<Product> values;
    private List<Subpage> subpages;
    private IGDatabase dbr;
    private String parent_category_id;
    private String sector_title;
    private String parent_category_type;


    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // getExtras() must be non-null; single extras such as sector_title or parent_type may be
        // absent and come back null.
        parent_category_id = getIntent().getExtras().getString("cat_id");
        sector_title = getIntent().getExtras().getString("sector_title");
        parent_category_type = getIntent().getExtras().getString("parent_type");
        subpages = new LinkedList<Subpage>();
        setContentView(R.layout.destinations_list);

        dbr = new IGDatabase(this, getString(R.string.database_name));
        // Used only later by the locate-me button.
        String parent = getIntent().getExtras().getString("parent_id");
        
        values = dbr.getProducts(parent_category_id);
        
        // Insertion order defines list positions: 0 is sub-page 4, 1 the page built from category
        // 219, then sub-pages 2, 5 and 6; the click handler depends on position 1.
        subpages.add(dbr.getSubPageById("4"));
        
        Category c = dbr.getCategory("219");
        // Wraps category 219's name and description in a Subpage so it can sit in the same adapter
        // as the database sub-pages.
        Subpage s = new Subpage(c.get("cat_name"), c.get("cat_description"));
        subpages.add(s);
        subpages.add(dbr.getSubPageById("2"));
        subpages.add(dbr.getSubPageById("5"));
        subpages.add(dbr.getSubPageById("6"));

        // Everything the list needs has been read by now, so the helper is closed before the UI is
        // bound.
        dbr.close();

        ListView lv = getListView();

        // The font is loaded from the app's assets by file name; createFromAsset throws if that
        // file is missing.
        Typeface font = Typeface.createFromAsset(this.getAssets(), "Walkway Bold.ttf");
        SubPageAdapter adapter = new SubPageAdapter(this, R.layout.destinations_list_item, subpages, font);
        this.setListAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
                
                // Position 1 is the category page added in onCreate; it opens ListProducts for
                // that category, passing the same id in three extras, and returns early.
                if (position == 1) {
                    Intent i = new Intent(ListTransport.this, ListProducts.class);
                    i.putExtra("cat_id", "219");
                    i.putExtra("parent_type", "219");
                    i.putExtra("parentid", "219");
                    i.putExtra("parent_name", ((Subpage) parent.getItemAtPosition(position)).get("title"));
                    
                    startActivity(i);
                    return;
                }

                // Every other row opens TransportView with the sub-page's stored title and
                // content.
                Subpage p = (Subpage) parent.getItemAtPosition(position);
                Intent i = new Intent(ListTransport.this, TransportView.class);

                i.putExtra("title", p.get("title"));
                
                i.putExtra("content", p.get("content"));
                
                startActivity(i);
            }
        });

        ImageButton bBack = (ImageButton)findViewById(R.id.bBack);
        bBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton bHome = (ImageButton)findViewById(R.id.bHome);
        bHome.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

             // Both home buttons behave alike: CLEAR_TOP finishes activities above an existing
             // IGuideDublinActivity2 in the task before showing it.
             Intent intent = new Intent(ListTransport.this, IGuideDublinActivity2.class);

             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

             startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        ImageButton bHomeLogo = (ImageButton)findViewById(R.id.bHomeLogo);
        bHomeLogo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

             Intent intent = new Intent(ListTransport.this, IGuideDublinActivity2.class);

             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

             startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

        bWeb = (ImageButton)findViewById(R.id.bWeb);
        // Hidden with GONE, yet its click handler and footer image are still set up below.
        bWeb.setVisibility(View.GONE);
        bWeb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                
            	// Each click opens its own helper because dbr was closed in onCreate; it is closed
            	// again before any activity starts.
            	IGDatabase dbh = new IGDatabase(ListTransport.this, getString(R.string.database_name));

            	// Index 0 holds the action type and index 1 its parameter; the literal string
            	// "null" marks a missing parameter, and any other type, or a "null" parameter,
            	// leaves the tap without effect.
            	String[] actions = dbh.getFooterAction("2");
            	
            	String actionType = actions[0]; 
            	String actionParam = actions[1];
            	
            	dbh.close();
                
                // URL and YOUTUBE are handled the same way: the parameter is parsed as a URI and
                // opened with ACTION_VIEW, so the system picks the app.
                if (actionType.equalsIgnoreCase("URL") && (!actionParam.equalsIgnoreCase("null"))){
                    Intent iView = new Intent(Intent.ACTION_VIEW);
                    iView.setData(Uri.parse(actionParam));
                    startActivity(iView);
                } else if (actionType.equalsIgnoreCase("YOUTUBE") && (!actionParam.equalsIgnoreCase("null"))){
                    Intent iView = new Intent(Intent.ACTION_VIEW);
                    iView.setData(Uri.parse(actionParam));
                    startActivity(iView);
                } else if (actionType.equalsIgnoreCase("LOCATION") && (!actionParam.equalsIgnoreCase("null"))){
                    // LOCATION treats the parameter as a product id and opens ProductForm under
                    // fixed category and parent type values.
                    Intent i = new Intent(ListTransport.this, ProductForm.class);
                    i.putExtra("pid", actionParam);
                    i.putExtra("cat_id", "6");
                    i.putExtra("parent_type", "1");
                    startActivity(i);
                }

            }
        });
        
        updateBottomImage();
        
        ImageButton bLoc = (ImageButton)findViewById(R.id.bLocateme);
        bLoc.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(ListTransport.this, LocateMe.class);
                // parent comes from the parent_id extra and may be null.
                intent.putExtra("cat_id", parent);
                startActivity(intent);
                }
        });      
    }

    /**
     * Reads the footer image for id "2" and retries once if the first read throws; finally closes
     * the helper after both attempts, and a failure in the retry, the constructor or DisplayImage
     * reaches the outer catch and is logged instead of crashing.
     */
    protected void updateBottomImage(){
        try {
            String image;
            IGDatabase dbh = new IGDatabase(this, getString(R.string.database_name));
            try{image = dbh.getFooterImage("2");} catch (Exception e){image = dbh.getFooterImage("2");} finally {dbh.close();}
            App.imageLoader.DisplayImage(image, bWeb);
        } catch(Exception e) {
            Log.e("iguide", "Database cannot be accessed at the moment.");
            e.printStackTrace();
        }
}

    /**
     * Reuses convertView when given and sets only the title, upper-cased before HTML decoding; a
     * null item leaves the reused row unchanged.
     */
    private class ProductAdapter extends ArrayAdapter<Product> {

        private List<Product> items;
        private Typeface font;

        public ProductAdapter(Context context, int layout, List<Product> values, Typeface font) {
            super(context, layout, values);
            this.items = values;
            this.font = font;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi =
                    (LayoutInflater) ListTransport.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.destinations_list_item, null);
            }

            Product p = items.get(position);

            if (p != null) {
                TextView tv = (TextView)v.findViewById(R.id.destination);
                if (tv != null) {
                    tv.setTypeface(font);
                    String title = Html.fromHtml(p.get("title").toUpperCase()).toString();
                    tv.setText(title);
                }
            }

            return v;
        }
    }
    
    /**
     * Same row logic as ProductAdapter but shows the title upper-cased without HTML decoding;
     * since rows are recycled, a null item or missing destination view leaves the reused row's old
     * text.
     */
    private class SubPageAdapter extends ArrayAdapter<Subpage> {

        private List<Subpage> items;
        private Typeface font;

        public SubPageAdapter(Context context, int layout, List<Subpage> subpages, Typeface font) {
            super(context, layout, subpages);
            this.items = subpages;
            this.font = font;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi =
                    (LayoutInflater) ListTransport.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.destinations_list_item, null);
            }

            Subpage p = items.get(position);

            if (p != null) {
                TextView tv = (TextView)v.findViewById(R.id.destination);
                if (tv != null) {
                    tv.setTypeface(font);
                    String title = p.get("title").toUpperCase();
                    tv.setText(title);
                }
            }

            return v;
        }
    }
    
}
