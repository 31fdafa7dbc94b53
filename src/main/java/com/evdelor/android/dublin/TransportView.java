/*
 * Shows a title and HTML body taken straight from the launching Intent's "title" and "content"
 * extras, with no database access. The WebView renders the body with a default font size of 15 on
 * a fixed light background. Its ViewClient sends every tapped link to an outside app through
 * ACTION_VIEW.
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

import com.evdelor.android.data.Tab;

import java.util.List;

public class TransportView extends Activity{
	List<Tab> tabs;
	private String content;
	private String title;
	
@Override
public void onCreate(Bundle sis){
super.onCreate(sis);

	// The launching Intent must carry extras, since getExtras is used without a null check.
	String title=this.getIntent().getExtras().getString("title");
	String content=this.getIntent().getExtras().getString("content");
	setContentView(R.layout.subpage_view);
	TextView tv=(TextView) findViewById(R.id.title);
	tv.setText(title);
	WebView wv=(WebView) findViewById(R.id.webview1);
	wv.getSettings().setDefaultFontSize(15);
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
		
		
		// Returning true keeps the WebView from loading the link itself, so every tapped link
		// leaves this screen.
		return true;
	}
}
}
