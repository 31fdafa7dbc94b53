package com.evdelor.android.dublin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Category;

import java.util.List;

/**
 * category hierarchy select dialog, it allows choosing one category.
 * Selected value is returned in selectedCategory member variable
 *
 */
public class CategorySelector extends Dialog {

	/**
	 * Spinner ids run from 0 to MAXDEPTH-1, and spin and selected_string are indexed by them, so
	 * the hierarchy is limited to this many levels.
	 */
	private final static int MAXDEPTH = 3;
	private LinearLayout ll;
	private Spinner[] spin;
	private Context context; 
	private final String dbname;

	public String selectedCategory;
	public Button bSelect;
	
	public String[] selected_string ;
	public int[] selected_pos ;


	/**
	 * @param ctx parent context
	 * @param last_selected_positions selected positions from previous invocation of the Dialog
	 */
	public CategorySelector(Context ctx, int[] last_selected_positions, String top_cat)
	{
		super(ctx);

		this.context = ctx;
		setTitle("Choose display category");

		dbname = context.getString(R.string.database_name);

		selected_string = new String[MAXDEPTH];
		// The caller's array is stored directly, so positions chosen here are written back into it
		// and restored on the next invocation. It must hold at least MAXDEPTH entries.
		this.selected_pos = last_selected_positions;

		setContentView(R.layout.cat_selector);
		ll = (LinearLayout) findViewById(R.id.spinners);
		spin = new Spinner[MAXDEPTH];

		int depth = 0;
		// Only the top level is built here. Deeper spinners are added as each selection fires.
		createSpinner(top_cat, depth, selected_pos[depth]);
		selectedCategory = null;
		bSelect=(Button) findViewById(R.id.bSelect);
	}

	/** 
	 * creates spinner widget 
	 * @param cid category id whose subcategories are located 
	 * @param depth  depth of a hierarchy
	 * @param selected position to preselect in the spinner
	 * @return returns newly created spinner, or null if there are no subcategories or depth is
	 * MAXDEPTH
	 */
	Spinner createSpinner(String cid, int depth , int selected) {

		Spinner s;
		// A database is opened and closed per level. Only categories marked locatemeinclude="1"
		// are listed.
		IGDatabase db = new IGDatabase((Activity)context, dbname);
		List<Category> cats = db.getCats(cid, 
				"locatemeinclude=\"1\"");
		db.close();

		// No spinner is built below the deepest level that spin and selected_string hold.
		if ( cats.size() > 0 && depth < MAXDEPTH )
		{
			s = new Spinner(context);
			s.setId(depth); // spinner is associated with depth
			ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(context, android.R.layout.simple_spinner_item, cats );
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(adapter);
			//make spinner visible
			s.setVisibility(android.view.View.VISIBLE);
			
			// A saved position beyond the current list is ignored and the spinner keeps its first
			// item.
			if ( selected < adapter.getCount() )
				s.setSelection(selected);		
			s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> ad, View arg1,
						int pos, long id) {
					Category c = (Category) ad.getAdapter().getItem(pos);
					int subcat_count = c.subcat_count;
					int ind = ad.getId();

					int initval = 0;
					// Restores the earlier choice for the child level when it is rebuilt.
					if ( ind + 1 < selected_pos.length)
						initval = selected_pos[ind+1];
					
					//step 1. clear ui from the subcategory spinners
					clearSub(ind);
					//step 2. create new spinner for subcategories if needed
					Spinner subSpinner = createSpinner(c.get("cat_id"), ind+1, initval);

					selected_string[ind] = c.get("cat_name");
					selected_pos[ind] = pos;
					
					// Only a leaf with no subcategories becomes selectedCategory. spin[ind] holds
					// the child of level ind.
					if ( subSpinner != null)
					{
						spin[ind] = subSpinner;
					} else
					{
						selectedCategory = c.get("cat_id");
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			ll.addView(s);
		}
		else
		{
			s = null;
		}
		return s;
	}//of createSpinner

	private void clearSub(int ind) {
		// Because spin[i] is the child of level i, clearing from ind removes everything below the
		// changed spinner but leaves the spinner itself.
		for(int i=ind;i<MAXDEPTH;i++)
		{
			ll.removeView(spin[i]); // remove from UI
			spin[i] = null;
			selected_string[i] = null;
		}
	}//of clearSub

}//of CategorySelector
