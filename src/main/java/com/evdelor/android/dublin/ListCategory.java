/*
 * Shows the child categories of the parent id passed in the launching intent as a two-column grid,
 * and opens a product list for the tapped category. onCreate opens the database and loads the
 * categories into a list that the adapter shares. It also handles two special parent ids, sets up
 * the header, footer and navigation buttons, and binds CatAdapter. CatAdapter lays the list out in
 * pairs, so row r shows items 2r and 2r+1. The database handle opened in onCreate is closed in
 * onStop, next to the analytics session end.
 */
package com.evdelor.android.dublin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Category;
import com.evdelor.android.data.ImageCache;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ListCategory extends ListActivity {

	/**
	 * Categories for parent_id; the same list object is given to CatAdapter, so an entry appended
	 * before the adapter is built shows up in the grid.
	 */
	private List<Category> values;
	/**
	 * Opened in onCreate and closed in onStop.
	 */
	private IGDatabase dbr;
	private CatAdapter adapter;
	/**
	 * Chooses the header text and colour, and is forwarded to ListProducts with every tap.
	 */
	private String sector_title;
	private String categoryColor;
	private ImageView bWeb;
	private String sector_id;
	private ImageCache cache;
	private String breadCrumb;
	/**
	 * Shared with the Refresher thread, which cancels it when its work ends.
	 */
	protected ProgressDialog pd;
	public boolean pressed;
	protected Dialog mSplashDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (pressed != true) {
				pressed = true;
			}
		}

		catch (NullPointerException e) {
		}
		pressed = true;
		setContentView(R.layout.cat_list);

		dbr = new IGDatabase(this, getString(R.string.database_name));
		// The intent must carry parent_id and sector_title extras, because both are dereferenced
		// further down without a null check.
		String parent_id = this.getIntent().getExtras().getString("parent_id");
		sector_title = this.getIntent().getExtras().getString("sector_title");

		final ImageView bfooter = (ImageView) findViewById(R.id.bfooter);
		// The footer image name comes from the database and is appended to the image root URL;
		// with no network the footer keeps its layout default and gets no click handler.
		if (isNetworkAvailable()) {
			String image = dbr.getFooterImage("3");

			ImageLoader imgLD = new ImageLoader(this, 3);
			imgLD.DisplayImage(getString(R.string.image_root_url) + image,
					bfooter);
			bfooter.setScaleType(ImageView.ScaleType.FIT_XY);

			bfooter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = "http://www.sponsor.example";
					// Hands the fixed URL to whatever app handles ACTION_VIEW, usually a browser.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

				}

			});

		}

		try {
			// categoryColor is optional; if the lookup throws, it becomes null.
			categoryColor = this.getIntent().getExtras().getString(
					"categoryColor");
		} catch (Exception e) {
			categoryColor = null;
		}
		Typeface font = Typeface.createFromAsset(getAssets(),
				getString(R.string.app_font));

		values = dbr.getCats(parent_id);
		sector_id = dbr.getSectorIDFromTitle(sector_title);

		// For this parent a category with id 9999 is appended. Its drawable is looked up as
		// "shopping area map", which is not a valid resource name, so getIdentifier returns 0 and
		// the cell gets no background.
		if (parent_id.equalsIgnoreCase("XXX6")) {
			Category catShopMap = new Category();
			catShopMap.setId("9999");
			catShopMap.setName("Shopping Area Map");
			values.add(catShopMap);
		}

		// For this parent, an online device gets a non-cancelable progress dialog while Refresher
		// runs. An offline device gets an alert that only its Dismiss button closes.
		if (parent_id.equalsIgnoreCase("247")) {
			if (isNetworkAvailable()) {
				pd = new ProgressDialog(this);
				pd.setTitle("Updating database");
				pd.setCancelable(false);
				pd.show();
				this.refreshDatabase();
			} else {
				AlertDialog.Builder bd = new AlertDialog.Builder(this);
				bd.setCancelable(false);
				bd.setMessage("The network connection is not available or very weak. You may still proceed into this section of the app, "
						+ "but please enable data roaming for the latest updates");
				bd.setPositiveButton("Dismiss",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int id) {
								d.cancel();

							}

						});
				bd.show();
			}
		}

		// The layout id argument is not passed on: CatAdapter inflates cat_list_item itself in
		// getView.
		adapter = new CatAdapter(this, R.layout.cat_list_item, values, font);

		setListAdapter(adapter);

		getListView();

		ImageButton bBack = (ImageButton) findViewById(R.id.bBack);
		// Back simply finishes, returning to whichever activity started this one.
		if (bBack != null) {

			bBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					finish();
				}
			});
		}

		ImageButton bHome = (ImageButton) findViewById(R.id.bHomeLogo);

		bHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ListCategory.this,
						IGuideDublinActivity.class);
				// With CLEAR_TOP, an existing home activity in the task is brought forward and the
				// activities above it are removed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		ImageButton bLoc = (ImageButton) findViewById(R.id.bLocateme);
		bLoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// LocateMe is started with top_category "0", so it is not limited to the current
				// sector.
				Intent intent = new Intent(ListCategory.this, LocateMe.class);
				intent.putExtra("top_category", "0");
				startActivity(intent);

			}
		});

		TextView textViewToChange = (TextView) findViewById(R.id.tdynamic);
		// The "ImInTheMoodFor" title gets a fixed phrase. Other titles are uppercased and coloured
		// by sector. "all" matches in any case, the rest only exactly, and unmatched titles keep
		// the layout's default colours. All and Culture also switch to white text.
		if (sector_title.equals("ImInTheMoodFor")) {
			textViewToChange.setText("I'M IN THE MOOD FOR");

		} else {
			textViewToChange.setText(sector_title.toUpperCase());

			if (!sector_title.equals("ImInTheMoodFor")) {

				if (sector_title.equalsIgnoreCase("all")) {
					textViewToChange.setBackgroundResource(R.color.blackone);
					textViewToChange.setTextColor(getResources().getColor(
							R.color.whitee));
				} else if (sector_title.equals("Bar")) {
					textViewToChange.setBackgroundResource(R.color.bar);

				} else if (sector_title.equals("Club")) {
					textViewToChange.setBackgroundResource(R.color.club);

				} else if (sector_title.equals("Culture")) {
					textViewToChange.setBackgroundResource(R.color.culture);
					textViewToChange.setTextColor(getResources().getColor(
							R.color.whitee));
				} else if (sector_title.equals("Food")) {
					textViewToChange.setBackgroundResource(R.color.food);

				} else if (sector_title.equals("Hotel")) {
					textViewToChange.setBackgroundResource(R.color.hotel);

				} else if (sector_title.equals("Services")) {
					textViewToChange.setBackgroundResource(R.color.services);

				} else if (sector_title.equals("Shop")) {
					textViewToChange.setBackgroundResource(R.color.shop);

				}
			}

		}

		bWeb = (ImageView) findViewById(R.id.bWeb);
		// bWeb stays hidden here; only updateBottomImage puts an image into it.
		bWeb.setVisibility(ImageView.GONE);

	}

	@Override
	public void onBackPressed() {

		// onCreate sets pressed to true, so on an instance that has been created this takes the
		// finish branch. If pressed is false, it opens a new ListCategory for parent "1" instead.
		if (pressed != true) {
			Intent listA = new Intent(this, ListCategory.class);
			listA.putExtra("parent_id", "1");
			listA.putExtra("parent_type", "0");
			listA.putExtra("sector_title", "I'm in the Mood For");
			startActivity(listA);
		} else {
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session starts on every onStart; onStop ends it.
		FlurryAgent.init(getApplicationContext(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		dbr.close();
		FlurryAgent.onEndSession(this);
		System.out.println("list categories stopped");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// force the orientation to portrait even if the user rotates device
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * Opens its own database handle and reads the BathFooterImage setting. If the setting is null,
	 * Java concatenation yields the root URL plus "null", and the loaded image is then replaced by
	 * the bundled footer drawable. Any exception is logged and the footer is left as it was.
	 */
	protected void updateBottomImage() {
		try {
			IGDatabase dbh = new IGDatabase(this,
					getString(R.string.database_name));
			String bWebSrc = getString(R.string.image_root_url)
					+ dbh.getSettings().get("BathFooterImage");
			App.imageLoader.DisplayImage(bWebSrc, bWeb);

			if (dbh.getSettings().get("BathFooterImage") == null)
				bWeb.setImageDrawable(getResources().getDrawable(
						R.drawable.footer));
			dbh.close();
		} catch (Exception e) {
			Log.e("iguide", "Database cannot be accessed at the moment.");
			e.printStackTrace();
		}
	}

	private void refreshDatabase() {

		// A Handler created with no arguments is bound to the looper of the thread that creates
		// it, here the UI thread. Any message's "status" string therefore updates the dialog
		// safely.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String str = msg.getData().getString("status");
				pd.setMessage(str);
				pd.show();
			}
		};
		Refresher rf = new Refresher(handler);
		rf.start();
	}

	/**
	 * Opens and closes a fresh database instance off the UI thread, then cancels the progress
	 * dialog shown by onCreate.
	 */
	private class Refresher extends Thread {
		Handler mHandler;

		Refresher(Handler h) {
			mHandler = h;
		}

		public void run() {

			IGDatabase db = new IGDatabase(ListCategory.this,
					getString(R.string.database_name));
			db.close();
			pd.cancel();
		}
	}

	/**
	 * True whenever the system reports an active default network; no connection state is
	 * inspected.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	private class CatAdapter extends ArrayAdapter<Category> {

		private List<Category> items;
		private Typeface font;

		public CatAdapter(Context context, int textViewResourceId,
				List<Category> values, Typeface font) {
			super(context, R.id.left, values);
			items = values;
			this.font = font;
		}

		/**
		 * Cycles through eight colours by index: for example, i = 9 gives 9 % 8 = 1, which is
		 * "#00FFFF".
		 */
		private String getSeqColor(int i) {

			String colors[] = { "#000000", "#00FFFF", "#05F800", "#7B34FF", "#FF3E94",
					 "#0000FF", "#FD6700","#FFE600", };
			return colors[i % colors.length];

		}

		/**
		 * Maps a sector name to a hex colour. Keys are case-sensitive, so "all" returns null,
		 * while "All" returns "#000000".
		 */
		private String getColor(String cat) {

			HashMap<String, String> colors = new HashMap<String, String>();
			colors.put("Bar", "#00FFFF");
			colors.put("Food", "#FF3E94");
			colors.put("Club", "#05F800");
			colors.put("Hotel", "#0000ff");
			colors.put("Culture", "#7B34FF");
			colors.put("Shop", "#FFE600");
			colors.put("Services", "#FD6700");
			colors.put("All", "#000000");
		
			return colors.get(cat);

		}

		// Each row shows two categories side by side: items 2*position and 2*position+1
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a new row and attaches new listeners bound to the categories at
			// this position; convertView is not reused.
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.cat_list_item, null);

			int size = items.size();
			// For example, with 7 items row 3 takes index 6 on the left and, since 7 is not below
			// 7, has nothing on the right.
			int leftIndex = (position * 2);

			if (leftIndex < size) {

				final Category p = items.get(position * 2);
				if (p != null) {
					TextView tt = (TextView) v.findViewById(R.id.destination);
					if (tt != null) {
						tt.setTypeface(font);
						tt.setText(Html.fromHtml(p.getName()));
					}

					LinearLayout left = (LinearLayout) v.findViewById(R.id.left);

					// "Health & Beauty" cannot be lowercased into a valid resource name, so it
					// maps to "health". Any other name, such as "Bar", maps to "bar", and a name
					// with no matching drawable gives resource 0.
					if (p.getName().equalsIgnoreCase("Health & Beauty")) {
						final int resID2 = getResources().getIdentifier(
								"health", "drawable",
								getContext().getPackageName());
						left.setBackgroundResource(resID2);
					} else {
						final int resID2 = getResources()
								.getIdentifier(p.getName().toLowerCase(),
										"drawable",
										getContext().getPackageName());
						left.setBackgroundResource(resID2);
					}

					left.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(ListCategory.this,
									ListProducts.class);
							i.putExtra("parent_type", p.getType());
							// cat_id and parentid both carry the tapped category's id.
							i.putExtra("cat_id", p.getId());
							i.putExtra("sector_title", sector_title);
							i.putExtra("parentid", p.getId());
							i.putExtra("parent_name", p.getName());
							startActivity(i);
						}
					});

					// With an odd count the last row has no right-hand category.
					final Category p2 = leftIndex + 1 < size ? items.get(leftIndex + 1) : null;
					if (p2 != null) {
						tt = (TextView) v.findViewById(R.id.destination2);
						if (tt != null) {
							tt.setTypeface(font);
							tt.setText(Html.fromHtml(p2.getName()));
						}

						LinearLayout right = (LinearLayout) v
								.findViewById(R.id.right);
						final int resID = getResources().getIdentifier(
								p2.getName().toLowerCase(), "drawable",
								getContext().getPackageName());
						right.setBackgroundResource(resID);
						right.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent i = new Intent(ListCategory.this,
										ListProducts.class);
								i.putExtra("parent_type", p2.getType());
								i.putExtra("cat_id", p2.getId());
								i.putExtra("sector_title", sector_title);
								i.putExtra("parentid", p2.getId());
								i.putExtra("parent_name", p2.getName());
								startActivity(i);
							}
						});
					}

				}
			}

			return v;

		}

		@Override
		public int getCount() {
			// Each row holds two categories, so the row count is half the list, rounded up.
			return (items.size() + 1) / 2;
		}

	}
}
