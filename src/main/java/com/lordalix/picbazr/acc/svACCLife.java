/*
 * Builds a site-visit entry form on the templated input screen, checks the entered values and the
 * stored GPS fix, and uploads them with up to two photos. onCreate adds the rows and wires the
 * date and photo pickers. The submit button goes through onStockMainClick, which debounces it and
 * then runs startDataupdate on a worker thread. That thread reads settings and views, validates
 * them, fills two parallel name/value lists and posts its results to gMessageHandler. The handler
 * shows status text or dialogs and, after a successful upload, sends an SMS with a web request.
 * gIsAdding and the progress dialog are shared between the UI thread and the worker.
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
import android.webkit.WebView;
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svACCLife extends svTemplatizedInputThemed 
{

	// declarations
	svACCLife gUpdateActivity;
	
	/**
	 * Set while an upload is running, so onStockMainClick refuses a second one. Every exit path of
	 * the worker clears it again: each validation failure, the upload error, success and the catch
	 * block.
	 */
	boolean gIsAdding;
	/** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
	ProgressDialog gProgressDialog;
	private static final int FILE_SELECT_CODE = 0;
	
	/**
	 * arg1 value the worker posts, with the customer mobile as its text, to make the handler send
	 * the follow-up SMS.
	 */
	final int eSENDOTP = 3000;
	/**
	 * The worker fills this from the "officersmsno" setting before it posts eSENDOTP. The handler
	 * reads it while building the SMS text, so the value is loaded before the message uses it.
	 */
	String mOfficerNo = null;
	
	List<String> gHeaderlist = new ArrayList<String>();
	List<String> gModellist = new ArrayList<String>();
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The handler is built here on the main thread, so its messages are handled there. It must
        // exist before the Messenger wraps it, and startDataupdate passes that Messenger to the
        // upload server object.
        createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		
		gIsAdding = false;
	    // On re-creation the two lists are emptied so no entries carry over from the earlier
	    // instance.
	    if(savedInstanceState != null)
	    {
	    	gModellist.clear();
			gHeaderlist.clear();
	    }
		
	    gUpdateActivity = this;
	    	
		SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app",Context.MODE_PRIVATE);
		String lUIN = null;
		
		if (settings != null)
		{
			// The stored "code" becomes the text of the hidden outlet-code field, and reads
			// "error" when the key is absent.
			lUIN = settings.getString("code", "error");
			
		}
	   
		TextView T = (TextView)findViewById(R.id.TextView01);
		T.setText("Emp Id  ");
		
		EditText t = (EditText)findViewById(R.id.txt_outlet_code);
		t.setText("" + lUIN);
		// The field only carries the code and is never shown to the user.
		t.setVisibility(View.GONE);
		
		// Row 1
		addInputRow("ComboR", "Select New Follow up", R.array.newfollowup,"SelectNew Follow up");
		

		// Row 3
		addInputRow("ComboR", "Select Site Type", R.array.sitetypes,"Select Site Type");
		
		// Row 5
		addInputRow("ComboR", "Select Floor Under Construction", R.array.floortypes,"Select Floor Under Construction");
		
		// Row 7
		addInputRow("EditH", "Customer Name");
		
		// Row 9
		addInputRow("EditNH", "Mobile");
		
		// Row 11
		addInputRow("EditH", "Address");
		
		// Row 13
		addInputRow("EditH", "Mason Name");
		
		// Row 15
		addInputRow("EditNH", "Mason Mobile");
		
		// Row 17
		addInputRow("EditH", "Contractor Name");
		
		// Row 19
		addInputRow("EditNH", "Contractor Mobile");
		
		// Row 21
		addInputRow("EditH", "Architect Name");
		
		// Row 23
		addInputRow("EditNH", "Architect Mobile");
		
		// Row 25
		addInputRow("ComboR", "Select Enrolled Attot Bandhan", R.array.yesno,"Select Enrolled in Attot Bandhan");
		
		// Row 27
		addInputRow("ComboR", "Select Brand", R.array.brands,"Select Brand");
		
		// Row 29
		int date = addInputRow("ViewD", "Slab to be casted on", "Slab to be casted on");
		// addInputRow returns the view id of the new row, and that same id is handed to
		// getOnClickDate for the listener. The worker reads the rows back by fixed ids (101, 103 …
		// 151), which match the Row numbers here plus 100. Any row added or moved here must keep
		// that match, or the casts in startDataupdate will hit the wrong view.
		TextView dtVw = (TextView) this.findViewById(date);
		dtVw.setOnClickListener(getOnClickDate(date));
		
		// Row 31
		int date_current = addInputRow("ViewD", "Slab correction date", "Slab correction date");
		TextView dtVw_current = (TextView) this.findViewById(date_current);
		dtVw_current.setOnClickListener(getOnClickDate(date_current));
		
		// Row 33
		addInputRow("EditNH", "Cement Req Bags");
		
		// Row 35
		addInputRow("ComboR", "Select Stage", R.array.stage,"Select Stage");
		
		// Row 37
		addInputRow("EditNH", "Price");
		
		// Row 39
		addInputRow("EditNH", "Area Sq Ft");
		
		// Row 41
		addInputRow("EditH", "Supplier Name");
		
		// Row 43
		addInputRow("EditH", "Remarks");
		
		// Row 45
		int lButtonID1 = addInputRow("Button", "Select Photo of Site");
		
		// Row 47
		int iID1 = addInputRow("ButtonI", "");
		
		// Row 49
		int lButtonID2 = addInputRow("Button", "Select Photo 2 of Site");
		
		// Row 51
		int iID2 = addInputRow("ButtonI", "");
		
		// Each photo button is paired with the id of the image row below it and with a key,
		// "PICTURE1ACC" or "PICTURE2ACC". The worker looks up the stored file path by the same
		// key, so the two strings must stay in step.
		Button btnselectPic1 = (Button)findViewById(lButtonID1);
		btnselectPic1.setOnClickListener(getOnClickDoSomething(lButtonID1,"PICTURE1ACC",iID1));
		 
		Button btnselectPic2 = (Button)findViewById(lButtonID2);
		btnselectPic2.setOnClickListener(getOnClickDoSomething(lButtonID2,"PICTURE2ACC",iID2));
    }
	
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	
	
	private void createMessageHandler()
	{
		// Acts on arg1 values 1, 9999 and eSENDOTP only. Any other value falls through the switch
		// and is ignored.
		gMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle messageData = msg.getData();
                String text = null;
                String phone = "";
                Integer aType = msg.arg1;
                switch(aType)
                {
                
                // Type 1 passes the text to sendStatusMessage as progress feedback while the
                // worker runs.
                case 1: text = messageData.getString("message"); 
                		sendStatusMessage(text);
                		break;
                // Type 9999 shows the text in a dialog. The worker uses it for every validation
                // error and for the final result.
                case 9999: text = messageData.getString("message"); 
      					svUtils.dialogBoxNormal(gUpdateActivity, text);
      					break;
                
                // The send is done here, on the main thread, because a WebView can only be created
                // on the UI thread. Loading the gateway URL issues the GET request that sends the
                // SMS. The phone number and the text are both URL-encoded, and mOfficerNo is
                // appended to the end of the text. Any exception is swallowed, so a failed send
                // gives the user no message.
                case eSENDOTP: phone = messageData.getString("message"); 
						String lMessage = "\u092a\u094d\u0930\u093f\u092f\u0947 \u0917\u094d\u0930\u093e\u0939\u0915\nACC \u0938\u0940\u092e\u0947\u0902\u091f \u0915\u0940 \u0913\u0930 \u0938\u0947 \u0928\u0935  \u0928\u093f\u0930\u094d\u092e\u093e\u0923 \u0939\u0947\u0924\u0941 \u0906\u092a\u0915\u094b \u092c\u0927\u093e\u0908\u0964\n\u0915\u094d\u092f\u093e \u0906\u092a \u091c\u093e\u0928\u0924\u0947 \u0939\u0948\u0902 \u0915\u0947 \u0918\u0930 \u092e\u0947\u0902 \u0905\u0917\u0930 \u0938\u0940\u0932\u0928 \u0939\u094b \u0924\u094b \u092f\u0939 \u0915\u0908 \u092a\u094d\u0930\u0915\u093e\u0930 \u0915\u0940 \u092c\u093f\u092e\u093e\u0930\u093f\u092f\u094b\u0902 \u0915\u094b \u0928\u093f\u092e\u0902\u0924\u094d\u0930\u0923 \u0939\u0948\u0902\u0964\nACC GOLD \u0915\u093e \u0907\u0938\u094d\u0924\u0947\u092e\u093e\u0932 \u0915\u0930\u0947\u0902 \u0913\u0930 \u0905\u092a\u0928\u0947 \u0918\u0930 \u0915\u094b \u0938\u0940\u0932\u0928 \u0938\u0947 \u092e\u0941\u0915\u094d\u0924 \u0930\u0916\u0947\u0964\n\u0928\u093f\u0930\u094d\u092e\u093e\u0923 \u0915\u0947\u0935\u0932 \u092e\u091c\u092c\u0942\u0924 \u0939\u0940 \u0928\u0939\u0940\u0902 \u0938\u0935\u0938\u094d\u0925 \u092d\u0940 \u0939\u094b\u0928\u093e \u091a\u093e\u0939\u093f\u090f\u0964\n\u0905\u0927\u093f\u0915 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0915\u0947 \u0932\u093f\u090f \u0938\u0902\u092a\u0930\u094d\u0915 \u0915\u0930\u0947\u0902 "+mOfficerNo;
					try
					{
						String site = "https://www.myvaluefirst.com/smpp/sendsms?username=YOUR_USERNAME&password=YOUR_PASSWORD&to=";
						site = site + URLEncoder.encode(phone, "UTF-8");
						site = site + "&from=ACCLtd";
						site = site + "&text=" + URLEncoder.encode(lMessage, "UTF-8");
						site = site + "&dlr-mask=19&dlr-url&coding=3";
						
						WebView lWebview = new WebView(gUpdateActivity);
						lWebview.loadUrl(site);
		                
					}catch(Exception e)
					{
						
					}
                	break;
                }
            }
        };
	}
	
	// onClick functions
	public void onStockMainClick(View v)
	{
		super.onAttachedToWindow();
		int id = v.getId();
		// To check if method is called too early
		if(SystemClock.elapsedRealtime() - mLastClickTime < 2000){
		    return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		
		if(id== R.id.btn_stock_update)
		{
			// A click during a running upload returns at once. The flag is set before the thread
			// starts, so a second quick tap cannot launch a parallel upload.
			if(gIsAdding)
				return;
			gIsAdding = true;
			
			startDataupdate();
						
		} 
	}
	
	private void startDataupdate()
	{
		// The worker dismisses the dialog through this final local on each of its exits. The field
		// copy lets onDestroy dismiss it if the screen goes first.
		final ProgressDialog	lProgressDialog = new ProgressDialog(gUpdateActivity);
		lProgressDialog.setIndeterminate(true);
		lProgressDialog.setMessage("Updating....");
		lProgressDialog.show();
		gProgressDialog = lProgressDialog;
		
		Thread lUpdateThread = new Thread(new Runnable()
		{
			public void run()
			{
				
				try
				{
					
					// When a key is missing, the defaults are "error" for code and name and "0.0"
					// for the coordinates.
					SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app",Context.MODE_PRIVATE);
					String name = null;
					String code = null;
					
					String lLatitude = "0.0";
					String lLongitude = "0.0";
					String lAccuracy = "0";
					
					if (settings != null)
					{
						code = settings.getString("code", "error");
						name = settings.getString("name", "error");
						
						mOfficerNo = settings.getString("officersmsno", "error");
						
						lLatitude = settings.getString("Latitude", "0.0");
						lLongitude = settings.getString("Longitude", "0.0");
						lAccuracy = settings.getString("Accuracy", "0");
						
					}
					
					// Only a stored longitude equal to "0", ignoring case, stops the upload at
					// this point.
					if (lLongitude.compareToIgnoreCase("0") == 0)
					{
						sendhandlerMessage(9999, "GPS Location not set.");
						gIsAdding = false;
						lProgressDialog.dismiss();
						return;
					}
					int lAccuracyInt = 0;
					lAccuracyInt = svUtils.toINT(lAccuracy);
					
					// A fix with accuracy 0 or above 750 is rejected. For example "500" passes,
					// while "900" and "0" both stop the upload.
					if (lAccuracyInt == 0 || lAccuracyInt > 750)
					{
						sendhandlerMessage(9999, "GPS Accuracy should be below 750."
								+ "Keep Wifi ON to improove or wait for signal.");
						gIsAdding = false;
						lProgressDialog.dismiss();
						return;
					}
					
					// collect data and add to google sheet
					List<String> option_name = new ArrayList<String>();
					List<String> option = new ArrayList<String>();
					
					
					option.add(settings.getString("country", ""));
					option_name.add("country");
					option.add(settings.getString("state", ""));
					option_name.add("state");
					option.add(settings.getString("district", ""));
					option_name.add("district");
					option.add(settings.getString("city", ""));
					option_name.add("city");
					
					option.add(settings.getString("pincode", ""));
					option_name.add("pincode");
					option.add(settings.getString("premise", ""));
					option_name.add("premise");
					option.add(settings.getString("sublocality", ""));
					option_name.add("sublocality");
					
					sendhandlerMessage(1, "Extracting data....");
					// The visit code wraps the user code and the full date-time in "A" markers, so
					// code "E12" gives "AE12", then the date-time, then "A".
					option.add("A" + code + svUtilities.getCompleteDateTime() + "A");
					option_name.add("visitcode");
					
					option.add(code);
					option_name.add("uin");
					
					option.add(svUtilities.getCompleteDate());
					option_name.add("date");
					
					option.add(svUtilities.getFormattedTime());
					option_name.add("time");

					
					option.add(name);
					option_name.add("name");
										
					// Spinner values are taken as displayed. Even an unchanged prompt item is
					// uploaded as text, because no check applies to these rows.
					String site = ((Spinner)findViewById(101)).getSelectedItem().toString();
					option.add(site);
					
					option_name.add("newfollowup");
					
					site = ((Spinner)findViewById(103)).getSelectedItem().toString();
					option.add(site);
					option_name.add("sitetype");
					
					site = ((Spinner)findViewById(105)).getSelectedItem().toString();
					option.add(site); // row 5
					option_name.add("floors");
					
					//=============== row 7
					
					site = ((EditText)findViewById(107)).getText().toString(); // custname
					// The customer name needs at least 2 characters. A one-letter name stops the
					// upload with a dialog.
					if (site.length() < 2)
					{
						sendhandlerMessage(9999, "Enter Customer Name.");
						gIsAdding = false;
						lProgressDialog.dismiss();
						return;
					}
					
					option.add(site);
					option_name.add("custname");
					
					//================= row 9
					String lCustMobile = ((EditText)findViewById(109)).getText().toString(); // custmobile
					// The mobile needs at least 10 characters here. The SMS step later requires
					// exactly 10, so an 11-digit number uploads but gets no SMS.
					if (lCustMobile.length() < 10)
					{
						sendhandlerMessage(9999, "Enter Customer Mobile.");
						gIsAdding = false;
						lProgressDialog.dismiss();
						return;
					}
					option.add(lCustMobile);
					option_name.add("custmobile");
					
					//================== row 11
					site = ((EditText)findViewById(111)).getText().toString(); // cutaddress
					// The address must be at least 10 characters long.
					if (site.length() < 10)
					{
						sendhandlerMessage(9999, "Enter Address.");
						gIsAdding = false;
						lProgressDialog.dismiss();
						return;
					}
					
					option.add(site);
					option_name.add("cutaddress");
					//==================== row 13
					
					site = ((EditText)findViewById(113)).getText().toString(); // masonname
					option.add(site);
					option_name.add("masonname");
					//==================== row 15
					
					site = ((EditText)findViewById(115)).getText().toString(); // masonmobile
					option.add(site);
					option_name.add("masonmobile");
					//==================== row 17
					
					site = ((EditText)findViewById(117)).getText().toString(); // contractorname
					option.add(site);
					option_name.add("contractorname");
					//==================== row 19
					
					site = ((EditText)findViewById(119)).getText().toString(); // contractormobile
					option.add(site);
					option_name.add("contractormobile");
					//==================== row 21
					
					site = ((EditText)findViewById(121)).getText().toString(); // architectname
					option.add(site);
					option_name.add("architectname");
					//==================== row 23
					
					site = ((EditText)findViewById(123)).getText().toString(); // architectmobile
					option.add(site);
					option_name.add("architectmobile");
					//==================== row 25
					
					site = ((Spinner)findViewById(125)).getSelectedItem().toString();
					option.add(site); // enrolled
					option_name.add("enrolled");
					
					//==============row 27
					
					site = ((Spinner)findViewById(127)).getSelectedItem().toString();
					option.add(site); // brand
					option_name.add("brand");
					
					//==============row 29
								
					site = ((TextView)findViewById(129)).getText().toString();
					// If the row still shows its label, it is sent as "na". Otherwise the picked
					// date is sent as "#" followed by the text shown.
					if (site.contains("Slab to be casted on"))
					{
						site = "na";
					}else{
						site = "#" + site; 
					}
					option.add(site); // slabdate
					option_name.add("slabdate");
					
					//===============row 31
					site = ((TextView)findViewById(131)).getText().toString();
					// This row counts as unset whenever its text contains "Slab" anywhere, which
					// is a looser test than the one on row 29.
					if (site.contains("Slab"))
					{
						site = "na";
					}else{
						site = "#" + site; 
					}
					option.add(site); // slabcorrectiondate
					option_name.add("slabcorrectiondate");
					
					//==============row 33
					site = ((EditText)findViewById(133)).getText().toString(); // cementreq
					option.add(site);
					option_name.add("cementreq");
					
					//==============row 35
					String lStage = ((Spinner)findViewById(135)).getSelectedItem().toString();
					site = lStage;
					option.add(site); // stage
					option_name.add("stage");
					
					// For stage L3, row 31 must parse as a dd-MMM-yyyy date. The default label
					// "Slab correction date" fails to parse, so the user has to pick a date. Only
					// row 31 is checked; row 29 is not.
					if ((lStage.compareToIgnoreCase("L3") == 0))
					{
						// stage L3 requires a valid slab correction date
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
						
						boolean lDateSelected = true;
						
						try
						{
							String x = ((TextView)findViewById(131)).getText().toString();
							sdf.parse(x);
							
						}catch(Exception e){
							lDateSelected = false;
						}
						
						if (lDateSelected == false)
						{
							sendhandlerMessage(9999, "Select Slab Date.");
							gIsAdding = false;
							lProgressDialog.dismiss();
							return;
						}
					}
					
					//==============row 37
					
					site = ((EditText)findViewById(137)).getText().toString(); // price
					option.add(site);
					option_name.add("price");
					
					//==============row 39
					
					site = ((EditText)findViewById(139)).getText().toString(); // area
					option.add(site);
					option_name.add("area");
					
					//==============row 41
					
					site = ((EditText)findViewById(141)).getText().toString(); // supplier
					option.add(site);
					option_name.add("supplier");
					
					//==============row 43
					
					site = ((EditText)findViewById(143)).getText().toString(); // remarks
					option.add(site);
					option_name.add("remarks");
					
					
					// The coordinates and accuracy are the stored strings already checked above.
					// modifiedtime is always sent as "0".
					option.add(lLatitude);
					option_name.add("latitude");
					option.add(lLongitude);
					option_name.add("longitude");
					
					option.add(lAccuracy);
					option_name.add("accuracy");
					option.add("0");
					option_name.add("modifiedtime");
					
					
					// Photos are optional. A picture is attached only if its image row holds an
					// image, and it is then rejected when the path stored under its key is shorter
					// than 4 characters. values and valueskeys pair up by index just like the
					// option lists.
					ArrayList<String> values = new ArrayList<String>();
					ArrayList<String> valueskeys = new ArrayList<String>();
					
					if(svUtils.isImageInButton((ImageButton)findViewById(147)))
					{
						String lSelectedImagePath1 = svUtils.getFilePathAppended("PICTURE1ACC");
						if (lSelectedImagePath1.length() < 4)
						{
							sendhandlerMessage(9999, "Select photo of Picture  1.");
							gIsAdding = false;
							lProgressDialog.dismiss();
							return;
						}
						values.add(lSelectedImagePath1);
						valueskeys.add("picture1");
					}
					if(svUtils.isImageInButton((ImageButton)findViewById(151)))
					{
						String lSelectedImagePath2 = svUtils.getFilePathAppended("PICTURE2ACC");
						if (lSelectedImagePath2.length() < 4)
						{
							sendhandlerMessage(9999, "Select photo of Picture  2.");
							gIsAdding = false;
							lProgressDialog.dismiss();
							return;
						}
						
						values.add(lSelectedImagePath2);
						valueskeys.add("picture2");
					}
					
					int lPhotoResult = 0;
					svGoogleTokenServer lGoogleServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					
					// Only a return of 1 counts as success. Any other value shows "Unable to
					// update data." and resets the flag and the dialog.
					lPhotoResult = lGoogleServer.setPhotoOnServer(svServerPaths.getACCVisitDataInput(gUpdateActivity),
							"",values,valueskeys,1024,"NewDataEmployee",option_name,option);
					if (lPhotoResult != 1)
					{
						sendhandlerMessage(9999, "Unable to update data.");
						gIsAdding = false;
						lProgressDialog.dismiss();
						return;
					}
						
					sendhandlerMessage(2,"New Data Added.Please press back before adding new.");
					
					sendhandlerMessage(9999, "New Data Added");
					gIsAdding = false;
					sendhandlerMessage(9999, "Data Updated on server");
					gIsAdding = false;
					
					// The dialog is dismissed before the SMS step, so the follow-up send and log
					// do not hold up the user.
					lProgressDialog.dismiss();
					
					// Both numbers must be exactly 10 characters. An officer number left at the
					// default "error" has 5, so no SMS is sent.
					if (lCustMobile.length() == 10 && mOfficerNo.length() == 10)
					{
						sendhandlerMessage(eSENDOTP,lCustMobile);
						
						// A second record of date, time, uin, recipient and officer number is
						// added to a spreadsheet list feed. The names and values pair up by index.
						List<String> lOptionNamer = new ArrayList<String>();
						List<String> lValuesr = new ArrayList<String>();
						
						lOptionNamer.add("date");
						lOptionNamer.add("time");
						lOptionNamer.add("uin");
						lOptionNamer.add("to");
						lOptionNamer.add("officerno");
						
						lValuesr.add(svUtilities.getCompleteDate());
						lValuesr.add(svUtilities.getFormattedTime());
						lValuesr.add(code);
						lValuesr.add(lCustMobile);
						lValuesr.add(mOfficerNo);
						
						String lAddToFolderPath = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
						lGoogleServer.addToServer(lAddToFolderPath,"", lOptionNamer, lValuesr);
						
					}
					
				}catch(Exception e)
				{
					// Any exception in the worker ends here, including a missing view, a null
					// spinner selection or an upload failure. The flag is cleared and the dialog
					// dismissed so the form can be submitted again.
					sendhandlerMessage(9999, "Unable to update data.");
					gIsAdding = false;
					lProgressDialog.dismiss();
				}
			}
		});

        lUpdateThread.start(); 
		
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy(); 
		// mMessenger is cleared and the upload dialog dismissed, so the dialog does not stay tied
		// to a destroyed activity.
		mMessenger = null;
		if (gProgressDialog != null)
			gProgressDialog.dismiss();
	}
}
