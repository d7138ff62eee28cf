/*
 * Shows a searchable county and channel list from one spreadsheet feed, with the middle header
 * left blank. It then routes to the screen named by gTargetView. TargetView is written to the
 * saved state so a recreated screen routes the same way.
 */
package com.lordalix.picbazr.acc;

import android.content.Intent;
import android.os.Bundle;

import com.lordalix.picbazr.template.svSelectionSearchTemplate;

public class svCountySelectorAR extends svSelectionSearchTemplate {

	private static final int FILE_SELECT_CODE = 0;

	svCountySelectorAR gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mCategoryURl = new String[1];
		mHeaders = new String[3];

		mCategoryURl[0] = "https://spreadsheets.google.com/feeds/list/YOUR_AR_COUNTY_SHEET_ID/1/private/full";
		mHeaders[0] = "County";
		mHeaders[1] = "";
		mHeaders[2] = "Channel";
		gUpdateActivity = this;

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// TargetView is put in the bundle before the superclass saves its own state.
		savedInstanceState.putString("TargetView", gTargetView);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void PostProcess() {
		Intent intent = null;
		// Matching ignores case. Only "Conversion" and "HUMRAHI" choose a screen here. HUMRAHI
		// also passes display flags that hide the calendar, profile and get-data controls, with a
		// fixed title.
		if (gTargetView.compareToIgnoreCase("Conversion") == 0) {
			intent = new Intent(this, svACCLifeConversion.class);
		}else if (gTargetView.compareToIgnoreCase("HUMRAHI") == 0) {
			intent = new Intent(this, svACCLifeHumrahi.class);
			intent.putExtra("ShowButton", false);
			intent.putExtra("CustomLoader", true);
			intent.putExtra("Columnvalues", "");
			intent.putExtra("Selector", "");
			intent.putExtra("Fixed", true);
			intent.putExtra("NoSelector", true);
			intent.putExtra("HideCalender", true);
			intent.putExtra("HideProfile", true);
			intent.putExtra("HideGetData", true);
			intent.putExtra("Title", "ACC Ke Humrahi");


		}

		startActivity(intent);
		finish();
	}

}
