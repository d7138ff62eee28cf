package com.lordalix.picbazr.template;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with an outlet code box, an employee list (spin_employeelist) and a table numbered from
 * 100. startEmployeeListLoading fills the list and then posts message 2, on which the subclass's
 * handler adds its rows to mStockViewTable. The subclass creates gMessageHandler and mMessenger.
 */
public class svEmployeeListTemplate extends svUITemplateBlank {

	protected svTable 				mStockViewTable;

	svEmployeeListTemplate 			gEmployeeListActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_employee_list);
		gEmployeeListActivity = this;
		mStockViewTable = new svTable(gEmployeeListActivity, 100, R.id.layout_stock_table);
	}

	/**
	 * Loads the active employees on a worker thread into spin_employeelist, one entry
	 * "field0,field10,field12" per employee, then posts message 2. pType is the server type passed
	 * to svMobileServer; pExtra is added to the query as it is, e.g. " or code=42".
	 */
	protected void startEmployeeListLoading(final String pType, final String pExtra)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendhandlerMessage(1, "Extracting data...");
				List<String> lEmpHeaderValues = new ArrayList<String>(); // Employee Values from the server Header
				List<String> lEmpValues = new ArrayList<String>(); // Employee Values from the server value column
				int result = svMobileServer.getDatafromServer(mMessenger, "employeedatabase", "data",
						"active=\"yes\"" + pExtra, lEmpHeaderValues, lEmpValues, "", false, pType);
				if (result != 1 || lEmpHeaderValues.size() == 0) {
					sendhandlerMessage(1, "Unable to get data.");
					return;
				}
				int size = lEmpValues.size() / lEmpHeaderValues.size();
				final List<String> elist = new ArrayList<String>();
				int indexup = 0;
				for (int index = 0; index < size; index++) {
					elist.add(lEmpValues.get(indexup) + "," + lEmpValues.get(indexup + 10) + "," + lEmpValues.get(indexup + 12));
					indexup += lEmpHeaderValues.size();
				}
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Spinner comboType = (Spinner) findViewById(R.id.spin_employeelist);
						comboType.setAdapter(new ArrayAdapter<String>(gEmployeeListActivity,
								android.R.layout.simple_spinner_dropdown_item, elist));
						sendhandlerMessage(2, "update");
					}
				});
			}
		}).start();
	}
}
