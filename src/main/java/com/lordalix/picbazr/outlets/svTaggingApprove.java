/*
 * Shows pending location-tagging requests one at a time so an approver can accept or reject each.
 * A worker thread queries the tagging worksheet for rows whose roid is the stored user code and
 * whose approvedby is "pending". It keeps that feed and a row index in fields, and pushes each
 * row's fields to the screen through the shared Handler, whose arg1 code picks the view. Accept,
 * reject and absent each run on their own thread: they write the row back, advance the index,
 * queue code 11 so the UI thread shows the next row, then message the tagging user through the
 * mobile server. Accept also copies the location into the master sheet, and the buttons are
 * disabled (code 12) while a write runs.
 */
package com.lordalix.picbazr.outlets;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.util.ServiceException;
import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svWebview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class svTaggingApprove extends Activity
{
	/**
	 * Static so worker threads reach it through sendhandlerMessage. It is built in onCreate on the
	 * main thread, so handleMessage runs there and may touch views; each new instance replaces it.
	 */
	private static Handler gMessageHandler;
	String gMarktype;
	String gMarkMessage;
	Messenger mMessenger;
	/**
	 * Zero-based index into mListFeed's entries of the row on screen. Only the write threads
	 * advance it, and only after a successful update; processListItem reads it.
	 */
	private int mCurrentIndex;
	SpreadsheetService mService;
	svTaggingApprove mContext;
	/**
	 * Pending rows from the tagging sheet. It is set to null when the query returns no rows, and
	 * by reject and absent after the last row is processed.
	 */
	ListFeed mListFeed;
    /**
     * Row on screen. The write threads change this entry locally and then call update() to send
     * it.
     */
    ListEntry mRow;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.sv_layout_attendance_processleaves);
		
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		
		// On first start the values come from the launching intent, and after recreation from the
		// bundle written by onSaveInstanceState. A missing key becomes an empty string, so later
		// compareToIgnoreCase calls on gMarktype get a non-null receiver.
		if (savedInstanceState == null) 
		{
			Bundle extras = getIntent().getExtras();
			
			if(extras != null && extras.containsKey("MarkType"))
			{
				gMarktype = extras.getString("MarkType");
			}
			else
			{
				gMarktype  = "";
			}
			
			// A Message extra marks a launch from a notification: that notification, whose id is
			// read from GCMTID, is removed and the stock table hidden.
			if(extras != null && extras.containsKey("Message"))
			{
				gMarkMessage = extras.getString("Message");
				
				int notificationID = extras.getInt("GCMTID");
				svUtilities.removeNotification(this,notificationID);
				
				TableLayout stockTable = (TableLayout) findViewById(R.id.layout_stock_table);
				stockTable.setVisibility(View.GONE);
			}
			else
			{
				gMarkMessage = "";
			}
		}
		else
		{
			if (savedInstanceState.containsKey("MarkType"))
			{
				gMarktype = savedInstanceState.getString("MarkType");
			}
			else
			{
				gMarktype  = "";
			}
			
			if (savedInstanceState.containsKey("Message"))
			{
				gMarkMessage = savedInstanceState.getString("Message"); 
			}
			else
			{
				gMarkMessage  = "";
			}
		}
		
		// Hidden here, though resetMenu still toggles its enabled state along with the other two
		// buttons.
		Button absentBtn = (Button)findViewById(R.id.btn_processleaves_absent);
		absentBtn.setVisibility(View.GONE);
		
		// the buttons wait for a row to work on (code 10)
		resetMenu(false);
		// Started only after the handler and messenger exist, because the loading thread posts
		// through both.
		startPhotLoading();
		
		
	}

	private void startPhotLoading()
	{
		// The network query runs off the main thread; its results reach the views only through
		// sendhandlerMessage.
		Thread thread = new Thread(new Runnable()
		{
			public void run() 
			{
				sendhandlerMessage(1,"Getting Data from server ...");
				
				SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
				svGoogleTokenServer server = new svGoogleTokenServer(mContext,mMessenger);
				
				String workSheetName = svServerPaths.getLocationTaggingURL(mContext);

				String rmuid;
				if(prefs!=null)
				{
					// The default is "error". For code "R12" the query becomes roid="R12" and
					// approvedby="pending".
					rmuid = prefs.getString("code", "error");
				}
				else
				{
					rmuid = null;
				}
				
				String queryString = "roid=\""+rmuid+"\" and approvedby=\"pending\"";
				
				// numeric codes are matched without quotes
				if (Character.isDigit(rmuid.charAt(0)))
				{
					queryString = "roid="+rmuid+" and approvedby=\"pending\"";
				}
				mListFeed = server.getRowData(workSheetName, queryString, -1);
				
				// A null feed is reported as a connection failure. No code 10 is sent, so the
				// buttons stay disabled.
				if(mListFeed==null)
				{
					sendhandlerMessage(1,"Error connecting to server.Check Internet connection.");
					return;
				}
				else if(mListFeed.getEntries().size()==0)
				{
					sendhandlerMessage(1,"No items to process.");
					mService = null;
		    		mListFeed = null;
					return;
				}

				// Codes 2, 3 and 4 set the three counter views to 0 before the first row is shown.
				sendhandlerMessage(2,"0");
				sendhandlerMessage(3,"0");
				sendhandlerMessage(4,"0");
				
				mCurrentIndex = 0;
				processListItem();
			}
		});
		thread.start();
		
	}

	/**
	 * Pushes the fields of row mCurrentIndex to the screen. It is first called on the loading
	 * thread, and later on the UI thread through code 11 after each successful write. Every call
	 * ends with code 10, even after an exception, so the buttons are turned back on.
	 */
	private void processListItem() 
	{
		try
		{
			if(gMarktype.compareToIgnoreCase("MarkOut")==0)
			{
			}
				
			mRow = mListFeed.getEntries().get(mCurrentIndex);
			int totalitems = mListFeed.getEntries().size();
			// The status shows the zero-based index over the count, e.g. "0/5" for the first of
			// five rows.
			sendhandlerMessage(1,"" + mCurrentIndex + "/" + totalitems);				

			sendhandlerMessage(5,mRow.getCustomElements().getValue("uin").toString());						

			// The outlet line is set only when outletname has a value, shown as code and name
			// joined by "--".
			if(mRow.getCustomElements().getValue("outletname")!=null)
			{
				sendhandlerMessage(6,mRow.getCustomElements().getValue("outletcode").toString()
						+ "--" + mRow.getCustomElements().getValue("outletname").toString());
			}
			
			if(mRow.getCustomElements().getValue("remarks")!=null)
			{				
				sendhandlerMessage(8,mRow.getCustomElements().getValue("remarks").toString());
			}		

			sendhandlerMessage(13,mRow.getCustomElements().getValue("time" + "").toString());
						
			String address = mRow.getCustomElements().getValue("address");
			String photoURL = mRow.getCustomElements().getValue("image").toString();
			
			sendhandlerMessage(14,address);
			sendhandlerMessage(15,photoURL);
			
			String latitude = mRow.getCustomElements().getValue("latitude");
			String longitude = mRow.getCustomElements().getValue("longitude");
	
			// Builds a 320x240 static map at zoom 14, centred on the row's coordinates, with one
			// red marker labelled C at the same point. %7C is the URL-encoded "|" that separates
			// the marker style from its location.
			String url = "http://maps.google.com/maps/api/staticmap?center=" + latitude + "," + longitude;
			String mapSize = "320x240";
			url+="&zoom=14&size=" + mapSize;
			String mapUrl2 = url + "&markers=color:red%7Clabel:C%7C" + latitude + "," + longitude + "&sensor=false"; 
			sendhandlerMessage(16,mapUrl2);
		}
		catch(Exception ex)
		{
			sendhandlerMessage(1,"Error :." + ex.getMessage());
		}
		
		sendhandlerMessage(10,"");				
	}


	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Only the mark type and message are saved. The feed and index are not, so onCreate
		// reloads the pending rows from the server after recreation.
		outState.putString("MarkType", gMarktype);
		outState.putString("Message", gMarkMessage);
		
		super.onSaveInstanceState(outState);
	}

	private void createMessageHandler()
	{
		gMessageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle bun = msg.getData();
				
				// arg1 carries the code from sendhandlerMessage, and the Bundle's "message" string
				// carries its payload.
				switch(msg.arg1)
				{
				case 1:
					sendStatusMessage(bun.getString("message"));
					break;
				case 2:
					TextView cnfstatus2 = (TextView)findViewById(R.id.txt_processleaves_notreceived);
					cnfstatus2.setText(bun.getString("message"));				
					break;
				case 3:
					TextView cnfstatus3 = (TextView)findViewById(R.id.txt_processleaves_processed);
					cnfstatus3.setText(bun.getString("message"));				
					break;
				case 4:
					TextView cnfstatus4 = (TextView)findViewById(R.id.txt_processleaves_pending);
					cnfstatus4.setText(bun.getString("message"));				
					break;
				case 5:
					TextView storeNameAdd = (TextView)findViewById(R.id.txt_processleaves_namehoid);					
					storeNameAdd.setText(bun.getString("message"));				
					break;
				case 6:
					TextView storeName = (TextView)findViewById(R.id.txt_processleaves_storename);
					storeName.setText(bun.getString("message"));				
					break;
				case 7:
					TextView absentTxt = (TextView)findViewById(R.id.txt_processleaves_absenttype);
					int statusNo = Integer.parseInt(bun.getString("message"));
		
					// Maps the status number to a label. Any number not listed, e.g. 16, shows
					// "Not Marked".
					String status = (statusNo==1?"Holiday":
						(statusNo==2?"Weekly Off":
							(statusNo==3?"Half Day":
								(statusNo==4?"Market Closed":
										(statusNo==5?"Casual Leave":
												(statusNo==6?"Priviledge Leave":
													(statusNo==7?"Sick Leave":
														(statusNo==8?"Paternity Leave":
															(statusNo==9?"Maternity Leave":
																(statusNo==10?"Photo Sent":
																	(statusNo==11?"Photo Sent":
																		(statusNo==12?"Team Meeting":
																			(statusNo==13?"Training":
																				(statusNo==14?"SSS Present":
																					(statusNo==15?"Approved":
																							(statusNo==20?"Rejected":
																									(statusNo==21?"Comp Off":
																											(statusNo==29?"Marked":"Not Marked"))))))))))))))))));
					absentTxt.setText(status);
					break;
				case 8:
					TextView sssmessageTxt = (TextView)findViewById(R.id.txt_processleaves_sba_message);
					sssmessageTxt.setText(bun.getString("message"));		
					break;
				case 10:
					resetMenu(true);
					break;
				case 11:
					// Runs processListItem on the UI thread. The fields it sends are queued behind
					// any messages already waiting.
					processListItem();
					break;
				case 12:
					resetMenu(false);
					break;
				case 13:
					TextView time = (TextView)findViewById(R.id.txt_processleaves_time);
					time.setText(bun.getString("message"));		
					break;
				case 14:
					TextView address = (TextView)findViewById(R.id.txt_processleaves_address);
					address.setText(bun.getString("message"));		
					break;
				case 15:
					try
					{
						WebView zoomBrowser = (WebView) findViewById(R.id.webView_photo);
						sendhandlerMessage(9,"0");
						
						zoomBrowser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						zoomBrowser.setWebViewClient(new svWebview());
						
						String url = bun.getString("message");
						
						// A link containing "?id=" is rewritten to a Drive thumbnail 128 pixels
						// wide for the text after the first "?id=". For example, "...open?id=abc"
						// loads the thumbnail with id=abc. Any other URL loads unchanged.
						if(url.contains("?id="))
						{
						String photoId = url.split("\\?id=")[1];
								
						url = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + photoId;
						}
						
						zoomBrowser.loadUrl(url);
					}
					catch(Exception ex)
					{
						
					}
					break;
				case 16:
					try
					{
						WebView mapView = (WebView) findViewById(R.id.webView_Location);							
							
						String mapUrl2 = bun.getString("message");
						mapView.loadUrl(mapUrl2);
						
					}
					catch(Exception ex)
					{
						
					}
					break;
				}
			}
		};
	}

	/**
	 * Enables or disables the three action buttons together. It must run on the UI thread, which
	 * is why worker threads use codes 10 and 12 instead of calling it.
	 */
	private void resetMenu(boolean bEnabled)
	{
		((Button)mContext.findViewById(R.id.btn_processleaves_absent)).setEnabled(bEnabled);
		((Button)mContext.findViewById(R.id.btn_processleaves_accept)).setEnabled(bEnabled);
		((Button)mContext.findViewById(R.id.btn_processleaves_reject)).setEnabled(bEnabled);
	}

	/**
	 * Shared click handler for the action buttons. It dispatches on the view id, and reject and
	 * absent use the free-text box as the reason.
	 */
	public void onAttendanceActivityClick(View v)
	{
		super.onAttachedToWindow();

		int id = v.getId();
		
		EditText messageBox = (EditText)findViewById(R.id.txt_processleaves_sss_message);
		String message = messageBox.getText().toString();
		
		switch(id)
		{
		case R.id.btn_processleaves_accept:
			
			// Disables the buttons until the write thread sends code 10 again.
			sendhandlerMessage(12,"");
			processAccept();
			break;
		case R.id.btn_processleaves_reject:
			
			// Rejecting requires a non-empty reason, which goes to the user with the rejection.
			if(message.length()<1)
			{
				sendhandlerMessage(1,"Please enter a reason for rejection.");
				return;
			}
			
			sendhandlerMessage(12,"");
			processReject(message);
			break;
			
		case R.id.btn_processleaves_absent:
			
			if(message.length()<1)
			{
				sendhandlerMessage(1,"Please enter a reason for rejection.");
				return;
			}
			
			sendhandlerMessage(12,"");
			processAbsent(message);
			break;
		}
	}

	/**
	 * Marks the current row accepted and moves on. It then writes the row's location into the
	 * master sheet for its outlet and messages the user whose uin is on the row.
	 */
	private void processAccept()
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run() 
			{
				// this row, kept while message 11 moves the screen's mRow on to the next one
				final ListEntry mRow = svTaggingApprove.this.mRow;
				SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
				String name,rmuid;
				
				if(prefs!=null)
				{
					name = prefs.getString("name", "error");
					rmuid = prefs.getString("code", "error");
				}
				else
				{
					name = null;
					rmuid = null;
				}
				
				// The outlet code and uin are read before the row is changed; uin must parse as an
				// int.
				String hoid = mRow.getCustomElements().getValue("outletcode").toString();
				int uin = Integer.parseInt(mRow.getCustomElements().getValue("uin").toString());
				// These edits stay local until update() sends the row to the server.
				mRow.getCustomElements().setValueLocal("approvedby", "Accepted : " + name + "\n" + svUtilities.getCompleteDateTime());
				mRow.getCustomElements().setValueLocal("modifiedtime","0");
				int totalitems = mListFeed.getEntries().size();
				
				try
				{
					// The index advances only after the server takes the update. After the last
					// row the buttons stay off; otherwise code 11 loads the next row and code 10
					// enables the buttons.
					mRow.update();
					
					mCurrentIndex++;
					
					if(mCurrentIndex >= totalitems)
					{
						sendhandlerMessage(1,"All Items Processed");
						sendhandlerMessage(12,"");
					}
					else
					{
						sendhandlerMessage(11,"");
						sendhandlerMessage(10,"");		
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					sendhandlerMessage(1,"Unable to process.Please Try Again.");
					sendhandlerMessage(10,"");
					// the row is not marked, so the outlet is not locked either
					return;
				}
				
				
				// Parallel lists: the name at each position pairs with the value at the same
				// position. extraColNames is passed empty.
				List<String> listColNames = new ArrayList<String>(); 
				List<String> listColValues = new ArrayList<String>(); 
				List<String> extraColNames = new ArrayList<String>();
				
				listColNames.add("latitude");
				listColValues.add(mRow.getCustomElements().getValue("latitude"));

				listColNames.add("longitude");
				listColValues.add(mRow.getCustomElements().getValue("longitude"));
				
				listColNames.add("accuracy");
				listColValues.add(mRow.getCustomElements().getValue("accuracy"));				
				
				listColNames.add("lockcount");
				listColValues.add("1");
				
				listColNames.add("remarks");
				// Records who approved, e.g. "code,name,date" built from the stored code, name and
				// the formatted date.
				listColValues.add(rmuid + "," + name + "," + svUtilities.getFormattedDate());
				
				listColNames.add("address");
				listColValues.add(mRow.getCustomElements().getValue("address"));
				
				listColNames.add("image");
				listColValues.add(mRow.getCustomElements().getValue("image"));
				
				String workSheetName = svServerPaths.getLocationMaster(mContext);
				
				String headerValue =  "outletcode=\"" +  hoid + "\"";
				
				// numeric outlet codes are matched without quotes
				if (Character.isDigit(hoid.charAt(0)))
				{
					headerValue =  "outletcode=" +  hoid;
				}
				

				// The query matches only the outlet's rows with lockcount below 1, and the update
				// sets lockcount to 1.
				headerValue += " and lockcount<1";
				int result=0;
				
				svGoogleTokenServer server = new svGoogleTokenServer(mContext,mMessenger);
				
				result = server.updateDataOnServer(workSheetName,headerValue,listColNames,listColValues,extraColNames);
				
				// Result 1 means the master sheet was updated, so the user is notified; 4, 0 and
				// any other value each get their own status text.
				if(result == 1)
				{
					result = svMobileServer.saveNewMessage(mMessenger,"Your Tagging has been accepted.",uin + "","",mContext);
					
					if(result == 1)
					{
						sendhandlerMessage(1,"Tagging processed..");
						// The buttons are re-enabled only while rows remain, so after the last row
						// they stay off.
						if(mCurrentIndex < totalitems)
							sendhandlerMessage(10,"");
					}
					else
					{
						sendhandlerMessage(1,"Tagging processed..Unable to Send Message.");
						if(mCurrentIndex < totalitems)
							sendhandlerMessage(10,"");
					}
				}
				else if(result ==4)
				{
					sendhandlerMessage(1,"Already Tagged.Cannot change location.");
				}
				else if(result == 0)
				{
					sendhandlerMessage(1,"Could Not Connect.");					
				}
				else
				{
					sendhandlerMessage(1,"Unable to Fetch Data.");
				}
			}
		});
		thread.start();
	}

	/**
	 * Same row write as accept but with no master-sheet update. The user gets the rejection reason
	 * in the message.
	 */
	private void processReject(final String pMessage)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run() 
			{
				SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
				String name;
				
				if(prefs!=null)
				{
					name = prefs.getString("name", "error");
				}
				else
				{
					name = null;
				}
				
				int uin = Integer.parseInt(mRow.getCustomElements().getValue("uin").toString());

				mRow.getCustomElements().setValueLocal("approvedby", "Rejected : " + name + "\n" + svUtilities.getCompleteDateTime());
				mRow.getCustomElements().setValueLocal("modifiedtime","0");
				int totalitems = mListFeed.getEntries().size();
				
				try
				{
					mRow.update();
					
					mCurrentIndex++;
					
					if(mCurrentIndex >= totalitems)
					{
						sendhandlerMessage(1,"All Items Processed");
						sendhandlerMessage(12,"");
						
						// After the last row the feed is dropped; rows load again only when the
						// activity is next created.
						mRow = null;
						mService = null;
						mListFeed = null;
					}
					else
					{
						sendhandlerMessage(11,"");
						sendhandlerMessage(10,"");		
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					sendhandlerMessage(1,"Unable to process.Please Try Again.");
					sendhandlerMessage(10,"");
					return;
				}

				// No space is added, so the reason "Blurry photo" gives "Your Tagging has been
				// Rejected.Reason : Blurry photo".
				String posttext = "Your Tagging has been Rejected.";
				posttext += "Reason : " + pMessage;
				
				int result = svMobileServer.saveNewMessage(mMessenger,posttext,uin + "","",mContext);
				
				if(result == 1)
				{
					sendhandlerMessage(1,"Tagging processed..");
					if(mCurrentIndex < totalitems)
						sendhandlerMessage(10,"");
				}
				else
				{
					sendhandlerMessage(1,"Tagging processed..Unable to Send Message.");
					if(mCurrentIndex < totalitems)
						sendhandlerMessage(10,"");
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Writes status "17", the current time and the reason into the row's sss columns. It then
	 * messages the number taken from the row's code column.
	 */
	private void processAbsent(final String pSSSMessage)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run() 
			{
				// The code column must parse as an int; it becomes the message recipient.
				int SSSno = Integer.parseInt(mRow.getCustomElements().getValue("code").toString());
				
				if(gMarktype.compareToIgnoreCase("MarkOut")==0)
				{
				}
				
				mRow.getCustomElements().setValueLocal("statussss", "17");
				mRow.getCustomElements().setValueLocal("timesss", svUtilities.getTime());
				mRow.getCustomElements().setValueLocal("messagesss", pSSSMessage);
				mRow.getCustomElements().setValueLocal("modifiedtime","0");
				int totalitems = mListFeed.getEntries().size();
				
				try
				{
					mRow.update();
					
					mCurrentIndex++;
					
					if(mCurrentIndex >= totalitems)
					{
						sendhandlerMessage(1,"All Items Processed");
						sendhandlerMessage(12,"");
						
						mRow = null;
						mService = null;
						mListFeed = null;
					}
					else
					{
						sendhandlerMessage(11,"");
						sendhandlerMessage(10,"");		
					}
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
					sendhandlerMessage(1,"Unable to process.Please Try Again.");
					sendhandlerMessage(10,"");
					return;
				}
				catch (ServiceException ex) 
				{
					ex.printStackTrace();
					sendhandlerMessage(1,"Unable to process.Please Try Again.");
					sendhandlerMessage(10,"");
					return;
				} 
				catch(Exception ex)
				{
					ex.printStackTrace();
					sendhandlerMessage(1,"Unable to process.Please Try Again.");
					sendhandlerMessage(10,"");
					return;
				}
				
				String posttext = "Your attendance has been rejected.";
				posttext += "Reason : " + pSSSMessage;
				
				int result = svMobileServer.saveNewMessage(mMessenger,posttext,SSSno + "","",mContext);
				
				if(result == 1)
				{
					sendhandlerMessage(1,"Attendance processed..");
					if(mCurrentIndex < totalitems)
						sendhandlerMessage(10,"");
				}
				else
				{
					sendhandlerMessage(1,"Error Process attendance.Try Again.");
					if(mCurrentIndex < totalitems)
						sendhandlerMessage(10,"");
				}
			}
		});
		thread.start();
	}
	
	void sendMessage(final String pCell,final String pMessage)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run() 
			{
				
			}
		});
		
		thread.start();
		
	}

	/**
	 * Wraps the text in a Bundle under "message", puts the code in arg1 and queues it on the
	 * shared handler, so any thread may call it. Messages from one thread are handled in the order
	 * sent, which is why code 11 is sent before code 10.
	 */
	public void sendhandlerMessage(int type,String pMessage)
	{
		Message message = new Message();

		Bundle bundle = new Bundle();
		bundle.putString("message",pMessage);
		
		message.setData(bundle);
		message.arg1 = type;
		
		gMessageHandler.sendMessage(message);
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMessenger = null;
		
	}
	
	public void sendStatusMessage(String message)
	{
        // Each call replaces the previous status text rather than appending to it.
        EditText messageBox = (EditText)findViewById(R.id.txtAPAStatus);
        messageBox.setText(message);
	}

}
