/*
 * Pulls incremental table data from a server as JSON and merges it into the local SQLite database
 * as an IntentService job. onHandleIntent opens the shared db field, then calls updateTable for
 * each requested table and finally for tabs. updateTable reads the table's stored sequence value
 * with getSequence and sends it in the request. It then hands the response either to initTable,
 * which parses the whole body with org.json and dispatches on its first key to one add method, or
 * to initLargeTable, which streams rows with Gson's JsonReader. Every add method upserts rows by
 * key, moves that category's row in the sequence table forward, and most are followed by
 * cleanTable to purge rows flagged 0.
 */
package com.evdelor.android.dublin;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.evdelor.android.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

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
 * Each intent is processed on the IntentService worker thread, so the db field is only touched
 * from that thread while a job runs.
 */
public class UpdateService extends IntentService {

	/**
	 * Writable connection opened in onHandleIntent and shared by every update, query and delete
	 * below; it is null until onHandleIntent has run.
	 */
	private SQLiteDatabase db;
	/**
	 * Owns the connection in db; closing it in onHandleIntent ends the job's database session.
	 */
	private DBHelper dbh;
	private int result = 0;

	/**
	 * The name passed to super labels the IntentService worker thread.
	 */
	public UpdateService() {
		super("UpdateService");
	}

	/**
	 * Precondition: onHandleIntent must have opened db first, otherwise this throws a
	 * NullPointerException.
	 */
	public void close() {
		db.close();
	}

