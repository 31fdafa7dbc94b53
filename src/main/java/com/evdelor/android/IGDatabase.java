/*
 * Keeps a local SQLite copy of server content and answers the app's queries from it. The
 * constructor opens the database through DBHelper into the db field that every method shares, and
 * close releases it. updateTable refreshes one table: it reads the last stored action id with
 * getSequence, downloads newer rows as JSON, and hands the stream to initTable or, when small is
 * false, to initLargeTable, which writes only to tab. Those upsert each row (update by key, insert
 * if nothing matched) and copy the row's actionid into the sequence table, which drives the next
 * request. The remaining getters filter rows, mostly on active or status flags, and wrap each
 * cursor row in a data object.
 */
package com.evdelor.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.evdelor.android.data.ARLocation;
import com.evdelor.android.data.Category;
import com.evdelor.android.data.Deal;
import com.evdelor.android.data.Destination;
import com.evdelor.android.data.Event;
import com.evdelor.android.data.EventCategory;
import com.evdelor.android.data.Favourite;
import com.evdelor.android.data.FavouriteGroups;
import com.evdelor.android.data.Language;
import com.evdelor.android.data.MainGalleryImage;
import com.evdelor.android.data.Notification;
import com.evdelor.android.data.Product;
import com.evdelor.android.data.ShowCaseFile;
import com.evdelor.android.data.Subpage;
import com.evdelor.android.data.Tab;
import com.evdelor.android.data.Terms;
import com.evdelor.android.dublin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All reads and writes go through the single db handle opened in the constructor. Methods never
 * reopen it, so nothing may be called after close. Besides db the object holds only dbh and
 * serverUrl, and all three are set once in the constructor.
 */
public class IGDatabase {
/**
 * getWritableDatabase is tried first. If it throws, the handle comes from getReadableDatabase
 * instead, and the upsert, delete and changeLanguage methods then depend on what that handle
 * allows. serverUrl comes from the app's string resources and is the base of every request that
 * updateTable builds.
 */
public IGDatabase(Activity c, String dbname) {
        dbh = new DBHelper(c, dbname);
        serverUrl = c.getString(R.string.server_url);
        try{
        db = dbh.getWritableDatabase();
        
        }catch(Exception e){
        	db = dbh.getReadableDatabase();
        }
    }
    /**
     * Ends the shared handle for every method. db is never reassigned, so the instance can't be
     * used again afterwards.
     */
    public void close(){
    	db.close();
    }
    
