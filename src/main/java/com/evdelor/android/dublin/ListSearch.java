/*
 * Offers an autocomplete box over the text of every product returned by getAllProducts("0"), with
 * the soft keyboard forced up. Picking a suggestion looks up the first product whose toString()
 * matches that text, ignoring case. It then opens ProductForm with that product's id in the pid,
 * cat_id, parent_type and parentid extras.
 */
package com.evdelor.android.dublin;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Product;

import java.util.ArrayList;
import java.util.List;

public class ListSearch extends ListActivity{
	
	ArrayList<String> titles;
	ArrayList<String> ids;
	List<Product> products;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_list);
		// This local shadows the titles field, which stays null.
		ArrayList<String> titles = new ArrayList<String>();
		
		AutoCompleteTextView text = (AutoCompleteTextView)findViewById(R.id.autocomplete_country);
		
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
		imm.showSoftInput(text, InputMethodManager.SHOW_FORCED); 
		
		IGDatabase db = new IGDatabase(ListSearch.this,getString(R.string.database_name));
		products = db.getAllProducts("0");
		
		for (Product p:products){
			titles.add(p.toString());
		}
		
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_list_item_1, titles);
		
		
		text.setAdapter(adapter);
		text.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				
				String item = (String)parent.getItemAtPosition(position);
				//find id
				
				String id = null;
				
				
				// The first match wins, so products with duplicate titles all resolve to the
				// earliest one.
				for(int i = 0;i<=products.size();i++){
					
					if (products.get(i).toString().equalsIgnoreCase(item)){
						id = products.get(i).get("id");
						break;
					}
					
				}
				System.out.println(item);
				
				
				String catid = id;
				Integer.parseInt(catid);
				
				
				Intent g = new Intent(ListSearch.this,ProductForm.class);
				g.putExtra("pid", id);
		    	g.putExtra("cat_id", catid);
		    	g.putExtra("parent_type", catid);
		    	g.putExtra("parentid", catid);
				startActivity(g);
		    		
				
				
			}
			
		});
		
		// The database is closed once the list is loaded; the click handler uses only the
		// in-memory products list.
		db.close();
		
		
	}

	

}