	/**
	 * Runs one full update pass: an optional list of small tables named in the "tables"
	 * string-array extra, then tabs unconditionally. Network and parse errors are swallowed inside
	 * updateTable, so the pass always reaches the end and records lastUpdate even when some tables
	 * failed.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("iguide.UpdateService", "UpdateService Begin...");

		// Raised for the whole pass and cleared only at the end, so other code can tell that the
		// database is being rewritten.
		App.isUpdating = true;

		dbh = new DBHelper(UpdateService.this,
				getString(R.string.database_name));
		// Must be opened before any updateTable call, because getSequence and every add method
		// read and write through this field.
		db = dbh.getWritableDatabase();
		db.setLockingEnabled(false);
		// A missing bundle or a missing "tables" extra leaves the empty default, so the loop is
		// skipped and only tabs is fetched.
		Bundle bundle = intent.getExtras();
		String[] tables = {};
		if (bundle != null && bundle.getStringArray("tables") != null) {
			tables = bundle.getStringArray("tables");
		}

		// Tables run one after another, each in its own transaction inside initTable, so a failure
		// in one does not roll back the tables before it.
		for (int i = 0; i < tables.length; i++) {
			updateTable(tables[i], true);
		}
		// The tabs table is streamed straight into the DB
		updateTable("tabs", false);
		// Closes the helper and with it the connection in db, so no update may follow this line.
		dbh.close();

		// Set after every table has been attempted, whether or not each one succeeded.
		App.lastUpdate = new Date();
		App.isUpdating = false;
		this.stopSelf();
	}

	/**
	 * Fetches one table's changes and routes the body: small=true sends it to initTable, which
	 * parses everything in memory; false sends it to initLargeTable, which streams it. All checked
	 * exceptions are printed and dropped here, so the caller never sees a failure and simply moves
	 * on to the next table.
	 */
	public void updateTable(String tblName, boolean small) {
		Log.d("iguide.JSON", "UpdateTable: " + tblName);
		HttpClient net = new DefaultHttpClient();
		// The last stored sequence value for this table name, or 0 when the sequence table has no
		// row for it.
		int sequence = getSequence(tblName);
		Log.d("iguide.JSON", "requesting update data for JSON seq " + sequence);
		// The request carries the sequence value and table name as query parameters; tblName is
		// appended without URL encoding, so it must contain no reserved URL characters.
		String query = getString(R.string.server_url) + "/json/initialb.php?xu=YOUR_USER&xp=YOUR_PASSWORD&seq="
				+ sequence
				+ "&tname="
				+ tblName
				+ "&langprefix=eng&version=1";

		try {
			URL url = new URL(query);
			HttpGet httpRequest = new HttpGet(url.toURI());

			HttpResponse response = net.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			// Wrapping the entity in BufferedHttpEntity reads the whole response into memory
			// before either parser sees it.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream is = bufHttpEntity.getContent();

			// The small flag alone picks the parser; initLargeTable only understands the tab row
			// layout.
			if (small) {
				initTable(is, "UTF-8");
			} else {
				initLargeTable(is, "UTF-8");
			}
			is.close();

		} catch (MalformedURLException e) {
			// Every catch below logs the stack trace and returns normally, so no sequence value is
			// advanced for data that was never parsed.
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
	 * Posts a message whose data bundle holds the status string under "status"; a null handler
	 * makes this a no-op.
	 */
	private void sendUpdate(Handler mHandler, String status) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			Bundle b = msg.getData();
			b.putString("status", status);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Parses the whole response as one JSON object and picks the target table from the first key
	 * of the first element of its "iguide" array; only that element's named array is imported. All
	 * writes for the table share one transaction that is marked successful even when an add or
	 * clean step throws, so rows written before a failure are kept. The encoding argument is not
	 * used; the stream is always decoded as UTF-8.
	 */
	public void initTable(InputStream is, String encoding)
			throws JSONException, IOException {
		System.out.print("InitTable Fired with IS: " + is + ")");

		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		// readLine strips line endings, so a newline is appended back to keep line breaks inside
		// string values intact.
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		String json = sb.toString();
		// Drops anything ahead of the first brace. Example: "ab{...}" has indexOf 2 and keeps
		// "{...}". When no brace exists, indexOf gives -1 and Math.max turns it into 0, so the
		// text is left whole and the JSONObject constructor then throws.
		json = json.substring(Math.max(0, json.indexOf('{')));
		JSONObject jObj = new JSONObject(json);

		// Throws JSONException when "iguide" is missing, and the getJSONObject(0) call below
		// throws when the array is empty; both happen before the transaction starts and end up in
		// updateTable's catch.
		JSONArray jArray = jObj.getJSONArray("iguide");
		// The first key of the object follows its opening {" at index 2
		String firstEntry = jArray.getJSONObject(0).toString();
		db.setLockingEnabled(false);
		try {

			// Every add and clean call below shares this transaction, so their rows and sequence
			// updates are committed together in endTransaction.
			db.beginTransaction();

			// The trailing quote in each test makes the match exact. Example: for
			// {"eventscategories":[...]}, the "events\"" test fails at the character after
			// "events", because that character is 'c' and not a quote, so control reaches the
			// eventscategories branch instead.
			if (firstEntry.startsWith("application\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("application");
				try {
					this.addSetting(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (firstEntry.startsWith("categories\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("categories");
				try {
					this.addCat(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The purge runs after the upsert, so rows that this batch set to active=0 are
				// deleted in the same transaction.
				try {
					this.cleanTable("category");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("terms\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("terms");
				try {
					this.addTerms(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("terms");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("deals\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("deals");
				try {
					this.addDeal(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					// Deals use a status column instead of active as the purge flag; rows with
					// status=0 are removed.
					this.cleanTable("deal", "status");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("destinations\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("destinations");
				try {
					this.addDestination(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("destination");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("events\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("events");
				try {
					this.addEvent(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("event", "status");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("eventscategories\"", 2)) {
				// Event categories, feature flags, push notifications and subpages get no purge
				// step, so their rows are only ever added or overwritten, never deleted here.
				jArray = jArray.getJSONObject(0).getJSONArray(
						"eventscategories");
				try {
					this.addEventCat(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (firstEntry.startsWith("featuresenabled\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("featuresenabled");
				try {
					this.addFeature(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (firstEntry.startsWith("location\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("location");
				try {
					this.addProduct(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("product");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("mainappgalleryimages\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray(
						"mainappgalleryimages");
				try {
					this.addMainAppGallery(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("mainappgalleryimage", "status");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("news\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("news");
				try {
					this.addNews(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("news", "status");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("pushnotifications\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("pushnotifications");
				try {
					this.addNotification(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (firstEntry.startsWith("reviews\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("reviews");
				try {
					this.addReview(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					// Reviews are purged on reviewstatus=0, and showcase files below on
					// file_live=0.
					this.cleanTable("review", "reviewstatus");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("showcasefiles\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("showcasefiles");
				try {
					this.addFile(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("showcasefile", "file_live");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (firstEntry.startsWith("subpages\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("subpages");
				try {
					this.addSubPage(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		
			} else if (firstEntry.startsWith("loccategories\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("loccategories");
				try {
					this.addLoccat(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("loccat");
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
			else if (firstEntry.startsWith("catlocalisations\"", 2)) {
				// This branch only selects the array and writes nothing, so a catlocalisations
				// response commits an empty transaction and leaves its sequence value unchanged.
				jArray = jArray
						.getJSONObject(0).getJSONArray("catlocalisations");
			} 
			else if (firstEntry.startsWith("appsectors\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("appsectors");
				try {
					this.addAppSectors(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("tbl_AppSectors");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else if (firstEntry.startsWith("heroimages\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("heroimages");
				try {
					this.addHeroImages(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("tbl_HeroImages");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else if (firstEntry.startsWith("languages\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("languages");
				try {
					this.addLanguages(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("tbl_Languages");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else if (firstEntry.startsWith("languagestrings\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("languagestrings");
				try {
					this.addLanguageStrings(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("tbl_LanguageStrings");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else if (firstEntry.startsWith("footerpanels\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("footerpanels");
				try {
					this.addFooterPanels(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("tbl_FooterPanels");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else if (firstEntry.startsWith("api_eventloc\"", 2)) {
				jArray = jArray.getJSONObject(0).getJSONArray("api_eventloc");
				try {
					this.addAPIEventLocs(jArray);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					this.cleanTable("tbl_APIEventLoc");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			// Reached even when an add method stopped partway through, because those exceptions
			// are caught inside each branch; partial batches are therefore committed.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path once beginTransaction has been called, committing when the line
			// above was reached and rolling back otherwise.
			db.endTransaction();
		}
		db.setLockingEnabled(false);
		Log.d("iguideJSON.import", "finished");
	}

	/**
	 * Streams the tabs response row by row instead of loading it whole. It expects
	 * {"name":[{"name":[row, row, ...]}]}, where each row's first field is the action id and its
	 * second field is the tab_id value. Each row is upserted into tab and the tabs sequence row is
	 * moved forward right away. An error stops the stream, but the rows read so far are still
	 * committed.
	 */
	public void initLargeTable(InputStream is, String encoding)
			throws JSONException, IOException {
		JsonReader jr = new JsonReader(new InputStreamReader(is, "UTF-8"));

		// Walks down past the outer object, its first array, that array's first object and its
		// first named array, so the reader sits on the first row; the names themselves are not
		// checked.
		jr.beginObject();
		jr.nextName();
		jr.beginArray();
		jr.beginObject();
		jr.nextName();
		jr.beginArray();
		db.setLockingEnabled(false);

		try {
			// Everything from here to the explicit commit below runs in one transaction, including
			// the purge of tab rows with active=0.
			db.beginTransaction();
			String currentKey, currentVal, firstVal, actionID; // These form key value
														// pairs
			while (jr.hasNext()) {
				ContentValues cv = new ContentValues();
				// The first field is taken as the action id whatever its name, and the second
				// field's value becomes firstVal, the key used for the upsert.
				jr.beginObject();
				jr.nextName();
				actionID = jr.nextString();
				currentKey = jr.nextName();
				firstVal = jr.nextString();
				currentVal = firstVal;
				// The key field is stored as a column too, so an insert carries its own id.
				cv.put(currentKey, currentVal);
				while (jr.hasNext()) {
					if (jr.peek() == JsonToken.NULL) {
						break;
					}
					currentKey = jr.nextName();
					// nextString returns strings and numbers as text; a JSON null makes it throw,
					// and the catch stores an empty string and consumes the null so the reader
					// stays in step.
					try {
						currentVal = jr.nextString();
					} catch (Exception e) {
						currentVal = "";
						jr.nextNull();
					}
					// Another field named actionid, in any letter case, is not copied into the
					// row, since the action id belongs in the sequence table.
					if (!currentKey.equalsIgnoreCase("actionid"))
						cv.put(currentKey, currentVal);
				}
				jr.endObject();
				// Upsert by tab_id. Example: a row whose second field holds "12" updates tab_id 12
				// when it exists; when update reports 0 rows, the values are inserted as a new
				// row.
				int cnt = db.update("tab", cv, "tab_id=?",
						new String[] { firstVal });
				if (cnt == 0) {
					db.insert("tab", null, cv);
				}
				// Moving the sequence forward per row means the stored value always matches the
				// last row handled, even if a later row fails. The update never inserts, so a
				// sequence row with category "tabs" must already exist.
				ContentValues seqCV = new ContentValues();
				seqCV.put("actionid", actionID);
				db.update("sequence", seqCV, "category=?",
						new String[] { "tabs" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a stream error, because the catch above lets control fall through to the
		// purge and the commit.
		try {
			this.cleanTable("tab");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called unconditionally, so the tab rows and sequence values written before any failure
		// are committed together.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.setLockingEnabled(false);
		Log.d("iguideJSON.import", "finished");
		jr.close();
	}

	/**
	 * Returns the integer in column 0 of the first matching sequence row, relying on the table's
	 * column order because of SELECT *. It returns 0 when no row exists for the category.
	 */
	public int getSequence(String cat) {
		int data = 0;
		Cursor cur = db.rawQuery("SELECT * FROM sequence WHERE category = ?",
				new String[] { cat });
		// Only the first row is read when several rows share a category.
		if (cur.moveToFirst()) {
			data = cur.getInt(0);
		}
		cur.close();
		Log.d("iguide.getSeq", "Category:" + cat + ", actionID: " + data);
		return data;
	}

	/**
	 * Unlike the other add methods, this one reads fixed keys with getString, so a row missing id,
	 * variable, value or actionid throws and ends the batch; rows already written stay in the
	 * transaction.
	 */
	private void addSetting(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			String str_ID = jObj.getString("id");
			ContentValues cv = new ContentValues();

			cv.put("setting_id", str_ID);
			cv.put("variable", jObj.getString("variable"));
			cv.put("value", jObj.getString("value"));

			// Upsert by setting_id: update first, then insert only when no row matched.
			int cnt = db.update("application", cv, "setting_id=?",
					new String[] { str_ID });
			if (cnt == 0) {
				db.insert("application", null, cv);
			}
			// The sequence row for "application" is moved to this row's actionid after each row,
			// and it is never inserted here.
			ContentValues seqCV = new ContentValues();
			seqCV.put("actionid", jObj.getString("actionid"));
			db.update("sequence", seqCV, "category=?",
					new String[] { "application" });
		}
	}

	/**
	 * Copies every key of each feature object into a column of the same name, except actionid. The
	 * upsert matches featureid against the value of whichever key the iterator yields first.
	 */
	private void addFeature(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				// When getString throws, the column gets an empty string instead of aborting the
				// row.
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
	
				}
				// Each row's actionid moves the "featuresenabled" sequence row forward; update
				// never inserts, so that row must already exist.
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "featuresenabled" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}
			// Every key becomes a column, so a key with no matching column makes the insert or
			// update fail; SQLiteDatabase insert reports that through its return value instead of
			// throwing.
			int cnt = db.update("feature", cv, "featureid=?",
					new String[] { jObj.getString(jObj.keys().next()) });
			if (cnt == 0) {
				db.insert("feature", null, cv);
			}
		}
	}

	/**
	 * Writes "location" data into the product table, keyed by the "id" field, and records each
	 * actionid under the "location" sequence row.
	 */
	private void addProduct(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();
			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
		
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "location" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			// getString("id") throws when the object has no id, which ends the whole batch.
			int cnt = db.update("product", cv, "id=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("product", null, cv);
			}
		}
	}

	/**
	 * Generic upsert into terms keyed on "id", with the actionid moved to the "terms" sequence row
	 * and not stored as a column.
	 */
	private void addTerms(JSONArray array) throws JSONException {

		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();
			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
		
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "terms" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("terms", cv, "id=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("terms", null, cv);
			}
		}
	}

	/**
	 * Upserts into event keyed on the value of the first key the iterator returns; the sequence
	 * row is "events".
	 */
	private void addEvent(JSONArray array) throws JSONException {

		for (int i = 0; i < array.length(); i++) {

			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();
			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "events" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			// The first key's value stands in for id. Example: for {"id":"7",...} this updates id
			// 7 and inserts the row when nothing matched.
			int cnt = db.update("event", cv, "id=?",
					new String[] {jObj.getString(jObj.keys().next())});
			if (cnt == 0) {
				db.insert("event", null, cv);
			}
		}
	}

	/**
	 * Upserts into subpage using the first key's value as id, with actionid sent to the "subpages"
	 * sequence row.
	 */
	private void addSubPage(JSONArray array) throws JSONException {
	
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;

			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
		
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "subpages" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("subpage", cv, "id=?",
					new String[] { jObj.getString(jObj.keys().next()) });
			if (cnt == 0) {
				db.insert("subpage", null, cv);
			}
		}
	}

	/**
	 * Upserts into eventcategory using the first key's value as id and moves the
	 * "eventscategories" sequence row.
	 */
	private void addEventCat(JSONArray array) throws JSONException {
		
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;

			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "eventscategories" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("eventcategory", cv, "id=?",
					new String[] { jObj.getString(jObj.keys().next()) });
			if (cnt == 0) {
				db.insert("eventcategory", null, cv);
			}
		}
	}

	/**
	 * Upserts into news using the first key's value as id, with the "news" sequence row moved per
	 * row.
	 */
	private void addNews(JSONArray array) throws JSONException {
	
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;

			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "news" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("news", cv, "id=?",
					new String[] { jObj.getString(jObj.keys().next()) });
			if (cnt == 0) {
				db.insert("news", null, cv);
			}
		}
	}

	/**
	 * Upserts into showcasefile keyed on file_id and moves the "showcasefiles" sequence row; keys
	 * that fail getString are stored as empty strings.
	 */
	private void addFile(JSONArray array) throws JSONException {
		
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();
			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "showcasefiles" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("showcasefile", cv, "file_id=?",
					new String[] { jObj.getString("file_id") });
			if (cnt == 0) {
				db.insert("showcasefile", null, cv);
			}
		}
	}

	/**
	 * Upserts into review using the first key's value as id and moves the "reviews" sequence row.
	 */
	private void addReview(JSONArray array) throws JSONException {

		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;

			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
		
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "reviews" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("review", cv, "id=?",
					new String[] { jObj.getString(jObj.keys().next()) });
			if (cnt == 0) {
				db.insert("review", null, cv);
			}
		}
	}

	/**
	 * Upserts into package keyed on packageid, recording each actionid in the sequence row whose
	 * category is "eventscategories".
	 */
	private void addPack(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();
			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "eventscategories" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("package", cv, "packageid=?",
					new String[] { jObj.getString("packageid") });
			if (cnt == 0) {
				db.insert("package", null, cv);
			}
		}
	}

	/**
	 * Upserts into destination keyed on "id" and moves the "destinations" sequence row; a missing
	 * id throws and ends the batch.
	 */
	private void addDestination(JSONArray array) throws JSONException {
		
	
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();

				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}

				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "destinations" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("destination", cv, "id=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("destination", null, cv);
			}
		}
	}

	/**
	 * Upserts into mainappgalleryimage keyed on "id" and moves the "mainappgalleryimages" sequence
	 * row.
	 */
	private void addMainAppGallery(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "mainappgalleryimages" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("mainappgalleryimage", cv, "id=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("mainappgalleryimage", null, cv);
			}
		}
	}
	
	
	/**
	 * Upserts into pushnotification keyed on "id" and moves the "pushnotifications" sequence row.
	 */
	private void addNotification(JSONArray array) throws JSONException {
		

		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "pushnotifications" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("pushnotification", cv, "id=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("pushnotification", null, cv);
			}
		}
	}

	/**
	 * Upserts into loccat, which has no single id; a row is matched on both catid and locid, and
	 * the actionid goes to the "loccategories" sequence row.
	 */
	private void addLoccat(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "loccategories" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			// Both keys must match. Example: catid 3 with locid 9 updates only that pair, so the
			// same category linked to another location becomes a separate row.
			int cnt = db.update(
					"loccat",
					cv,
					"catid=? and locid=?",
					new String[] { jObj.getString("catid"),
							jObj.getString("locid") });
			if (cnt == 0) {
				db.insert("loccat", null, cv);
			}
		}

	}

	/**
	 * Upserts into category keyed on cat_id and moves the "categories" sequence row; initTable
	 * then purges rows with active=0.
	 */
	private void addCat(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {

				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "categories" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("category", cv, "cat_id=?",
					new String[] { jObj.getString("cat_id") });
			if (cnt == 0) {
				db.insert("category", null, cv);
			}
		}
	}

	/**
	 * Upserts a sequence row identified only by its actionid value; the inserted row sets no
	 * category column.
	 */
	private void addSequence(String val) {
		ContentValues cv = new ContentValues();
		cv.put("actionid", val);
		int cnt = db.update("sequence", cv, "actionid=?", new String[] { val });
		if (cnt == 0) {
			db.insert("sequence", null, cv);
		}
	}

	
	/**
	 * Upserts into Deal keyed on "id" and moves the "deals" sequence row.
	 */
	private void addDeal(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
		
				} catch (JSONException e) {
		
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "deals" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			// SQLite table names are case-insensitive, so "Deal" is the same table that initTable
			// purges as "deal".
			int cnt = db.update("Deal", cv, "id=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("Deal", null, cv);
			}

		}

	}
	
	/**
	 * Upserts into tbl_AppSectors keyed on sectorID and moves the "appsectors" sequence row.
	 */
	private void addAppSectors(JSONArray array) throws JSONException {
			
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "appsectors" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("tbl_AppSectors", cv, "sectorID=?",
					new String[] { jObj.getString("sectorID") });
			if (cnt == 0) {
				db.insert("tbl_AppSectors", null, cv);
			}
		}
	}

	/**
	 * Upserts into tbl_HeroImages, matching column h_ID against the JSON key h_id, and moves the
	 * "heroimages" sequence row.
	 */
	private void addHeroImages(JSONArray array) throws JSONException {
		
		

		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "heroimages" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			// SQLite column names are case-insensitive, so h_ID in the where clause matches the
			// h_id column written from the JSON key.
			int cnt = db.update("tbl_HeroImages", cv, "h_ID=?",
					new String[] { jObj.getString("h_id") });
			if (cnt == 0) {
				db.insert("tbl_HeroImages", null, cv);
			}
		}
	}

	/**
	 * Upserts into tbl_Languages by matching column ID against the JSON "id" value, and moves the
	 * "languages" sequence row.
	 */
	private void addLanguages(JSONArray array) throws JSONException {
		
	
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
				
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "languages" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("tbl_Languages", cv, "ID=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("tbl_Languages", null, cv);
			}
		}
	}

	/**
	 * Upserts into tbl_LanguageStrings keyed on string_id and moves the "languagestrings" sequence
	 * row.
	 */
	private void addLanguageStrings(JSONArray array) throws JSONException {

		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
				
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "languagestrings" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("tbl_LanguageStrings", cv, "string_id=?",
					new String[] { jObj.getString("string_id") });
			if (cnt == 0) {
				db.insert("tbl_LanguageStrings", null, cv);
			}
		}
	}

	/**
	 * Upserts into tbl_FooterPanels, matching f_ID against the JSON f_id value, and moves the
	 * "footerpanels" sequence row.
	 */
	private void addFooterPanels(JSONArray array) throws JSONException {
				
	
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
				
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "footerpanels" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("tbl_FooterPanels", cv, "f_ID=?",
					new String[] { jObj.getString("f_id") });
			if (cnt == 0) {
				db.insert("tbl_FooterPanels", null, cv);
			}
		}
	}

	/**
	 * Upserts into tbl_APIEventLoc, matching ID against the JSON "id" value, and moves the
	 * "api_eventloc" sequence row.
	 */
	private void addAPIEventLocs(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jObj = array.getJSONObject(i);
			Iterator<String> iterator = jObj.keys();

			ContentValues cv = new ContentValues();
			String currentKey, currentVal;
			while (iterator.hasNext()) {
				currentKey = iterator.next();
				currentVal = "";
				try {
					currentVal = jObj.getString(currentKey);
				} catch (JSONException e) {
			
				}
				if (currentKey.equalsIgnoreCase("actionid")) {
					ContentValues seqCV = new ContentValues();
					seqCV.put("actionid", currentVal);
					db.update("sequence", seqCV, "category=?",
							new String[] { "api_eventloc" });
				} else {
					cv.put(currentKey, currentVal);
				}
			}

			int cnt = db.update("tbl_APIEventLoc", cv, "ID=?",
					new String[] { jObj.getString("id") });
			if (cnt == 0) {
				db.insert("tbl_APIEventLoc", null, cv);
			}
		}
	}
	
	/**
	 * Deletes every row whose active column is 0 and prints how many went; a table without that
	 * column makes delete throw, which the callers catch.
	 */
	private void cleanTable(String table) {
				
		int deletions = db.delete(table, "active=0", null);
		System.out.println("Items removed from DB: " + deletions);
	}

	/**
	 * Same purge but on a named flag column; the name is concatenated straight into the where
	 * clause, so callers must pass a plain column name.
	 */
	private void cleanTable(String table, String columnName) {
	
		int deletions = db.delete(table, columnName+"=0", null);
		System.out.println("Items removed from DB: " + deletions);
	}

}
