/*
 * Wraps a favouritegroups row that is either read from a cursor or created empty; toString prints,
 * then returns, the row's title value.
 */
package com.evdelor.android.data;

import android.database.Cursor;

public class FavouriteGroups extends DBItem {
   public FavouriteGroups() {
      super("favouritegroups");
   }
   public FavouriteGroups(Cursor cur) {
      super("favouritegroups", cur);
   }
   
   public String toString()
   {
      System.out.println("to string called :" + this.get("title"));
      return this.get("title");
   }
}
