/*
 * Wraps a favourite row, built either from a cursor or from a location id, location name and group
 * name stored under their column names. toString prints, then returns, the value stored under
 * title.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class Favourite extends DBItem {
   public Favourite(String favourite_loc_id, String favourite_loc_name, String favourite_group_name) {
      super("favourite");
      this.set("favourite_loc_name",favourite_loc_name);
      this.set("favourite_loc_id",favourite_loc_id);
      this.set("favourite_group_name",favourite_group_name);
      
   }
   public Favourite(Cursor cur) {
      super("favourite", cur);
   }
   
   public String toString()
   {
      System.out.println("to string called :" + this.get("title"));
      return this.get("title");
   }
}
