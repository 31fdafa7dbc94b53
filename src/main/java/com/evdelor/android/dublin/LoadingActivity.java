/*
 * Shows a splash screen that renders a bundled HTML loader page in a transparent,
 * JavaScript-enabled WebView until other code ends it. onCreate stores the activity in the static
 * Instance so other code can call endLoading. endLoading posts to msgHandler, created on the main
 * thread, which then finishes the activity there, so endLoading may be called from a background
 * thread.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoadingActivity extends Activity {
    WebView mWebView;
    public static LoadingActivity Instance;
   

    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	finish();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        setContentView(R.layout.splash);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/loader-html/index.html");

        // Force links and redirects to open in the WebView instead of in a browser
        mWebView.setWebViewClient(new LoaderWebViewClient());
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
         super.onConfigurationChanged(newConfig);
         
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         return;
    }
    
    public void endLoading(){
        msgHandler.sendEmptyMessage(0);
    }
    // Web view client function 
    private class LoaderWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true keeps every navigation inside
            // the splash WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
