/*
 * Collects a site-visit form from one employee, checks it, and uploads it with up to two photos.
 * onCreate builds the input rows and wires up the date field and the photo buttons. A click on the
 * update button runs startDataupdate, but only if it is outside the click throttle and gIsAdding
 * is clear. startDataupdate shows a progress dialog and does its work on a new thread. That thread
 * reads location and profile values from the app's shared preferences and reads the form views by
 * fixed id. It builds parallel header and value lists and posts them through svGoogleTokenServer.
 * Errors and status text reach the UI as messages on gMessageHandler.
 */
package com.lordalix.picbazr.acc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svACCLifeVajra extends svTemplatizedInputThemed {

	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	private static final int FILE_SELECT_CODE = 0;
	boolean gIsAdding;
	/** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
	ProgressDialog gProgressDialog;
	/**
	 * Holds this activity so that the anonymous Handler and Runnable, where this means the inner
	 * object, can pass it as a Context.
	 */
	svACCLifeVajra gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger wraps it. startDataupdate hands mMessenger
		// to svGoogleTokenServer.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;
		if (savedInstanceState != null) {
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity = this;
		SharedPreferences sp = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);

		String text = null;
		if (sp != null) {
			// The employee code under "code" (or "error" if the key is missing) is shown
			// read-only. startDataupdate reads the same key again for the uin and the visit code.
			text = sp.getString("code", "error");
		}

		TextView textview01 = (TextView) findViewById(R.id.TextView01);
		textview01.setText("Emp Id  ");

		EditText edtext = (EditText) findViewById(R.id.txt_outlet_code);
		edtext.setText(text + "");
		edtext.setFocusable(false);

		// The row order fixes the view ids that startDataupdate reads by number (101, 103, ...
		// 153). Inserting, removing or reordering a row shifts every later id.
		addInputRow("EditH", "Outlet Name");
		addInputRow("EditNH", "Mobile");
		addInputRow("EditH", "Contact Person");
		addInputRow("ComboR", "New/Follow up", R.array.newfollowup,"New/Follow up");
		addInputRow("ComboR", "Site Type", R.array.sitetypes,"Site Type");
		addInputRow("ComboR", "Floor Under" + " \n" + "Construction", R.array.floortypes,"Floor Under" + " \n" +"Construction");
		addInputRow("EditH", "Customer Name");
		addInputRow("EditNH", "Mobile");
		addInputRow("EditH", "Address");
		addInputRow("EditH", "Mason Name");
		addInputRow("EditNH", "Mason Mobile");
		addInputRow("EditH", "Contractor Name");
		addInputRow("EditNH", "Contractor Mobile");
		addInputRow("EditH", "Architect Name");
		addInputRow("EditNH", "Architect Mobile");
		addInputRow("ComboR", "Enrolled in" + "\n" + " Attot Bandhan",R.array.yesno,"Enrolled in" + "\n" +" Attot Bandhan");
		addInputRow("ComboR", "Brand", R.array.brands,"Brand");
		// The date row returns its view id so a click handler from getOnClickDate can be attached.
		// For stage L3, startDataupdate requires this text to parse as dd-MMM-yyyy.
		int id = addInputRow("ViewD", "Slab to be casted on","Slab to be casted on");
		TextView dateview = (TextView) findViewById(id);
		dateview.setOnClickListener(this.getOnClickDate(id));
		addInputRow("EditNH", "Cement Req Bags");
		addInputRow("ComboR", "Stage",R.array.stage,"Stage");
		addInputRow("EditNH", "Price");
		addInputRow("EditNH", "Area Sq Ft");
		addInputRow("EditH", "Remarks");
		int id1 = addInputRow("Button", "Select Photo of Site");
		int id2 = addInputRow("ButtonI", "");
		int id3 = addInputRow("Button", "Select Photo 2 of Site");
		int id4 = addInputRow("ButtonI", "");

		// Each photo button is tied to the image button in the row after it and to a key.
		// PICTURE1ACC and PICTURE2ACC must match the keys startDataupdate passes to
		// svUtils.getFilePathAppended. The two image rows are the ids 149 and 153 that it checks.
		Button button1 = (Button) findViewById(id1);
		button1.setOnClickListener(this.getOnClickDoSomething(id1, "PICTURE1ACC", id2));
		Button button2 = (Button) findViewById(id3);
		button2.setOnClickListener(this.getOnClickDoSomething(id3, "PICTURE2ACC", id4));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

	}

	private void createMessageHandler() {

		gMessageHandler = new Handler() {
			/*
			 * handleMessage() defines the operations to perform when the
			 * Handler receives a new Message to process.
			 */
			@Override
			public void handleMessage(Message inputMessage) {

				Bundle bundle = inputMessage.getData();

				// Only arg1 codes 9999 (error dialog) and 1 (status text) do anything. Any other
				// code, such as the 2 sent after a successful upload, falls through unhandled.
				switch (inputMessage.arg1) {

					case 9999:
						String errorMessage = bundle.getString("message");
						svUtils.dialogBoxNormal(gUpdateActivity, errorMessage);

						break;
					case 1:
						String statusMessage = bundle.getString("message");
						sendStatusMessage(statusMessage);

						break;
				}
			}
		};
	}

	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		// Do something in response to button
		int id = view.getId();
		// Clicks within 2000 ms of the last accepted one are ignored, so a double tap does not
		// start two uploads. gIsAdding also blocks a new upload until the running thread clears
		// it, which it does on every exit path.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (id) {

			case R.id.btn_stock_update:
				if (gIsAdding)
					return;
				gIsAdding = true;
				startDataupdate();
				break;

		}

	}

	/**
	 * Shows an indeterminate dialog, then validates and uploads the form on a background thread.
	 * Each early exit sends a 9999 message, clears gIsAdding and dismisses the dialog, so the
	 * button works again afterwards.
	 */
	private void startDataupdate() {

		final ProgressDialog progress;
		progress = new ProgressDialog(gUpdateActivity);

		progress.setIndeterminate(true);
		progress.setMessage("Updating....");
		progress.show();
		gProgressDialog = progress;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					String code = "";
					String visitcode = "";
					String name = "";
					String latitude = "0.0";
					String longitude = "0.0";
					String accuracy = "0";

					SharedPreferences sp = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);

					if (sp != null) {
						code = sp.getString("code", "error");
						name = sp.getString("name", "error");
						latitude = sp.getString("Latitude", "0.0");
						longitude = sp.getString("Longitude", "0.0");
						accuracy = sp.getString("Accuracy", "0");
					}
					// Only a longitude stored as "0" stops here. The accuracy check next rejects a
					// value of 0 or above 750: an accuracy of 800 aborts, while 500 passes.
					if (longitude.compareToIgnoreCase("0") == 0) {
						sendhandlerMessage(9999, "GPS Location not set.");
						gIsAdding = false;
						progress.dismiss();
						return;
					}
					int accuracyInt = svUtils.toINT(accuracy);
					if (accuracyInt == 0 || accuracyInt > 750) {
						sendhandlerMessage(9999, "GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal.");
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					List<String> myDataset;
					List<String> myHeader;
					// myHeader and myDataset are parallel lists: every value is added together
					// with its header name, so each header names the value at its index.
					myDataset = new ArrayList<String>();
					myHeader = new ArrayList<String>();

					myDataset.add(sp.getString("country", ""));
					myHeader.add("country");
					myDataset.add(sp.getString("state", ""));
					myHeader.add("state");
					myDataset.add(sp.getString("district", ""));
					myHeader.add("district");
					myDataset.add(sp.getString("city", ""));
					myHeader.add("city");
					myDataset.add(sp.getString("pincode", ""));
					myHeader.add("pincode");
					myDataset.add(sp.getString("premise", ""));
					myHeader.add("premise");
					myDataset.add(sp.getString("sublocality", ""));
					myHeader.add("sublocality");

					sendhandlerMessage(1, "Extracting data....");

					// The visit code wraps the employee code and the current date-time in "A"
					// markers. For example, code E12 gives "AE12" + date-time + "A".
					visitcode = "A" + code + svUtilities.getCompleteDateTime() + "A";
					myDataset.add(visitcode);
					myHeader.add("visitcode");

					myDataset.add(code);
					myHeader.add("uin");
					myDataset.add(svUtilities.getCompleteDate());
					myHeader.add("date");
					myDataset.add(svUtilities.getFormattedTime());
					myHeader.add("time");

					myDataset.add(name);
					myHeader.add("name");
					// The ids step by two from 101 in row order. So 107 is the New/Follow up
					// spinner, 113 is Customer Name, 115 its Mobile and 117 the Address.
					myDataset.add(((EditText) findViewById(101)).getText().toString());
					myHeader.add("outletname");
					myDataset.add(((EditText) findViewById(103)).getText().toString());
					myHeader.add("outletmobile");
					myDataset.add(((EditText) findViewById(105)).getText().toString());
					myHeader.add("contactperson");
					Spinner mySpinner = ((Spinner) findViewById(107));
					String select1 = mySpinner.getSelectedItem().toString();
					myDataset.add(select1);
					myHeader.add("newfollowup");
					mySpinner = ((Spinner) findViewById(109));
					String select2 = mySpinner.getSelectedItem().toString();
					myDataset.add(select2);
					myHeader.add("sitetype");
					mySpinner = ((Spinner) findViewById(111));
					String select3 = mySpinner.getSelectedItem().toString();
					myDataset.add(select3);
					myHeader.add("floors");

					EditText myEdit = (EditText) findViewById(113);
					String select = myEdit.getText().toString();
					// Customer name needs at least 2 characters, and customer mobile and address
					// need at least 10 each. A 9-digit mobile is therefore rejected.
					if (select.length() < 2) {
						sendhandlerMessage(9999, "Enter Customer Name.");
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					myDataset.add(select);
					myHeader.add("custname");
					myEdit = (EditText) findViewById(115);
					select = myEdit.getText().toString();
					if (select.length() < 10) {
						sendhandlerMessage(9999, "Enter Customer Mobile.");
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					myDataset.add(select);
					myHeader.add("custmobile");
					myEdit = (EditText) findViewById(117);
					select = myEdit.getText().toString();
					if (select.length() < 10) {
						sendhandlerMessage(9999, "Enter Address.");
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					myDataset.add(select);
					myHeader.add("cutaddress");
					myEdit = (EditText) findViewById(119);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("masonname");
					myEdit = (EditText) findViewById(121);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("masonmobile");
					myEdit = (EditText) findViewById(123);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("contractorname");
					myEdit = (EditText) findViewById(125);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("contractormobile");
					myEdit = (EditText) findViewById(127);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("architectname");
					myEdit = (EditText) findViewById(129);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("architectmobile");
					mySpinner = ((Spinner) findViewById(131));
					select = mySpinner.getSelectedItem().toString();
					myDataset.add(select);
					myHeader.add("enrolled");
					mySpinner = ((Spinner) findViewById(133));
					select = mySpinner.getSelectedItem().toString();
					myDataset.add(select);
					myHeader.add("brand");
					TextView myTextView = (TextView) findViewById(135);
					String slabdate = myTextView.getText().toString();
					// The slab date is sent with a leading "#", while the L3 check below parses
					// the raw text without it.
					select = "#" + slabdate;
					myDataset.add(select);
					myHeader.add("slabdate");
					myEdit = (EditText) findViewById(137);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("cementreq");
					mySpinner = ((Spinner) findViewById(139));
					String stage = mySpinner.getSelectedItem().toString();
					myDataset.add(stage);
					myHeader.add("stage");
					// For stage L3, a slab date that does not parse as dd-MMM-yyyy stops the
					// upload.
					if (stage.compareToIgnoreCase("L3") == 0) {
						SimpleDateFormat dtf = new SimpleDateFormat("dd-MMM-yyyy");
						try {
							dtf.parse(slabdate);

						} catch (Exception d) {

							sendhandlerMessage(9999, "Select Slab Date.");
							gIsAdding = false;
							progress.dismiss();
							return;
						}
					}
					myEdit = (EditText) findViewById(141);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("price");
					myEdit = (EditText) findViewById(143);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("area");
					myEdit = (EditText) findViewById(145);
					select = myEdit.getText().toString();
					myDataset.add(select);
					myHeader.add("remarks");
					// From here the header is added before its value, but each pair still lands at
					// the same index. modifiedtime is always sent as "0".
					myHeader.add("latitude");
					myDataset.add(latitude);
					myHeader.add("longitude");
					myDataset.add(longitude);
					myHeader.add("accuracy");
					myDataset.add(accuracy);
					myDataset.add("0");
					myHeader.add("modifiedtime");
					List<String> myFiles = new ArrayList<String>();
					List<String> myFields = new ArrayList<String>();

					// A photo is attached only if its image button shows an image. In that case, a
					// stored path shorter than 4 characters aborts, and each file path gets its
					// field name at the same index in myFields.
					ImageButton imgbtn = (ImageButton) findViewById(149);
					if (svUtils.isImageInButton(imgbtn)) {
						String picture1path = svUtils.getFilePathAppended("PICTURE1ACC");

						if (picture1path.length() < 4) {
							sendhandlerMessage(9999, "Select photo of Picture  1.");
							gIsAdding = false;
							progress.dismiss();
							return;
						}
						myFiles.add(picture1path);
						myFields.add("picture1");
					}
					imgbtn = (ImageButton) findViewById(153);
					if (svUtils.isImageInButton(imgbtn)) {
						String picture2path = svUtils.getFilePathAppended("PICTURE2ACC");

						if (picture2path.length() < 4) {
							sendhandlerMessage(9999, "Select photo of Picture  2.");
							gIsAdding = false;
							progress.dismiss();
							return;
						}
						myFiles.add(picture2path);
						myFields.add("picture2");
					}

					svGoogleTokenServer httpConnector = new svGoogleTokenServer(gUpdateActivity, mMessenger);

					// Only a return value of 1 counts as success. Any other value shows the
					// failure dialog and resets state.
					int response = httpConnector.setPhotoOnServer(svServerPaths.getACCVisitDataInput(gUpdateActivity), "", myFiles, myFields, 1024, "NewDataEmployee", myHeader, myDataset);

					if (response != 1) {
						sendhandlerMessage(9999, "Unable to update data.");
						gIsAdding = false;
						progress.dismiss();
						return;
					}

					sendhandlerMessage(2, "New Data Added.Please press back before adding new.");

					sendhandlerMessage(9999, "New Data Added");
					gIsAdding = false;

					sendhandlerMessage(9999, "Data Updated on server");
					gIsAdding = false;
					progress.dismiss();
					return;

				} catch (Exception exception) {
					sendhandlerMessage(9999, "Unable to update data.");
					gIsAdding = false;
					progress.dismiss();

				}
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
		if (gProgressDialog != null)
			gProgressDialog.dismiss();
	}

}
