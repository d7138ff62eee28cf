package com.lordalix.picbazr.svActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svDataViewerCustom;

/**
 * Profile of one employee by code (menus' Profile button): the code-lookup viewer drawn as
 * label and value rows of the first record found.
 */
public class svDataViewerProfile extends svDataViewerCustom {

	svDataViewerProfile gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;

		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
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
					mStockViewTable.clear();
					for (int i = 0; i < gHeaderValues.size() && i < gValues.size(); i++) {
						mStockViewTable.createRow();
						mStockViewTable.addView(gHeaderValues.get(i), Color.BLACK);
						mStockViewTable.addView(gValues.get(i), Color.BLACK);
						mStockViewTable.addRow();
					}
					sendhandlerMessage(1, "Ready....");
					break;
				}
			}
		};
	}
}
