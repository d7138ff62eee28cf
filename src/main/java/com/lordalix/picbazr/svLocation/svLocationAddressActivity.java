/*
 * Location screen logic that shows provider status, the current fix, a reverse-geocoded address
 * and a static map image, and saves the results to the app's shared preferences. Subclasses set
 * the mRes* view ids that every display step looks up. displayGPSParams and refreshGPS each start
 * a worker thread that waits, then posts UI updates; refreshGPS calls loadGPSData, which reads the
 * fix, starts getAddressFromLocation on another thread and loads the map into a WebView. Address
 * parts are kept in protected fields and in preferences under keys such as "state" and "city".
 */
package com.lordalix.picbazr.svLocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.picbazr.userdata.svGPSData;
import com.lordalix.picbazr.utils.svUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class svLocationAddressActivity extends com.lordalix.picbazr.svLocation.svLocationActivity {
	
	List<String> gStringValues = new ArrayList<String>();
	List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Holds this activity so the anonymous thread and runnable classes can use it as a Context,
	 * where this would mean the inner object.
	 */
	svLocationAddressActivity gLocationSearchActivity;
	protected String mAddressMainArea;
	protected String mAddressLocalityArea;
	protected String mAddressDistrict;
	protected String mAddressSubLocality;
	protected String mAddressPincode;
	protected String mAddressFeaturename;

	/**
	 * Layout ids of the views this class updates; they start at 0 and are assigned by a subclass
	 * such as svLocationAddressDefault.
	 */
	protected int mResIDNGPS;
	protected int mResIDGPS;
	protected int mResIDGP;
	protected int mResIDWIFI;
	protected int mResEnableButton;
	protected int mResAccuracy;
	protected int mResIDAddress;
	protected int mResIDMAP;
	protected boolean mbCallbackAddress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mbCallbackAddress = false;
		gLocationSearchActivity = this;
		// Only warns; the activity keeps running when neither satellite nor network location is
		// on.
		if(!getGPSEnabled()) {
			svUtils.dialogBox(this, "Please Switch on your GPS.", svUtils.DIALOG_CLOSE);
		}
	}	
	public void displayGPSParams() {
		final Thread TestThread = new Thread() {
			@Override
			public void run() {
				try {
					// wait needs the monitor of the object it is called on, here the thread
					// itself, so this block just gives a one-second delay before touching the UI.
					synchronized (this) {
						wait(1000);
						// Views may only be changed on the UI thread, so all the status texts are
						// set inside this runnable.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView gps_var = (TextView) findViewById(mResIDNGPS);
								if (getNWGPSEnabled()) {
									gps_var.setText("NGPS ON");
								} else {
									gps_var.setText("NGPS OFF");
								}
								gps_var = (TextView) findViewById(mResIDGPS);
								if (getOnlyGPSEnabled()) {
									gps_var.setText("GPS ON");
								} else {
									gps_var.setText("GPS OFF");
								}
								gps_var = (TextView) findViewById(mResIDGP);
								// When Play services are missing, this call also shows the error
								// dialog from isGooglePlayServicesAvailable.
								if (isGooglePlayServicesAvailable()) {
									try {
										// Shows the installed Play services version code; if the
										// package lookup fails the label falls back to GP ON.
										gps_var.setText("GP "
												+ gLocationSearchActivity
														.getPackageManager()
														.getPackageInfo(
																"com.google.android.gms",
																0).versionCode);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
										gps_var.setText("GP ON");
									}
								} else {
									gps_var.setText("GP OFF");
								}

								WifiManager wifiManager = (WifiManager) gLocationSearchActivity
										.getSystemService(Context.WIFI_SERVICE);

								gps_var = (TextView) findViewById(mResIDWIFI);
								if (wifiManager.isWifiEnabled()) {
									gps_var.setText("Wi-FI ON");
								} else {
									gps_var.setText("Wi-FI OFF");
								}
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		TestThread.start();
	}
	public void refreshGPS() {
		final Thread TestThread = new Thread() {
			@Override
			public void run() {
				try {
					final svGPSData lGPSdata = new svGPSData();
					// Runs off the UI thread; the returned status text is dropped and only the
					// filled lGPSdata is used.
					getGPSLocation(lGPSdata);
					synchronized (this) {
						// Two-second delay, again waiting on the thread's own monitor.
						wait(2000);
						runOnUiThread(new Runnable() {
							// The accuracy text truncates to two decimals: 12.3456 times 100 is
							// 1234.56, the int cast gives 1234, and dividing by 100 gives 12.34.
							@SuppressWarnings("deprecation")
							@Override
							public void run() {
								((TextView) findViewById(mResAccuracy))
										.setText("Acc-"
												+ (double) ((int) (lGPSdata
														.getAccuracy() * 100.00)) / 100.00);
								// This already runs on the UI thread, so the runOnUiThread inside
								// loadGPSData executes at once, and the map load and geocoding
								// thread are started before the button is enabled.
								loadGPSData();
								((Button) findViewById(mResEnableButton))
										.setEnabled(true);
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		TestThread.start();
	}
	public void getAddressFromLocation(final double latitude, final double longitude, final double accuracy) {
		    final Thread TestThread = new Thread() {
		        @Override
		        public void run() {
		            // The coordinates are saved as strings before geocoding, so they are kept even
		            // when the lookup fails.
		            getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE).edit().putString("latitude", "" + latitude)
		            		.putString("longitude", "" + longitude).putString("accuracy", accuracy + "").commit();
		            Geocoder geocoder = new Geocoder(gLocationSearchActivity, Locale.getDefault());		         
		            String result = null;
		            try {
		                // A network-backed lookup that can throw IOException; it asks for at most
		                // two matches and runs on this worker thread.
		                List<Address> list = geocoder.getFromLocation(latitude, longitude, 2);
		                if (list != null && list.size() > 0) {
		                    Address address = list.get(0);
		                    Address address1;
		                    // With a single match, address1 is the same object as address, so the
		                    // fallbacks below change nothing.
		                    if(list.size() > 1) {
		                    	address1 = list.get(1);
		                    } else {
		                    	address1 = list.get(0);	
		                    }		                    
		                    // fields missing in the first result are taken from the second
		                    StringBuilder sb = new StringBuilder();
		                    mAddressMainArea = address.getAdminArea();
		                    if(mAddressMainArea == null) {
		                    	mAddressMainArea = address1.getAdminArea();
		                    }
		                    mAddressFeaturename = address.getFeatureName();
		                    if(mAddressFeaturename == null) {
		                    	mAddressFeaturename = address1.getFeatureName();
		                    }
		                    mAddressLocalityArea = address.getLocality();
		                    if(mAddressLocalityArea == null) {
		                    	mAddressLocalityArea = address1.getLocality();
		                    }		                    
		                    mAddressPincode = address.getPostalCode();
		                    if(mAddressPincode == null) {
		                    	mAddressPincode = address1.getPostalCode();
		                    }
		                    mAddressSubLocality = address.getSubLocality();
		                    if(mAddressSubLocality == null) {
		                    	mAddressSubLocality = address1.getSubLocality();
		                    }
		                    mAddressDistrict = address.getSubAdminArea();
		                    if(mAddressDistrict == null) {
		                    	mAddressDistrict = address1.getSubAdminArea();
		                    }		                    
			                    SharedPreferences.Editor gSharePref = getSharedPreferences(
			    						"com.lordalix.picbazr.app", MODE_PRIVATE).edit();
			    				// The country comes from the first match only, without the
			    				// second-match fallback used for the other fields.
			    				gSharePref.putString("country",address.getCountryName());
			    				gSharePref.putString("state", mAddressMainArea);
			    				gSharePref.putString("district", mAddressDistrict);			    				
			    				gSharePref.putString("city", mAddressLocalityArea);
			    				gSharePref.putString("sublocality", mAddressSubLocality);
			    				gSharePref.putString("premise", mAddressFeaturename);
			    				gSharePref.putString("pincode", mAddressPincode);
			    				gSharePref.putString("sublocality", mAddressSubLocality);		    				
		    				// A null part is appended as the text "null", since string
		    				// concatenation turns null into that word.
		    				sb.append(mAddressFeaturename+"\n");
		    				sb.append(mAddressSubLocality+"\n");
		    				sb.append(mAddressLocalityArea+"\n"); 
		    				sb.append(mAddressMainArea+"\n");
		    				sb.append(mAddressDistrict+"\n");
		                    sb.append(address.getCountryName()+"\n");
		    					// commit writes to storage synchronously and returns when done;
		    					// this happens on the worker thread.
		    					gSharePref.putString("completeaddress",sb.toString());
		    				gSharePref.commit();
		                    result = sb.toString();
		                }
		            } catch (IOException e) {
		                // After an IOException result stays null, so the posted update shows No
		                // Address.
		                Log.e("LocationAddress", "Unable connect to Geocoder", e);
		            } finally {
		            	// The finally block posts a UI update whether geocoding succeeded, found
		            	// nothing or failed.
		            	synchronized (this) {
		    				try {
		    					wait(1000);
		    				} catch (InterruptedException e) {
		    					e.printStackTrace();
		    				}
		    				// Copied into a final local so the runnable can capture it.
		    				final String finalResult = result;
		    				runOnUiThread(new Runnable() {
		    					public void run() {
		    						if(finalResult !=null) {
		    							((TextView)findViewById(mResIDAddress)).setText(finalResult);
		    							if(mbCallbackAddress == true) {
		    								
		    							}
		    						} else {
		    							((TextView)findViewById(mResIDAddress)).setText("No Address");
		    						}
		    					}
		    				});
		    			}     
		            }
		        }
		    };
		    TestThread.start();
		}
	public void loadGPSData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A fresh svGPSData, so the first accuracy text is written before getGPSLocation
				// fills it and is replaced a few lines later.
				svGPSData lGpsData = new svGPSData();				
				TextView txtMarkAccuracy = (TextView) findViewById(mResAccuracy);
				txtMarkAccuracy.setText("Acc-" + (lGpsData.getAccuracy()));
				getGPSLocation(lGpsData);
				// Uses whatever getGPSLocation left in lGpsData, so with no fix it geocodes and
				// saves 0,0.
				getAddressFromLocation(lGpsData.getLatitude(),
						lGpsData.getLongitude(),
						lGpsData.getAccuracy());
				// This text replaces the first one, drops the Acc- prefix and applies the same
				// two-decimal truncation as refreshGPS.
				txtMarkAccuracy
						.setText(""
								+ (double) ((int) (lGpsData
										.getAccuracy() * 100.00)) / 100.00);


				WebView webView = (WebView) findViewById(mResIDMAP);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setSupportZoom(true);
				// Any load error replaces the page with a local notice through loadError.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						loadError();
					}
				});
				String lat = "" + lGpsData.getLatitude();
				String lon = "" + lGpsData.getLongitude();
				// Builds a static-map request centred on the fix with a red marker labelled C; %7C
				// is the URL-encoded pipe that separates marker options.
				String IMG_URL = "http://maps.googleapis.com/maps/api/staticmap?center="
						+ lat + "," + lon;
				IMG_URL += "&zoom=14&size=400x400";
				IMG_URL += "&markers=color:red%7Clabel:C%7C" + lat + ","
						+ lon + "&sensor=false";
				IMG_URL += "&key=YOUR_API_KEY";
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(IMG_URL);
				webView.setMinimumHeight(200);
			}
		});

	}
	/**
	 * Shows a fallback page in the same map WebView; the HTML is passed base64-encoded so
	 * characters such as # or % in the markup need no URL escaping.
	 */
	private void loadError() {
		String html = "<html><body>"
				+ "<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"
				+ "<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">"
				+ "Your device don't have active internet connection"
				+ "</font></div></td></tr></table><html><body>";

		System.out.println("html " + html);
		WebView webView = (WebView) findViewById(mResIDMAP);
		webView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT),
				"text/html; charset=utf-8", "base64");

		System.out.println("loaded html");

	}
}
