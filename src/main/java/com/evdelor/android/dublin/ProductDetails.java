/*
 * Shows the current product's title, its header image, and one tab per stored content tab. The
 * product comes from the static ListProducts.curprod. Its header image is loaded through an
 * ImageCache in the app cache directory, and its tabs come from IGDatabase, which stays open until
 * onStop. TabContent builds each tab's view as a WebView that renders the tab's HTML after entity
 * decoding.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.ImageCache;
import com.evdelor.android.data.Product;
import com.evdelor.android.data.ShowCaseFile;
import com.evdelor.android.data.Tab;

import java.util.List;

public class ProductDetails extends Activity {
	ImageCache cache;
	Product product;
	private List<Tab> data;
	private IGDatabase dbr;
	private List<ShowCaseFile> files;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		
		product = ListProducts.curprod;
		
		cache = new ImageCache(getCacheDir(), getString(R.string.image_root_url));

		TextView title = (TextView) findViewById(R.id.title);
        title.setText(product.get("title"));

        ImageView iv = (ImageView) findViewById(R.id.image);
        iv.setImageBitmap(cache.get(product.get("webheader")));

        TabHost tabs = (TabHost) findViewById(R.id.TabHost01);
        // setup must run before any tab is added, because this TabHost is found by id rather than
        // hosted by a TabActivity.
        tabs.setup();

        dbr = new IGDatabase(this, getString(R.string.database_name));
        data = dbr.getTabs(product.get("id"));
        files = dbr.getFiles(product.get("id"));

        for (Tab d:data) 
    	{
            // Tabs whose ref_table is showcasefiles, compared without regard to case, get no tab
            // here.
            if(!d.get("ref_table").equalsIgnoreCase("showcasefiles")) {
            // tab_title serves as both the tab's tag and its visible label.
            TabHost.TabSpec spec = tabs.newTabSpec(d.get("tab_title"));
    		spec.setContent(new TabContent(d));
    		spec.setIndicator(d.get("tab_title"));
    		tabs.addTab(spec);
            }
    	}
	}
	
	 @Override
	   protected void onStop() {
	      super.onStop();
	      // Closes the database that onCreate opened.
	      dbr.close();
	      System.out.println("product details stopped");
	   }
	
	private class TabContent implements TabHost.TabContentFactory {
		Tab data;
		
	     
	      public TabContent(Tab d) {
			data = d;
		}
	 
		@Override
	    public View createTabContent(String tag) {
	    	WebView tx;
	    	
			// Empty tab content yields an empty WebView.
			if (data.get("tab_content").length() == 0)  	{
				tx = new WebView(ProductDetails.this);
			}
			else {
				String html = decodeEnt(data.get("tab_content"));
			tx = new WebView(ProductDetails.this);
			tx.getSettings().setDefaultFontSize(10);
			tx.setBackgroundColor(Color.parseColor("#fdfefe"));
			
			// With a null base URL, relative links in the content have no base address to resolve
			// against.
			tx.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
			}
			return tx;
	    }
		
	    public String  decodeEnt(String s) {
	    	// &amp; is replaced last, so "&amp;lt;" decodes to "&lt;" and not to "<".
	    	return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	    }		  
	  }
}
