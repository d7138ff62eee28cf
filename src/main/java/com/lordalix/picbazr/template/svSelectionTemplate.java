/*
 * Builds a three-level cascading selection form with a category combo, a sub-category combo and a
 * product combo. Background threads fetch each level's rows through svGoogleTokenServer and post
 * every value to the UI thread as a handler message. Choosing a category fetches its
 * sub-categories, choosing a sub-category fetches its products, and choosing a product splits its
 * text into detail views. Worker threads change adapters only through gMessageHandler codes: 30–32
 * add an entry, 33–35 reset a combo, and 1 sets the status. Proceed checks that all three combos
 * hold a choice, stores them in shared preferences, then calls the PostProcess hook. mCategoryURl
 * and mHeaders are never assigned here and must be filled before message 2 is handled.
 */
package com.lordalix.picbazr.template;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svTable;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svSelectionTemplate extends svUITemplate {

    //UI Widget
    svTable mStockViewTable;
   

    //data initialize

    List<String> gModellist = new ArrayList<String>();
    /**
     * Self-reference so anonymous Runnables and handlers can pass this activity as the Context.
     */
    svSelectionTemplate gUpdateActivity;
    /**
     * Saved under "PHOTOIDTYPE" in onSaveInstanceState and read back in onCreate.
     */
    int gPhotoID;
    
    /**
     * Only element 0 is read. The sub-category and product URLs are derived from it by swapping
     * "1/private/full" for "2/private/full" or "3/private/full".
     */
    protected String[] mCategoryURl;
    /**
     * Entries 0 to 2 label the three rows, and entries 0 and 1, lowercased, also name the columns
     * in the fetch queries.
     */
    protected String[] mHeaders;
    /**
     * Set when Proceed starts a check and cleared by each failed check, so a second validation
     * thread cannot start while one is pending.
     */
    boolean bValidating;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_webview_combo );

        // The handler must exist before the Messenger wraps it and before the table-building
        // message 2 is posted to it.
        createMessageHandler();

        // Passed to every svGoogleTokenServer, so the server reports through the same handler as
        // this activity.
        mMessenger = new Messenger(gMessageHandler);

        bValidating = false;

        gUpdateActivity = this;

        //built on every creation, after a rotation too
        mStockViewTable = new svTable(gUpdateActivity, 100,R.id.layout_stock_table );
        //build the selection table
        sendhandlerMessage(2,"Cabinet");
        // On recreation, only gPhotoID is restored. The table and combos are rebuilt from scratch
        // by message 2.
        if(savedInstanceState != null) {
            gPhotoID = savedInstanceState.getInt("PHOTOIDTYPE");
            gModellist.clear();
        }
        
        Button gUpdate = (Button)findViewById(R.id.btn_stock_update);
        gUpdate.setText("Proceed");

    }

    //start thread specifically for item category
    private void  initializeCategory() {
    	
        Thread thread = new Thread( new Runnable() {
            public void run() {

                try {
                	svGoogleTokenServer gHttpServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                	// The handler runs these in order. 32 appends an empty entry to the product
                	// combo, then 33 and 34 swap the sub-category and product adapters for empty
                	// lists.
                	sendhandlerMessage(32,"");
                	sendhandlerMessage(33,"");
                	sendhandlerMessage(34,"");
                	List<String> 	queryResults = new ArrayList<String>();
                	List<String> 	columns = new ArrayList<String>();
                	String      	filename;

                	// Keeps only rows whose active column is "yes".
                	final String retquery = "active=\"yes\"";

                	// Uses characters 48 to 52 of the URL, so a URL shorter than 53 characters
                	// throws, and the catch below shows the error.
                	filename = "cate"+mCategoryURl[0].substring(48, 53)+svUtilities.getCompleteDate()+".bin";
                	// Any return other than 1 is a failure. After a success the code reads columns
                	// and queryResults, so the call is expected to fill them.
                	if(gHttpServer.getDatafromServer (mCategoryURl[0], retquery , columns, queryResults, filename,false) != 1)  {    				
                		sendhandlerMessage(1,"Unable to get data.");
                		return;
                	}
                	ArrayList<String> keyResults = new ArrayList<String>();

                	int noofrows , index;
                	// queryResults is flat, one row after another, each columns.size() long. With
                	// 12 values and 3 columns there are 4 rows, and the loop reads indexes 0, 3, 6
                	// and 9, which is column 0 of each row. An empty column list divides by zero,
                	// and the catch reports it.
                	noofrows = queryResults.size()/columns.size();
                	index = 0;

                	for(int i =0;i< noofrows;i++){
                		keyResults.add(queryResults.get(index));
                		index = index + columns.size();
                	}


                	// Sorted alphabetically, then posted one by one as message 30, which appends
                	// to the category combo in that order.
                	Collections.sort(keyResults);

                	for(int i =0;i< noofrows;i++){
                		sendhandlerMessage(30,keyResults.get(i).toString());
                	}

                	sendhandlerMessage(1,"Data Initialized");

                }catch(Exception we) {
                    // Any failure, such as a short URL or an empty column list, ends up as a
                    // status line.
                    sendhandlerMessage(1,"Error : "+we.getMessage());
                }

            }
        });

        thread.start();
    }

  //start thread specifically for item sub category
    private void  initializeSubCategory() {
        Thread thread = new Thread( new Runnable() {
            public void run() {

                // One fetch at a time: each clears its spinners and fills them before the next one
                // reads the choices, so fetches never mix their entries.
                synchronized (svSelectionTemplate.class) {
                try {
					// Inside the class lock, so a second sub-category or product fetch waits until
					// this one has cleared and refilled its combos.
					svGoogleTokenServer gHttpServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                	sendhandlerMessage(33,"");
                	sendhandlerMessage(34,"");

                	List<String> 	queryResults = new ArrayList<String>();
                	List<String> 	columns = new ArrayList<String>();
                	String      	filename;

                	// Reads the category combo (view 102) from the worker thread. An empty or
                	// "Select Option" choice stops here, leaving the two lower combos empty.
                	Spinner CategorySpinner  = (Spinner)findViewById(102);

					String catQuery = CategorySpinner.getSelectedItem().toString();
					if((catQuery.length() < 1) || (catQuery.startsWith("Select Option")) ){
						return;
					}

                	// With mHeaders[0] "Type" and choice "Chair", the filter becomes active="yes"
                	// and type="Chair".
                	final String retquery = "active=\"yes\" and "+mHeaders[0].toLowerCase()+"=\""+catQuery+"\"";
                	String selecturl = mCategoryURl[0].replace("1/private/full", "2/private/full");

                	// The query text is part of the file name, so each category gives a different
                	// file.
                	filename = "subc"+selecturl.substring(48, 53)+retquery+svUtilities.getCompleteDate()+".bin";
                	if(gHttpServer.getDatafromServer (selecturl, retquery , columns, queryResults, filename,false) != 1)  {
                		sendhandlerMessage(1,"Unable to get data.");
                		return;
                	}
					ArrayList<String> keyResults = new ArrayList<String>();

                	int noofrows , index;
                	noofrows = queryResults.size()/columns.size();
                	index = 0;

                	for(int i =0;i< noofrows;i++){
						// Takes column 1 of each row (index+1). Row 2 of a 4-column result is read
						// at index 5.
						keyResults.add(queryResults.get(index+1));
                		index = index + columns.size();
                	}


					// Sorted, then appended to the sub-category combo (view 105) through message
					// 31.
					Collections.sort(keyResults);
                	for(int i =0;i< noofrows;i++){
						sendhandlerMessage(31,keyResults.get(i).toString());
                	}

                	sendhandlerMessage(1,"Data Initialized");
                }catch(Exception we) {
                }
                }

            }
        });

        thread.start();
    }

  //start thread specifically for products
    private void  initializeProducts() {
        Thread thread = new Thread( new Runnable() {
            public void run() {

                // Runs alone, like the sub-category fetch above.
                synchronized (svSelectionTemplate.class) {
                try {
					svGoogleTokenServer gHttpServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                	// Resets only the product combo and keeps the sub-category list that was just
                	// chosen from.
                	sendhandlerMessage(34,"");

                	List<String> 	queryResults = new ArrayList<String>();
                	List<String> 	columns = new ArrayList<String>();
                	String      	filename;
               
                	Spinner CategorySpinner  = (Spinner)findViewById(102);
					String catQuery = CategorySpinner.getSelectedItem().toString();
					if((catQuery.length() < 1) || (catQuery.startsWith("Select Option")) ){
						return;
					}

                	final String retquery = "active=\"yes\" and "+mHeaders[0].toLowerCase()+"=\""+catQuery+"\"";

                	String materialQuery ;
                	// The sub-category combo. Unlike the category check, only an empty string
                	// stops the fetch.
                	final Spinner materialSpinner  = (Spinner)findViewById(105);
                	materialQuery = materialSpinner.getSelectedItem().toString();
                	if((materialQuery.length() < 1) ){
                		return;
                	}

                	// Extends the category filter. For example, type="Chair" and mHeaders[1]
                	// "Material" with choice "Wood" gives active="yes" and type="Chair" and
                	// material="Wood".
                	final String optionquery = retquery+" and "+mHeaders[1].toLowerCase()+"=\""+materialQuery+"\"";

                	// Products come from the URL variant with "3/private/full".
                	String selecturl = mCategoryURl[0].replace("1/private/full", "3/private/full");
                	filename = "prod"+optionquery+selecturl.substring(48, 53)+svUtilities.getCompleteDate()+".bin";

                	if(gHttpServer.getDatafromServer (selecturl, optionquery , columns, queryResults, filename,false) != 1)  {
                		sendhandlerMessage(1,"Unable to get data.");
                		return;
                	}
                	ArrayList<String> listResults 	= new ArrayList<String>();
                	int noofrows , index;
                	noofrows = queryResults.size()/columns.size();
                	index = 0;

                	for(int i =0;i< noofrows;i++){
                		// Each entry is column 4, a newline, then column 5 of its row, so rows
                		// need at least 6 columns or get throws and the fetch ends.
                		listResults.add(queryResults.get(index+4)+"\n"+queryResults.get(index+5));
                		index = index + columns.size();
                	}


                	// Sorted, then appended to the product combo (view 108) through message 32.
                	Collections.sort(listResults);
                	for(int i =0;i< noofrows;i++){
                		sendhandlerMessage(32,listResults.get(i).toString());
                	}

                	// Clears the status line once the products are listed.
                	sendhandlerMessage(1,"");
                }catch(Exception we) {
                }
                }

            }
        });

        thread.start();
    }


    /**
     * Only posts a prompt. The catch covers a failure inside sendhandlerMessage itself.
     */
    private void loadStockData() {
        try {
            sendhandlerMessage(1,"Please enter details and press update.");
        } catch (Exception e) {
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {		
		outState.putInt("PHOTOIDTYPE", gPhotoID);
    	super.onSaveInstanceState(outState);
	}
    
    private void createMessageHandler() {

        // The no-argument Handler binds to the Looper of the thread that creates it. Here that is
        // onCreate's UI thread, so every case below runs on the UI thread. Cases switch on
        // msg.arg1 and read the text from the bundle key "message".
        gMessageHandler = new Handler() {
            // Allows us to pass messages between UI thread and Worker thread
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                switch(msg.arg1) {
                    case 1:    //set message
                        sendStatusMessage(bundle.getString("message"));
                        break;

                    // Builds three label-plus-combo rows. Afterwards the code finds the combos as
                    // views 102, 105 and 108, and writes product details into views 111, 113 and
                    // 114.
                    case 2:
                        //create UI Table
                        mStockViewTable.createRow();
                        mStockViewTable.addView(mHeaders[0], Color.BLACK);
                        final String[] categories = getResources().getStringArray(R.array.itemcategories);
                        mStockViewTable.addComboBox(categories, Color.BLACK );
                        mStockViewTable.addRow();
                        
                        mStockViewTable.createRow();
                        mStockViewTable.addView(mHeaders[1], Color.BLACK);
                        final String[] subcategories = {""};
                        mStockViewTable.addComboBox(subcategories, Color.BLACK );
                        mStockViewTable.addRow();
                        
                        mStockViewTable.createRow();
                        mStockViewTable.addView(mHeaders[2], Color.BLACK);
                        final String[] products = {""};
                        mStockViewTable.addComboBox(products, Color.BLACK );
                        mStockViewTable.addRow();
                        
                        // Hides the layout's own first table row so only the generated rows show.
                        TableRow gtablefirstrow  = (TableRow)findViewById(R.id.tableRowFirstRow);
                        gtablefirstrow.setVisibility(View.GONE);
                        Spinner categorySpinner  = null;

                        categorySpinner  = (Spinner)findViewById(102);
                        // Wires the cascade: a category choice fetches sub-categories, a
                        // sub-category choice fetches products, and a product choice posts message
                        // 4.
                        categorySpinner.setOnItemSelectedListener(new svCustomProductSelector());
                        categorySpinner  = (Spinner)findViewById(105);
                        categorySpinner.setOnItemSelectedListener(new svSubCustomProductSelector());
                        categorySpinner  = (Spinner)findViewById(108);
                        categorySpinner.setOnItemSelectedListener(new svSubCustomMaterialSelector             ());
                        
                        // The category fetch starts only after the combos and their listeners
                        // exist, since its messages write into combo 102.
                        initializeCategory();
                        break;

                    case 3:
                        break;

                    // Splits the selected product text on "---" and copies parts 1, 2 and 3 into
                    // views 111, 114 and 113. For example, "A---B---C---D" puts "B", "C" and "D"
                    // there. Fewer than two parts leaves the views untouched.
                    case 4:
                    	try{
	                    	Spinner gspinner = (Spinner)findViewById(108);
	                    	
	                    	if(gspinner == null)
	                    		return;
	                    	String ret1  = gspinner.getSelectedItem().toString();
	                    	
	                    	String[] sret = ret1.split("---");
	                    	
	                    	if(sret.length < 2)
	                    		return;
	                    	TextView cols = (TextView)findViewById(111);
	                    	cols.setText(sret[1]);
	                    	cols = (TextView)findViewById(114);
	                    	cols.setText(sret[2]);
	                    	cols = (TextView)findViewById(113);
	                    	cols.setText(sret[3]);
                    	}catch(Exception e){
                    		
                    	}

                    	break;

                    // Appends one category entry. The cast assumes the combo's adapter is an
                    // ArrayAdapter of strings.
                    case 30:                	
                    	Spinner gspinner = (Spinner)findViewById(102);
                    	try {
                    		((ArrayAdapter<String>)gspinner.getAdapter()).add(bundle.getString("message"));
                    	} catch (Exception e) {
                    		((ArrayAdapter<String>)gspinner.getAdapter()).add(bundle.getString("message"));
                    	}
                    	break;
                  // Appends one sub-category entry to combo 105.
                  case 31:                	
                    	gspinner = (Spinner)findViewById(105);
                    	((ArrayAdapter<String>)gspinner.getAdapter()).add(bundle.getString("message"));
                    	break;


                    // Appends one product entry to combo 108.
                    case 32:
                    	gspinner = (Spinner)findViewById(108);
                    	((ArrayAdapter<String>)gspinner.getAdapter()).add(bundle.getString("message"));
                    	break;

                    // Gives combo 105 a new adapter over an empty ArrayList, so later message-31
                    // entries can be added to it.
                    case 33:
                    	try {
	                    	gspinner = (Spinner)findViewById(105);
	                    	ArrayList<String> models = new ArrayList<String>();
	                    	gspinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, models));
	                    } catch (Exception e) {
	                        System.out.println("on query submit: ");
	                    }
                    	break;
 
                    	// Same reset for the product combo 108, used before message-32 entries
                    	// arrive.
                    	case 34:
                        	try {
    	                    	gspinner = (Spinner)findViewById(108);
    	                    	ArrayList<String> models = new ArrayList<String>();
    	                    	gspinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, models));
    	                    } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }

                        break;
                  
                    // Same reset for the category combo 102.
                    case 35:
                    	try {
    	                    	gspinner = (Spinner)findViewById(102);
    	                    	ArrayList<String> models = new ArrayList<String>();
    	                    	gspinner.setAdapter(new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, models));
    	                    } catch (Exception e) {
                                System.out.println("on query submit: ");
                            }
                        	break;
 
                    // Shows the text in a dialog box with the DIALOG_CLOSE option.
                    case 9999:
                        svUtils.dialogBox(gUpdateActivity, bundle.getString("message"), svUtils.DIALOG_CLOSE);
                        break;


                    
                }
            }};
    }

	/*
	 * This method is called when the update button is clicked.
	 */
    public void onStockMainClick(View v) {
        // Ignores clicks within 8000 ms of the last accepted one. With an accepted click at 10000
        // ms, a click at 15000 ms is dropped and one at 18000 ms is taken.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 8000){
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        super.onAttachedToWindow();
		
        // Only the update button starts validation, and only while no validation is pending.
        if (v.getId() == R.id.btn_stock_update) {
			if(bValidating == true)
				return;
			bValidating = true;
			startDataupdate();		
        }
    }

    /**
     * Runs on a worker thread and checks category, sub-category and product in that order. The
     * first empty choice posts "Select" plus its header, clears bValidating and stops.
     */
    protected void startDataupdate(){
    	 
	     Thread thread = new Thread( new Runnable() {
             public void run() {
		    	 
	    	Spinner gspinner ;
	    	String ret1, ret2, ret3;

	    	gspinner = (Spinner)findViewById(102);
	    	ret1  = gspinner.getSelectedItem().toString();
   	   	   
	    	if((ret1.length() < 1) || (ret1.startsWith("Select Option")) ){
	    		   sendhandlerMessage(1,"Select " +mHeaders[0]);
	    		   bValidating = false;
	    		   return;
	       }
	    	gspinner = (Spinner)findViewById(105);
	    	// A combo with no selected item counts as an empty choice.
	    	ret2  = gspinner.getSelectedItem() == null ? "" : gspinner.getSelectedItem().toString();
   	   	   
	    	if(ret2.length() < 1){
	    		   sendhandlerMessage(1,"Select " +mHeaders[1]);
	    		   bValidating = false;
	    		   return;
	       }
	    	gspinner = (Spinner)findViewById(108);
	    	ret3  = gspinner.getSelectedItem() == null ? "" : gspinner.getSelectedItem().toString();
   	   	   
	    	if(ret3.length() < 1){
	    		   sendhandlerMessage(1,"Select " +mHeaders[2]);
	    		   bValidating = false;
	    		   return;
	       }
	   	    	   
		    	 // Stores the three choices as option1select to option3select in the private
		    	 // preferences "com.lordalix.picbazr.app". commit writes synchronously, which is
		    	 // acceptable here because this runs off the UI thread.
		    	 SharedPreferences gSharedPrefs =   gUpdateActivity.getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
		    	 
		    	 SharedPreferences.Editor gSpfEditor = gSharedPrefs.edit();
		    	
		    	 gSpfEditor.putString("option1select", ret1);
		    	     	 
		    	 gSpfEditor.putString("option2select", ret2);
		    	 
		    	 gSpfEditor.putString("option3select", ret3);
		    	 
		    	 gSpfEditor.commit() ;
		    	 
		    	 // Called on the worker thread, so overrides must post UI changes through the
		    	 // handler.
		    	 PostProcess();

             }
		     });

		    thread.start();
	 		        
            
    }
    
    /**
     * Hook that subclasses override to act on the stored choices, called only after all three
     * checks pass.
     */
    protected void PostProcess() {

    }
    
    /**
     * Category combo listener: each selection, including the first one set at creation, starts a
     * sub-category fetch.
     */
    public class svCustomProductSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        	initializeSubCategory();
        }

        public void onNothingSelected(AdapterView<?> parent) {
          // Do nothing.
        }
    }
    
    /**
     * Sub-category combo listener: each selection starts a product fetch.
     */
    public class svSubCustomProductSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        	initializeProducts();
        }

        public void onNothingSelected(AdapterView<?> parent) {
          // Do nothing.
        }
    }

    /**
     * Product combo listener: posts message 4 so the UI thread fills the detail views from the
     * chosen entry.
     */
    public class svSubCustomMaterialSelector implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        	sendhandlerMessage(4,"");
        }

        public void onNothingSelected(AdapterView<?> parent) {
          // Do nothing.
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the Messenger so the activity no longer hands this handler to new servers.
        mMessenger = null;
    }

}