    /**
     * Returns one {sectorID, sectorName} pair per active sector. The column list is a single
     * string containing a comma. query joins the column entries into the SELECT text, so the
     * result still has two columns, which are read at index 0 and 1.
     */
    public ArrayList<String[]> getSectorNames(){
    	    
	    ArrayList<String[]> array = new ArrayList<String[]>();
	    Cursor cursor = db.query("tbl_AppSectors", new String[]{"sectorID, sectorName"}, "active=\"1\"", new String[]{}, null, null, null);
	    // moveToFirst on an empty result leaves the cursor past the end, so the loop body is
	    // skipped and an empty list is returned. The list getters below use the same pattern.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	String []strings = {cursor.getString(0), cursor.getString(1)}; 
	    	array.add(strings);
	    	cursor.moveToNext();
	    	
	    }
	    cursor.close();
	    return array;
    }
    /**
     * Returns the OfflineFooterImage setting and falls back to "O". With no matching row the
     * cursor has no current row, so getString throws and the empty catch keeps the default. A
     * stored null comes back as null.
     */
    public String getOfflineFooterImage(){
    		String image = "O";
	    Cursor cursor = db.query("application", new String[]{"value"}, "variable=\"OfflineFooterImage\"", null, null, null, null);
	    cursor.moveToFirst();
	    try{
	    	image = cursor.getString(0);
	    }catch(Exception e){
	    }
	    cursor.close();
	    System.out.println("OfflineImage: " + image);
	    return image;
    }
    
    /**
     * Loads one category by cat_id through the Category(Cursor) constructor, which receives the
     * cursor already moved to the first match. The cursor is closed right after, so Category has
     * to take what it needs while it is being constructed.
     */
    public Category getCategory(String catid){
        Cursor cursor = db.query("category", new String[]{"*"}, "cat_id = ?",new String[]{catid}, null, null, null);
        cursor.moveToFirst();
        Category cat = new Category(cursor);     
        cursor.close();
        return cat;
    }
    
    /**
     * Parses the ARscopeProducts setting as an int. The setting must exist and hold decimal text.
     * A missing row makes getString throw on the empty cursor, and text such as "10km" makes
     * parseInt throw NumberFormatException. Neither exception is caught here.
     */
    public int getARItemLimit(){
        Cursor cursor = db.query("application", new String[]{"value"}, "variable=?", new String[]{"ARscopeProducts"}, null, null, null);
        cursor.moveToFirst();
        String lim = cursor.getString(0);     
        cursor.close();
        return Integer.parseInt(lim);
    }
    
    /**
     * Same lookup for ARscopeMeters: a stored "500" returns 500. A missing row or a non-numeric
     * value fails in the same way and the exception reaches the caller.
     */
    public int getARRadiusLimit(){
        Cursor cursor = db.query("application", new String[]{"value"}, "variable=?", new String[]{"ARscopeMeters"}, null, null, null);
        cursor.moveToFirst();
        String rad = cursor.getString(0);     
        cursor.close();
        return Integer.parseInt(rad);
    }
    
    /**
     * Builds AR markers from products with arinclude = 1, taking title, latitude, longitude and
     * ARimage as columns 0 to 3. A row is kept only when its latitude text is present, non-empty
     * and not "0", so rows without a latitude are dropped before Double.parseDouble runs.
     */
    @SuppressLint("NewApi")
    public ArrayList<ARLocation> getLocations() {
        ArrayList<ARLocation> stg = new ArrayList<ARLocation>();
        // The first array entry holds three names in one string. Together with "ARimage" the
        // result has four columns, read at index 0 to 3.
        Cursor cursor = db.query("product", new String[]{"title, latitude, longitude","ARimage"}, "arinclude == \"1\"", null, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) { 
        	// The checks are ordered so that isEmpty only runs on a non-null string.
        	// "0".equals(null) is simply false, and then isNull stops the null case. Example: a
        	// latitude of "53.34" passes all three checks, while "0", null and "" each skip the
        	// row.
        	if(!"0".equals(cursor.getString(1)) && !cursor.isNull(1) && !cursor.getString(1).isEmpty()){
	            ARLocation loc = new ARLocation(cursor.getString(0),Double.parseDouble(cursor.getString(1)),Double.parseDouble(cursor.getString(2)),cursor.getString(3)) ;           
	            stg.add(loc);
        	}
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Two-step lookup. The Language setting, written by changeLanguage, gives the language id, and
     * then every {sectorID, stringValue} pair for that id is returned. A missing Language row
     * makes the first getString throw, because that cursor has no current row.
     */
    public ArrayList<String[]> getLanguageStrings(){
	    
	    ArrayList<String[]> array = new ArrayList<String[]>();
	    String ID;
	    	    
	    Cursor cursor = db.query("application", new String[]{"value"}, "variable=?", new String[]{"Language"}, null, null, null);
	    cursor.moveToFirst();
	    ID = cursor.getString(0);
	    cursor.close();
	    
	    // The first cursor is closed before the variable is reused for the strings query, so only
	    // one cursor is open at a time.
	    cursor = db.query("tbl_LanguageStrings", new String[]{"sectorID, stringValue"}, "languageID=?", new String[]{ID}, null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	String []strings = {cursor.getString(0), cursor.getString(1)}; 
	    	array.add(strings);
	    	cursor.moveToNext();
	    	
	    }
	    
	    cursor.close();
	    return array;
    }
    
    /**
     * Same result shape as getLanguageStrings, but fixed to language id "1" whatever the stored
     * Language setting says.
     */
    public ArrayList<String[]> getDefaultText(){
	    
	    ArrayList<String[]> array = new ArrayList<String[]>();
	    String ID = "1";
	    	    
	    Cursor cursor = db.query("tbl_LanguageStrings", new String[]{"sectorID, stringValue"}, "languageID=?", new String[]{ID}, null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	String []strings = {cursor.getString(0), cursor.getString(1)}; 
	    	array.add(strings);
	    	cursor.moveToNext();
	    	
	    }
	    
	    cursor.close();
	    return array;
    }

    /**
     * Returns the f_id of every active panel in the given sector. getFooterImages applies the same
     * filter to the image column. getFooterDetails returns both values in one row when they have
     * to stay paired.
     */
    public ArrayList<String> getFooterImageId(String cat_id){
	    ArrayList<String> imgURL = new ArrayList<String>();
	    Cursor cursor = db.query("tbl_FooterPanels", new String[]{"f_id"}, "sectorID=? AND active=\"1\"", new String[]{cat_id}, null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	imgURL.add(cursor.getString(0));
	    	cursor.moveToNext();
	    }
        
	    cursor.close();
	    return imgURL;
    }   
    
    public ArrayList<String> getFooterImages(String cat_id){
	    ArrayList<String> imgURL = new ArrayList<String>();
	    Cursor cursor = db.query("tbl_FooterPanels", new String[]{"image"}, "sectorID=? AND active=\"1\"", new String[]{cat_id}, null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	imgURL.add(cursor.getString(0));
	    	cursor.moveToNext();
	    }
        
	    cursor.close();
	    return imgURL;
    }   
     
    /**
     * Looks up a single active panel, using the argument as its f_id, and returns the panel's
     * actionType. If no active panel has that id, getString throws because the cursor has no
     * current row.
     */
    public String getFooterDetail(String cat_id){
	    
	    Cursor cursor = db.query("tbl_FooterPanels", new String[]{"actionType"}, "f_id=? AND active=\"1\"", new String[]{cat_id}, null, null, null);
	    cursor.moveToFirst();
	    String imgURL = cursor.getString(0);
	    
	    cursor.close();
	    return imgURL;
    }  
     
    /**
     * Returns actionParameter for the same panel that getFooterDetail reads. The filter names f_ID
     * where getFooterDetail writes f_id. SQLite column names are case-insensitive, so both refer
     * to one column. A missing panel throws in the same way.
     */
    public String getFooterDetail2(String cat_id){
	    
	    Cursor cursor = db.query("tbl_FooterPanels", new String[]{"actionParameter"}, "f_ID=? AND active=\"1\"", new String[]{cat_id}, null, null, null);
	    cursor.moveToFirst();
	    String imgURL = cursor.getString(0);
	    
	    cursor.close();
	    return imgURL;
    }  
    
    /**
     * Returns {f_ID, image, actionType, actionParameter} for each active panel in the sector. The
     * values are read at index 0 to 3, in the order the column array lists them.
     */
    public LinkedList<String[]> getFooterDetails(String cat_id){
	    LinkedList<String[]> list = new LinkedList<String[]>();
	    
	    Cursor cursor = db.query("tbl_FooterPanels", new String[]{"f_ID", "image", "actionType", "actionParameter"}, "sectorID=? AND active=\"1\"", new String[]{cat_id}, null, null, null);
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	String []strings = {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)}; 
	    	list.add(strings);
	    	cursor.moveToNext();
	    	
	    }
	    
	    cursor.close();
	    return list;
    }  
    
    /**
     * Returns the image of the active panel with the smallest f_ID in the sector. A sector with no
     * active panel makes getString throw. Because both methods order by f_ID, this is the same
     * panel that getFooterAction reads.
     */
    public String getFooterImage(String cat_id){
	    Cursor cursor = db.query("tbl_FooterPanels", new String[]{"image"}, "sectorID=? AND active=\"1\"", new String[]{cat_id}, null, null, "f_ID ASC");
	    cursor.moveToFirst();
	    String imgURL = cursor.getString(0);
	    
	    cursor.close();
	    return imgURL;
    }
    
    /**
     * Returns [actionType, actionParameter] for the active panel with the lowest f_ID in the
     * sector. The single-string column list still yields two columns, so index 0 and 1 are both
     * valid.
     */
    public String[] getFooterAction(String cat_id){
	    String[] actions = new String[2];
	    Cursor cursor = db.query("tbl_FooterPanels", new String[]{"actionType, actionParameter"}, "sectorID=? AND active=\"1\"", new String[]{cat_id}, null, null, "f_ID ASC");
	    cursor.moveToFirst();
	    actions[0]= cursor.getString(0);
	    actions[1]= cursor.getString(1);
	    
	    cursor.close();
	    return actions;
    } 
    
    /**
     * Stores the chosen language id in the settings row whose setting_id is 0, the row that
     * getLanguageStrings finds through variable = Language. Only an update is issued. If that row
     * doesn't exist, nothing is stored and no message prints. setTransactionSuccessful is called
     * whatever the update count, so endTransaction commits the change.
     */
    public void changeLanguage(String ID){        
        ContentValues cv;
        db.beginTransaction();           
        cv = new ContentValues();        
        cv.put("setting_ID","0");
        cv.put("variable","Language");
        cv.put("value",ID);
        if (db.update("application", cv, "setting_id=?", new String[]{"0"})>0){
            System.out.println("Language Changed to: " + ID);
        }               
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Refreshes one table from the server. getSequence(tblName) supplies the last applied action
     * id, so tblName has to equal the category string the matching add helper writes to the
     * sequence table, for example "events" for event rows or "tabs" for the streamed tab import.
     * small chooses between parsing the whole body as a JSONObject (initTable) and streaming it
     * token by token (initLargeTable). URL, network and parse errors are printed and not rethrown,
     * so the caller gets no signal that an update failed.
     */
    public void updateTable(String tblName, boolean small){
        HttpClient httpclient;
        Log.d("iguide.JSON", "UpdateTable: " + tblName);
        httpclient = new DefaultHttpClient();
        // Zero when no sequence row exists for tblName. The value is sent as the seq parameter.
        int sequence = getSequence(tblName);
        
        // this is where the json query happens        
        Log.d("iguide.JSON", "requesting update data for JSON seq " + sequence);
        // Parameters are concatenated without URL encoding, so tblName may only contain characters
        // that are legal in a query string. With a stored id of 120 and tblName "events", the
        // query carries seq=120&tname=events.
        String query = serverUrl + "/json/initialb.php?xu=USERNAME&xp=PASSWORD&seq="+ sequence+"&tname="+tblName+"&langprefix=eng&version=1";
        URL url;
        try {
        	url = new URL(query);
	        HttpGet httpRequest = new HttpGet(url.toURI());
	        HttpResponse response = httpclient.execute(httpRequest);
	        HttpEntity entity = response.getEntity();
	        // BufferedHttpEntity reads the full response into memory before either parser starts.
	        // Parsing therefore never waits on the network, but the whole body is held in memory
	        // at once.
	        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
	        InputStream is = bufHttpEntity.getContent();
	        if (small){//standard sized table
		        initTable(is,"UTF-8");
	        }else{//large table, use stream parsing
		        initLargeTable(is,"UTF-8");
	        }
	        is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}        
        
    }
    /**
     * Posts txt under the key "status" in the message's data bundle to the given handler. With a
     * null handler nothing is sent.
     */
    private void sendUpdate(Handler h,String txt){
    	if (h!=null){
            Message msg = h.obtainMessage();
            msg.getData().putString("status", txt);
            h.sendMessage(msg);    		
    	}        
    }
    /**
     * Parses a fully buffered body of the form {"iguide":[{"<table>":[row, ...]}]} and hands the
     * rows array to the add helper named by the first key. All upserts for the batch share one
     * transaction. Each helper call catches its own JSONException, so a malformed row ends that
     * helper early while the rows already written still commit. Other exceptions, such as a SQL
     * error thrown by update, reach the outer catch, skip setTransactionSuccessful and roll back
     * the whole batch, sequence updates included.
     */
    public void initTable(InputStream stream, String enc) throws JSONException, IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(stream,"UTF-8"), 8);
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	      sb.append(line + "\n");
	    }
	    String json = sb.toString();
	    // new JSONObject and getJSONArray throw JSONException before any transaction starts when
	    // the body isn't the expected object or lacks "iguide". updateTable catches the exception
	    // and prints it.
	    JSONObject jObj = new JSONObject(json);
	    JSONArray jArray = jObj.getJSONArray("iguide");
	    // firstEntry holds the JSON text of the first element of "iguide", and the first key of that
	    // element picks the table. Offset 2 skips the opening brace and quote of the compact text,
	    // so {"deals":[...]} matches "deals\"". The closing quote in each pattern keeps "events"
	    // from matching {"eventscategories":...}, because there the character after "events" is
	    // 'c', not a quote.
	    String firstEntry = jArray.getJSONObject(0).toString();
	    db.setLockingEnabled(false);
	    try {
	    	db.beginTransaction();		    
            // The branches are tested in order and at most one runs. If no branch names the first
            // key, the chain falls through and the empty transaction still commits, so nothing is
            // written and the sequence rows stay as they were.
            if (firstEntry.startsWith("application\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("application");
                try {
					addSetting(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("categories\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("categories");
				try {
					addCat(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("deals\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("deals");
				try {
					addDeal(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("destinations\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("destinations");
				try {
					addDestination(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("events\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("events");
				try {
					addEvent(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("eventscategories\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("eventscategories");
				try {
					addEventCat(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("featuresenabled\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("featuresenabled");
				try {
					addFeature(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("location\"", 2)){
            	// The "location" feed is written by addProduct into the product table, and its
            	// action id goes to the "location" sequence row. updateTable must therefore be
            	// called with "location" for this table.
            	jArray = jArray.getJSONObject(0).getJSONArray("location");
				try {
					addProduct(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("mainappgalleryimages\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("mainappgalleryimages");
				try {
					addMainAppGallery(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("news\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("news");
				try {
					addNews(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("reviews\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("reviews");
				try {
					addReview(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("showcasefiles\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("showcasefiles");
				try {
					addFile(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("subpages\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("subpages");
				try {
					addSubPage(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("loccategories\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("loccategories");
				try {
					addLoccat(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("catlocalisations\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("catlocalisations");
            
            }else if (firstEntry.startsWith("appsectors\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("appsectors");
				try {
					addAppSectors(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("heroimages\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("heroimages");
				try {
					addHeroImages(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("languages\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("languages");
				try {
					addLanguages(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("languagestrings\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("languagestrings");
				try {
					addLanguageStrings(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("footerpanels\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("footerpanels");
				try {
					addFooterPanels(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("herolevels\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("herolevels");
				try {
					addHeroLevels(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }else if (firstEntry.startsWith("api_eventloc\"", 2)){
            	jArray = jArray.getJSONObject(0).getJSONArray("api_eventloc");
				try {
					addAPIEventLocs(jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            }
            // Reached only when no exception escaped the branch, so endTransaction in the finally
            // block commits. Otherwise endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            db.endTransaction();
        }
	    db.setLockingEnabled(false);
	    Log.d("iguideJSON.import","finished");
    }
    
    /**
     * Generic upsert, repeated below with a different table and key. Each row object's members are
     * copied into ContentValues as strings, using the JSON names as column names, so every name
     * must be a column of the target table. actionid is not stored as a column. Its value
     * overwrites the sequence row for the category, so after the loop that row holds the last
     * row's actionid, not necessarily the largest. Example:
     * {"hid":"7","image":"a.png","actionid":"120"} updates tbl_HeroLevels where hID = 7, inserts
     * if no row changed, and sets the herolevels sequence to 120.
     */
    private void addHeroLevels(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);
    		Iterator<String> iterator =  jObj.keys();
    		int cnt;
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				// getString turns numbers and booleans into text. If it throws, the member is
       				// stored as "".
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			// The comparison ignores case, so "ActionID" or "ACTIONID" is also routed to the
    			// sequence table rather than stored.
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    // This is a plain update, not an upsert. If the sequence table has no
                    // herolevels row, the action id is dropped and getSequence keeps returning 0.
                    db.update("sequence", seqCV, "category=?", new String[]{"herolevels"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		// jObj.getString("hid") throws when the row has no hid member, which ends this helper.
    		// initTable catches the exception, and the earlier rows still commit.
    		cnt = db.update("tbl_HeroLevels", cv, "hID=?", new String[]{jObj.getString("hid")});
    		if (cnt == 0){
        		db.insert("tbl_HeroLevels", null, cv);
        	}
    	}
    }
    /**
     * Returns the image of the row with the highest hID for the category. When nothing matches,
     * getString on the empty cursor throws and the catch keeps the built-in default file name.
     */
    public String getHeroLevel(String categoryID){
        String imageURL = "HEROIMAGE-1360075319Example.png";    
	    Cursor cursor = db.query("tbl_HeroLevels", new String[]{"image"}, "catID=?", new String[]{categoryID}, null, null, "hID DESC");
	    cursor.moveToFirst();
        try{
        imageURL = cursor.getString(0);
        }
        catch(Exception e){
        	
        }
        cursor.close();
        return imageURL; 
    }
    
    /**
     * Streams a large tab update without loading it whole. The reader walks
     * {"<name>":[{"<table>":[row, ...]}]} and ignores both names. Each row must start with
     * actionid as a number and then the tab id as a string. The value of that second member is the
     * tab_id used in the update, and its name becomes a column. Later members are read as text,
     * and JSON null is stored as "". Each row is upserted into tab, and the tabs sequence row is
     * set to that row's actionid. Any exception inside the loop rolls the whole batch back.
     */
    public void initLargeTable(InputStream stream, String enc) throws JSONException, IOException {
    	JsonReader jr = new JsonReader(new InputStreamReader(stream,"UTF-8"));
        jr.beginObject();
    	jr.nextName();
    	jr.beginArray();
    	jr.beginObject();
    	String currentKey,currentVal;
    	int cnt,actionID;
    	jr.nextName();
    	jr.beginArray();
    	ContentValues cv;
    	db.setLockingEnabled(false);
    	try {
	    	db.beginTransaction();
	        // hasNext turns false at the end of the rows array, which ends the import.
	        while (jr.hasNext()) {
	        	cv = new ContentValues();
	        	jr.beginObject();
	        	jr.nextName();
	        	// nextInt throws when the first member isn't an integer. The exception reaches the
	        	// outer catch and rolls back every row written so far.
	        	actionID = jr.nextInt();
	        	currentKey = jr.nextName();
	        	String firstVal = jr.nextString();
	        	currentVal=firstVal;
	        	cv.put(currentKey, currentVal);
	        	// Reads the rest of the row's members. A member named actionid among them is
	        	// consumed but not stored.
	        	while ((jr.hasNext())&&(jr.peek()!=JsonToken.NULL)){
        			currentKey = jr.nextName();
        			currentVal = "";
        			try{
        				// nextString also returns numbers as their text. A JSON null makes it
        				// throw, and the catch consumes the null with nextNull so that the reader
        				// stays positioned on the next name.
        				currentVal = jr.nextString();
        			}catch (Exception e) {
        				currentVal = "";
        				jr.nextNull();
        			}
        			if (currentKey.equalsIgnoreCase("actionid")){
        				continue;
        			}
					
	    			cv.put(currentKey, currentVal);
	        	}
	        	jr.endObject();
        		// firstVal is the value of the row's second member, so the server must send tab_id
        		// there. For {"actionid":55,"tab_id":"12","tab_title":"Info"}, this updates tab
        		// where tab_id = 12, inserts if no row matched, and then sets the tabs sequence to
        		// 55.
        		cnt = db.update("tab", cv, "tab_id=?", new String[]{firstVal});
        		if (cnt == 0){
            		db.insert("tab", null, cv);
            	}
                // As in the JSON helpers, this only updates an existing tabs row in sequence.
                // Without one, getSequence("tabs") keeps returning 0.
                ContentValues seqCV = new ContentValues();
                seqCV.put("actionid",actionID);
                db.update("sequence", seqCV, "category=?", new String[]{"tabs"});        
	        }
	        db.setTransactionSuccessful();
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            db.endTransaction();
        }
	    db.setLockingEnabled(false);
	    Log.d("iguideJSON.import","finished");
        jr.close();
    }
    
    /**
     * Returns the first column of the category's sequence row as an int, or 0 when there is no
     * row. Because of SELECT *, actionid has to be the table's first column for this to read what
     * the add helpers store. getInt converts the stored numeric text into a number.
     */
    public int getSequence(String cat){
    	    int data=0;
    	    Cursor cur = db.rawQuery("SELECT * FROM sequence WHERE category = ?", new String[]{cat});
    	    if(cur.moveToFirst()){
    	        data = cur.getInt(0);
    	    }
    	    cur.close();
    	    Log.d("iguide.getSeq", "Category:" + cat + ", actionID: " + data);
    	    return data;
    	}
    

    /**
     * Maps the members id, variable and value explicitly to the columns setting_id, variable and
     * value, and upserts by setting_id. Unlike the generic helpers, all four members including
     * actionid are read with getString, so a row missing any of them throws and ends this helper
     * at that row.
     */
    private void addSetting(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	ContentValues cv;
    	String str_ID;
    	int cnt;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);
    		str_ID = jObj.getString("id");            
            cv = new ContentValues();
            cv.put("setting_id",str_ID);
            cv.put("variable",jObj.getString("variable"));
            cv.put("value",jObj.getString("value"));
            cnt = db.update("application", cv, "setting_id=?", new String[]{str_ID});
            if (cnt == 0){
        		db.insert("application", null, cv);
        	}
            ContentValues seqCV = new ContentValues();
            seqCV.put("actionid",jObj.getString("actionid"));
            db.update("sequence", seqCV, "category=?", new String[]{"application"});
    	}
    }        
    /**
     * Upserts a group keyed by its name. Saving a name that already exists rewrites that row's id
     * instead of adding a second row. No transaction is opened, so each statement commits on its
     * own.
     */
    public void addFavouriteGroup(FavouriteGroups group) throws JSONException{
    	ContentValues cv;    	
    	int cnt;
    	cv = new ContentValues();
        cv.put("favourite_group_name",group.get("favourite_group_name"));
        cv.put("favourite_group_id",group.get("favourite_group_id"));
        cnt = db.update("favouritegroups", cv, "favourite_group_name=?", new String[]{group.get("favourite_group_name")});
        if (cnt == 0){
    		db.insert("favouritegroups", null, cv);
    	}
    }
    /**
     * Upserts a favourite keyed by location id. Saving the same location again overwrites its name
     * and group rather than adding a duplicate.
     */
    public void addFavourite(Favourite favourite) throws JSONException{
    	ContentValues cv;
    	int cnt;    	
    	cv = new ContentValues();
        cv.put("favourite_group_name",favourite.get("favourite_group_name"));
        cv.put("favourite_loc_id",favourite.get("favourite_loc_id"));
        cv.put("favourite_loc_name",favourite.get("favourite_loc_name"));
        cnt = db.update("favourite", cv, "favourite_loc_id=?", new String[]{favourite.get("favourite_loc_id")});
        if (cnt == 0){
    		db.insert("favourite", null, cv);
    	}
    }
    /**
     * Deletes every favourite row with this location id. String.valueOf turns a null id into the
     * text "null", which only matches a row stored with that text.
     */
    public void removeFavourite(Favourite favourite) throws JSONException{
    	db.delete("favourite","favourite_loc_id=?",new String[]{String.valueOf(favourite.get("favourite_loc_id"))});
    }
    /**
     * Deletes the group row by name only. Favourite rows that carry the same group name are not
     * touched by this call.
     */
    public void removeFavouriteGroup(FavouriteGroups group) throws JSONException{
    	db.delete("favouritegroups","favourite_group_name=?",new String[]{String.valueOf(group.get("favourite_group_name"))});
    }
    /**
     * Returns every favourite, whatever its group, in the table's own row order.
     */
    public List<Favourite> getAllFavourites(){
        List<Favourite> stg = new ArrayList<Favourite>();
        Cursor cursor = db.query("favourite", new String[]{"*"}, null, new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Favourite p = new Favourite(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    /**
     * Generic upsert into feature. The update key is the value of the first name that jObj.keys()
     * yields, matched against featureid, so that first member must be the feature id. If actionid
     * came first, its value would be compared against featureid instead.
     */
    private void addFeature(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	String currentKey,currentVal;
    	int cnt;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"featuresenabled"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("feature", cv, "featureid=?", new String[]{jObj.getString(jObj.keys().next())});
    		if (cnt == 0){
        		db.insert("feature", null, cv);
        	}
    	}
    }
    
    /**
     * Generic upsert of the "location" feed into product. It is keyed explicitly on the id member,
     * and its action id is kept in the "location" sequence row.
     */
    private void addProduct(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"location"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("product", cv, "id=?", new String[]{jObj.getString("id")});
    		if (cnt == 0){
        		db.insert("product", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into event with the first member's value as the id key, under the same ordering rule
     * as addFeature. The sequence is kept under "events".
     */
    private void addEvent(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"events"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("event", cv, "id=?", new String[]{jObj.getString(jObj.keys().next())});
    		if (cnt == 0){
        		db.insert("event", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into subpage. The key is the first member's value matched against id, and the
     * sequence is kept under "subpages".
     */
    private void addSubPage(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"subpages"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("subpage", cv, "id=?", new String[]{jObj.getString(jObj.keys().next())});
    		if (cnt == 0){
        		db.insert("subpage", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into eventcategory, keyed by the first member's value against id. The sequence is
     * kept under "eventscategories".
     */
    private void addEventCat(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"eventscategories"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("eventcategory", cv, "id=?", new String[]{jObj.getString(jObj.keys().next())});
    		if (cnt == 0){
        		db.insert("eventcategory", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into news, keyed by the first member's value against id. The sequence is kept under
     * "news".
     */
    private void addNews(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"news"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("news", cv, "id=?", new String[]{jObj.getString(jObj.keys().next())});
    		if (cnt == 0){
        		db.insert("news", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into showcasefile keyed on the file_id member, which must be present. The sequence
     * is kept under "showcasefiles".
     */
    private void addFile(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"showcasefiles"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("showcasefile", cv, "file_id=?", new String[]{jObj.getString("file_id")});
    		if (cnt == 0){
        		db.insert("showcasefile", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into review, keyed by the first member's value against id. The sequence is kept
     * under "reviews".
     */
    private void addReview(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"reviews"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("review", cv, "id=?", new String[]{jObj.getString(jObj.keys().next())});
    		if (cnt == 0){
        		db.insert("review", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into package keyed on the packageid member. Its action id is written to the
     * eventscategories sequence row, the same row that addEventCat updates.
     */
    private void addPack(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"eventscategories"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("package", cv, "packageid=?", new String[]{jObj.getString("packageid")});
    		if (cnt == 0){
        		db.insert("package", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into destination keyed on the id member. The sequence is kept under "destinations".
     */
    private void addDestination(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"destinations"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("destination", cv, "id=?", new String[]{jObj.getString("id")});
    		if (cnt == 0){
        		db.insert("destination", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into mainappgalleryimage keyed on id. The sequence is kept under
     * "mainappgalleryimages".
     */
    private void addMainAppGallery(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"mainappgalleryimages"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("mainappgalleryimage", cv, "id=?", new String[]{jObj.getString("id")});
    		if (cnt == 0){
        		db.insert("mainappgalleryimage", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into pushnotification keyed on id. The sequence is kept under the "notifications"
     * row, which getNotifications later reads from the same table.
     */
    private void addNotification(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"notifications"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("pushnotification", cv, "id=?", new String[]{jObj.getString("id")});
    		if (cnt == 0){
        		db.insert("pushnotification", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into loccat keyed on the pair catid and locid, so one category can link to many
     * locations, and an existing pair is updated rather than inserted again. For
     * {"catid":"3","locid":"41"}, the row matching both is updated, or a new one is inserted. Both
     * members must be present, or getString throws.
     */
    private void addLoccat(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"loccategories"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		iterator =  jObj.keys();
    		cnt = db.update("loccat", cv, "catid=? and locid=?", new String[]{jObj.getString("catid"),jObj.getString("locid")});
    		if (cnt == 0){
        		db.insert("loccat", null, cv);
        	}
    	}
    }
    
     /**
      * Upserts into category keyed on cat_id, which must be present in every row. The sequence is
      * kept under "categories".
      */
     private void addCat(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"categories"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}   
    		cnt = db.update("category", cv, "cat_id=?", new String[]{jObj.getString("cat_id")});
    		if (cnt == 0){
        		db.insert("category", null, cv);
        	}
    	}
    }
    
    /**
     * Makes sure a sequence row with this actionid exists. The update only sets actionid to the
     * value it matched, so it changes nothing. A zero count leads to an insert with no category
     * set.
     */
    private void addSequence(String val){        
        ContentValues cv = new ContentValues();        
        cv.put("actionid",val);
        int cnt = db.update("sequence", cv, "actionid=?", new String[]{val});
        if (cnt == 0){
    		db.insert("sequence", null, cv);
    	}        
    }        
    
    /**
     * Writes to "Deal" while the getters read "deal". SQLite table names are case-insensitive, so
     * both name the same table. Keyed on id, with the sequence kept under "deals".
     */
    private void addDeal(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"deals"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("Deal", cv, "id=?", new String[]{jObj.getString("id")});
    		if (cnt == 0){
        		db.insert("Deal", null, cv);
        	}
    	}
    }
    
    /**
     * Upserts into tbl_AppSectors keyed on sectorID. JSON member names are case-sensitive, so each
     * row must carry a member spelled exactly "sectorID".
     */
    private void addAppSectors(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"appsectors"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("tbl_AppSectors", cv, "sectorID=?", new String[]{jObj.getString("sectorID")});
    		if (cnt == 0){
        		db.insert("tbl_AppSectors", null, cv);
        	}
    	}
    }
    
    /**
     * The JSON member is read as lowercase h_id while the column is matched as h_ID. JSON names
     * are case-sensitive and column names are not, so the server must send h_id. The sequence is
     * kept under "heroimages".
     */
    private void addHeroImages(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"heroimages"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("tbl_HeroImages", cv, "h_ID=?", new String[]{jObj.getString("h_id")});
    		if (cnt == 0){
        		db.insert("tbl_HeroImages", null, cv);
        	}
    	}
    }

    /**
     * Upserts into tbl_Languages on the ID column, taking the key from the lowercase id member.
     * The sequence is kept under "languages".
     */
    private void addLanguages(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"languages"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("tbl_Languages", cv, "ID=?", new String[]{jObj.getString("id")});
    		if (cnt == 0){
        		db.insert("tbl_Languages", null, cv);
        	}
    	}
    }

    /**
     * Upserts into tbl_LanguageStrings keyed on string_id. The sequence is kept under
     * "languagestrings", and getLanguageStrings and getDefaultText read these rows.
     */
    private void addLanguageStrings(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"languagestrings"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("tbl_LanguageStrings", cv, "string_id=?", new String[]{jObj.getString("string_id")});
    		if (cnt == 0){
        		db.insert("tbl_LanguageStrings", null, cv);
        	}
    	}
    }

    /**
     * Upserts into tbl_FooterPanels on the f_ID column, taking the key from the lowercase f_id
     * member. The sequence is kept under "footerpanels", and these rows feed the footer getters
     * above.
     */
    private void addFooterPanels(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"footerpanels"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("tbl_FooterPanels", cv, "f_ID=?", new String[]{jObj.getString("f_id")});
    		if (cnt == 0){
        		db.insert("tbl_FooterPanels", null, cv);
        	}
    	}
    }

    /**
     * Upserts into tbl_APIEventLoc on the ID column, taking the key from the id member. The
     * sequence is kept under "api_eventloc". These rows feed getEventbyId, getEventsByDate and
     * getEventsByCat.
     */
    private void addAPIEventLocs(JSONArray a) throws JSONException{
    	JSONObject jObj;
    	int cnt;
    	String currentKey,currentVal;
    	for (int i=0;i<a.length();i++){
    		jObj = a.getJSONObject(i);            
    		Iterator<String> iterator =  jObj.keys();
    		ContentValues cv = new ContentValues();
    		while (iterator.hasNext()){
    			currentKey = iterator.next();
       			currentVal = "";
       			try{
       				currentVal = jObj.getString(currentKey);
       			}catch (JSONException e) {
       				//this catches json type mismatch
       				//leave e empty as it doesnt require immediate handling here
    			}
    			if (currentKey.equalsIgnoreCase("actionid")){
                    ContentValues seqCV = new ContentValues();
                    seqCV.put("actionid",currentVal);
                    db.update("sequence", seqCV, "category=?", new String[]{"api_eventloc"});                                        					
    				continue;
    			}
    			cv.put(currentKey,currentVal);
    		}
    		cnt = db.update("tbl_APIEventLoc", cv, "ID=?", new String[]{jObj.getString("id")});
    		if (cnt == 0){
        		db.insert("tbl_APIEventLoc", null, cv);
        	}
    	}
    }

    
    /**
     * Returns active destinations, reading id, title and url at index 0 to 2 from a single
     * comma-joined column string.
     */
    public List<Destination> getDestinations() {
        List<Destination> stg = new ArrayList<Destination>();
        Cursor cursor = db.query("destination", new String[]{"id, title, url"}, "active == \"1\"", null, null, null, null);     		    
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Destination d = new Destination(cursor.getString(0),cursor.getString(1),cursor.getString(2)) ;
            stg.add(d);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Returns a fixed list of four social follow and share links built in code, without touching
     * the database. The ids are literal strings passed to Destination.
     */
    public List<Destination> getSocialDestinations() {
        List<Destination> stg = new ArrayList<Destination>();
        Destination d1 = new Destination("one","FOLLOW US ON TWITTER","https://twitter.com/exampleaccount");
        stg.add(d1);
        
        Destination d2 = new Destination("twa","LIKE US ON FACEBOOK","https://www.facebook.com/examplepage");
        stg.add(d2);
        
        Destination d4 = new Destination("frr","SHARE ON TWITTER","https://twitter.com/intent/tweet?text=I%27m+exploring+Exampletown+using+the+Exampletown+app");
        stg.add(d4);
        Destination d5 = new Destination("fvv","SHARE ON FACEBOOK","https://www.facebook.com/dialog/feed?app_id=0&link=http%3A%2F%2Fwww.example.example&picture=http%3A%2F%2Fwww.example.example%2Fappsubpages%2Fimages%2Ffacebooksharelogo.jpg&name=ExampleTown&caption=http%3A%2F%2Fwww.example.example%2Fofficial-app&description=I%27m+exploring+Exampletown+using+the+Exampletown+app");
        stg.add(d5);
        return stg;
    }
    
    /**
     * Returns active languages, passing only ID and the language name to Language. The table is
     * queried as tbl_languages, which SQLite treats as the same table that addLanguages writes as
     * tbl_Languages.
     */
    public List<Language> getLanguages() {
        List<Language> stg = new ArrayList<Language>();
        Cursor cursor = db.query("tbl_languages", new String[]{"ID, language, active"}, "active == \"1\"", null, null, null, null);     		    
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Language l = new Language(cursor.getString(0),cursor.getString(1)) ;
            stg.add(l);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }    
    
    /**
     * Returns every terms row whose term is exactly "Stories", as one Terms per row.
     */
    public List<Terms> getStoryIds(){
        List<Terms> ids = new ArrayList<Terms>();
        Cursor cursor = db.query("terms", new String[]{"*"}, "term == \"Stories\"", null, null, null, null);     		    
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	Terms term = new Terms(cursor) ;
            ids.add(term);
            cursor.moveToNext();
        }
        cursor.close();
        return ids;
        
    }
    
    /**
     * Returns approved reviews (reviewstatus = 1) as text made of id, locationid and reviewdate
     * separated by single spaces.
     */
    public List<String> getReviews() {
        List<String> stg = new ArrayList<String>();
        Cursor cursor = db.query("review", new String[]{"id,locationid,reviewdate,reviewtitle,reviewcontent, starrating, revieweremail, reviewername"}, "reviewstatus == \"1\"", null, null, null, null);     		    
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // For a review with id 5 at location 12, the text starts "5 12 ", followed by the
            // stored date. The other selected columns are not included.
            String p = cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Returns gallery images whose status is 1, in table order.
     */
    public List<MainGalleryImage> getMainGalleryImages(){
        List<MainGalleryImage> stg = new ArrayList<MainGalleryImage>();        
        Cursor cursor = db.query("mainappgalleryimage", new String[]{"*"}, "status == \"1\"", new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MainGalleryImage p = new MainGalleryImage(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Returns active products of one category, sorted by title. The elapsed time is measured with
     * SystemClock.elapsedRealtime, which isn't affected by wall-clock changes, and printed.
     */
    public List<Product> getProducts(String catid) {
        List<Product> stg = new ArrayList<Product>();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("product", new String[]{"*"}, "active == \"1\" and catid=?", new String[]{catid}, null, null, "title");     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product p = new Product(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in prod " + tm);
        return stg;
    }
    
    /**
     * Returns locations tagged with both 'Bar' and 'Creative Quarter'. Terms rows carrying either
     * term are grouped by locationid, and groups with more than one row are kept. Location 9 with
     * both terms forms a group of 2 and is kept; location 4 with only 'Bar' forms a group of 1 and
     * is dropped. A location with 'Bar' twice also passes. Each kept group becomes one Terms built
     * from a row that SQLite picks from that group.
     */
    public List<Terms> getProductsFromTerms(String catid) {
        List<Terms> stg = new ArrayList<Terms>();
        long start = SystemClock.elapsedRealtime();
        
        String rawquery="SELECT * from (select * from terms where term = 'Bar' OR term = 'Creative Quarter') Group By locationid Having Count(*) > 1";

        Cursor cursor = db.rawQuery(rawquery,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	Terms p = new Terms(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in prod " + tm);
        return stg; 
    }
    
    /**
     * Returns every product, active or not, sorted by title.
     */
    public List<Product> getAllProducts(String catid) {
        List<Product> stg = new ArrayList<Product>();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("product", new String[]{"*"}, null, null, null, null,  "title");     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product p = new Product(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in prod " + tm);
        return stg;
    }
    
    /**
     * Returns products whose id appears as locationid in a terms row whose term equals the
     * argument, sorted by title. The argument is matched against the term text.
     */
    public List<Product> getProductsFromLocCat(String catid) {
        List<Product> stg = new ArrayList<Product>();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("product", new String[]{"*"}, "id in (select locationid from terms where term=?)", new String[]{catid}, null, null,  "title");     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product p = new Product(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in prod " + tm);
        return stg;
    }
    
    /**
     * Returns the last active product with exactly this title. If none matches, the result is the
     * Product from its no-argument constructor, never null.
     */
    public Product getProductFromTitle(String title) {
        Product stg = new Product();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("product", new String[]{"*"}, "active == \"1\" and title=?", new String[]{title}, null, null, "title");     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	Product p = new Product(cursor);
        	stg=p;
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in prod " + tm);
        
        return stg;
    }
    
    /**
     * sql is appended after "active == 1 and" as raw SQL, so it must be a complete expression and
     * must be wrapped in parentheses if it contains OR. Unwrapped, "catid=3 OR catid=4" becomes
     * active==1 and catid=3 OR catid=4, which also returns inactive products of category 4. No
     * arguments are bound, so any literals must be quoted inside sql.
     */
    public List<Product> getProductsByFilter(String sql) {
        List<Product> stg = new ArrayList<Product>();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("product", new String[]{"*"}, "active == \"1\" and "+sql, new String[]{}, null, null, "title");     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Product p = new Product(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in prod " + tm);
        
        return stg;
    }
    
    /**
     * Returns the active product with this id, or null when there is none. If several rows match,
     * the last one wins.
     */
    public Product getProductById(String id){
	    Product stg = null;	    
        Cursor cursor = db.query("product", new String[]{"*"}, "active == \"1\" and id=?", new String[]{id}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stg = new  Product(cursor);            
            cursor.moveToNext();
        }
        cursor.close();       
	    return stg;
    }
    
    /**
     * Looks up tbl_APIEventLoc by locID, not by ID, so the argument is a location id. Returns the
     * last active matching row, or null.
     */
    public Event getEventbyId(String id){
        Event stg = null;
        Cursor cursor = db.query("tbl_APIEventLoc", new String[]{"*"}, "active == \"1\" and locID=?", new String[]{id}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stg = new  Event(cursor);            
            cursor.moveToNext();
        }
        cursor.close();       
        return stg;
    }
    
    /**
     * Counts the loccat links for a category, with no active filter. getCats stores the result as
     * prod_count_by_loc.
     */
    public int getProductCountFromLocCats(String catid){
        Cursor cur=null;
        cur = db.rawQuery( "select count(*) from loccat where catid=?", new String[]{catid});
        cur.moveToFirst();
        int val = cur.getInt(0);
        cur.close();
        return val;
    }
    
    /**
     * Counts products with this catid, inactive ones included. getCats stores the result as
     * product_count.
     */
    public int getCatProductCount(String parent){
        Cursor cur=null;
        cur = db.rawQuery( "select count(*) from product where catid = ?", new String[]{parent});
        cur.moveToFirst();
        int val = cur.getInt(0);
        cur.close();
        return val;
    }
    
    /**
     * Counts child categories, inactive ones included. getCats stores the result as subcat_count.
     */
    public int getCatSubsCount(String parent){
        Cursor cur=null;
        cur = db.rawQuery( "select count(*) from category where cat_parent_id = ?", new String[]{parent});
        cur.moveToFirst();
        int val = cur.getInt(0);
        cur.close();
        return val;
    }
    
    /**
     * Returns the subpage with this id whatever its status: the last matching row, or null when
     * none matches. The first column of each match is printed.
     */
    public Subpage getSubPageById(String id){
        Subpage stg = null;
        Cursor cursor = db.query("subpage", new String[]{"*"}, "id=?", new String[]{id}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	System.out.println(cursor.getString(0));
            stg = new Subpage(cursor);            
            cursor.moveToNext();
        }
        cursor.close();       
        return stg;
    }
    
    /**
     * Returns the content text of the subpage, or "" when no row matches. A null content column
     * comes back as null.
     */
    public String getSubPageContent(String id){
        String c = "";
        Cursor cursor = db.query("subpage", new String[]{"content"}, "id=?", new String[]{id}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	System.out.println(cursor.getString(0));
            c = cursor.getString(0);           
            cursor.moveToNext();
        }
        cursor.close();       
        return c;
    }
    
    /**
     * Builds a variable-to-value map from the whole application table. If two rows share a
     * variable name, ContentValues.put keeps the later row's value.
     */
    public ContentValues getSettings(){
        ContentValues cv = new ContentValues();
        Cursor cursor = db.query("application", new String[]{"variable","value"}, null, null, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {            
            cv.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();       
        return cv;
    }
    
    /**
     * Returns the value of the named setting, or null when it is missing. If several rows match,
     * the last one wins.
     */
    public String getSettings(String key){
        String val=null;
        Cursor cursor = db.query("application", new String[]{"value"}, "variable=?", new String[]{key}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            val = cursor.getString(0);
            cursor.moveToNext();
        }
        cursor.close();
        
        return val;
    }
        
    /**
     * Maps featuredescription to featureenabled for every feature row. If two rows share a
     * description, the later row wins.
     */
    public ContentValues getFeatures(){
        ContentValues cv = new ContentValues();
        Cursor cursor = db.query("feature", new String[]{"featuredescription","featureenabled"}, null, null, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {            
            cv.put(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();       
        return cv;
    }
    
    /**
     * Returns active notifications ordered by id descending, as one Notification per row.
     */
    public List<Notification> getNotifications() {
        List<Notification> stg = new ArrayList<Notification>();
        Cursor cursor = db.query("pushnotification", new String[]{"*"}, "status == \"1\"", new String[]{}, null, null, "id desc");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Notification cat = new Notification(cursor);
            stg.add(cat);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Returns active child categories of parent, each annotated with three counts. Each category
     * costs three extra count queries while the outer cursor stays open. A category named
     * "shopping area map", compared case-insensitively, is left out of the result.
     */
    public List<Category> getCats(String parent) {
        List<Category> stg = new ArrayList<Category>();
        Cursor cursor = db.query("category", new String[] {"cat_id","cat_parent_id","cat_name","cat_description","cat_imagepanel","cat_subtitletext","cat_introcontent"}, "active == \"1\" and cat_parent_id=?",
                new String[] { parent }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {            
            Category cat = new Category(cursor);
            // getId supplies the key for all three counts. Each count query closes its own cursor
            // before the next row is read.
            cat.product_count = getCatProductCount(cat.getId());
            cat.subcat_count = getCatSubsCount(cat.getId());
            cat.prod_count_by_loc = getProductCountFromLocCats(cat.getId());
            if(!cat.get("cat_name").equalsIgnoreCase("shopping area map")){
            	stg.add(cat);
            }
            cursor.moveToNext();
            
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Joins product with terms on locationid and keeps active pairs whose term equals term1. A
     * product that has that term on two active terms rows appears twice. String.valueOf turns a
     * null term into the text "null".
     */
    public List<Product>getProductsByTerms1(String term1){
    	
    	List<Product> proList = new ArrayList<Product>();
    	String query = "select product.* FROM product,terms WHERE product.id=terms.locationid AND product.active=1 AND terms.active=1 AND terms.term=?";
    	Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(term1)});
    	 cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
        	 
        	 Product p = new Product(cursor);
 
        	 proList.add(p);
        	 
        	 cursor.moveToNext();
         }
    	cursor.close();
    	return proList;
    	
    }
    
    /**
     * Title substring search. term is wrapped in %...% and bound as the LIKE pattern, so % or _
     * inside term act as wildcards, and SQLite's LIKE ignores case for ASCII letters. Inactive
     * products are included.
     */
    public List<Product>getProductsBySearch(String term){
    	
    	List<Product> proList = new ArrayList<Product>();
    	String query = "SELECT * FROM  product WHERE  title LIKE  ? ";
    	Cursor cursor = db.rawQuery(query, new String[]{"%"+term+"%"});
    	 cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
        	 
        	 Product p = new Product(cursor);
 
        	 proList.add(p);
        	 
        	 cursor.moveToNext();
         }
    	cursor.close();
    	return proList;
    	
    }
    /**
     * Returns products that have term1 exactly and also some active term containing term2. With
     * term1 "Bar" and term2 "live", a product tagged "Bar" and "Live Music" matches. A product
     * appears once per active terms row equal to term1.
     */
    public List<Product>getProductsByTerms(String term1,String term2){
    	
    	List<Product> proList = new ArrayList<Product>();
    	String query = "select product.* FROM product,terms"
    			+ " WHERE product.id=terms.locationid AND product.active=1 AND terms.active=1"
    			+ " AND terms.term=?"
    			+ " AND product.id IN"
    			+ " (select product.id FROM product,terms WHERE product.id=terms.locationid AND product.active=1 AND terms.active=1 AND terms.term LIKE ?)";
    	Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(term1), "%"+term2+"%"});
    	 cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
        	 
        	 Product p = new Product(cursor);
 
        	 proList.add(p);
        	 
        	 cursor.moveToNext();
         }
    	cursor.close();
    	return proList;
    	
    }
    
    /**
     * Returns products carrying all three terms exactly, through nested IN subqueries. The outer
     * join still yields one row per matching term1 row.
     */
    public List<Product>getProductsByTerms2(String term1,String term2,String term3){
    	
    	List<Product> proList = new ArrayList<Product>();
    	String query = "select product.* FROM product,terms"
    			+ " WHERE product.id=terms.locationid AND product.active=1 AND terms.active=1"
    			+ " AND terms.term=?"
    			+ " AND product.id"
    			+ " IN (select product.id"
    			+ " FROM product,terms WHERE product.id=terms.locationid AND product.active=1 AND terms.active=1"
    			+ " AND terms.term=?"
    			+ " AND product.id IN (select product.id"
    			+ " FROM product,terms WHERE product.id=terms.locationid AND product.active=1 AND terms.active=1"
    			+ " AND terms.term=?"
    			+ "))";
    	Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(term1), String.valueOf(term2), String.valueOf(term3)});
    	 cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
        	 
        	 Product p = new Product(cursor);
 
        	 proList.add(p);
        	 
        	 cursor.moveToNext();
         }
    	cursor.close();
    	return proList;
    	
    }


    /**
     * Returns the active terms of one location, matching parent against locationid.
     */
    public List<Terms> getTerms(String parent) {
        List<Terms> stg = new ArrayList<Terms>();
        Cursor cursor = db.query("terms", new String[] {"*"}, "active == \"1\" and locationid=?",
                new String[] { parent }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            
        	Terms cat = new Terms(cursor);
            stg.add(cat);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    
    /**
     * Same as getCats(parent), plus a raw SQL filter appended after "and", under the same
     * parentheses rule as getProductsByFilter. Unlike the other overload, this one keeps a
     * category named "shopping area map".
     */
    public List<Category> getCats(String parent,String filter) {
        List<Category> stg = new ArrayList<Category>();
        Cursor cursor = db.query("category", new String[] {"cat_id","cat_parent_id","cat_name","cat_description","cat_imagepanel","cat_subtitletext","cat_introcontent"}, "active == \"1\" and cat_parent_id=? and " + filter,
                new String[] { parent }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            
            Category cat = new Category(cursor);
            cat.product_count = getCatProductCount(cat.getId());
            cat.subcat_count = getCatSubsCount(cat.getId());
            cat.prod_count_by_loc = getProductCountFromLocCats(cat.getId());
            stg.add(cat);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Reads the active rows of the dealcategory table and wraps each one in EventCategory.
     */
    public List<EventCategory> getEventCats() {
        List<EventCategory> stg = new ArrayList<EventCategory>();
        Cursor cursor = db.query("dealcategory", new String[] {"*"}, "active == \"1\"",
                new String[] { }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {            
            EventCategory cat = new EventCategory(cursor);
            stg.add(cat);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Returns the deal with this id and status 1, or null. If several rows match, the last one
     * wins.
     */
    public Deal getDealById(String id) {
        Deal deal = null;
        Cursor cursor = db.query("deal",new String[]{"*"},"status=\"1\" and id=?",new String[]{id},null,null,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            deal = new Deal(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return deal;
    }
    
    /**
     * Returns one product's deals with status 1, further filtered in Java by Deal.isValid against
     * the time of this call. Validity is judged by the data object, not by the SQL.
     */
    public List<Deal> getDealsByProduct(String pid){
        List<Deal> stg = new ArrayList<Deal>();
        Date now = new Date();
        Cursor cursor = db.query("deal", new String[] {"*"}, "status=\"1\" and locationidlink=?",
                new String[] { pid }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Deal cat = new Deal(cursor);
            // Deals that fail isValid are skipped, not returned.
            if(cat.isValid(now)){
                stg.add(cat);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }    
    
    /**
     * Applies the same filter as getDealsByProduct to all active deals, but judges validity
     * against the given date instead of now.
     */
    public List<Deal> getDealsByDate(Date now){
        List<Deal> stg = new ArrayList<Deal>();        
        Cursor cursor = db.query("deal", new String[] {"*"}, "status=\"1\"",
                new String[] { }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Deal cat = new Deal(cursor);
            if(cat.isValid(now)){
                stg.add(cat);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
        
    }
    
    /**
     * where is appended after "status=1 and" as raw SQL, under the same parentheses rule as
     * getProductsByFilter. Unlike the other deal lists, no isValid check is applied.
     */
    public List<Deal> getDealsByFilter(String where){
        List<Deal> stg = new ArrayList<Deal>();
        Cursor cursor = db.query("deal", new String[] {"*"}, "status=\"1\" and " + where,
                new String[] { }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Deal cat = new Deal(cursor);            
            stg.add(cat);            
            cursor.moveToNext();
        }
        cursor.close();
        return stg;        
    }
    
    /**
     * Runs one query per product id and appends the results in the order of products. A single now
     * is taken before the loop, so every deal is checked against the same instant. An empty list
     * returns an empty result without querying.
     */
    public List<Deal> getDealsForProducts(List<String> products){
        List<Deal> stg = new LinkedList<Deal>();
        Date now = new Date();
        // Each products.get(i) is bound as the locationidlink value, and the cursor is closed
        // before the next id is queried.
        for(int i = 0; i < products.size(); i++){
            Cursor cursor = db.query("deal", new String[] {"*"}, "status=\"1\" and locationidlink=?",
                    new String[] {products.get(i)}, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Deal cat = new Deal(cursor);
                if(cat.isValid(now)){
                    stg.add(cat);                
                }

                cursor.moveToNext();
            }
            cursor.close();
        }    
        return stg;
    }
    
    /**
     * Returns the newest active hero image (highest h_ID) for the sector. When no row matches, the
     * getString failure is caught and the built-in default file name is returned.
     */
    public String getHeroImage(String categoryID){
        String imageURL = "HEROIMAGE-1360075319Example.png";    
	    Cursor cursor = db.query("tbl_HeroImages", new String[]{"image"}, "active=\"1\" AND sectorID=?", new String[]{categoryID}, null, null, "h_ID DESC");
        cursor.moveToFirst();
        try{
        imageURL = cursor.getString(0);
        }catch(Exception e){
        	
        }
        cursor.close();
        return imageURL; 
    }
    
    /**
     * Returns the id of an active sector with this name, or "1" when none matches. If several
     * match, the first row returned is used.
     */
    public String getSectorIDFromTitle(String title){
        String sectorID = "1";    
	    Cursor cursor = db.query("tbl_AppSectors", new String[]{"sectorID"}, "active=\"1\" AND sectorName=?", new String[]{title}, null, null, null);
        cursor.moveToFirst();
        try{
        sectorID = cursor.getString(0);
        
        }catch(Exception e){
        	
        }
        cursor.close();
        return sectorID; 
    }
    
/**
 * Returns distinct active rows of tbl_APIEventLoc whose date column equals dateString exactly as
 * text, highest ID first.
 */
public List<Event> getEventsByDate(String dateString) {
    List<Event> events = new ArrayList<Event>();
    Date currentDate = new Date();
    SimpleDateFormat df = new SimpleDateFormat("dd-MMMM-yyyy");
    try {
        currentDate = df.parse(dateString);                   
    } catch (ParseException e) {           
        e.printStackTrace();
    }
    df = new SimpleDateFormat("yyyy-MM-dd");
    df.format(currentDate);
    
    Cursor cursor = db.query(true,"tbl_APIEventLoc",new String[]{"*"},"active=\"1\" and "+ "date=?",new String[]{dateString},null,null,"ID DESC",null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
        Event event = new Event(cursor);
        events.add(event);
        cursor.moveToNext();
    }
    cursor.close();
    return events;
}

    
/**
 * Returns active rows of tbl_APIEventLoc grouped by locID, giving one Event per location. SQLite
 * picks the row that represents each group, and the groups are then ordered by that row's ID,
 * highest first.
 */
public List<Event> getEventsByCat(String cid) {
    List<Event> stg = new ArrayList<Event>();
    Date now = new Date();
    int counter = 0;
    SimpleDateFormat df = new SimpleDateFormat("dd-MMMM-yyyy");
    df = new SimpleDateFormat("yyyy-MM-dd");
    Cursor cursor = db.query(true,"tbl_APIEventLoc", new String[] {"*"}, "active=\"1\" ",
            null, "locID", null, "ID DESC",null);
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
        Event cat = new Event(cursor);
            stg.add(cat);
        
        cursor.moveToNext();
        counter ++;
    }
    cursor.close();
    return stg;
}

    
    /**
     * Returns the active tabs of a location ordered by tab_orderid. These are the tab rows written
     * by initLargeTable.
     */
    public List<Tab> getTabs(String id){
        List<Tab> stg = new ArrayList<Tab>();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("tab", new String[]{"*"}, "active == \"1\" and ref_location_id=?", new String[]{id}, null, null, " tab_orderid ");     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Tab p = new Tab(cursor);
            stg.add(p);
            p.get("tab_title");
            p.get("tab_id");
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in tabs for id " + id + " : " + tm);
        return stg;
    }
    
    /**
     * Returns every subpage whose status is 1, in table order.
     */
    public List<Subpage> getAllSubpages() {
        List<Subpage> stg = new ArrayList<Subpage>();
        
        Cursor cursor = db.query("subpage", new String[]{"*"}, "status == \"1\"", new String[]{}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Subpage p = new Subpage(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Returns every terms row, with no filter.
     */
    public List<Terms> getAllTerms() {
        List<Terms> stg = new ArrayList<Terms>();
        
        Cursor cursor = db.query("terms", new String[]{"*"}, null, null, null, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Terms p = new Terms(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        return stg;
    }
    
    /**
     * Returns the live files (file_live = 1) of one location, and prints how long the query took.
     */
    public List<ShowCaseFile> getFiles(String location_id){
        List<ShowCaseFile> stg = new ArrayList<ShowCaseFile>();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("showcasefile", new String[]{"*"}, "file_live == \"1\" and file_location_id=?", new String[]{location_id}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShowCaseFile p = new ShowCaseFile(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in files for id " + location_id + " : " + tm);
        return stg;
    }
    /**
     * ext is lower-cased with Locale.ENGLISH, so the result doesn't depend on the device locale;
     * "PDF" always becomes "pdf". The stored file_extension must be lower case to match.
     */
    public List<ShowCaseFile> getFilesByExtension(String location_id,String ext){
        List<ShowCaseFile> stg = new ArrayList<ShowCaseFile>();
        long start = SystemClock.elapsedRealtime();
        
        Cursor cursor = db.query("showcasefile", new String[]{"*"}, "file_live == \"1\" and file_location_id=? and file_extension=?", new String[]{location_id,ext.toLowerCase(Locale.ENGLISH)}, null, null, null);     
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShowCaseFile p = new ShowCaseFile(cursor);
            stg.add(p);
            cursor.moveToNext();
        }
        cursor.close();
        long tm = SystemClock.elapsedRealtime()-start;
        System.out.println("Time in files for id " + location_id + " : " + tm);
        return stg;
    }
    
    /**
     * Always returns null, so callers must check the result before using it.
     */
    public List<String> getMainAudioFiles(){
    	return null;
    }
    
    /**
     * The one handle every method shares. It is assigned only in the constructor and released by
     * close.
     */
    private SQLiteDatabase db;
    /**
     * The DBHelper that supplied db, kept alongside the handle.
     */
    private DBHelper dbh;
    /**
     * Base address for updateTable requests, loaded once from the server_url string resource.
     */
    private String serverUrl;
    
    
}
