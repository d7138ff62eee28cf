package com.lordalix.picbazr.svActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.lordalix.picbazr.R;

import java.util.Calendar;

/**
 * Base activity whose action bar items come from the launch extras: ShowSearch adds the search
 * box, HideGetData removes "Get Data", ShowSave adds "Save" and ShowCacheClear adds "Clear Cache".
 * Each item calls its overridable menu_ hook.
 */
public class svActionBarMenuActivity extends Activity {

	/**
	 * Kind of value an input row accepts; stored as the EditText tag and checked by autoCheck.
	 */
	public static enum svFieldType {ANY, NAME, MOBILE, NONEMPTY}

	protected static final int 		eMenuGetData 		= Menu.FIRST + 1;
	protected static final int 		eMenuSave 			= Menu.FIRST + 2;
	protected static final int 		eMenuClearCache 	= Menu.FIRST + 3;

	/**
	 * Holds the time of the last click, starting at 0.
	 */
	protected long 					mLastClickTime 		= 0;

	/**
	 * Month (1-based) and year of today, set in onCreate.
	 */
	protected int 					gCalMonth;
	protected int 					gCalYear;

	/**
	 * Selected employee entry ("uin,…"; the user's own code until one is picked) and every entry of
	 * the employee list.
	 */
	protected String 				gSelectedItem;
	protected String[] 				gAllEmployeeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar lCalendar = Calendar.getInstance();
		gCalMonth = lCalendar.get(Calendar.MONTH) + 1;
		gCalYear = lCalendar.get(Calendar.YEAR);
		gSelectedItem = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE).getString("code", "error");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();

		if (extras.getBoolean("ShowSearch", false)) {
			getMenuInflater().inflate(R.menu.menu_search, menu);
			SearchView searchView = (SearchView) menu.findItem(R.id.menu_bar_search).getActionView();
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextChange(String newText) {
					menu_searchQueryChange(newText);
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
					return true;
				}
			});
		}

		if (!extras.getBoolean("HideGetData", false))
			menu.add(Menu.NONE, eMenuGetData, Menu.NONE, "Get Data").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		if (extras.getBoolean("ShowSave", false))
			menu.add(Menu.NONE, eMenuSave, Menu.NONE, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		if (extras.getBoolean("ShowCacheClear", false))
			menu.add(Menu.NONE, eMenuClearCache, Menu.NONE, "Clear Cache").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case eMenuGetData:
			menu_getdata();
			return true;
		case eMenuSave:
			menu_save();
			return true;
		case eMenuClearCache:
			menu_clearcache();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/* All hook methods start here*/

	protected void menu_getdata() {
	}

	protected void menu_save() {
	}

	protected void menu_clearcache() {
	}

	protected void menu_searchQueryChange(String pQuery) {
	}

	/* All hook methods stop here*/
}
