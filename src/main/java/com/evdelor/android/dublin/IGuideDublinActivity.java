/*
 * Runs the home screen of a city guide. On each creation it deletes an older database file, copies
 * the bundled database asset to the app's database path, then wires up the screen. The screen has
 * a search field, a footer banner loaded over the network, a logo that toggles a menu of link
 * buttons, four tiles that open HeroImage with fixed extras, and a gallery fed by
 * GalleryImageAdapter. A background thread wakes every half second and posts a caption refresh to
 * the UI thread. The `clicked` flag is shared by the logo toggle and three of the tiles.
 */
package com.evdelor.android.dublin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class IGuideDublinActivity extends Activity {
    /**
     * True while the logo menu is open. Each logo tap flips it. The circle1, circle2 and circle4
     * tiles do nothing while it is true; circle3 does not check it.
     */
    public boolean clicked = false;
    public int currentimageindex = 0;
    ImageView slidingimage;
    /**
     * Static, so it holds the gallery of whichever instance ran onCreate most recently. The
     * adapter, its caption click listener and the caption thread all read the selection through
     * it.
     */
    public static Gallery gallery;
    ProgressDialog pd;
    /**
     * The adapter keeps its own array with the same two drawables and reads only that one.
     */
    public Integer[] mImageIds = {
            R.drawable.dublinwelcome,
            R.drawable.dublinwelcome2,};

    /**
     * Steps run in this order: database file preparation, view lookups and listeners, entry
     * animations, then the gallery adapter and the caption thread. The database copy runs first
     * because the footer lookup and the adapter both query it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top2);

        // Removes the leftover "igtest" database so only "igtest2" remains.
        File file = getDatabasePath("igtest");
        if (file.exists()) {
            file.delete();
        }

        // Both branches end in initDBFile, so the asset copy runs on every creation and replaces
        // any existing file. The second branch first creates the databases folder, because
        // FileOutputStream cannot create a missing parent folder; mkdir creates only the last
        // level.
        File dbfile = getDatabasePath("igtest2");
        if (dbfile.exists()) {
            initDBFile();
        } else if (!dbfile.exists()) {
            String mypath = dbfile.getParent();
            File dbFolder = new File(mypath);
            if (!dbFolder.exists()) {
                dbFolder.mkdir();
            }
            initDBFile();
        }

        // One fade-in instance is started on four views below, so they fade together. The slide
        // animation is kept for the logo's opening step.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        Animation fade = AnimationUtils.loadAnimation(this, R.anim.image_slide);
        ImageButton logomain = (ImageButton) findViewById(R.id.dtlogo);
        final ImageView search = (ImageView) findViewById(R.id.imageView2);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the search icon hides it and shows the text field in its place. It then
                // focuses the field and asks the input method to show the keyboard.
                final EditText searchText = (EditText) findViewById(R.id.searchText);
                searchText.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                searchText.setSelected(true);
                searchText.requestFocus();
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(searchText, 0);
                // A view holds one editor action listener, so each tap on the icon replaces the
                // previous one rather than adding another.
                searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        boolean handled = false;
                        // The search is accepted on the search or done action, or on a hardware
                        // Enter key-down. `event` is null for plain IME actions, so it is checked
                        // before use. `&&` binds tighter than `||`, so the three key tests form
                        // one alternative.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                event != null &&
                                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            // A blank field opens nothing.
                            String thisSearchString = searchText.getText().toString();
                            Intent n = new Intent(IGuideDublinActivity.this, ListProducts.class);
                            n.putExtra("searchString", thisSearchString);
                            // The intent is always built, but it starts only when the trimmed text
                            // is non-empty. For example, "   " trims to length 0 and opens
                            // nothing. The action is still reported as handled, so the key is
                            // consumed either way.
                            if (thisSearchString.trim().length() > 0) startActivity(n);
                            handled = true;
                        }
                        return handled;
                    }
                });
            }
        });
        // This connection serves only the footer lookup and is closed once the banner is set up.
        IGDatabase dbr = new IGDatabase(this, getString(R.string.database_name));
        final ImageView bfooter = (ImageView) findViewById(R.id.bfooter);
        if (isNetworkAvailable()) {
            // The image name stored for footer set "3" is appended to the image_root_url string
            // resource to form the download address.
            String image = dbr.getFooterImage("3");
            ImageLoader imgLD = new ImageLoader(this, 3);
            imgLD.DisplayImage(getString(R.string.image_root_url) + image, bfooter);
            // FIT_XY stretches the banner to fill its view whatever the image's aspect ratio. With
            // no network the banner gets neither an image nor a click handler.
            bfooter.setScaleType(ImageView.ScaleType.FIT_XY);
            bfooter.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {

                    String url = "http://www.examplecity.example";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });


        }
        dbr.close();
        logomain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening branch: the three shades fade in, the six buttons become visible with
                // fresh listeners, then each slides in from its own offset.
                if (clicked == false) {
                    clicked = true;
                    final ImageView shade = (ImageView) findViewById(R.id.shade);
                    final ImageView shade2 = (ImageView) findViewById(R.id.shade2);
                    shade.setVisibility(View.VISIBLE);
                    shade2.setVisibility(View.VISIBLE);
                    final ImageView shade3 = (ImageView) findViewById(R.id.shade3);
                    shade3.setVisibility(View.VISIBLE);
                    // One animation instance is shared by the three shades, and its duration is
                    // overridden to 500 ms.
                    Animation fadein = AnimationUtils.loadAnimation(IGuideDublinActivity.this, R.anim.fadein);
                    fadein.setDuration(500);
                    shade.startAnimation(fadein);
                    shade2.startAnimation(fadein);
                    shade3.startAnimation(fadein);
                    final ImageButton twitter = (ImageButton) findViewById(R.id.twitter);
                    twitter.setVisibility(View.VISIBLE);
                    twitter.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            String url = "https://twitter.com/examplecity";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }
                    });
                    final ImageButton facebook = (ImageButton) findViewById(R.id.facebook);
                    facebook.setVisibility(View.VISIBLE);
                    facebook.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {

                            String url = "https://www.facebook.com/examplecity";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }
                    });
                    final ImageButton youtube = (ImageButton) findViewById(R.id.youtube);
                    youtube.setVisibility(View.VISIBLE);
                    youtube.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            String url = "https://www.youtube.com/user/ExampleCityVideos";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }
                    });
                    final ImageButton gettingaround = (ImageButton) findViewById(R.id.gettingaround);
                    gettingaround.setVisibility(View.VISIBLE);
                    gettingaround.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            // Opens the product list filtered by parent_type "get around", with
                            // the other expected extras passed as empty strings.
                            Intent i = new Intent(IGuideDublinActivity.this, ListProducts.class);
                            i.putExtra("parent_type", "get around");
                            i.putExtra("cat_id", "");
                            i.putExtra("sector_title", "");
                            i.putExtra("parentid", "");
                            i.putExtra("parent_name", "");
                            startActivity(i);

                        }
                    });
                    final ImageButton tumblr = (ImageButton) findViewById(R.id.tumblr);
                    tumblr.setVisibility(View.VISIBLE);
                    tumblr.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {

                            String url = "http://examplecity.tumblr.com/";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }
                    });
                    final ImageButton more = (ImageButton) findViewById(R.id.more);
                    more.setVisibility(View.VISIBLE);
                    more.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            Intent iView = new Intent(IGuideDublinActivity.this, SecondaryMenu.class);
                            startActivity(iView);


                        }
                    });
                    // TranslateAnimation takes fromX, toX, fromY, toY in pixels. Each button
                    // starts offset from its layout position and ends there; for example, `more`
                    // starts 220 px below. Durations rise from 150 to 250 ms in 20 ms steps, so
                    // the buttons arrive one after another. fillAfter keeps the end state.
                    Animation a1 = new TranslateAnimation(0, 0, 220, 0);
                    a1.setDuration(150);
                    a1.setFillAfter(true);
                    more.startAnimation(a1);
                    Animation a2 = new TranslateAnimation(-260, 0, 0, 0);
                    a2.setDuration(170);
                    a2.setFillAfter(true);
                    facebook.startAnimation(a2);
                    Animation a3 = new TranslateAnimation(-260, 0, -210, 0);
                    a3.setDuration(190);
                    a3.setFillAfter(true);
                    youtube.startAnimation(a3);
                    Animation a4 = new TranslateAnimation(0, 0, -220, 0);
                    a4.setDuration(210);
                    a4.setFillAfter(true);
                    twitter.startAnimation(a4);
                    Animation a5 = new TranslateAnimation(260, 0, -210, 0);
                    a5.setDuration(230);
                    a5.setFillAfter(true);
                    tumblr.startAnimation(a5);
                    Animation a6 = new TranslateAnimation(260, 0, 60, 0);
                    a6.setDuration(250);
                    a6.setFillAfter(true);
                    gettingaround.startAnimation(a6);
                    logomain.startAnimation(fade);

                } else {
                    clicked = false;
                    final ImageView shade = (ImageView) findViewById(R.id.shade);
                    final ImageView shade2 = (ImageView) findViewById(R.id.shade2);

                    final ImageView shade3 = (ImageView) findViewById(R.id.shade3);
                    Animation logomainrotateback = AnimationUtils.loadAnimation(IGuideDublinActivity.this, R.anim.rotate_back);
                    Animation fadeout = AnimationUtils.loadAnimation(IGuideDublinActivity.this, R.anim.fade_out);
                    fadeout.setDuration(500);
                    shade.startAnimation(fadeout);
                    shade2.startAnimation(fadeout);
                    shade3.startAnimation(fadeout);
                    shade.setVisibility(View.GONE);
                    shade2.setVisibility(View.GONE);
                    shade3.setVisibility(View.GONE);
                    final ImageButton twitter = (ImageButton) findViewById(R.id.twitter);
                    // Each button is made visible before its slide-out starts, and is hidden
                    // afterwards at the end of this branch.
                    twitter.setVisibility(View.VISIBLE);
                    final ImageButton facebook = (ImageButton) findViewById(R.id.facebook);
                    facebook.setVisibility(View.VISIBLE);
                    final ImageButton youtube = (ImageButton) findViewById(R.id.youtube);
                    youtube.setVisibility(View.VISIBLE);
                    final ImageButton gettingaround = (ImageButton) findViewById(R.id.gettingaround);
                    gettingaround.setVisibility(View.VISIBLE);
                    final ImageButton tumblr = (ImageButton) findViewById(R.id.tumblr);
                    tumblr.setVisibility(View.VISIBLE);
                    final ImageButton more = (ImageButton) findViewById(R.id.more);
                    more.setVisibility(View.VISIBLE);
                    // These run in reverse: from zero offset out to an offset, with fillAfter
                    // false, so each view returns to its layout position when the animation ends.
                    // Durations fall from 250 to 150 ms.
                    Animation moreBack = new TranslateAnimation(0, 0, 0, 220);
                    moreBack.setDuration(250);
                    moreBack.setFillAfter(false);
                    more.startAnimation(moreBack);
                    Animation facebookBack = new TranslateAnimation(0, -260, 0, 100);
                    facebookBack.setDuration(230);
                    facebookBack.setFillAfter(false);
                    facebook.startAnimation(facebookBack);
                    Animation youtubeBack = new TranslateAnimation(0, -260, 0, -100);
                    youtubeBack.setDuration(210);
                    youtubeBack.setFillAfter(false);
                    youtube.startAnimation(youtubeBack);
                    Animation twitterBack = new TranslateAnimation(0, 0, 0, -200);
                    twitterBack.setDuration(190);
                    twitterBack.setFillAfter(false);
                    twitter.startAnimation(twitterBack);
                    Animation tumblrBack = new TranslateAnimation(0, 260, 0, -100);
                    tumblrBack.setDuration(170);
                    tumblrBack.setFillAfter(false);
                    tumblr.startAnimation(tumblrBack);
                    Animation gettingaroundBack = new TranslateAnimation(0, 260, 0, 100);
                    gettingaroundBack.setDuration(150);
                    gettingaroundBack.setFillAfter(false);
                    gettingaround.startAnimation(gettingaroundBack);
                    twitter.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                    facebook.setVisibility(View.GONE);
                    tumblr.setVisibility(View.GONE);
                    gettingaround.setVisibility(View.GONE);
                    youtube.setVisibility(View.GONE);
                    // The logo plays the rotate_back resource when the menu closes.
                    logomain.startAnimation(logomainrotateback);

                }
            }
        });
        Animation leftSlide = AnimationUtils.loadAnimation(this, R.anim.leftslide);
        Animation downSlide = AnimationUtils.loadAnimation(this, R.anim.downslide);
        Animation rightSlide = AnimationUtils.loadAnimation(this, R.anim.rightslide);
        RelativeLayout f1 = (RelativeLayout) findViewById(R.id.footer1);
        // The footer bar slides in with the downslide resource on every creation.
        f1.startAnimation(downSlide);

        ImageView whats = (ImageView) findViewById(R.id.whats);

        ImageView story = (ImageView) findViewById(R.id.story);
        whats.startAnimation(myFadeInAnimation);
        story.startAnimation(myFadeInAnimation);
        ImageView shop = (ImageView) findViewById(R.id.shop);
        ImageView watch = (ImageView) findViewById(R.id.watch);
        shop.startAnimation(myFadeInAnimation);
        watch.startAnimation(myFadeInAnimation);

        ImageView circle = (ImageView) findViewById(R.id.circle1);
        // Each tile opens HeroImage with fixed string extras and a target activity under "class".
        // putExtra with a Class value stores it as a Serializable.
        circle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are ignored while the logo menu is open, so they cannot open a screen from
                // behind it.
                if (clicked == false) {
                    Intent in = new Intent(IGuideDublinActivity.this, HeroImage.class);
                    in.putExtra("parent_id", "0");
                    in.putExtra("catID", "2");
                    in.putExtra("parent_type", "0");
                    in.putExtra("sectorID", "7");
                    in.putExtra("cat_id", "3");
                    in.putExtra("class", Calendar_Events.class);
                    in.putExtra("sector_title", "Calendar Events");
                    startActivity(in);


                }
            }
        });

        ImageView circle2 = (ImageView) findViewById(R.id.circle2);

        circle2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clicked == false) {
                    Intent in = new Intent(IGuideDublinActivity.this, HeroImage.class);
                    in.putExtra("parent_id", "1");
                    in.putExtra("catID", "1");
                    in.putExtra("parent_type", "0");
                    in.putExtra("sectorID", "7");
                    in.putExtra("cat_id", "1");
                    in.putExtra("class", ListCategory.class);
                    in.putExtra("sector_title", "I'm in the mood for...");
                    startActivity(in);


                }

            }
        });
        ImageView circle3 = (ImageView) findViewById(R.id.circle3);
        circle3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // This tile has no `clicked` check, so it opens even while the logo menu is open.
                Intent in = new Intent(IGuideDublinActivity.this, HeroImage.class);
                in.putExtra("parent_id", "0");
                in.putExtra("catID", "1");
                in.putExtra("parent_type", "0");
                in.putExtra("sectorID", "7");
                in.putExtra("cat_id", "1591");
                in.putExtra("class", Watch.class);
                in.putExtra("sector_title", "Watch");
                startActivity(in);

            }
        });
        ImageView circle4 = (ImageView) findViewById(R.id.circle4);
        circle4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clicked == false) {
                    Intent in = new Intent(IGuideDublinActivity.this, HeroImage.class);
                    in.putExtra("parent_id", "0");
                    in.putExtra("catID", "4");
                    in.putExtra("parent_type", "0");
                    in.putExtra("sectorID", "4");
                    in.putExtra("cat_id", "246");
                    in.putExtra("class", ListStories.class);
                    in.putExtra("sector_title", "Stories");
                    startActivity(in);


                }
            }
        });

        // leftSlide and rightSlide are each shared by two tiles; rightSlide also drives the
        // gallery entry below.
        circle.startAnimation(rightSlide);
        circle2.startAnimation(leftSlide);
        circle3.startAnimation(leftSlide);
        circle4.startAnimation(rightSlide);


        gallery = (Gallery) findViewById(R.id.gallery1);
        // Leaves 45 px between gallery items.
        gallery.setSpacing(45);
        gallery.startAnimation(rightSlide);

        gallery.setAdapter(new GalleryImageAdapter(this));
        // The Handler is created on the main thread here, so runnables posted from the worker
        // thread run on the UI thread, where views may be touched.
        final Handler mHandler = new Handler();
        // Refreshes the gallery caption every half second on the UI thread
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The loop has no exit condition, and the catch absorbs any exception, including
                // an interrupt during sleep. The thread therefore keeps posting updates for as
                // long as the process runs.
                while (true) {
                    try {
                        Thread.sleep(500);
                        mHandler.post(new Runnable() {

                            public void run() {

                                TextView t = (TextView) findViewById(R.id.galleryText);
                                // Each tick opens a fresh database connection, reads the footer
                                // ids of set "15", and closes it.
                                IGDatabase dbr = new IGDatabase(IGuideDublinActivity.this, getString(R.string.database_name));
                                // The caption is the footer detail for the footer id at the
                                // gallery's selected position in set "15". That list must be in
                                // the same order as the image list the adapter displays. With no
                                // such footer id the caption stays as it is.
                                ArrayList<String> footerIDs = dbr.getFooterImageId("15");
                                int pos = gallery.getSelectedItemPosition();
                                // Guards the index. For example, with two footer ids a selection
                                // of 2 is skipped. A selection of -1, which Gallery returns when
                                // nothing is selected, is also skipped.
                                if (pos >= 0 && pos < footerIDs.size())
                                    t.setText(dbr.getFooterDetail(footerIDs.get(pos)));
                                dbr.close();

                            }
                        });
                    } catch (Exception e) {

                    }


                }

            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity. It launches the home screen in a new task, leaving
        // this screen in place underneath, and the superclass handler is not called.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns true only when there is an active network that is connected or connecting.
     * getActiveNetworkInfo returns null when no network is active, and that counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conMgr.getActiveNetworkInfo();
        if (ni == null || !ni.isConnectedOrConnecting()) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Supplies gallery items for footer set "15" and re-queries the database on every getCount and
     * getView call, so each newly built view reflects the current table.
     */
    public class GalleryImageAdapter extends BaseAdapter {
        public TextView galleryText;
        /**
         * Reassigned on every getView call. The caption click listener reads footerIDs through
         * this field, so it sees the list from the most recent getView.
         */
        public ArrayList<String> footerIDs, ids;
        /**
         * Fallback images used when set "15" is empty. getCount then returns this array's length,
         * which keeps positions inside it.
         */
        public Integer[] mImageIds = {
                R.drawable.dublinwelcome,
                R.drawable.dublinwelcome2,};

        /**
         * Keeps the context used to create each ImageView.
         */
        public GalleryImageAdapter(Context c) {
            mContext = c;

        }


        /**
         * The count is the number of image rows in set "15". An empty set counts the bundled
         * drawables instead.
         */
        public int getCount() {

            ArrayList<String> images = new ArrayList<String>();
            IGDatabase dbr = new IGDatabase(IGuideDublinActivity.this, getString(R.string.database_name));
            images = dbr.getFooterImages("15");
            dbr.close();
            // For example, five image rows give a count of 5, and no rows give 2.
            return images.isEmpty() ? mImageIds.length : images.size();

        }

        /**
         * Alternates the selection: any item past the first jumps back to 0, otherwise it advances
         * by one. For example, 0 goes to 1, then 1 goes back to 0; a selection of -1 becomes 0. A
         * NullPointerException, such as when the gallery is not yet set, is swallowed.
         */
        private void postDelayedScrollNext() {
            try {
                int currentIndex = gallery.getSelectedItemPosition();
                if (currentIndex > 0) {
                    gallery.setSelection(0);

                } else {
                    gallery.setSelection(currentIndex + 1);

                }
            } catch (NullPointerException e) {

            }
        }

        /**
         * The item and its id are both just the position; the adapter keeps no item objects.
         */
        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Builds a new ImageView for every call without reusing convertView, and re-reads the
         * image names and footer ids for set "15".
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView i = new ImageView(mContext);
            footerIDs = new ArrayList<String>();
            ids = new ArrayList<String>();
            ArrayList<String> images = new ArrayList<String>();
            galleryText = (TextView) findViewById(R.id.galleryText);
            // The display width in pixels picks one of four fixed item sizes, each wider than the
            // width it is chosen for.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            IGDatabase dbr = new IGDatabase(IGuideDublinActivity.this, getString(R.string.database_name));
            ids = dbr.getFooterImages("15");
            footerIDs = dbr.getFooterImageId("15");
            dbr.close();
            if (ids.isEmpty()) {
                // Uses the bundled drawable at this position, which works because getCount
                // returned the bundled array's length in this case.
                i.setImageResource(mImageIds[position]);

                // Size ladder: up to 800 px gives 900x360, 801 to 900 gives 1000x420, 901 to 1000
                // gives 1100x500, and anything wider gives 1200x560. For example, a 1080 px screen
                // gets 1200x560.
                if (width <= 800) {
                    i.setLayoutParams(new Gallery.LayoutParams(900, 360));
                } else if (width > 800 && width <= 900) {
                    i.setLayoutParams(new Gallery.LayoutParams(1000, 420));
                } else if (width > 900 && width <= 1000) {
                    i.setLayoutParams(new Gallery.LayoutParams(1100, 500));
                } else {
                    i.setLayoutParams(new Gallery.LayoutParams(1200, 560));
                }

            } else {

                // Image names and footer ids come from two separate queries on set "15". The same
                // position indexes both, so the two lists must share one order.
                String image = ids.get(position);
                if (isNetworkAvailable()) {

                    ImageLoader imgLD = new ImageLoader(IGuideDublinActivity.this, 3);
                    imgLD.DisplayImage(getString(R.string.image_root_url) + image, i);

                    if (width <= 800) {
                        i.setLayoutParams(new Gallery.LayoutParams(900, 360));
                    } else if (width > 800 && width <= 900) {
                        i.setLayoutParams(new Gallery.LayoutParams(1000, 420));
                    } else if (width > 900 && width <= 1000) {
                        i.setLayoutParams(new Gallery.LayoutParams(1100, 500));
                    } else {
                        i.setLayoutParams(new Gallery.LayoutParams(1200, 560));
                    }
                } else {
                    // Without a network no image is loaded, but the item is still sized, so the
                    // gallery keeps the same number of slots.
                    if (width <= 800) {
                        i.setLayoutParams(new Gallery.LayoutParams(900, 360));
                    } else if (width > 800 && width <= 900) {
                        i.setLayoutParams(new Gallery.LayoutParams(1000, 420));
                    } else if (width > 900 && width <= 1000) {
                        i.setLayoutParams(new Gallery.LayoutParams(1100, 500));
                    } else {
                        i.setLayoutParams(new Gallery.LayoutParams(1200, 560));
                    }

                }
                // Footer detail containing a dot is treated as a URL, otherwise as a product id. The
                // caption belongs to the selected item, whichever item view was built last.
                galleryText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The selection is read at click time, not taken from the position this
                        // view was built for.
                        int imagePosition = gallery.getSelectedItemPosition();
                        IGDatabase dbr = new IGDatabase(IGuideDublinActivity.this, getString(R.string.database_name));
                        try {
                            // A detail with a dot is opened as a URI. One without a dot, such as
                            // 1234, is looked up as a product id instead. The detail is fetched
                            // twice, once to test and once to use.
                            if (dbr.getFooterDetail2(footerIDs.get(imagePosition)).contains(".")) {

                                String url = dbr.getFooterDetail2(footerIDs.get(imagePosition));
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            } else {

                                // The product form receives the product's own "id" value, with
                                // category and parent type fixed to "0".
                                Product p = dbr.getProductById(footerIDs.get(imagePosition));
                                Intent pIntent = new Intent(IGuideDublinActivity.this, com.evdelor.android.dublin.ProductForm.class);

                                pIntent.putExtra("pid", p.get("id"));
                                pIntent.putExtra("cat_id", "0");
                                pIntent.putExtra("parent_type", "0");
                                startActivity(pIntent);


                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // Closes the connection after either branch.
                        dbr.close();

                    }
                });

            }

            return i;
        }


        private Context mContext;
    }


    /**
     * Copies the "igtest2" asset over the file at the database path of the same name. An
     * IOException from open, copy or close is printed and the method returns, and onCreate
     * continues regardless.
     */
    private void initDBFile() {

        InputStream in;
        OutputStream out;
        try {
            in = getAssets().open("igtest2");
            String destFilename = getDatabasePath("igtest2").getPath();
            out = new FileOutputStream(destFilename);
            copyFile(in, out);
            in.close();
            // Flushes buffered bytes before closing so the copied file is complete on disk.
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies in 4 KB chunks until read returns -1, writing only the bytes read each time. For
     * example, 10000 bytes are written as 4096, 4096 and 1808. It leaves both streams open; the
     * caller closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }

    }


    /**
     * An AsyncTask: doInBackground starts UpdateService with the table list off the UI thread and
     * cancels the progress dialog. onPostExecute then runs on the UI thread and sets App.status to
     * "normal".
     */
    private class Loader extends AsyncTask<String, Void, String> {

        Handler mHandler;
        InputStream ins;

        Loader(Handler h, InputStream in) {
            mHandler = h;
            ins = in;
        }

        @Override
        protected String doInBackground(String... arg0) {
            Intent i = new Intent(IGuideDublinActivity.this, UpdateService.class);
            // Holds 24 table names, the same list as in Refresher; a change to one list must be
            // repeated in the other.
            String[] tables = {"application", "terms", "categories", "deals", "destinations", "events", "eventscategories",
                    "featuresenabled", "location", "mainappgalleryimages", "news", "reviews", "sequence",
                    "showcasefiles", "subpages", "loccategories", "pushnotifications", "catlocalisations",
                    "appsectors", "heroimages", "languages", "languagestrings", "footerpanels", "api_eventloc"};


            i.putExtra("tables", tables);
            startService(i);
            pd.cancel();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            App.status = "normal";


        }

    }

    /**
     * A plain thread that starts UpdateService with the same table list as Loader, but with no
     * dialog handling and no status change.
     */
    private class Refresher extends Thread {
        Handler mHandler;

        Refresher(Handler h) {
            mHandler = h;
        }

        public void run() {
            Intent i = new Intent(IGuideDublinActivity.this, UpdateService.class);
            String[] tables = {"application", "terms", "categories", "deals", "destinations", "events", "eventscategories",
                    "featuresenabled", "location", "mainappgalleryimages", "news", "reviews", "sequence",
                    "showcasefiles", "subpages", "loccategories", "pushnotifications", "catlocalisations",
                    "appsectors", "heroimages", "languages", "languagestrings", "footerpanels", "api_eventloc"};

            i.putExtra("tables", tables);
            startService(i);
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, so this must be called on a thread with
     * one, such as the main thread. Each message's "status" string becomes the dialog text. An
     * IOException from opening the init.xml asset propagates to the caller before any task starts.
     */
    protected void initDatabase(IGDatabase dbh) throws IOException {

        Handler progressUpdateHandler = new Handler() {
            public void handleMessage(Message msg) {
                String status = msg.getData().getString("status");
                pd.setMessage(status);
            }
        };

        Loader il = new Loader(progressUpdateHandler, getAssets().open("init.xml"));
        il.execute();

    }

    private void refreshDatabase() {
        // Unlike initDatabase's handler, this one also shows the dialog on each status message.
        Handler progressUpdateHandler = new Handler() {
            public void handleMessage(Message msg) {
                String status = msg.getData().getString("status");
                pd.setMessage(status);
                pd.show();
            }
        };
        // Refresher runs on its own thread, so this method returns at once.
        Refresher rf = new Refresher(progressUpdateHandler);
        rf.start();

    }

}
