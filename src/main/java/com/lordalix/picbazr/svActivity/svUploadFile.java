package com.lordalix.picbazr.svActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.utilities.svFileSystem;

import java.io.File;

/**
 * Upload screen: the subclass's handler builds the form on message 2 (type combo from
 * gStatusTypes at id 102, file button at 104, file name at 105). The file button picks a file, and
 * btn_stock_update sends it to Drive. Messages: 1 status text, 3 picked file name, 4/5 disable/
 * enable btn_stock_update.
 */
public class svUploadFile extends svUITemplateBlank {

	private static final int 		FILE_SELECT_CODE 	= 0;

	protected svTable 				mStockViewTable;
	protected String[] 				gStatusTypes 		= {"PJP"};

	/**
	 * Local copy of the picked file, or null before a file is picked.
	 */
	String 							gFilePath;
	String 							gMimeType;

	svUploadFile 					gUploadActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_multi_table);
		gUploadActivity = this;
		if (savedInstanceState != null) {
			gFilePath = savedInstanceState.getString("FilePath");
			gMimeType = savedInstanceState.getString("MimeType");
		}
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		mStockViewTable = new svTable(gUploadActivity, 100, R.id.layout_stock_table);
		((Button) findViewById(R.id.btn_stock_update)).setText("Upload");
		//build the form
		sendhandlerMessage(2, "update");
		if (gFilePath != null)
			sendhandlerMessage(3, new File(gFilePath).getName());
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("FilePath", gFilePath);
		savedInstanceState.putString("MimeType", gMimeType);
		super.onSaveInstanceState(savedInstanceState);
	}

	protected void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1)
					sendStatusMessage(msg.getData().getString("message"));
			}
		};
	}

	/**
	 * Returns a listener that opens a file chooser; the picked file is copied into the cache
	 * folder and its name sent as message 3.
	 */
	protected View.OnClickListener getOnClickDoSomething(final Button button) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
				} catch (ActivityNotFoundException ex) {
					sendhandlerMessage(1, "Please install a File Manager.");
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != FILE_SELECT_CODE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Uri uri = data.getData();
		String name = uri.getLastPathSegment();
		if (name == null || name.length() < 1)
			name = "upload";
		name = new File(name).getName();
		try {
			File file = svFileSystem.createFileFromInputStream(getContentResolver().openInputStream(uri), name);
			gFilePath = file.getAbsolutePath();
			gMimeType = getContentResolver().getType(uri);
			if (gMimeType == null)
				gMimeType = "application/octet-stream";
			sendhandlerMessage(3, name);
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to read file." + e.getMessage());
		}
	}

	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		// ignore clicks that come too quickly after the previous one
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		if (v.getId() == R.id.btn_stock_update) {
			startUpload();
		}
	}

	/**
	 * Sends the picked file to Drive on a worker thread, named "<type>_<code>_<file name>".
	 */
	protected void startUpload() {
		if (gFilePath == null) {
			sendhandlerMessage(1, "Select a file first.");
			return;
		}
		String type = gStatusTypes[0];
		View combo = findViewById(102);
		if (combo instanceof Spinner && ((Spinner) combo).getSelectedItem() != null)
			type = ((Spinner) combo).getSelectedItem().toString();
		SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		final String title = type + "_" + settings.getString("code", "error") + "_" + new File(gFilePath).getName();
		sendhandlerMessage(4, "disable");
		new Thread(new Runnable() {
			public void run() {
				try {
					svGoogleTokenServer gserver = new svGoogleTokenServer(gUploadActivity, mMessenger);
					String id = gserver.addDocumentOnServer(title, gFilePath, gMimeType, false, false);
					if (id != null)
						sendhandlerMessage(1, "Document Uploaded.");
					else
						sendhandlerMessage(1, "Unable to Upload Document.");
				} catch (Exception e) {
					sendhandlerMessage(1, "Unable to Upload Document." + e.getMessage());
				}
				sendhandlerMessage(5, "enable");
			}
		}).start();
	}
}
