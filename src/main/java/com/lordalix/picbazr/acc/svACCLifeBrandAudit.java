/*
 * Builds a brand audit form for painting, board and certificate details, with two date rows and a
 * photo picker, under a header drawn from saved preferences. A tap on the update button starts a
 * worker thread that reads preferences and the form's views into two parallel lists, one of column
 * names and one of values. It stops at the first missing date or photo, then uploads the lists and
 * the photo through svGoogleTokenServer. Results come back as messages to gMessageHandler, which
 * shows them as status text or dialogs. gIsAdding and gProgressDialog are shared by the click
 * handler, the worker and onDestroy.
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

import java.util.ArrayList;
import java.util.List;

public class svACCLifeBrandAudit extends svTemplatizedInputThemed {

	private static final int FILE_SELECT_CODE = 0;
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	/**
	 * Set when a submit starts and cleared on each exit path of the worker, so further taps are
	 * ignored while an upload runs.
	 */
	boolean gIsAdding;
	/** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
	ProgressDialog gProgressDialog;
	/**
	 * Holds this activity so the anonymous handler and worker can pass it as the Context for
	 * dialogs, server paths and the server client.
	 */
	svACCLifeBrandAudit gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Messenger is built from gMessageHandler, so createMessageHandler must run first.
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
		String headertext = "";

		if (gPrefs != null) {
			loggedInUin = gPrefs.getString("code", "error");
		}

		TextView tv = (TextView) findViewById(R.id.TextView01);
		EditText mEditTextCode = (EditText) findViewById(R.id.txt_outlet_code);

		// The header is four lines: the employee id, then option1select, option2select and
		// option3select, each "error" when unset; for example uin E12 gives the first line "Emp Id
		// E12".
		headertext += "Emp Id  " + loggedInUin;
		headertext += "\n" + gPrefs.getString("option1select", "error");
		headertext += "\n" + gPrefs.getString("option2select", "error");
		String channel = gPrefs.getString("option3select", "error");
		headertext += "\n" + channel;

		tv.setText("");
		mEditTextCode.setText("");

		EditText header = (EditText) findViewById(R.id.txtHeader);
		header.setText(headertext);
		header.setVisibility(View.VISIBLE);
		// Rows are added in a fixed order; submit reads them back by fixed view ids (101, 103, 105
		// and so on), so inserting, removing or reordering a row breaks those lookups.
		addInputRow("ComboR", "ACC Painting", R.array.yesno, "ACC Painting");
		addInputRow("ComboR", "Condition of Painting", R.array.arrayisa,
				"Condition of Painting");
		// A ViewD row returns its view id, and the date click handler from getOnClickDate is bound
		// to that same id.
		int idx = addInputRow("ViewD", "Date of \nPainting");
		TextView txt_manual_date = (TextView) findViewById(idx);
		txt_manual_date.setOnClickListener(getOnClickDate(idx));
		addInputRow("ComboR", "Painting Required", R.array.yesno,
				"Painting Required");
		addInputRow("ComboR", "ACC Board", R.array.yesno, "ACC Board");
		addInputRow("ComboR", "Condition of Board", R.array.arrayisa,
				"Condition of \nBoard");
		addInputRow("EditNH", "Size Of Board(Sq Feet)", R.array.yesno,
				"Size Of Board(Sq Feet)");
		addInputRow("ComboR", "ACC Certficate", R.array.yesno, "ACC Certficate");
		int id_date_old_expiry = addInputRow("ViewD", "Date of \nexpiry");
		TextView view_date_old_expiry = (TextView) findViewById(id_date_old_expiry);
		view_date_old_expiry
				.setOnClickListener(getOnClickDate(id_date_old_expiry));
		addInputRow("EditH", "Remarks");
		// The button is tied to the image row idx1i under key PICTURE1ACC, the key submit later
		// passes to svUtils.getFilePathAppended.
		int idx1 = addInputRow("Button", "Select Photo");
		int idx1i = addInputRow("ButtonI", "");
		Button btnSelectPhoto = (Button) findViewById(idx1);
		btnSelectPhoto.setOnClickListener(getOnClickDoSomething(idx1,
				"PICTURE1ACC", idx1i));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);

	}

	/**
	 * arg1 selects the action: 1 shows the message as status text and 9999 opens a dialog. A
	 * message with any other arg1 is dropped.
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
	 * Taps less than 2000 ms apart are ignored; taps at 10.0 s and 11.5 s are 1500 ms apart, so
	 * the second does nothing. gIsAdding also covers uploads that run longer than that window.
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
	 * Shows the progress dialog on the calling thread, then does the reading and uploading off it.
	 * Each return in the worker dismisses the dialog and resets gIsAdding, so the form can be
	 * submitted again.
	 */
	private void startDataupdate() {
		final ProgressDialog ringProgressDialog = new ProgressDialog(
				gUpdateActivity);
		ringProgressDialog.setIndeterminate(true);
		ringProgressDialog.setMessage("Updating....");
		ringProgressDialog.show();
		gProgressDialog = ringProgressDialog;

		// Start lengthy operation in a background thread
		new Thread(new Runnable() {
			public void run() {
				String loggedInUin = null;
				String name = "";
				String option3select = "";
				String currentlat = "0.0";
				String currentlong = "0.0";
				String currentaccuracy = "0";

				// Any exception in the body, such as a view missing at an expected id or a
				// malformed preference, lands in the catch below as "Unable to update data."
				try {
					SharedPreferences gPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);

					if (gPrefs != null) {
						loggedInUin = gPrefs.getString("code", "error");
						name = gPrefs.getString("name", "error");
						currentlat = gPrefs.getString("Latitude", "0.0");
						currentlong = gPrefs.getString("Longitude", "0.0");
						currentaccuracy = gPrefs.getString("Accuracy", "0");
					}

					// build the data from input feilds.
					List<String> values = new ArrayList<String>();
					List<String> columnNames = new ArrayList<String>();

					sendhandlerMessage(1, "Extracting data....");

					// For uin E12 the visit code is "A", then "E12", then the full date-time, then
					// "A".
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
					
					String countyhq = gPrefs.getString("option1select", "error");
					values.add(countyhq);
					columnNames.add("county");
					
					String channeltype = gPrefs.getString("option2select", "error");
					values.add(channeltype);
					columnNames.add("channeltype");
					
					 option3select = gPrefs.getString("option3select", "error");
					// option3select is expected as code, newline, name; "C01\nShop" gives
					// channelcode C01 and channelname Shop. Without a newline cname[1] throws and
					// the catch reports failure.
					String[] cname = option3select.split("\n");
					String channelcode = cname[0];
					String channelname = cname[1];
					values.add(channelcode);
					columnNames.add("channelcode");
					values.add(channelname);
					columnNames.add("channelname");

					// Condition and date columns are sent only when the matching answer is "yes",
					// ignoring case, so the column count varies. Each name is added with its
					// value, which keeps both lists aligned by index.
					String AccPainting = ((Spinner) findViewById(101)).getSelectedItem().toString();
					values.add(AccPainting);
					columnNames.add("painting");
					if (AccPainting.compareToIgnoreCase("yes") == 0) {
						values.add(((Spinner) findViewById(103)).getSelectedItem().toString());
						columnNames.add("paintcondition");
						String date_of_painting = ((TextView)findViewById(105)).getText().toString();
						values.add(date_of_painting);
						// Text that still contains "Date" counts as no date picked. The value
						// already added is dropped along with the lists on return.
						if (date_of_painting.contains("Date")) {
							sendhandlerMessage(9999, "Date of Painting Missing.");
							gIsAdding = false;
							ringProgressDialog.dismiss();
							return;
						}
						columnNames.add("dateofpainting");
					}
					String painting_required = ((Spinner) findViewById(107)).getSelectedItem().toString();
					values.add(painting_required);
					columnNames.add("paintingrequired");

					String acc_board = ((Spinner) findViewById(109)).getSelectedItem().toString();
					values.add(acc_board);
					columnNames.add("board");
					if (acc_board.compareToIgnoreCase("yes") == 0) {
						values.add(((Spinner) findViewById(111)).getSelectedItem().toString());
						columnNames.add("boardcondition");
					}
					// Board size is sent whatever the board answer is.
					values.add(((EditText) findViewById(113)).getText().toString());
					columnNames.add("sizeofboard");
					
					String acc_certificate = ((Spinner) findViewById(115)).getSelectedItem().toString();
					values.add(acc_certificate);
					columnNames.add("certificate");
					if (acc_certificate.compareToIgnoreCase("yes") == 0) {
						String date_of_expiry = ((TextView)findViewById(117)).getText().toString();
						values.add(date_of_expiry);
						columnNames.add("expirydate");
						if (date_of_expiry.contains("Date")) {
							sendhandlerMessage(9999, "Expiry Date Missing.");
							gIsAdding = false;
							ringProgressDialog.dismiss();
							return;
						}
					}
					values.add(((EditText) findViewById(119)).getText().toString());
					columnNames.add("remarks");

					final ImageButton imageView = (ImageButton) findViewById(123);
					List<String> photolist = new ArrayList<String>();
					List<String> photonamelist = new ArrayList<String>();
					String photoname = "";

					// On this branch photoname is still empty, so a button without an image always
					// stops the submit. On the other branch a stored path shorter than four
					// characters is rejected as well.
					if (!svUtils.isImageInButton(imageView)) {
						if (photoname.length() < 4) {
							sendhandlerMessage(9999,
									"Select photo of Picture  1.");
							gIsAdding = false;
							ringProgressDialog.dismiss();
							return;
						}
					} else {

						photoname =  svUtils.getFilePathAppended("PICTURE1ACC");

						if (photoname.length() < 4) {
							sendhandlerMessage(9999,
									"Select photo of Picture  1.");
							gIsAdding = false;
							ringProgressDialog.dismiss();
							return;
						}
						photolist.add(photoname);
						photonamelist.add("picture1");
					}

					// Location values default to "0.0", "0.0" and "0" when the preferences lack
					// them.
					columnNames.add("latitude");
					values.add(currentlat);
					columnNames.add("longitude");
					values.add(currentlong);
					columnNames.add("accuracy");
					values.add(currentaccuracy);


					String country = gPrefs.getString("country","");
					values.add(country);
					columnNames.add("country");
					String state = gPrefs.getString("state",""); 
					values.add(state);
					columnNames.add("state");
					String district = gPrefs.getString("district","");
					values.add(district);
					columnNames.add("district");
					String city = gPrefs.getString("city","");
					values.add(city);
					columnNames.add("city");
					String pincode = gPrefs.getString("pincode","");
					values.add(pincode);
					columnNames.add("pincode");
					String premise = gPrefs.getString("premise","");
					values.add(premise);
					columnNames.add("premise");
					String sublocality = gPrefs.getString("sublocality","");
					values.add(sublocality);
					columnNames.add("sublocality");


					values.add("0");
					columnNames.add("modifiedtime");

					String mUrl = svServerPaths.getACCBrandData(gUpdateActivity);

					svGoogleTokenServer googletoken = new svGoogleTokenServer(gUpdateActivity, mMessenger);
					String photoid="";
					// Only a status of 1 counts as success; any other value ends in the failure
					// dialog.
					int status = googletoken.setPhotoOnServer(mUrl,photoid, photolist,photonamelist,1024,"BrandAudioDdata",columnNames,values);
					if (status != 1) {
						sendhandlerMessage(9999, "Unable to update data.");
						gIsAdding = false;
						ringProgressDialog.dismiss();
						return;
					}

					sendhandlerMessage(2,
							"New Data Added.Please press back before adding new.");

					sendhandlerMessage(9999, "New Data Added");
					gIsAdding = false;

					sendhandlerMessage(9999, "Data Updated on server");
					gIsAdding = false;
					ringProgressDialog.dismiss();
				} catch (Exception e) {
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
		super.onDestroy();
		mMessenger = null;
		if (gProgressDialog != null)
			gProgressDialog.dismiss();
	}
}
