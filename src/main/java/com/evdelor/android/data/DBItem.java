package com.evdelor.android.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;

/**
 * A row kept as a column-to-string map. type only labels the item in log output.
 */
public class DBItem {
	private String type;
	private ContentValues cv = new ContentValues();
	
	public void set(String field, String value) {
		cv.put(field, value);
	}
	
	/**
	 * A missing field logs to stderr and returns null. A present field whose value is null returns
	 * null without logging. Values are decoded on every read, so the stored text keeps its raw
	 * form.
	 */
	public String get(String field) {
		if (!cv.containsKey(field)) {
			System.err.println("Requesting non-existing field: "+field+" from " + type);
			return null;
		}
		String s = decodeEnt(cv.getAsString(field));
		if (s!=null)
			s=s.replaceAll("\u00ef\u00bf\u00bd", "\u00c2\u00a3").replaceAll("\u00c3\u201a", "");
		return s;
	}
	
	public String toUtf(String source)
	{

	      byte[] ch = null;
		  // null or empty input returns an empty string.
		  if(source == null || source.isEmpty()){
			   return new String();
		  }
	      try {
			ch = source.getBytes("UTF8");
	      } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
	      }
		
	      return new String(ch);
	}
	
	/**
	 * Constructor of the DBItem specified by type.
	 * @param type The string identifying the type of this item (typically the table name).
	 */
	public DBItem(String type) {
		this.type = type;
	}
	/**
	 * Parse a cursor and construct this DBItem from it.
	 * @param type The string identifying the type of this item (typically the table name).
	 * @param cur A cursor containing data to specify this DB item.
	 */
	public DBItem(String type, Cursor cur) {
		this.type = type;
		// Copies every column of the cursor's current row as a string, so the cursor must already
		// sit on a row.
		for (int i=0; i<cur.getColumnCount(); i++)
			set(cur.getColumnName(i), cur.getString(i));
	}
	
	protected String decodeEnt(String s)
	{
		if (s!=null) {
			s = s.replace("&lt;","<");
			s = s.replace("&gt;",">");
			s = s.replace("&quot;","\"");
			s = s.replace("&apos;","\'");
			// Runs after the first four entities, so "&amp;lt;" ends as "&lt;" and not "<". The
			// replacements after it still see its output.
			s = s.replace("&amp;","&");
			s = s.replace("&#39;","\'");
			s = s.replace("&pound;","\u00c2\u00a3");
			s = s.replace("\u0092","\'");
		}
		return s;
	}
	
	public String getType() {
		return type;
	}
}
