package com.lordalix.picbazr.svActivity;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Action-bar activity whose only items are "Prev" and "Next", which call prevPage and nextPage.
 */
public class svActionBarMenuNextPrev extends svActionBarMenuActivity {

	protected static final int 		eMenuPrev 			= Menu.FIRST + 11;
	protected static final int 		eMenuNext 			= Menu.FIRST + 12;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, eMenuPrev, Menu.NONE, "Prev").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, eMenuNext, Menu.NONE, "Next").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case eMenuPrev:
			prevPage();
			return true;
		case eMenuNext:
			nextPage();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/* All hook methods start here*/

	protected void nextPage() {
	}

	protected void prevPage() {
	}

	/* All hook methods stop here*/
}
