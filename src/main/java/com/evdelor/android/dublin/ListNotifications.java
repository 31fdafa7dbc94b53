/*
 * Shows every stored notification as a stacked block of title, date and HTML body. onCreate reads
 * the notifications and appends one view per notification, built by makeNotificationView, to the
 * vertical container in list_notifications. An empty list leaves the container empty.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Notification;

import java.util.List;

public class ListNotifications extends Activity {

	IGDatabase dbr;
	List<Notification> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    dbr = new IGDatabase(this,this.getString(R.string.database_name));
		data = dbr.getNotifications();
		setContentView(R.layout.list_notifications);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ntcontainer);
		ll.setOrientation(LinearLayout.VERTICAL);		
		for(Notification n : data){
			View nv = makeNotificationView(n);
		    ll.addView(nv);
		}
	}
	
	/**
	 * Each block is a vertical LinearLayout that fills the parent's width and holds a title on
	 * dark grey, a date line on white, and a WebView that renders the notification's "pushcontent"
	 * as HTML.
	 */
	private View makeNotificationView(Notification n){
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 1.0f;
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(llp);
		TextView tx = new TextView(this);
		tx.setTextColor(Color.BLACK);
		tx.setPadding(10, 5, 10, 5);
		tx.setBackgroundColor(Color.DKGRAY);
		// Joining the parsed HTML to a string turns it into plain text, so tags are stripped and
		// no styling survives.
		tx.setText("Title: "+Html.fromHtml(n.get("alerttitle")));
		ll.addView(tx);
		TextView dt = new TextView(this);
		dt.setTextColor(Color.BLACK);
		dt.setPadding(10, 5, 10, 5);
		dt.setBackgroundColor(Color.WHITE);
		dt.setText("Date: "+n.get("date"));
		ll.addView(dt);
		WebView wtx = new WebView(this);
		wtx.getSettings().setDefaultFontSize(12);
		wtx.setBackgroundColor(Color.parseColor("#fdfefe"));
		// With a null base URL the content loads as about:blank, with no site to resolve relative
		// links against.
		wtx.loadDataWithBaseURL(null, n.get("pushcontent"), "text/html", "utf-8", null);
		ll.addView(wtx);
		
		return ll;
	}
}
