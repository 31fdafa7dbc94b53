/*
 * Opens the database, fetches all terms twice (once discarded, once printed to standard output)
 * and closes it; the screen shows only the cat_list layout.
 */
package com.evdelor.android.dublin;

import android.app.Activity;
import android.os.Bundle;

import com.evdelor.android.IGDatabase;

public class ListTerms extends Activity {
	private IGDatabase dbr;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.cat_list);
		
		dbr = new IGDatabase(this, getString(R.string.database_name));

		dbr.getAllTerms();
		
		System.out.println("All Terms - " + dbr.getAllTerms());
		dbr.close();
		
	}
}
