package com.lordalix.picbazr.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.picbazr.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Report viewer with a date picked from three spinners: day (spin_days, "1" to "31"), month
 * (spin_colors, month names in calendar order, so position+1 is the month) and year (spin_year,
 * the last three years as text). Today is preselected. Subclasses build gQuery or gBookname from
 * the spinners in startLoading and then call loadStockData.
 */
public class svReportsComboDate extends svReportCombo {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Calendar cal = Calendar.getInstance();
		int iDay = cal.get(Calendar.DATE);
		// Calendar.MONTH starts at 0. The +1 gives 1 to 12, and setSelection subtracts it again.
		int iMonth = cal.get(Calendar.MONTH) + 1;
		int iYear = cal.get(Calendar.YEAR);

		List<String> days = new ArrayList<String>();
		// The list always has 31 days whatever the month, so a picked day may not exist in that
		// month.
		for (int i = 1; i <= 31; i++)
			days.add("" + i);
		Spinner spinDays = (Spinner) findViewById(R.id.spin_days);
		spinDays.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, days));
		// Day d sits at position d-1 because the list starts at "1".
		spinDays.setSelection(iDay - 1);
		spinDays.setVisibility(View.VISIBLE);

		Spinner spinMonth = (Spinner) findViewById(R.id.spin_colors);
		spinMonth.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraymonthnames)));
		spinMonth.setSelection(iMonth - 1);

		List<String> years = new ArrayList<String>();
		// This gives three years: two before the current one, then the current year. The last
		// entry is the current year.
		for (int i = iYear - 2; i <= iYear; i++)
			years.add("" + i);
		Spinner spinYear = (Spinner) findViewById(R.id.spin_year);
		spinYear.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, years));
		spinYear.setSelection(years.size() - 1);
		spinYear.setVisibility(View.VISIBLE);
	}
}
