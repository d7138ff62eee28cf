/*
 * Screen that holds a visit or order flow until the device has a usable location fix, then moves
 * on to the screen named by the TargetView extra. onCreate sets up the buttons and spinners from
 * the stored user department and type, then opens a wait dialog whose timed step runs autocheck.
 * autocheck tests mock location, GPS, network location, Wi-Fi and fix accuracy, copies the stored
 * coordinates into the va* preference keys and calls startNext. startNext records the current fix
 * and either launches the target activity or, for GEOTAG, writes the position to a dealer
 * spreadsheet row on a background thread. Background threads fill the shared gHeaderValues and
 * gStringValues lists from spreadsheet queries and reach the UI through numeric codes handled by
 * gMessageHandler.
 */
package com.lordalix.picbazr.accvisit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.acc.svACCLife;
import com.lordalix.picbazr.acc.svCountySelector;
import com.lordalix.picbazr.acc.svCountySelectorChannel;
import com.lordalix.picbazr.acc.svVajra;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svLocation.svLocationAddressDefault;
import com.lordalix.picbazr.userdata.svGPSData;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svDealerOrderAddress extends svLocationAddressDefault {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_dealerselecttype);
		mCurrentActivity = this;
		// The handler has to exist before the Messenger wraps it, because every
		// svGoogleTokenServer built later is given mMessenger to report back through.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		// Each failed check returns at once, which skips the rest of the setup, including the
		// listener and showLock, so autocheck is not run automatically.
		if (!getGPSEnabled()) {
			svUtils.dialogBox(svDealerOrderAddress.this, "Please Switch on your GPS.", svUtils.DIALOG_CLOSE);
			return;
		}		
		
		if (!getNWGPSEnabled()) {
			svUtils.dialogBox(svDealerOrderAddress.this, "Your Location settings are not set to highest accuracy."
							+ "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", svUtils.DIALOG_CLOSE);
			return;
		}

		WifiManager wm = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		// Wi-Fi is switched on here because autocheck later stops with an error when Wi-Fi is off.
		if (wm.isWifiEnabled() == false) {
			wm.setWifiEnabled(true);
		}

		// A fresh launch reads TargetView from the intent extras; a recreated activity reads the
		// copy stored by onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gTargetView = extras.getString("TargetView");
		} else {
			gTargetView = savedInstanceState.getString("TargetView");
		}

		refreshGPS();
		displayGPSParams();

		Spinner pjpspinner = (Spinner) this.findViewById(R.id.spin_pjpvalues);
		// the PJP spinner starts out empty
		List<String> pjplist = new ArrayList<String>();
		ArrayAdapter<String> myadapter = new ArrayAdapter<String>(this, R.layout.sv_layout_attendance_report_listview_row, pjplist);

		pjpspinner.setAdapter(myadapter);

		((Button) findViewById(R.id.btn_next_step)).setText("Next");

		SharedPreferences preferences = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);

		// When nothing is stored, department defaults to 0 and type to "error", so none of the
		// branches below applies.
		int department = preferences.getInt("department", 0);
		String userType = preferences.getString("type", "error");
		if (department == 2) {
			((Button) findViewById(R.id.btn_select_pjp)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
		}
		
		// Matching ignores case, so a stored type of "tl" or "Ffh" also relabels the button.
		if (userType.compareToIgnoreCase("TL") == 0 || userType.compareToIgnoreCase("FFH") == 0) {
			((Button) findViewById(R.id.btn_select_dist)).setText("Select via Dealer List");
		}
		if (userType.compareToIgnoreCase("ZSM") == 0 || userType.compareToIgnoreCase("RSM") == 0) {
			((Button) findViewById(R.id.btn_select_dist)).setText("Select via Branch");
			findViewById(R.id.tableRowCommands2).setVisibility(View.GONE);

		}

		Spinner distrspinner = (Spinner) this.findViewById(R.id.spin_mark_distributor);
		Spinner mdistrspinner = (Spinner) this.findViewById(R.id.spin_mark_mdistributor);

		List<String> alist_content_d = new ArrayList<String>();
		List<String> alist_content_md = new ArrayList<String>();

		mDistAdapter = new ArrayAdapter<String>(this,
				R.layout.sv_layout_attendance_report_listview_row, alist_content_d);

		mMDistAdapter = new ArrayAdapter<String>(this,
				R.layout.sv_layout_attendance_report_listview_row, alist_content_md);

		distrspinner.setAdapter(mDistAdapter);
		mdistrspinner.setAdapter(mMDistAdapter);

		((Button) findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_select_Outlet)).setVisibility(View.GONE);

		// gTargetView must be non-null here; it also decides where startNext goes later.
		if (gTargetView.compareToIgnoreCase("GEOTAG") == 0) {
			((Button) findViewById(R.id.btn_select_pjp)).setText("GEOTAG Data");
		} else {
			((Button) findViewById(R.id.btn_select_pjp)).setText("Capture Data");
		
		}
		   // Each distributor pick starts InitializeMDistList, which reloads the micro distributor
		   // spinner for that distributor.
		   distrspinner.setOnItemSelectedListener(new svDistSelector());
		   
			showLock();
	}

	  /**
	   * Called last in onCreate; its 7 s step is the only call to autocheck that does not come
	   * from a button press.
	   */
	  public void showLock() {
		    final ProgressDialog progress = new ProgressDialog(mCurrentActivity);
		    progress.setIndeterminate(true);
		    progress.setMessage("Fetching Location");
		    progress.setCancelable(false);
		    progress.show();
		    mLockProgress = progress;
		    // The fix is refreshed after 2 s and checked after 7 s. The dialog cannot be
		    // cancelled, so the user waits the full 7 s before autocheck runs. Both steps are
		    // dropped, and the dialog closed, when the screen is destroyed first.
		    mLockHandler.postDelayed(new Runnable() {
		        public void run() {
		        
		    			refreshGPS();
		        }
		    }, 2000);
		    mLockHandler.postDelayed(new Runnable() {
		        public void run() {
		        	autocheck();
		        	progress.dismiss();
		        }
		    }, 7000);
		    
		}
	  /**
	   * The checks run in a fixed order and each failure sends code 9999 and returns before any
	   * preference is written, so the va* keys change only when every check passes.
	   */
	  public void  autocheck() {
	    	if (svUtils.isMockSettingsON(mCurrentActivity)) {
	            sendhandlerMessage(9999, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
	            return;
	          }
	        if (!getOnlyGPSEnabled()) {
				sendhandlerMessage(9999, "Your GPS is OFF.Pleaseswitchon GPS.");
				return;
			}
		
	        if (!getOnlyGPSEnabled()) {
				sendhandlerMessage(9999, "Your GPS is OFF.Pleaseswitchon GPS.");
				return;
			}
	        if (!getNWGPSEnabled()) {
				sendhandlerMessage(9999, "Your Location settings are not set to highest accuracy."
						+ "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
				return;
			}
	    	if (!getGPSEnabled()) {
				sendhandlerMessage(9999, "Your Location settings are not set to highest accuracy."
						+ "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
				return;
			}
	    	
			WifiManager wm = (WifiManager) mCurrentActivity.getSystemService(Context.WIFI_SERVICE);
			if (wm.isWifiEnabled() == false) {
				sendhandlerMessage(9999, "Your WIFI is OFF.");
				return;
			}
			SharedPreferences preferences = getSharedPreferences(
					"com.lordalix.picbazr.app", Context.MODE_PRIVATE);
			
			
			svGPSData	gpsdata=new svGPSData();
			getGPSLocation(gpsdata);			
			  double accuracy=gpsdata.getAccuracy();
				
				  // With offlinemode not "yes" (case ignored) the limit is 750, so 500 passes and
				  // 800 fails; in offline mode 800 passes and only values above 3000 fail. An
				  // accuracy of 0 fails in both modes.
				  if
				  (preferences.getString("offlinemode","").compareToIgnoreCase(
				  "yes") != 0) { if (accuracy ==0||accuracy > 750){ sendhandlerMessage(9999,
				  "GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal."); return; }; }
				 
				  else { if (accuracy ==0||accuracy > 3000) {
				  sendhandlerMessage(9999,
				  "GPS Accuracy should be below 3000.Keep Wifi ON to improove or wait for signal."
				  ); return; }; }
				 
			String latitude = "0.0";
			String longitude = "0.0";
			String storedAccuracy ="0";
			String completeaddress = "";

			// These lowercase keys hold a stored position, separate from the fresh reading tested
			// above; the stored values are what get copied forward.
			if (preferences != null) {
				latitude = preferences.getString("latitude", "0.0");
				longitude = preferences.getString("longitude", "0.0");
				storedAccuracy = preferences.getString("accuracy", "0");
				completeaddress = preferences.getString("completeaddress",
						"0");
			}
			// A value of "0.0" is the default, so it means no position was ever stored under that
			// key.
			if (latitude.compareToIgnoreCase("0.0") == 0 || longitude.compareToIgnoreCase("0.0") == 0) {
				sendhandlerMessage(9999, "GPS Not Set. Go back and try again.");
				return;
			}
			
			if (storedAccuracy.compareToIgnoreCase("0.0") == 0 ) {
					sendhandlerMessage(9999,
							"GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal.");
					return;
			}

				// commit writes synchronously, so the va* copies are on disk before startNext
				// hands over to the next screen.
				SharedPreferences.Editor preferedit = preferences.edit();
				preferedit.putString("valatitude", latitude);
				preferedit.putString("valongitude", longitude);
				preferedit.putString("vaaccuracy", storedAccuracy);
				preferedit.putString("vacompleteaddress", completeaddress);
				preferedit.commit();

				startNext();

	    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so the savedInstanceState branch of onCreate can restore the routing target after
		// recreation.
		outState.putString("TargetView", gTargetView);

		super.onSaveInstanceState(outState);
	}

	
	public void OnMarkStoreOptions(View view) {

		super.onAttachedToWindow();
		int elementId = view.getId();
		// A click within 1000 ms of the last accepted one is dropped; the time updates only on
		// accepted clicks, so taps at 0, 600 and 1200 ms run the first and third.
		if	((SystemClock.elapsedRealtime() - mLastClickTime) < 1000){
			// ignore quick repeated clicks
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		// Refresh only re-reads GPS; the other four buttons all run the same full autocheck.
		switch (elementId) {

		case R.id.btn_refresh:
			refreshGPS();
			break;
		case R.id.btn_select_dist:
			
			autocheck();
			break;
		case R.id.btn_select_Outlet:
		
			autocheck();
			break;
		case R.id.btn_select_pjp:
			
			autocheck();
			break;

		case R.id.btn_next_step:
			
			autocheck();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores a fresh fix under the capitalized Latitude, Longitude and Accuracy keys, separate
	 * from the lowercase keys autocheck reads, sets isfollowupsite to "no", then picks the next
	 * screen by gTargetView.
	 */
	void startNext() {

		Intent myintent = null;

		svGPSData gpsdata=new svGPSData();
		getGPSLocation(gpsdata);
		  
		SharedPreferences preferences = getSharedPreferences(
				"com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferedit = preferences.edit();
		preferedit.putString("Latitude", gpsdata.getLatitude() + "");
		preferedit.putString("Longitude", gpsdata.getLongitude() + "");
		preferedit.putString("Accuracy", gpsdata.getAccuracy() + "");
		preferedit.putString("isfollowupsite", "no");
		preferedit.commit();

		// TargetView is compared ignoring case. HUMRAHI, CHANNEL and Conversion pass their own name on.
		// FollowVisit and NewVisit both pass "NewVisit" to the next screen.
		if (gTargetView.compareToIgnoreCase("VAJRA") == 0) {
			myintent = new Intent(this, svVajra.class);
		}
		else if (gTargetView.compareToIgnoreCase("BRAND") == 0) {
			myintent = new Intent(this, svCountySelector.class);
		} else if (gTargetView.compareToIgnoreCase("HUMRAHI") == 0) {
			myintent = new Intent(this, svCountySelectorChannel.class);
			myintent.putExtra("TargetView", "HUMRAHI");
		} else if (gTargetView.compareToIgnoreCase("CHANNEL") == 0) {
			myintent = new Intent(this, svCountySelectorChannel.class);

			myintent.putExtra("TargetView", "CHANNEL");

		} else if (gTargetView.compareToIgnoreCase("Conversion") == 0) {
			myintent = new Intent(this, svCountySelectorChannel.class);
			myintent.putExtra("TargetView", "Conversion");
		} else if (gTargetView.compareToIgnoreCase("FollowVisit") == 0) {
			myintent = new Intent(this, svACCLifeNewFollow.class);

			myintent.putExtra("TargetView", "NewVisit");
		}
		else if (gTargetView.compareToIgnoreCase("NewVisit") == 0) {
			myintent = new Intent(this, svACCLife.class);
			myintent.putExtra("TargetView", "NewVisit");
			}
		else if (gTargetView.compareToIgnoreCase("GEOTAG") == 0) {
			// GEOTAG opens no activity: selectviaPJP does its work on a new thread and this method
			// returns right away.
			selectviaPJP();
			return;
		}
		
		startActivity(myintent);
	}

	/**
	 * Repeats the mock and network-location checks on a new reading; the accuracy limit is always
	 * 750 here, without the offline allowance autocheck gives.
	 */
	void selectviaPJP() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			
				  if (svUtils.isMockSettingsON(mCurrentActivity)) { 
					  sendhandlerMessage(9999,
				  "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported."
				  ); return;
				  }
				 
				if (!getNWGPSEnabled()) {
					sendhandlerMessage(
							9999,
							"Your Location settings are not set to highest accuracy."
									+ "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
					return;
				}
				svGPSData	gpsdata=new svGPSData();
				getGPSLocation(gpsdata);
				  
				  double accuracy=gpsdata.getAccuracy();
					if (accuracy ==0||accuracy > 750) {
						sendhandlerMessage(9999,
								"GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal.");
												return;
								
						
				}
					
					SharedPreferences preferences = getSharedPreferences(
							"com.lordalix.picbazr.app", Context.MODE_PRIVATE);
					  String storedAccuracy="0";
					  String temp="";
					  
					  if (preferences != null) {
						  // Reads the Accuracy value startNext committed just before, so the
						  // uploaded accuracy comes from that reading rather than the one tested
						  // above.
						  storedAccuracy = preferences.getString("Accuracy", "0");
						  
						

					  temp=preferences.getString("option3select","");
					  }
					  // The first line of option3select is used as the dealer code; an empty value
					  // splits to one empty string, giving a query of "dealercode=" with no value.
					  String dealerstatonrow[]=temp.split("\n");
				  if  (gTargetView.compareToIgnoreCase("GEOTAG") == 0) {
					 
						List<String> fieldValues = new ArrayList<String>();
						List<String> fieldNames=new ArrayList<String>();
						fieldNames.add("lat");
						fieldValues.add(gpsdata.getLatitude() + "");
						fieldNames.add("lon");
						fieldValues.add(gpsdata.getLongitude() + "");
						fieldNames.add("accuracy");
						fieldValues.add(storedAccuracy);
						fieldNames.add("active");
						fieldValues.add("no");
						fieldNames.add("taggingdate");
						fieldValues.add(svUtilities.getCompleteDate());
						svGoogleTokenServer gsserver=new svGoogleTokenServer(mCurrentActivity, mMessenger);
						
						// Updates the dealer row matched by dealercode with lat, lon, accuracy,
						// active set to "no" and the tagging date, with an empty list as the last
						// argument.
						gsserver.updateDataOnServer("https://spreadsheets.google.com/feeds/list/DEALER_SHEET_ID/3/private/full", "dealercode=" + dealerstatonrow[0], fieldNames, fieldValues, new ArrayList<String>()); 
						
						
						// Codes 2 and 9999 both open a dialog in the handler, so two dialogs
						// follow the update.
						sendhandlerMessage(2, "New Data Added.Please press back before adding new.");
						sendhandlerMessage(9999, "New Data Added");
						return;
					  
				  }
				startNext();
			}
	}).start();
	}

	/**
	 * Saves the current fix and the address shown on screen, then for TL and FFH users opens the
	 * outlet list and closes this screen.
	 */
	void showMarkStore(String dooutletid){
		
		  String targetmonth = svUtilities.getMonth();
		  int tyear=svUtilities.getYear();
		  
		  
	
		  svGPSData gpsdata=new svGPSData();
		  getGPSLocation(gpsdata);
		  
		  String dooutletaddress= ((TextView)findViewById(R.id.txt_mark_address)).getText().toString();
		  
		  SharedPreferences preferences = getSharedPreferences("com.lordalix.picbazr.app",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor preferedit = preferences.edit();
			preferedit.putString("Latitude", gpsdata.getLatitude() + "");		
			preferedit.putString("Longitude", gpsdata.getLongitude() + "");
			preferedit.putString("Accuracy", gpsdata.getAccuracy() + "");
			preferedit.putString("Address", dooutletaddress + "");
		  String zsmcode=preferences.getString("code", "error");
		  
		
			
			
			preferedit.commit();
		  String internaltype=preferences.getString("internaltype", "error");
		  
		  if (internaltype.compareToIgnoreCase("tl") != 0
					&& internaltype.compareToIgnoreCase("ffh") != 0) {
		  
		  Intent myintent=null;
		  myintent.putExtra("Book",  "outletmaster");
		  myintent.putExtra("Sheet", "data");
		  myintent.putExtra("Query", "TL".toLowerCase() + "=");
					myintent.putExtra("Columnvalues", "");
					myintent.putExtra("Selector", "Name ");
					myintent.putExtra("TargetView",gTargetView);	
					myintent.putExtra("Outlet",dooutletid);	
					myintent.putExtra("Title", "Outlet List");
					startActivity(myintent);
					finish();
					return;
		  }
		  // The stored user code fills the query with quotes: code T12 gives tlid="T12" for TL and
		  // asmtid="T12" for FFH.
		  if (internaltype.compareToIgnoreCase("tl") == 0 || internaltype.compareToIgnoreCase("ffh") == 0) {
			  Intent intent = new Intent(this, svTertiaryOutlets.class);
			  intent.putExtra("Book", svServerPaths.getTertiaryOutlets(mCurrentActivity));
			  intent.putExtra("Sheet", "ASM");
		   	  String query="";
		   	  if  (internaltype.compareToIgnoreCase("TL") == 0) {
    		  query =  "tlid=\"" + zsmcode + "\"";
		   	  }
		   	  else if  (internaltype.compareToIgnoreCase("ffh") == 0) {
		   		  query =  "asmtid=\"" + zsmcode + "\"";
	  
		   	  }
		  		
			  intent.putExtra("Query", query);
			  intent.putExtra("Level", 1);
			  
			  
			  
			  intent.putExtra("CustomLoader", true);
			  intent.putExtra("Columnvalues", "");
			  intent.putExtra("Selector","");
			  intent.putExtra("Fixed", true);
			  // The cache file name joins the user code, the month text and the year with no
			  // separators, so each user and month gets its own file.
			  intent.putExtra("CacheFile", "allaoutlets"+zsmcode+targetmonth+tyear + ".bin");
			  intent.putExtra("ShowButton", false);
			  intent.putExtra("OnlyViewNoActions", true);
			  intent.putExtra("NoSelector", true);
			  intent.putExtra("ShowSearch", true);
			  intent.putExtra("HideCalender", true);
			  intent.putExtra("HideProfile", true);
			  intent.putExtra("HideGetData", true);
			  intent.putExtra("Title", "Outlet List");	  
	
			  
			  startActivity(intent);
				finish();
		  return;
		  }
	}
	void showLastVisits(String dooutletid){
		}
	void showTrainingVisits(String dooutletid){
		}
	/**
	 * Handles the two-step outlet button: the first press reveals the code entry rows, the second
	 * looks the code up and stores the outlet.
	 */
	void getoutletSelection() {
		if (svUtils.isMockSettingsON(mCurrentActivity)) {
            sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
            return ;
          }

		if (!getNWGPSEnabled()) {
			sendhandlerMessage(17, "Your Location settings are not set to highest accuracy."
					+ "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
			return;
		}
		svGPSData gpsdata=new svGPSData();
		getGPSLocation(gpsdata);
		
		Button tButton = (Button) findViewById(R.id.btn_select_Outlet);
		String othertext = tButton.getText().toString();

		// The text must match including the trailing space, ignoring case; code 3 makes the
		// handler relabel the button to "Get Outlet Details".
		if (othertext.compareToIgnoreCase("I Know the Outlet Code ") == 0) {

			sendhandlerMessage(3, "");
		} else if (othertext.compareToIgnoreCase("Get Outlet Details") == 0) {
			EditText outletcodetext = (EditText) findViewById(R.id.txt_outletcode);
			String outletcode = outletcodetext.getText().toString();

			// Codes of fewer than three characters, such as "12", are rejected before any server
			// call.
			if (outletcode.length() < 3) {
				sendhandlerMessage(1, "Enter Outlet Code");
				return;
			}
			svGoogleTokenServer gsserver = new svGoogleTokenServer(
					mCurrentActivity, mMessenger);
			sendhandlerMessage(1, "Fetching data.. ");

			// Retrieve data from Server
			String combinedQuery = "outletcode=" + "\"" + outletcode + "\"";
			// Codes starting with a digit are sent unquoted: "123" gives outletcode=123, while
			// "AB12" gives outletcode="AB12".
			if (Character.isDigit(outletcode.charAt(0))) {
				combinedQuery = "outletcode=" + outletcode;
			}
			// Results land in the shared gHeaderValues and gStringValues lists; the empty string
			// passes no cache file name.
			int result = gsserver.getDatafromServer(
					"https://spreadsheets.google.com/feeds/list/OUTLET_SHEET_ID/1/private/full", combinedQuery,
					gHeaderValues, gStringValues, "",
					false);

			// 1 means rows were found and 2 means none matched; anything else is reported as a
			// failure.
			switch (result) {
			case 1:
				break;
			case 2:
				sendhandlerMessage(1, "No Dealers Found");
				return;
			default:
				sendhandlerMessage(1, "Unable to get data.");
				return;
			}

			String distributor="";
			String mdistributor="";
			// Distributor names are read from the spinners only when isTYPEISA is false; otherwise
			// empty strings are saved.
			if (svServerPaths.isTYPEISA(mCurrentActivity) == false) {
				distributor=((Spinner )findViewById(R.id.spin_mark_distributor)).getSelectedItem().toString();
				mdistributor=((Spinner )findViewById(R.id.spin_mark_mdistributor)).getSelectedItem().toString();
				
			}
			SharedPreferences preferences = getSharedPreferences("com.lordalix.picbazr.app",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor preferedit = preferences.edit();
			// The first two values of the returned data are stored as the outlet code and outlet
			// name.
			preferedit.putString("dooutletcode",
					gStringValues.get(0));
			preferedit.putString("dooutletname",
					gStringValues.get(1));
			preferedit.putString("dodistributor",
					distributor);
			preferedit.putString("domicrodistributor",
					mdistributor);
			preferedit.putString("Latitude", gpsdata.getLatitude() + "");
			preferedit.putString("Longitude", gpsdata.getLongitude() + "");
			preferedit.putString("Accuracy", gpsdata.getAccuracy() + "");
			preferedit.commit();

			preferences = mCurrentActivity.getSharedPreferences(
					"com.lordalix.picbazr.app", Context.MODE_PRIVATE);

			// Department 2 goes to the training visits path; every other department goes to last
			// visits.
			int userDepartment = preferences.getInt("department", 0);
			if ( userDepartment == 2) {
				showTrainingVisits(gStringValues.get(0));
			} else {
				showLastVisits(gStringValues.get(0));
			}
		}

	}

	/**
	 * Builds the handler that turns numeric codes in msg.arg1 into UI changes; text travels in the
	 * "message" entry of the message data.
	 */
	private void createMessageHandler() {

		// Created in onCreate, so the handler runs on the main thread; the background threads in
		// this class change views only through codes sent to it.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int elementId = msg.arg1;

				Bundle data = msg.getData();

				switch (elementId) {

				case 1:
					String message = data.getString("message");
					sendStatusMessage(message);

					break;
				case 2:
					String errormessage = data.getString("message");
					// Any exception while showing the dialog is ignored, so a failed dialog does
					// not stop message handling.
					try {
						svUtils.dialogBoxNormal(mCurrentActivity, errormessage);
					} catch (Exception e) {
					}

					break;

				// Shows the outlet code, name and distributor rows; the new button text sends the
				// next press into the lookup branch of getoutletSelection.
				case 3:
					((Button) findViewById(R.id.btn_select_Outlet)).setText("Get Outlet Details");
					((TableRow) findViewById(R.id.textViewOutletCode)).setVisibility(TableRow.VISIBLE);
					((TableRow) findViewById(R.id.textViewOutletName1)).setVisibility(TableRow.VISIBLE);
					((TableRow) findViewById(R.id.rowDistributor)).setVisibility(TableRow.VISIBLE);
					((TableRow) findViewById(R.id.tableRowMDistributor)).setVisibility(TableRow.VISIBLE);
					break;

				case 4:

					break;

				// Adds one entry to the PJP spinner, which onCreate started empty.
				case 5:
					((ArrayAdapter) ((Spinner) findViewById(R.id.spin_pjpvalues)).getAdapter()).add(data.getString("message"));
					break;
					
				case 6:
					((Button) findViewById(R.id.btn_select_pjp)).setText("Next Step");
					break;
				case 7:
					((Button) findViewById(R.id.btn_select_pjp)).setVisibility(View.GONE);
					((Button) findViewById(R.id.btn_select_dist)).setVisibility(View.GONE);
					break;
				case 9999: {
					String errormessage1 = data.getString("message");
					try {
						svUtils.dialogBoxNormal(mCurrentActivity, errormessage1);
					} catch (Exception e) {
					}

					break;
				}
				// Adds one distributor entry; InitializeDistList sends one code 30 per sorted
				// entry.
				case 30: {
					Spinner distrspinner = (Spinner) findViewById(R.id.spin_mark_distributor);
					try {
						((ArrayAdapter) distrspinner.getAdapter()).add(data.getString("message"));
					} catch (Exception e) {
						((ArrayAdapter) distrspinner.getAdapter()).add(data.getString("message"));
					}

					break;
				}
				case 31: {
					Spinner mdistrspinner = (Spinner) findViewById(R.id.spin_mark_mdistributor);
					((ArrayAdapter) mdistrspinner.getAdapter()).add(data.getString("message"));

					break;
				}
				// Replaces the micro distributor adapter with a new empty one, clearing the list
				// before a reload; the mMDistAdapter field still points to the old adapter.
				case 33: {

					try {
						Spinner mdistrspinner = (Spinner) findViewById(R.id.spin_mark_mdistributor);

						List<String> alist_content_m = new ArrayList<String>();
						ArrayAdapter<String> mMDistAdapter_new = new ArrayAdapter<String>(mCurrentActivity,
								R.layout.sv_layout_attendance_report_listview_row, alist_content_m);
						mdistrspinner.setAdapter(mMDistAdapter_new);

					}
					catch (Exception e) {
						System.out.println("on query submit: ");
					}

				}
				break;
				}
			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
		// Removing the callbacks stops the 2 s and 7 s steps of showLock from running after the
		// screen is gone.
		mLockHandler.removeCallbacksAndMessages(null);
		if (mLockProgress != null)
			mLockProgress.dismiss();
	}

	/**
	 * On a new thread, loads the user's active distributors into the distributor spinner, then
	 * runs getoutletSelection on every path except a failed fetch.
	 */
	private void InitializeDistList(String activity) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					if (svServerPaths.isTYPEISA(mCurrentActivity) == false) {
						SharedPreferences preferences = getSharedPreferences(
								"com.lordalix.picbazr.app", Context.MODE_PRIVATE);
						String zsmcode = null;
						;
						String zsmtype = null;
						;
						if (preferences != null) {
							zsmcode = preferences.getString("code", "error");
							zsmtype = preferences.getString("type", "error");
						}

						// The lists are shared with the other fetches in this class, so they are
						// emptied before being filled again.
						gHeaderValues.clear();
						gStringValues.clear();

						svGoogleTokenServer gsserver = new svGoogleTokenServer(
								mCurrentActivity, mMessenger);

						// Type ASM with code A7 gives the query asmid=A7 and active="yes"; results
						// are cached per user code.
						String combinedQuery = zsmtype.toLowerCase() + "id="
								+ zsmcode + " and active=\"" + "yes" + "\"";

						int result = 
						gsserver.getDatafromServer("https://spreadsheets.google.com/feeds/list/DISTRIBUTOR_SHEET_ID/1/private/full", combinedQuery,
								gHeaderValues, gStringValues, "allDistr"
										+ zsmcode + ".bin",
								false);

						switch (result) {
						case 1:

							break;
						default:

							sendhandlerMessage(1, "Unable to get data.");
							return;
						}

						List<String> alist_content = new ArrayList<String>();

						// The server returns one flat list, so rows are its size divided by the
						// header count: 6 values under 3 headers make 2 rows. At least one header
						// is needed.
						int depotrows = gStringValues.size() / gHeaderValues.size();
						int count = 0;
						int k = 0;
						String tstring;
						// Each row becomes column1--column0--column2, e.g. D01, Alpha, yes gives
						// "Alpha--D01--yes"; only a row equal to the one just before it is
						// skipped.
						for (int j = 0; j < depotrows; ++j) {
							tstring = gStringValues.get(k + 1) + "--"
									+ gStringValues.get(k) + "--"
									+ gStringValues.get(k + 2);
							// skip a row identical to the one just added
							if (count > 0
									&& alist_content.get(count - 1).toString()
											.compareToIgnoreCase(tstring) == 0) {
							} else {
								alist_content.add(tstring);
								++count;
								
								
							}
							k = k + gHeaderValues.size();
						}
						// Sorting happens before the entries are sent, so the spinner fills in
						// alphabetical order.
						Collections.sort(alist_content);
						for (int i = 0; i < alist_content.size(); i++) {
							sendhandlerMessage(30, alist_content.get(i).toString());
						}

		
						
						sendhandlerMessage(1, "Distributors retrieved.");
						
						
					}
					// Runs for every user type, including isTYPEISA users who skip the distributor
					// load.
					getoutletSelection();
				}
			}).start();
	}
	/**
	 * On a new thread, reloads the micro distributors for the selected distributor, using the code
	 * and flag stored in its spinner text.
	 */
	private void InitializeMDistList(String activity) {
			
			new Thread(new Runnable() {
				@Override
				public void run() {
						SharedPreferences preferences = getSharedPreferences(
								"com.lordalix.picbazr.app", Context.MODE_PRIVATE);
						String zsmcode = null;
						;
						String zsmtype = null;
						;
						if (preferences != null) {
							zsmcode = preferences.getString("code", "error");
							zsmtype = preferences.getString("type", "error");
						}
						// Code 33 empties the micro spinner, so it is sent before any code 31
						// entry from this run.
						sendhandlerMessage(33,"");
						gHeaderValues.clear();
						gStringValues.clear();
						Spinner distrspinner =  	(Spinner) findViewById(R.id.spin_mark_distributor);

						String md =  (distrspinner.getSelectedItem().toString());
						
						// "Alpha--D01--yes" splits into Alpha, D01 and yes: index 1 is the
						// distributor code and index 2 the micro distributor flag.
						String array_spinner[]=md.split("--");
						
						
						String file = "";

						// Distributor D01 with user type ASM and code A7 gives distributor=D01 and
						// asmid=A7 and active="yes".
						String combinedQuery = "distributor="
								+ array_spinner[1]+ " and " +
								zsmtype.toLowerCase() + "id=" + zsmcode + " and active=\""
								+ "yes" + "\"";

						file="allmicrod" + zsmcode
								+ array_spinner[1] +".bin";
						svGoogleTokenServer gsserver = new svGoogleTokenServer(
								mCurrentActivity, mMessenger);
						
						// A flag other than "yes" or "hybrid" needs no fetch: the spinner gets the
						// single "No Micro Distributor" entry.
						if (array_spinner[2].compareToIgnoreCase("yes") != 0
								&& array_spinner[2].compareToIgnoreCase("hybrid") != 0) {
							
							sendhandlerMessage(31, "No Micro Distributor");
							sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
							return;
						} else {

							int result = gsserver.getDatafromServer(
									"https://spreadsheets.google.com/feeds/list/MICRO_DISTRIBUTOR_SHEET_ID/1/private/full",
									combinedQuery, gHeaderValues, gStringValues,
									file, false);

							switch (result) {
							case 1:

								break;
							case 2:
								sendhandlerMessage(31, "No Micro Distributor");
								sendhandlerMessage(1, "Micro Distributor list retrieved successfully.");
								return;
							default:
								sendhandlerMessage(1, "Unable to get data.");
								return;
							}

							List<String> alist_content = new ArrayList<String>();

							int subdrows = gStringValues.size() / gHeaderValues.size();
							int k = 0;
							
							for (int i = 0; i < subdrows; ++i) {
								// Each row becomes column1--column0, for example "Beta--M05".
								String tstring = 	 gStringValues.get(1 + k) 
										+ "--" + gStringValues.get(k) ;
								alist_content.add(tstring);
								k = k + gHeaderValues.size();
							}

							// For hybrid distributors the placeholder is sent before the sorted
							// entries, so it appears first and can be picked.
							if (array_spinner[2].compareToIgnoreCase("hybrid") == 0) {
								sendhandlerMessage(31, "No Micro Distributor");
							}
							Collections.sort(alist_content);


							for (int i = 0; i < subdrows; ++i) {
								sendhandlerMessage(31, (alist_content.get(i)).toString());
							}
							
							sendhandlerMessage(1, "Micro Distributor retrieved .");
							// After the list loads, a dialog asks the user to confirm both
							// selections.
							sendhandlerMessage(2,"Please ensure correct Distributor and Miro Distributor.");
							
					}
					}
			}).start();
	
	}

	/**
	 * Listener on the distributor spinner; every selection starts a new micro distributor load and
	 * nothing happens when the selection is cleared.
	 */
	public class svDistSelector implements AdapterView.OnItemSelectedListener {

		public void onNothingSelected(AdapterView parent) {

		}

		public void onItemSelected(AdapterView parent, View view, int position, long id) {
		
		  
			InitializeMDistList("");
		}
	}

	
	ArrayAdapter<String> mDistAdapter;
	ArrayAdapter<String> mMDistAdapter;
	/**
	 * Created with the activity, so its runnables run on the main thread; onDestroy clears it.
	 */
	Handler mLockHandler = new Handler();
	/**
	 * Kept so onDestroy can close the wait dialog if the screen ends before the 7 s step.
	 */
	ProgressDialog mLockProgress;
	/**
	 * Flat row-by-row values from the last spreadsheet fetch, read in steps of
	 * gHeaderValues.size().
	 */
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Routing key for startNext, compared ignoring case; also saved across recreation.
	 */
	String gTargetView;

	/**
	 * Points to this activity so the anonymous runnables and the handler can pass it as a Context.
	 */
	svDealerOrderAddress mCurrentActivity;

}
