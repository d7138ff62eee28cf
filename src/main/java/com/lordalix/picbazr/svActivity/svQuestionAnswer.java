/*
 * Shows a question form built from records fetched from one of six spreadsheet workbooks, checks
 * the employee's answers and writes them back as a row. onCreate restores the workbook name and
 * starts a background fetch from the workbook's second worksheet. The fetched records are joined
 * into mQuestions, and a handler message with arg1 2 makes the UI thread build one table row per
 * record. Pressing the update button starts a second background thread that reads the rows back by
 * view id, validates each answer and inserts the row into the first worksheet. For some pending
 * commands that thread also clears the command on the login sheet and sends arg1 100 to return to
 * the admin menu, while both threads report status through sendhandlerMessage with arg1 1.
 */
package com.lordalix.picbazr.svActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.template.svUITemplate;
import com.lordalix.picbazr.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class svQuestionAnswer extends svUITemplate
{
    /**
     * mBookName picks the workbook in both the load and the update lookups; mSheetname is only
     * carried through the extras and saved state.
     */
    String mBookName,mSheetname;
	 
	 /**
	  * Blocks a second update start from onStockMainClick; it is cleared right after the thread
	  * starts and again on each exit path of that thread.
	  */
	 boolean bValidating;
	 
	 /**
	  * Fetched question records joined with "##@##", with fields inside a record separated by
	  * "##". The load thread writes it, and both the handler and the update thread split it again,
	  * so both see the same record order.
	  */
	 String mQuestions;
	 
	 /**
	  * Self reference used inside the anonymous Runnable and Handler classes, where this would
	  * mean the inner object.
	  */
	 svQuestionAnswer gUpdateActivity;
	    
	 svTable mStockViewTable;
	    
	 /**
	  * Time of the last accepted click on the elapsedRealtime clock, used for the one-second
	  * debounce.
	  */
	 private long mLastClickTime = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.sv_layout_question_update);
        
        
         
         // The handler must exist before the Messenger that wraps it, and both must exist before
         // any background work posts messages.
         createMessageHandler();
     	 mMessenger = new Messenger(gMessageHandler);
     	 bValidating=false;
     	 gUpdateActivity=this;
     	 
         mQuestions="";
         
         // A recreated activity takes the names and the joined questions from saved state. A fresh
         // start reads BookName and SheetName from the launching intent, which must carry extras,
         // since getExtras is used without a check.
         if (savedInstanceState!= null)
     	 {
    		if (savedInstanceState.containsKey("BookName"))
    		{
    		 mBookName = savedInstanceState.getString("BookName");
    		 mSheetname = savedInstanceState.getString("SheetName");
    		}
      	    
    		if (savedInstanceState.containsKey("Questions"))
    		{
    		 mQuestions = savedInstanceState.getString("Questions");
    		}
         } 
     	   
     	 else  
     	 {
     	    	
            Bundle bundle = getIntent().getExtras();
            
 			// load data.
 			if (bundle.containsKey("BookName")) {

 				mBookName = bundle.getString("BookName");
 				mSheetname  = bundle.getString("SheetName");

 			}
         
     	 }
        
         
        
         mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
         
     	// The employee code and user type stored in the app's private preferences fill the Emp Id
     	// field, and "error" appears when a key is absent.
     	SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
 		
      	String mEmpCode=null;
      	String mType=null;
      	
     	if (prefs != null) 
     	{
         	mEmpCode = prefs.getString("code", "error");
         	mType = prefs.getString("type", "error");
     	}
     	
     	
     	TextView lblcode = (TextView)findViewById(R.id.TextView01);
		lblcode.setText("Emp Id");
		
		EditText txtMobile = (EditText)findViewById(R.id.txt_outlet_code);
		txtMobile.setText(mEmpCode);
		
		// Only an "HO" user (in any case) can focus the field and type another employee id; for
		// any other type the field is not focusable.
		if (mType.compareToIgnoreCase("HO")==0)
		{
		 txtMobile.setFocusable(true);
		}
		
		else
		{
		 txtMobile.setFocusable(false);	
		}
	    
	    // The fetch runs off the UI thread because Android does not allow network I/O on the main
	    // thread.
	    startPhotLoading();
         
     }
	
	private void startPhotLoading() 
	{
	     
	    // Load the questions on a background thread
	    Thread thread = new Thread(new Runnable() 
	    {
            public void run() 
            {
           	 
           	 loadStockData();
           	
            }
         });
	    thread.start();
   	    
   	}
     
     /**
      * Runs on the worker thread and resolves the workbook, then fetches the question worksheet
      * and, on success, posts arg1 2 so the form is drawn on the UI thread. Any return value other
      * than 1 from getDatafromServer counts as failure and leaves mQuestions unchanged.
      */
     private void loadStockData()
	  {
      	
		try 
		{
			 
			 List<String> productItems = new ArrayList<String>();
			 List<String> sList = new ArrayList<String>();
				
			 productItems.clear();
			 sList.clear();
			 
			 String wFileId="";
			 
			 
			 
			
			 
			// Book names compare case-insensitively, so "HRQuiz" picks the same workbook as
			// "hrquiz". An unmatched name leaves wFileId empty, and the request is built with no
			// workbook id.
			if (mBookName.compareToIgnoreCase("hrquiz") == 0) // HR
			{
				wFileId = "1NvOoeo-EpDOf66qIgQF4iGzclRWHVsOAPo-p9VAbGZE";
			}
			else
			if (mBookName.compareToIgnoreCase("trainingquiz") == 0) //  Training
			{
				wFileId = "16LLRQu_EPdYk9c-skkAA0QUE0w8tvGUBBV9IJMcNOXE";
			}
			else
			if (mBookName.compareToIgnoreCase("questionanswer") == 0) //  Questions and Answers
			{
				wFileId = "1bAsCJ5YfNU7bnmQhyIJL0kMFXO7R9TZMJdLTFobFtN4"; 
			}
			else
			if (mBookName.compareToIgnoreCase("salesquiz") == 0) //  Sales
			{
				wFileId = "1oWqHLdg-fQCEbeCyVGTgGDjbFRpGqHL36gXr2DA_rNw";
			}
			else
			if (mBookName.compareToIgnoreCase("stockquiz") == 0) // Stock
			{
				wFileId = "1Hd6Y2gUNHG5Jefmmdt9MjvjowBklohUAyTr3cB_MHDk";
			}
			else
			if (mBookName.compareToIgnoreCase("financequiz") == 0) //  Finance
			{
				wFileId = "1RE8dirzMsXZfdrJMOoExe0JoyGsxiCo96JfHnK99gtA";
			}
			
			
			// Worksheet 2 of the workbook holds the questions, while startDataupdate writes
			// answers to worksheet 1.
			String wQuery =  "https://spreadsheets.google.com/feeds/list/"+ wFileId +"/2/private/full";
			
            svGoogleTokenServer wGoogleServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
			
			sendhandlerMessage(1,"Fetching data.. " );
			
			// Extract the current data from server.
			if (wGoogleServer.getDatafromServer(wQuery,"", productItems, sList,"",false) != 1) 
			{
				// Unable to update
				sendhandlerMessage(1,"Unable to get question list.");
				
				return;
			}
			
			mQuestions="";
			
			// The separator goes only between records, so records A and B give "A##@##B" and
			// splitting restores the same list. An empty sList leaves mQuestions empty.
			for(int i=0;i<sList.size();i++)
			{
				mQuestions += sList.get(i);
				
				if (i!=sList.size()-1)
				{
				 mQuestions +=	"##@##";
				}
				
			}

			// Status text and the draw request go through the same handler queue, so they are
			// handled in the order sent.
			sendhandlerMessage(1,"Initializing Input Form." );
			sendhandlerMessage(2,"update");
			
			sendhandlerMessage(1,"Please enter the answers and press update." );
			
		} 
		catch (Exception e) 
		{
			// Unable to update
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
			
		}
   	  	
	  	
	  }
	
	
	
  /**
   * Questions is saved too, but onCreate still starts a fresh fetch, which replaces it when that
   * fetch succeeds.
   */
  public void onSaveInstanceState(Bundle savedInstanceState) 
  {
         
         savedInstanceState.putString("BookName", mBookName);
     	 savedInstanceState.putString("SheetName", mSheetname);
     	 savedInstanceState.putString("Questions", mQuestions);
     	
         super.onSaveInstanceState(savedInstanceState);
       
  }
     
 private void createMessageHandler()
   {
 	  
        // Messages are told apart by arg1: 1 shows the bundle's "message" text as status, 2 builds
        // the form from mQuestions, and 100 ends the session.
        gMessageHandler = new Handler() 
        {  
           public void handleMessage(Message msg) 
           {  
               
        	   Bundle b;
        	   String wMessage,wKey;
               
        	   b = msg.getData();
        	   wKey="message";

        	   switch(msg.arg1)
        	   {
        	    // Sent by the update thread after the pending command is cleared on the server. It
        	    // resets the local command, opens the admin menu and finishes this screen, which
        	    // takes it off the back stack.
        	    case 100:
        	    	
        	        svUtils.dialogBoxNormal(gUpdateActivity,"Q&A Done.Login again to continue.");

        	    	
        	        SharedPreferences prefs = gUpdateActivity.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        	    	SharedPreferences.Editor editor;
        	    	
        	    	
        	        editor = prefs.edit();
        	    		
        	        editor.putString("command", "Normal");
        	           	
        	  		//  commit changes
        	        editor.commit();
        	       	
     	            Intent intent;
	                intent = new Intent(gUpdateActivity, svMainMenuAdmin.class);
	                gUpdateActivity.startActivity(intent);
	                 	 
	                gUpdateActivity.finish();
        	    	
        	    	break;
        	    
        	    case 1:
        	   	   	
        	        // Extract the string from the bundle.  
        	        wMessage=b.getString(wKey);  
        	           
        	        sendStatusMessage(wMessage);
        	   	    
        	   	    break;
        	   
        	    // Each record becomes one row: a label, then an input chosen by the second field.
        	    // "Name##Edit##Length##5" gives label Name and an edit box, and
        	    // "Gender##Combo##Select option##M##F" gives label Gender and a spinner of the
        	    // three items after "Combo". "Header##Personal" gives the centered title Personal
        	    // with no input.
        	    case 2:

        	    	String[] QLists = mQuestions.split("##@##");		   
        		    
        	    	int i;
        	    	
        	    	for(i=0;i<QLists.length;i++)
        	    	{
        	    		
        	    		mStockViewTable.createRow();
		      			
		      			// Every record needs at least two "##" fields; a record with one field
		      			// throws ArrayIndexOutOfBounds at wFields[1].
		      			String[] wFields = QLists[i].split("##");
		      			
		      			if 	(wFields[0].compareToIgnoreCase("Header")==0)
		      			{
		      				mStockViewTable.addGravityViewW(wFields[1],Color.BLACK,2,Gravity.CENTER);
		      				
		      			}
		      			else
		      			{
		      				mStockViewTable.addGravityViewW(wFields[0],Color.BLACK,1,Gravity.CENTER_VERTICAL);
		      			}
		      			
		      			if 	(wFields[1].compareToIgnoreCase("Edit")==0)
		      			{
		      				mStockViewTable.addEditViewW("",Color.BLACK,1);
		      			}
		      			else
		      			if 	(wFields[1].compareToIgnoreCase("Combo")==0)
		      			{
		      				
		      				// The spinner items are every field after the type, in sheet order.
		      				// The update thread treats a selection starting with "Select option"
		      				// as unanswered.
		      				String[] wItems = new String[wFields.length-2];
		      				
		      				for(int j=0;j<(wFields.length-2);j++)
		      				{
		      				 wItems[j] = "";	
		      				}
		      				
		      				for(int j=2;j<wFields.length;j++)
		      				{
		      				 wItems[j-2] = wFields[j];	
		      				 
		      				 
		      				}
		      				
		      				
	      					mStockViewTable.addComboBoxW(wItems,Color.BLACK,1);
		      				
	      					
	      					
		      			}
		      			
		      			mStockViewTable.addRow();
	      			
        	    	}
				
        	    	// The button is enabled once every row is built, since the update thread reads
        	    	// the rows back by view id.
        	    	Button btnUpdate = (Button)findViewById(R.id.btn_stock_update);
		           	 
	        	     btnUpdate.setEnabled(true);
		 	    	
					break;
		 	   
        	   }

           }  
       };  
	   
   } 
   
   
   /*
    *  Action associated with screen Buttons.
    */
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();

		int viewId=v.getId();

		// Taps less than 1000 ms after the last accepted one are dropped. elapsedRealtime is
		// monotonic, so changing the wall clock neither opens nor blocks this window.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		if (viewId == R.id.btn_stock_update) 
		{

			if (bValidating == true) {
				return;
			}

			// startDataupdate returns as soon as its thread starts, so the flag is cleared here
			// while the upload may still be running.
			bValidating = true;
			startDataupdate();
			bValidating = false;
		}
	}
 
	/**
	 * Validates the entered answers and uploads them on a background thread.
	 */
	
	private void startDataupdate() 
	{

		// Validate and upload on a background thread
		Thread thread = new Thread(new Runnable() 
		{
			// Checks every non-header row in form order and stops at the first failure with a
			// status message, so nothing is sent unless all answers pass.
			public void run() 
			{

				String aCode = "0";
				int j = 1;
				
				try 
				{
				 
				 List<String> wColumns = new ArrayList<String>();
				 List<String> fields = new ArrayList<String>();
				 
				 List<String> query = new ArrayList<String>();
				 
				 
				 sendhandlerMessage(1,"Extracting quantity....");
				 
				 // The Emp Id field is read from this worker thread; its value fills the uin
				 // column and the insert condition.
				 aCode = ((EditText) findViewById(R.id.txt_outlet_code)).getText().toString();

				 
				 // The first three columns are fixed: uin carries the id, and tl and apm are sent
				 // as "na". Answer columns follow in row order, then modifiedtime.
				 wColumns.add("uin");
				 wColumns.add("tl");
				 wColumns.add("apm");

				 fields.add(aCode);
				 fields.add("na");
				 fields.add("na");
				
				 String[] QLists = mQuestions.split("##@##");		   
	        	    	
				 
				 j=1;
				 int q_answers = 0;
				 int n_answers = 0;
				 
				 // Walks the form by view id: a row's label is id j+100 and its input j+101, and j
				 // steps by 3 per record, so this depends on svTable numbering views that way from
				 // 101. With getGlobalID() at 107 the bound is 6, so j takes the values 1 and 4
				 // and two rows are read.
				 while((j-1)<(mStockViewTable.getGlobalID()-101))
		      	 {
				 
				 // Extract the current id.
				 
				 TextView wTx = (TextView) findViewById(j+100);
				 String wChkItm = wTx.getText().toString();
				 
				 String wAnswer="";
				
				 // q_answers indexes records in step with the rows, while n_answers counts only
				 // non-header rows. For example, records Header, Name, Phone give answer1 for Name
				 // and answer2 for Phone.
				 String[] wExtract = QLists[q_answers].split("##");
		
				 // Filter Header.
				 if 	(wExtract[0].compareToIgnoreCase("Header")==0)
	      		 {
						
				        // Move to the next row.
			            j+=3;
						
						q_answers+=1;
						
						continue;
	      		 }
				
				 q_answers+=1;
				 n_answers+=1;
				
				 // Checks for Edit Box.
				 if 	(wExtract[1].compareToIgnoreCase("Edit")==0)
	      		 {
					// Assuming the next sibling of the textbox.
					    EditText wEd = (EditText)findViewById(j+101);
				
						wAnswer = wEd.getText().toString();
						
						// An empty box is rejected before any check. Every Edit record needs a
						// third field naming its check, since wExtract[2] is read unconditionally.
						if (wAnswer.length()<1)
						{
							sendhandlerMessage(1,"Cannot Leave " + wChkItm + " blank.");
							bValidating = false; 
							return;
						}
					    
						// Check if it has constraints
						if 	(wExtract[2].compareToIgnoreCase("Contain")==0)
	      		 		{
							 // Contain: the answer must include the fourth field as a
							 // case-sensitive substring.
							 if (wAnswer.contains(wExtract[3]) == false)
							 {
								sendhandlerMessage(1,wChkItm + " must contain " + wExtract[3]);
								bValidating = false; 
								return;
							 }
	      		 		}
						else
						if 	(wExtract[2].compareToIgnoreCase("Length")==0)
	      		 		{
							// Length: the fourth field is a minimum length. A non-numeric value
							// makes parseInt throw, and the outer catch reports that as an error.
							if 	(wAnswer.length()<Integer.parseInt(wExtract[3].trim()))
							{
								sendhandlerMessage(1,wChkItm + " must be atleast  " + wExtract[3] + " in length");
								bValidating = false; 
								return;
							}
	      		 		}
						else
						if 	(wExtract[2].compareToIgnoreCase("Mobile")==0)
	      		 		{
							// Mobile: the answer must be exactly 10 characters, and the characters
							// themselves are not checked.
							if 	(wAnswer.length()!=10)
							{
								sendhandlerMessage(1,wChkItm + " must be atleast 10 in Length");
								bValidating = false; 
								return;
							}
	      		 		}
						else
						if (wExtract[2].compareToIgnoreCase("Date")==0)
						{
							// SimpleDateFormat is lenient by default and uses the device locale
							// for month abbreviations. A value like 32-JAN-2020 therefore rolls
							// over instead of failing, and only unparseable text is rejected.
							SimpleDateFormat wFormat = new SimpleDateFormat("dd-MMM-yyyy");
							
							try
							{
							  wFormat.parse(wAnswer);
							}
							catch(Exception e)
							{
								sendhandlerMessage(1,"Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
								bValidating = false; 
								return;
								
							}
							
							// A valid date is sent with a leading "#", so 04-JAN-1982 becomes
							// #04-JAN-1982.
							wAnswer = "#" + wAnswer;
							
						}
						
			
	      		 }
				 else
				 if 	(wExtract[1].compareToIgnoreCase("Combo")==0)
	      		 {
					    Spinner wSp= (Spinner) findViewById(j+101);
				 		
				 		wAnswer = wSp.getSelectedItem().toString();
				 		
				 		if (wAnswer.startsWith("Select option")==true)
				 		{
				 			sendhandlerMessage(1,"Select Answer " + wChkItm);
							bValidating = false; 
							return;
				 				
				 		}
				 		
	      		 }
				 
				 // Depending on above condition we add fields.
					
				 // Move to the next row.
				 j+=3;
				 
		      	 // wColumns and fields stay parallel, with each column name matched by the value
		      	 // at the same index.
		      	 wColumns.add("answer"+n_answers);
				 
				 fields.add(wAnswer);
					
					
				 } 
				 
				 
				 wColumns.add("modifiedtime");
				 fields.add("0");
				 
				 
				/*
				 * Get Workbook
				 */

				String wFileId="";
				
				 
				 
					
				// This mapping is the same case-insensitive one as in loadStockData. The two must
				// stay in step, or answers land in a different workbook from the questions.
				if (mBookName.compareToIgnoreCase("hrquiz") == 0) // HR
				{
					wFileId = "1NvOoeo-EpDOf66qIgQF4iGzclRWHVsOAPo-p9VAbGZE";
				}
				else
				if (mBookName.compareToIgnoreCase("trainingquiz") == 0) //  Training
				{
					wFileId = "16LLRQu_EPdYk9c-skkAA0QUE0w8tvGUBBV9IJMcNOXE";
				}
				else
				if (mBookName.compareToIgnoreCase("questionanswer") == 0) //  Questions and Answers
				{
					wFileId = "1bAsCJ5YfNU7bnmQhyIJL0kMFXO7R9TZMJdLTFobFtN4";
				}
				else
				if (mBookName.compareToIgnoreCase("salesquiz") == 0) //  Sales
				{
					wFileId = "1oWqHLdg-fQCEbeCyVGTgGDjbFRpGqHL36gXr2DA_rNw";
				}
				else
				if (mBookName.compareToIgnoreCase("stockquiz") == 0) // Stock
				{
					wFileId = "1Hd6Y2gUNHG5Jefmmdt9MjvjowBklohUAyTr3cB_MHDk";
				}
				else
				if (mBookName.compareToIgnoreCase("financequiz") == 0) //  Finance
				{
					wFileId = "1RE8dirzMsXZfdrJMOoExe0JoyGsxiCo96JfHnK99gtA";
				}
				
				 
                String wInsertQuery = "https://spreadsheets.google.com/feeds/list/" + wFileId +"/1/private/full";


				// Create  server object
		    	svGoogleTokenServer wGoogleServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
		    	
				// The insert carries the condition "uin=" plus the entered id. Any return other
				// than 1 stops here, before the pending command is touched.
				if (wGoogleServer.updateInsertDataOnServer(wInsertQuery,"uin="+ aCode ,wColumns, fields, query) != 1) 
				{
					sendhandlerMessage(1,"Unable to update.");
							
					bValidating = false; 
					return;
				
				}
				
				
		    	SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		    	
		    	String mCommand=null,mEmpCode=null;
		    	
		    	if (prefs != null) 
		    	{
					mCommand = prefs.getString("command", "error");
					mEmpCode = prefs.getString("code", "error");
		    	}
		    	
		    	
		    	
		    	 // Only a pending Survey, HRQUIZ or TRAININGQUIZ command (any case) is cleared
		    	 // here.
		    	 if ((mCommand.compareToIgnoreCase("Survey")==0) || 
		    	     (mCommand.compareToIgnoreCase("HRQUIZ")==0) ||
		    	     (mCommand.compareToIgnoreCase("TRAININGQUIZ")==0))
		         {
		    		 
		    		// Reset the command on the server.
		    		 List<String> names = new ArrayList<String>(); // column names
		    		 List<String> values = new ArrayList<String>(); // column values
		    		
		          		List<String> search = new ArrayList<String>();
		          		
		          		// The login sheet's spalert column is set to Normal for the row matching
		          		// the code stored in preferences, which is not necessarily the id typed in
		          		// the form.
		          		values.add("Normal");
		          		
		          		names.add("spalert");
		    		
		    			// Update the current data on server.
		    	    	if (wGoogleServer.updateDataOnServer(svServerPaths.getMobileLoginURL(gUpdateActivity),"code="+mEmpCode,names, values, search) != 1) 
		    			{
		    				sendhandlerMessage(1,"Unable to Complete.");
		    				
		    				bValidating = false; 
		    				return;
		    			
		    			}
		    	    	
		    	    	
		    	        // The local command is reset only after the server call succeeds, so a
		    	        // failed call leaves it pending.
		    	        SharedPreferences.Editor editor = prefs.edit();
		    	    		
		    	        editor.putString("command", "Normal");
		    	           	
		    	  		//  commit changes
		    	        editor.commit();
		        	   
		        	   sendhandlerMessage(100,"Q&A Done.Login again to continue.");

		         }
				
				sendhandlerMessage(1,"Data Updated on server");
				bValidating = false; 
				
				} 
				catch (Exception e) 
				{
							
					// Any exception, such as a missing view or a short record, ends the run with
					// its message as status.
					sendhandlerMessage(1,"Error." + e.getMessage());
						
					
					bValidating = false; 
					return;
						
				}

							

			}
		});
			
		thread.start();

	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		mMessenger=null;
	}
		 
}
