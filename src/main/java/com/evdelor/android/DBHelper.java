/*
 * Declares the schema of the app's local SQLite database as thirty CREATE TABLE strings and runs
 * every one of them from onCreate, which SQLiteOpenHelper calls only when the database file for
 * the given name does not yet exist. Every column is untyped text apart from sequence.date, and no
 * table declares a key or references another; favs alone carries a uniqueness constraint. The data
 * classes read rows through DBItem, keyed by these column names.
 */
package com.evdelor.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * SQLiteOpenHelper stores this number in the database file, and only raising it makes the
	 * helper call onUpgrade on a file created at a lower version.
	 */
	private static final int DATABASE_VERSION = 1;
	
	private static final String APPLICATION_TABLE_CREATE = "create table application (setting_id text, variable text, value text);";
	/**
	 * Category.getId, getName and getDescription read cat_id, cat_name and cat_description from
	 * rows of this table.
	 */
	private static final String CATEGORY_TABLE_CREATE = "create table category (cat_id text, cat_parent_id text, cat_name text, cat_description text, orderid text,active text, cat_imagepanel text, cat_subtitletext text,cat_introcontent text, locatemeinclude text);";
	/**
	 * datestart and dateend should hold yyyy-MM-dd text, since Deal parses both with that pattern
	 * and falls back to the current time when parsing fails.
	 */
	private static final String DEAL_TABLE_CREATE = "create table deal (id text, datestart text, dateend text, title text, description text, panelimage text, locationidlink text,status text);";
	
	/**
	 * latitude and longitude are stored as text; Product.getLatLonArray parses them, so a value
	 * that is not a number makes that call throw.
	 */
	private static final String PRODUCT_TABLE_CREATE = "create table product (id text, catid text, package text, title text, cname text, address text, county text, country text, phone text,email text,description text,webaddress text,panelplaintext text,panelright text,latitude text,longitude text,arinclude text,active text,dateadded text,daterenew text,sponsortrue text,sponsorcarouselpic text,taxiSponsorTrue text, showcaseTrue text, webheader text, webfooter text, webcontent text, GID text, lastModified text,orderid text, photosUpdated text, weblink text, ARimage text);";
	private static final String EVENT_TABLE_CREATE = "create table event (id text,date text,dateto text,event text,venue text, times text, duration text, cost text, description text, link text, image text, category text, sby text, status text);";
	private static final String EVENTCATEGORY_TABLE_CREATE = "create table eventcategory (id text,eventcattitle text,status text);";
	private static final String FEATURE_TABLE_CREATE = "create table feature (featureid text, featuredescription text, featureenabled text, orderby text);";
	private static final String NEWS_TABLE_CREATE = "create table news (id text, date text, title text, description text, status text, image text, sby text);";
	private static final String PACKAGE_TABLE_CREATE = "create table package (packageid text, title text, description text, price text);";
	private static final String PUSHNOTIFICATION_TABLE_CREATE = "create table pushnotification (id text, date text, alerttitle text, pushcontent text, status text, sby text);";
	private static final String REVIEW_TABLE_CREATE = "create table review (id text,locationid text, reviewdate text, reviewtitle text, reviewcontent text, starrating text, revieweremail text, reviewername text, reviewstatus text);";
	private static final String SHOWCASEFILE_TABLE_CREATE = "create table showcasefile (file_id text,file_location_id text,file_description text,file_name text,file_extension text,file_cover text,file_live text);";
	private static final String DESTINATION_TABLE_CREATE = "create table destination (id text,title text, url text, active text);";
	/**
	 * One row per imported table name (category), holding the last imported actionid. actionid
	 * must stay the first column, since getSequence reads column 0. date fills itself with the
	 * insert time when the insert leaves it out. It is the only column with a default.
	 */
	private static final String SEQUENCE_TABLE_CREATE = "create table sequence (actionid text, category text, date timestamp default current_timestamp);";
	/**
	 * The table is named tab, matching the type string Tab passes to DBItem.
	 */
	private static final String TABS_TABLE_CREATE = "create table tab(tab_id text,ref_location_id text, ref_table text, tab_parent_id text, tab_title text, tab_content text, tab_orderid text, active text);";
	private static final String LOCCAT_TABLE_CREATE = "create table loccat (catid text, locid text, active text);";
	private static final String MAINAPPGALLERYIMAGE_TABLE_CREATE = "create table mainappgalleryimage (id text, title text, panelimage text, locationidlink text, status text);";
	private static final String SUBPAGE_TABLE_CREATE = "create table subpage(id text, title text, content text, status text);";
	/**
	 * The unique pair means a second insert of the same category and prodid is rejected under the
	 * default conflict handling.
	 */
	private static final String FAVS_TABLE_CREATE = "create table favs(category text, prodid text, unique (category,prodid));";
	private static final String HERO_LEVELS_CREATE = "create table tbl_HeroLevels(hID text, catid text, value text, image text);";
	private static final String APP_SECTORS_CREATE = "create table tbl_AppSectors(sectorID text, sectorName text, active text);";
	private static final String LANGUAGE_STRINGS_CREATE = "create table tbl_LanguageStrings(string_id text, languageID text, sectorID text, stringValue text, active text);";
	private static final String FOOTER_PANELS_CREATE = "create table tbl_FooterPanels(f_ID text, sectorID text, image text, actionType text, actionParameter text, active text);";
	private static final String HERO_IMAGES_CREATE = "create table tbl_HeroImages(h_ID text, sectorID text, image text, active text);";
	private static final String LANGUAGES_CREATE = "create table tbl_Languages(ID text, language text, active text);";
	private static final String API_EVENTLOC_CREATE = "create table tbl_APIEventLoc(ID text, locID text, date text, title text, venue text, description text, link text, image text, active text);";
	/**
	 * Favourite's three-argument constructor sets values under these same three column names.
	 */
	private static final String FAVOURITE_CREATE = "create table favourite(favourite_loc_id text, favourite_loc_name text, favourite_group_name text);";
	private static final String FAVOURITE_GROUPS_CREATE = "create table favouritegroups(favourite_group_id text, favourite_group_name text);";
	private static final String DEALCATEGORY_CREATE = "create table dealcategory(id text, eventcattitle text, active text);";
	/**
	 * Terms.toString returns the term column of a row read from here.
	 */
	private static final String TERMS_TABLE_CREATE = "create table terms(id text, locationid text, term text, active text);";

	/**
	 * dbname chooses the file, so each name gives its own independent database with this schema.
	 * The version passed to super is always DATABASE_VERSION.
	 */
	public DBHelper(Context context, String dbname) {
		// A null cursor factory makes queries return the platform's default cursors.
		super(context, dbname, null, DATABASE_VERSION);
	}

	/**
	 * Changing a CREATE string only affects databases created after the change, because onCreate
	 * never reruns on an existing file. SQLiteOpenHelper runs this method inside a transaction, so
	 * an execSQL failure partway leaves none of the tables behind. The statement order carries no
	 * dependency, since no table references another.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(APPLICATION_TABLE_CREATE);
		db.execSQL(CATEGORY_TABLE_CREATE);
		db.execSQL(DEAL_TABLE_CREATE);
		db.execSQL(PRODUCT_TABLE_CREATE);
		db.execSQL(EVENT_TABLE_CREATE);
		db.execSQL(EVENTCATEGORY_TABLE_CREATE);
		db.execSQL(FEATURE_TABLE_CREATE);
		db.execSQL(NEWS_TABLE_CREATE);
		db.execSQL(PACKAGE_TABLE_CREATE);
		db.execSQL(PUSHNOTIFICATION_TABLE_CREATE);
		db.execSQL(REVIEW_TABLE_CREATE);
		db.execSQL(SHOWCASEFILE_TABLE_CREATE);
		db.execSQL(DESTINATION_TABLE_CREATE);
		db.execSQL(SEQUENCE_TABLE_CREATE);
		db.execSQL(TABS_TABLE_CREATE);
		db.execSQL(LOCCAT_TABLE_CREATE);
		db.execSQL(MAINAPPGALLERYIMAGE_TABLE_CREATE);
		db.execSQL(SUBPAGE_TABLE_CREATE);
		db.execSQL(FAVS_TABLE_CREATE);
		db.execSQL(HERO_LEVELS_CREATE);
		db.execSQL(TERMS_TABLE_CREATE);
		db.execSQL(APP_SECTORS_CREATE);
		db.execSQL(LANGUAGE_STRINGS_CREATE);
		db.execSQL(FOOTER_PANELS_CREATE);
		db.execSQL(HERO_IMAGES_CREATE);
		db.execSQL(LANGUAGES_CREATE);
		db.execSQL(API_EVENTLOC_CREATE);
		db.execSQL(FAVOURITE_CREATE);
		db.execSQL(FAVOURITE_GROUPS_CREATE);
		db.execSQL(DEALCATEGORY_CREATE);
	}

	/**
	 * The empty body leaves every existing table and row as they are whenever it is called. With
	 * DATABASE_VERSION fixed at 1, the helper does not call it for files this class created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
