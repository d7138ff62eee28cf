/*
 * Builds a customer conversion form with customer details, stage, previous and present brand,
 * quantities, remarks and a picked date, showing the employee id read from preferences. A tap on
 * the update button starts a worker thread that puts location preferences, visit fields and form
 * values into two parallel lists of column names and values. It stops at the first field that
 * fails a length or date check, then sends the lists through
 * svGoogleTokenServer.insertDataInServer. Progress and results go to gMessageHandler as status
 * text or dialogs. gIsAdding and gProgressDialog are shared between the click handler, the worker
 * and onDestroy.
 */
package com.lordalix.picbazr.acc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCLifeConversion extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * Set when a submit starts and cleared on each exit path of the worker, so repeated taps
	 * cannot start a second upload.
	 */
	boolean gIsAdding;
	/** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
	ProgressDialog gProgressDialog;
	/**
	 * Lets the handler and the worker thread reach this activity as the Context for dialogs,
	 * server paths and the server client.
	 */
	svACCLifeConversion gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Messenger wraps gMessageHandler, so the handler has to be created first.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		gIsAdding = false;
		if (savedInstanceState != null) {
			gModellist.clear();
			gHeaderlist.clear();
		}
		gUpdateActivity = this;

		SharedPreferences gPrefs = this.getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);

		String loggedInUin = null;
		if (gPrefs != null) {
			loggedInUin = gPrefs.getString("code", "error");
		}

		TextView tv = (TextView) findViewById(R.id.TextView01);
		EditText etUin = (EditText) findViewById(R.id.txt_outlet_code);

		tv.setText("Emp Id  ");
		// If preferences were unavailable, loggedInUin stays null and the field shows the text
		// "null"; the field is made read-only.
		etUin.setText("" + loggedInUin);
		etUin.setFocusable(false);

		// Submit reads rows back by fixed view ids in the order they are added: 101 name, 103
		// mobile, 105 address, 107 stage, 109 and 111 brands, 113 quantity, 115 further
		// requirement, 117 remarks, 119 date. Reordering rows breaks those lookups.
		addInputRow("EditH", "Customer Name");
		addInputRow("EditNH", "Mobile");
		addInputRow("EditH", "Address");
		addInputRow("ComboR", "Select Stage", R.array.stage, "Select Stage");
		addInputRow("ComboR", "Select Prev Brand", R.array.brands, "Select Prev Brand");
		addInputRow("ComboR", "Select Present Brand", R.array.accbrands, "Select Present Brand");
		addInputRow("EditNH", "Quantity\nConverted");
		addInputRow("EditNH", "Further\nRequirement");
		addInputRow("EditH", "Remarks");
		
		int id_date_old = addInputRow("ViewD", "Select Date");
		TextView view_date_old = (TextView) findViewById(id_date_old);
		view_date_old.setOnClickListener(getOnClickDate(id_date_old));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * arg1 1 shows the message as status text and 9999 opens a dialog; any other arg1 is ignored.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();

				switch (msg.arg1) {
				case 1:
					sendStatusMessage(b.getString("message"));
					break;
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity,
							b.getString("message"));
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * A tap within 2000 ms of the last accepted one is ignored, and gIsAdding blocks taps while an
	 * upload is still running.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();

		if ((SystemClock.elapsedRealtime() - mLastClickTime) < 2000L) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		if (id == R.id.btn_stock_update) {
			if (gIsAdding) {
				return;
			}
			gIsAdding = true;

			startDataupdate();

		}
	}

	/**
	 * Shows the progress dialog, then hands the work to a thread. Each return path dismisses the
	 * dialog and clears gIsAdding.
	 */
	private void startDataupdate() {
		final ProgressDialog ringProgressDialog = new ProgressDialog(
				gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();
		gProgressDialog = ringProgressDialog;

		// Start lengthy operation in a background thread
		new Thread(
				new Runnable() {
					public void run() {
						String loggedInUin = null;
						String country = "";
						String state = "";
						String district = "";
						String city = "";
						String pincode = "";
						String premise = "";
						String sublocality = "";
						String name = "";
						String option3select = "0";
						String currentlat = "0.0";
						String currentlong = "0.0";
						String currentaccuracy = "0";
						String arcode = "0";
						String arname = "0";

						try {
							SharedPreferences gPrefs = getSharedPreferences(
									"com.lordalix.picbazr.app", MODE_PRIVATE);

							if (gPrefs != null) {
								loggedInUin = gPrefs.getString("code", "error");
								name = gPrefs.getString("name", "error");
								currentlat = gPrefs.getString("Latitude", "0.0");
								currentlong = gPrefs.getString("Longitude", "0.0");
								currentaccuracy = gPrefs.getString("Accuracy", "0");
								option3select = gPrefs.getString("option3select", "");
							}

							// build the data from input feilds.
							List<String> values = new ArrayList<String>();
							List<String> columnNames = new ArrayList<String>();

							// The seven location fields go first, each defaulting to an empty
							// string. Column order follows the order of the adds.
							country = gPrefs.getString("country", "");
							values.add(country);
							columnNames.add("country");
							state = gPrefs.getString("state", "");
							values.add(state);
							columnNames.add("state");
							district = gPrefs.getString("district", "");
							values.add(district);
							columnNames.add("district");
							city = gPrefs.getString("city", "");
							values.add(city);
							columnNames.add("city");
							pincode = gPrefs.getString("pincode", "");
							values.add(pincode);
							columnNames.add("pincode");
							premise = gPrefs.getString("premise", "");
							values.add(premise);
							columnNames.add("premise");
							sublocality = gPrefs.getString("sublocality", "");
							values.add(sublocality);
							columnNames.add("sublocality");


							sendhandlerMessage(1, "Extracting data....");

							// For uin E12 the visit code is "A", then "E12", then the full
							// date-time, then "A".
							values.add("A" + loggedInUin
									+ svUtilities.getCompleteDateTime() + "A");
							columnNames.add("visitcode");
							values.add(loggedInUin);
							columnNames.add("uin");
							String currentdate = svUtilities.getCompleteDate();
							values.add(currentdate);
							columnNames.add("date");
							String currenttime = svUtilities.getFormattedTime();
							values.add(currenttime);
							columnNames.add("time");
							values.add(name);
							columnNames.add("name");

							String custname = ((EditText) findViewById(101))
									.getText().toString();
							// A single letter such as "A" has length 1 and is rejected; two or
							// more characters pass.
							if (custname.length() < 2) {
								sendhandlerMessage(9999,
										"Enter Customer Name.");
								gIsAdding = false;
								ringProgressDialog.dismiss();
								return;
							}
							values.add(custname);
							columnNames.add("custname");

							String custmobile = ((EditText) findViewById(103)).getText().toString();

							// Only length is checked, so "98765" (5 characters) fails and any text
							// of 10 or more characters passes.
							if (custmobile.length() < 10) {
								sendhandlerMessage(9999, "Enter Customer Mobile.");
								gIsAdding = false;
								ringProgressDialog.dismiss();
								return;
							}							
							values.add(custmobile);
							columnNames.add("custmobile");
							
							String custaddress = ((EditText) findViewById(105)).getText().toString();
							// The address also needs at least 10 characters; the column name
							// "cutaddress" is sent as written.
							if (custaddress.length() < 10) {
								sendhandlerMessage(9999, "Enter Address.");
								gIsAdding = false;
								ringProgressDialog.dismiss();
								return;
							}
							values.add(custaddress);
							columnNames.add("cutaddress");

							String stage = ((Spinner) findViewById(107)).getSelectedItem().toString();
							values.add(stage);
							columnNames.add("stage");
							
							String prebrand = ((Spinner) findViewById(109)).getSelectedItem().toString();
							values.add(prebrand);
							columnNames.add("prevbrand");
							
							String presentbrand = ((Spinner) findViewById(111)).getSelectedItem().toString();
							values.add(presentbrand);
							columnNames.add("presentbrand");

							String quantity = ((EditText) findViewById(113)).getText().toString();
							values.add(quantity);
							columnNames.add("quantity");
							
							String furtherreq = ((EditText) findViewById(115)).getText().toString();
							values.add(furtherreq);
							columnNames.add("furtherrequirement");
							
							String remarks = ((EditText) findViewById(117)).getText().toString();
							values.add(remarks);
							columnNames.add("remarks");
							
							String manualdate = ((TextView) findViewById(119)).getText().toString();
				            // The date text is compared, ignoring case, with the row's label
				            // "Select Date"; a match means no date was picked.
				            if (manualdate.compareToIgnoreCase("Select Date") == 0) {
				                   sendhandlerMessage(9999, "Select Date.");
				                   ringProgressDialog.dismiss();
				                   gIsAdding = false;
				                   return;
				             }
				            columnNames.add("manualdate");
				            values.add(manualdate);
				            
							columnNames.add("latitude");
							values.add(currentlat);
							columnNames.add("longitude");
							values.add(currentlong);
							columnNames.add("accuracy");
							values.add(currentaccuracy);


							// option3select is split on newline: "C01\nShop" sends arname Shop and
							// sapcode C01. When the default "" is used, cname has one element,
							// cname[1] throws, and the catch reports failure.
							String[] cname = option3select.split("\n");
							arname = cname[1];
							arcode = cname[0];
							values.add(arname);
							columnNames.add("arname");
							values.add(arcode);
							columnNames.add("sapcode");
							values.add("0");
							columnNames.add("modifiedtime");

							String mUrl = svServerPaths.getACCConversion(gUpdateActivity);
							
							svGoogleTokenServer googletoken = new svGoogleTokenServer(gUpdateActivity, mMessenger);
							// A status of 1 means success; any other value shows the failure
							// dialog and re-enables submit.
							int status = googletoken.insertDataInServer(mUrl,"", columnNames,values);
							if (status != 1) {
								sendhandlerMessage(9999, "Unable to update data.");
								gIsAdding = false;
								ringProgressDialog.dismiss();
								return;
							}

							sendhandlerMessage(2, "New Data Added.Please press back before adding new.");

							sendhandlerMessage(9999, "New Data Added");
							gIsAdding = false;

							sendhandlerMessage(9999, "Data Updated on server");
							gIsAdding = false;
							ringProgressDialog.dismiss();
						} catch (Exception e) {
							// Every failure from the reads, splits or server call is reported with
							// the same message, and the form stays open for another try.
							sendhandlerMessage(9999, "Unable to update data.");
							gIsAdding = false;
							ringProgressDialog.dismiss();
							return;
						}

					}

				}).start();

	}

	@Override
	protected void onDestroy() {
		// Nulling mMessenger leaves any server client already created with its own reference to
		// the old Messenger.
		super.onDestroy();
		mMessenger = null;
		if (gProgressDialog != null)
			gProgressDialog.dismiss();
	}
}
