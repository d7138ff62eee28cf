/*
 * Keeps the comma-separated column titles across recreation and, when its handler gets arg1 2,
 * redraws the table from the flat gValues list, which holds gHeaderValues.size() cells per row;
 * arg1 1 shows status text.
 */
package com.lordalix.picbazr.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svTable;

/**
 * Report by a typed value (attendance menu's City and State buttons): the code-lookup viewer
 * with Query plus the typed value, drawn as a table headed by Columnvalues.
 */
public class svReportCustom extends svDataViewerCustom {

	String gColumnValues;
	svReportCustom gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;

		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

		// A recreated screen takes the titles from the state saved in onSaveInstanceState instead
		// of the intent.
		if (savedInstanceState == null)
			gColumnValues = getIntent().getExtras().getString("Columnvalues");
		else
			gColumnValues = savedInstanceState.getString("Columnvalues");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("Columnvalues", gColumnValues);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 2:
					// Titles come only from Columnvalues, so "City,Count" gives two header cells.
					String[] lHeaderColumns = gColumnValues.split(",");
					mStockViewTable.clear();
					mStockViewTable.createRow();
					for (int i = 0; i < lHeaderColumns.length; i++)
						mStockViewTable.addView(lHeaderColumns[i], Color.BLACK);
					mStockViewTable.addRow();

					// Cells are stored row after row: with 3 headers and 12 values there are 4
					// rows, and row r, column i sits at r*3+i.
					int lRows = gValues.size() / gHeaderValues.size();
					for (int r = 0; r < lRows; r++) {
						mStockViewTable.createRow();
						// Each row shows only as many cells as the fewer of titles and sheet
						// columns.
						for (int i = 0; i < lHeaderColumns.length && i < gHeaderValues.size(); i++)
							mStockViewTable.addView(gValues.get(r * gHeaderValues.size() + i), Color.BLACK);
						mStockViewTable.addRow();
					}
					sendhandlerMessage(1, "Ready....");
					break;
				}
			}
		};
	}
}
