/*
 * Displays one stored sub-page. onCreate looks up the Subpage whose id arrives in the "subid"
 * extra, then shows its title in a TextView and renders its HTML content in a WebView. ViewClient
 * hands every link tapped in that content to an outside app through ACTION_VIEW rather than
 * loading it in place.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Subpage;

public class SubPageView extends Activity {
	
@Override
public void onCreate(Bundle sis){
	 super.onCreate(sis);
	 
	 String sid=this.getIntent().getExtras().getString("subid");
	 IGDatabase dbr=new IGDatabase(this,this.getString(R.string.database_name));
	 // The result is used without a null check, so the id must name an existing sub-page; the
	 // database is closed once title and content are copied out.
	 Subpage sp=dbr.getSubPageById(sid);
	 String content=sp.get("content");
	 String title=sp.get("title");
	 dbr.close();
	 
	 setContentView(R.layout.subpage_view);
	 TextView tv=(TextView) findViewById(R.id.title);
	 tv.setText(title);
	 WebView wv=(WebView) findViewById(R.id.webview1);
	 wv.getSettings().setDefaultFontSize(12);
	 wv.setBackgroundColor(Color.parseColor("#fdfefe"));
	 wv.setWebViewClient(new ViewClient());
	 // With a null base URL, relative links in the content resolve against about:blank.
	 wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	 
}
private class ViewClient extends WebViewClient{
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		if(url.contains("navigation")){
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}
		else{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
		// Returning true keeps the WebView from loading the link itself; whatever the URL
		// contains, it is handed to ACTION_VIEW.
		return true;
	}
}
}
