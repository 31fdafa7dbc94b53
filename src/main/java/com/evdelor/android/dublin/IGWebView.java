/*
 * Loads the URL from the intent's data into a JavaScript-enabled WebView, puts the "title" extra
 * in a header, and keeps any followed links inside that WebView.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class IGWebView extends Activity {
	
	WebView webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getDataString();
		// Needs extras holding "title"; getExtras() is null otherwise.
		String title = getIntent().getExtras().getString("title");

		setContentView(R.layout.webview);
		
		TextView tv=(TextView) findViewById(R.id.title);
		tv.setText(title);
		webview = (WebView) findViewById(R.id.web);
		webview.setWebViewClient(new IGWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		
		
		webview.getSettings().setDefaultFontSize(12);
	    webview.setBackgroundColor(Color.parseColor("#fdfefe"));		
		
		webview.loadUrl(url);
	}
	
	// keeps navigation inside this WebView
	private class IGWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		    // Loading here and returning true keeps followed links in this WebView instead of
		    // passing them to another app.
		    view.loadUrl(url);  
		    return true;
		  
		}
	}
	
	
}
