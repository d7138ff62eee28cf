/*
 * Drives a selection screen with a category spinner, an optional subcategory spinner and a product
 * spinner, plus a search box that filters the product list. All three lists are filled from URLs
 * derived from mCategoryURl[0]. Worker threads fetch rows through svGoogleTokenServer and do not
 * modify adapters themselves. Instead they post coded messages that the handler from
 * createMessageHandler applies: 1 shows a status, 2 builds the rows, 30 to 32 add entries, and 33
 * to 35 clear spinners. Choosing a category fetches subcategories, or products when mHeaders[1] is
 * empty, and choosing a subcategory fetches products. Subclasses must fill mHeaders and
 * mCategoryURl before message 2 is handled, and may override startDataupdate or PostProcess.
 */
package com.lordalix.picbazr.template;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svTable;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class svSelectionSearchTemplate extends svUITemplate {

	/**
	 * Only saved and restored under PHOTOIDTYPE; nothing else here reads it.
	 */
	int gPhotoID;
	/**
	 * Same object as this. Worker threads and inner listeners use it as the Context for server
	 * objects, adapters, dialogs and preferences.
	 */
	svSelectionSearchTemplate gUpdateActivity;
	/**
	 * Set when a validation pass starts. Only a failed check clears it, so after a successful save
	 * every later update click returns early.
	 */
	boolean bValidating;
	/**
	 * Query for the category fetch, set in onCreate to active rows only.
	 */
	protected String gFirstQuery;
	/**
	 * Selects which product columns make up each list entry. It is read from the intent extras or
	 * from saved state under TargetView.
	 */
	protected String gTargetView;
	svTable mStockViewTable;
	/**
	 * Emptied on restore; nothing else here uses it.
	 */
	List<String> gModellist=new ArrayList<String>();
    /**
     * Labels of the three rows, set by a subclass. Entry 0 is also the column name matched in the
     * subcategory and product queries. An empty entry 1 skips the subcategory step, and an empty
     * entry 2 hides the second and third rows.
     */
    protected String mHeaders[];
	/**
	 * Entry 0 is the category URL. The other fetches swap 1/private/full for 2/ or 3/private/full.
	 * It needs at least 53 characters, since characters 48 to 52 go into each fetch's file name.
	 */
	protected String mCategoryURl[];
    /**
     * Search box text; an empty string means the product list is not filtered.
     */
    protected String mSelection;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_combo);
		createMessageHandler();
		if(savedInstanceState==null)
        {
            // Only the first creation reads the intent, so the launching intent must carry extras
            // with TargetView.
            gTargetView = getIntent().getExtras().getString("TargetView");
        }
        else
        {
             gTargetView = savedInstanceState.getString("TargetView");
        }
		
        // Backed by the handler just created, so createMessageHandler must run before this line.
        mMessenger = new Messenger(gMessageHandler);
		bValidating=false;
		gUpdateActivity = this;
        mSelection="";
		// The table rows and the category fetch are built on every creation, after a rotation
		// too. Message 2 runs after onCreate returns, once the handler's looper picks it up.
		mStockViewTable = new svTable(gUpdateActivity,100, R.id.layout_stock_table);
		//build the rows of the 3 categories
		sendhandlerMessage(2,"Cabinet");
		if(savedInstanceState!=null)
		{

            gPhotoID=savedInstanceState.getInt("PHOTOIDTYPE");
			gModellist.clear();
		}
		//get only active items
		gFirstQuery = "active=\"yes\"";
        Button update_btn = (Button)findViewById(R.id.btn_stock_update);
        update_btn.setText("Proceed");
	}

    //Called once the selection has been saved; subclasses override it
    protected void PostProcess()
    {

    }
	//***************Search box************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		// The SearchView and its text listener exist only from Honeycomb on; older devices get the
		// menu without live filtering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// Associate searchable configuration with the SearchView
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

			final SearchView searchView = (SearchView) menu.findItem(
					R.id.menu_bar_search).getActionView();
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView
					.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

						@Override
						public boolean onQueryTextChange(String newText) {
							System.out.println("on text chnge text: " + newText);
                            // Every keystroke starts a new product fetch on its own thread.
                            // The fetches run one at a time, and each reads mSelection when it
                            // filters its results, so the last one lists the latest text's entries.
                            mSelection=newText;
                            initializeProducts();
							return true;
						}

						@Override
						public boolean onQueryTextSubmit(String query) {
							// Returning true marks the submit as handled. Filtering has already
							// happened on each text change.
							System.out.println("on query submit: " + query);
							return true;
						}
					});

		}

		return super.onCreateOptionsMenu(menu);

	}

       

	//******************************************
	private void initializeCategory() {
		// Fetches rows from mCategoryURl[0], takes column 0 of each, sorts them and appends them
		// to the category spinner through code 30. Unlike the other two fetches, it does not take
		// the class lock.
		new Thread(new Runnable() {
			public void run() {
				try {
					svGoogleTokenServer gGoogleTokenServer;
					gGoogleTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					sendhandlerMessage(32, "");
					// Codes 33 and 34 empty the subcategory and product spinners before new
					// categories arrive.
					sendhandlerMessage(33, "");
				    sendhandlerMessage(34, "");
					List<String> DConfig = new ArrayList<String>();
					List<String> OutputVals = new ArrayList<String>();
					String lSql=gFirstQuery;

					// Any result but 1 counts as failure. OutputVals comes back as one flat list
					// of all rows' cells, and DConfig holds one entry per column, as the index
					// arithmetic below assumes.
					if (gGoogleTokenServer.getDatafromServer(mCategoryURl[0],lSql,
							DConfig, OutputVals,
							"cate"+ mCategoryURl[0].substring(48, 53)+svUtilities.getCompleteDate() + ".bin",false) != 1) {
						sendhandlerMessage(1, "Unable to get data."); 
						return;
					}
					List<String> tmpArray = new ArrayList<String>();
                    //extract only the header rows
					int iRecords = OutputVals.size() / DConfig.size();
					int Rowindex=0;
					int Rcounter=0;
                    while (Rcounter < iRecords)
                    {
                        tmpArray.add(OutputVals.get(Rowindex));
                        Rowindex += DConfig.size();
                        Rcounter++;
                    }
					//sort headers
					Collections.sort(tmpArray);
					for (Rowindex = 0; Rowindex < iRecords; Rowindex++)
					{
						// The handler appends each value to the category adapter, after the
						// entries the row was built with.
						sendhandlerMessage(30, tmpArray.get(Rowindex).toString());
					}
					sendhandlerMessage(1, "Data Initialized");
				} catch (Exception e) {
					sendhandlerMessage(1, "Error : " +e.getMessage());
				}
			}
		}).start();
	}

    /**
     * Fetches rows matching the chosen category from the 2/private/full URL, then fills the
     * subcategory spinner with their sorted column 1 values through code 31.
     */
    private void initializeSubCategory() {
        new Thread(new Runnable() {
            public void run() {
                // Runs alone, like the product fetch below.
                synchronized (svSelectionSearchTemplate.class) {
                // Any exception ends this fetch without a status message.
                try {
                    svGoogleTokenServer gGoogleTokenServer;
                    gGoogleTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    // Both lower spinners are cleared before the category check below, so choosing
                    // the placeholder also leaves them empty.
                    sendhandlerMessage(33, "");
                    sendhandlerMessage(34, "");

                    List<String> DConfig = new ArrayList<String>();
                    List<String> OutputVals = new ArrayList<String>();
                    String lSql="";
                    Spinner s = (Spinner) findViewById(102);
                    String category = s.getSelectedItem().toString();
                    if (category.length() < 1 || category.startsWith("Select Option"))
                        return;

                    // Example: with mHeaders[0] = "Type" and choice "A", the query becomes
                    // active="yes" and type="A".
                    lSql+="active=\"yes\" and "+mHeaders[0].toLowerCase()+"=\""+category+"\"";
                    String sheetmrpWorksheetJsonUrl = mCategoryURl[0].replace( "1/private/full", "2/private/full");
                    if (gGoogleTokenServer.getDatafromServer( sheetmrpWorksheetJsonUrl, lSql, DConfig, OutputVals,
                                    "subc"+ sheetmrpWorksheetJsonUrl.substring(48, 53)+ lSql+ svUtilities.getCompleteDate() + ".bin",false) != 1) {
                        sendhandlerMessage(1, "Unable to get data.");
                        return;
                    }
                    List<String> tmpArray = new ArrayList<String>();
                    //take the second column of every row
                    int iRecords = OutputVals.size() / DConfig.size();
                    int Rowindex=0;
                    int Rcounter=0;
                    while (Rcounter < iRecords)
                    {
                        Rowindex++;
                        tmpArray.add(OutputVals.get(Rowindex));
                        Rowindex += DConfig.size()-1;
                        Rcounter++;
                    }

                    Collections.sort(tmpArray);
                    for (Rowindex = 0; Rowindex < iRecords; Rowindex++)
                    {
                        sendhandlerMessage(31, tmpArray.get(Rowindex).toString());
                    }
                    sendhandlerMessage(1, "Data Initialized");
                } catch (Exception e)
                {
                }
                }
            }
        }).start();
    }

    /**
     * Fetches product rows matching the chosen category, and the subcategory when mHeaders[1] is
     * set, from the 3/private/full URL. Each row becomes a multi-line entry. Entries are sorted,
     * and those containing the search text go to the product spinner.
     */
    private void initializeProducts() {
		new Thread(new Runnable() {
			public void run() {
				// One fetch at a time: each clears its spinners and fills them before the next one
				// reads the choices, so fetches never mix their entries.
				synchronized (svSelectionSearchTemplate.class) {
				try {
					svGoogleTokenServer gGoogleTokenServer;
					gGoogleTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
					// Only the product spinner is cleared; the category and subcategory choices
					// stay.
					sendhandlerMessage(34, "");
					List<String> DConfig = new ArrayList<String>();
					List<String> OutputVals = new ArrayList<String>();
					String lSql="";

					Spinner s = (Spinner) findViewById(102);
					String category = s.getSelectedItem().toString();
					if (category.length() < 1 || category.startsWith("Select Option"))
                        return;

                    lSql+="active=\"yes\" and "+mHeaders[0].toLowerCase()+"=\""+category+"\"";

                    if( mHeaders[1].length()>0 )
                    {
                        s = (Spinner) findViewById(105);
                        // With no subcategory entries, getSelectedItem returns null, and the
                        // resulting exception is reported by the catch below as the status.
                        String subcat = s.getSelectedItem().toString();
                        if (subcat.length() < 1)
                            return;

                        lSql+=" and "+mHeaders[1].toLowerCase()+"=\""+subcat+"\"";

                    }

                    String sheetmrpWorksheetJsonUrl = mCategoryURl[0].replace("1/private/full","3/private/full");

					// The file name starts with the query, so each category and subcategory pair
					// gets a different name.
					if (gGoogleTokenServer.getDatafromServer(sheetmrpWorksheetJsonUrl,lSql,
							DConfig, OutputVals,
							"prod"+lSql+sheetmrpWorksheetJsonUrl.substring(48, 53)+ svUtilities.getCompleteDate()+".bin",false) != 1) {
						sendhandlerMessage(1, "Unable to get data.");
						return;
					}
					List<String> tmpArray = new ArrayList<String>();
					// iPos is the first cell of the current row, i times the column count.
					int iRecords = OutputVals.size() / DConfig.size();

                    int iPos=0;
					//the displayed columns depend on the target view
					int i = 0;
                    String LineItem;
					while (i < iRecords)
					{
                        // CHANNEL and HUMRAHI entries join columns 4, 6, 5, 8 and 9, in that
                        // order, one per line.
                        if( gTargetView.compareToIgnoreCase("CHANNEL")==0 || gTargetView.compareToIgnoreCase("HUMRAHI")==0)
                        {
                            LineItem = OutputVals.get(iPos+4)+"\n"+OutputVals.get(iPos+6);
                            LineItem +="\n"+OutputVals.get(iPos+5);
                            LineItem +="\n"+OutputVals.get(iPos+8);
                            LineItem +="\n"+OutputVals.get(iPos+9);
                            tmpArray.add(LineItem);
                            iPos += DConfig.size();
                        }
                        else if( gTargetView.compareToIgnoreCase("DEALERSELECT")==0 || gTargetView.compareToIgnoreCase("RETAILERSELECT")==0)
                        {
                            // DEALERSELECT and RETAILERSELECT entries show only columns 4 and 6.
                            LineItem = OutputVals.get(iPos+4)+"\n"+OutputVals.get(iPos+6);
                            tmpArray.add(LineItem);
                            iPos += DConfig.size();
                        }
                        else
                        {
                            // Any other target view shows columns 4, 5, 12, 13 and 14, so rows
                            // need at least 15 columns. With 15 columns, row 2 starts at 30 and
                            // reads 34, 35, 42, 43 and 44.
                            LineItem = OutputVals.get(iPos + 4) + "\n" + OutputVals.get(iPos + 5);
                            LineItem += "\n" + OutputVals.get(iPos + 12);
                            LineItem += "\n" + OutputVals.get(iPos + 13);
                            LineItem +="\n"+OutputVals.get(iPos+14);
                            tmpArray.add(LineItem);
                            iPos += DConfig.size();
                        }
                        i++;
					}
					Collections.sort(tmpArray);

                    for ( i = 0; i < iRecords; i++)
                    {
                        // Case-insensitive substring test; an empty search text lets every entry
                        // through. Code 32 adds an entry only if the adapter lacks it, so
                        // identical entries show once.
                        if( mSelection.length() <= 0 || tmpArray.get(i).toString().toUpperCase().contains(mSelection.toUpperCase()) )
						    sendhandlerMessage(32, tmpArray.get(i).toString());
					}
					// An empty status marks the end of a successful fetch.
					sendhandlerMessage(1, "");
				} catch (Exception e) {
					sendhandlerMessage(1, e.getMessage());

				}
				}
			}
		}).start();
	}
	//******************************************
	private void loadStockData() {
		try {
			sendhandlerMessage(1, "Please enter details and press update.");
		} catch (Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Both values are read back in onCreate. Spinner choices are not saved, because onCreate
		// rebuilds the rows and fetches the categories again.
		savedInstanceState.putInt("PHOTOIDTYPE", gPhotoID);
		savedInstanceState.putString("TargetView", gTargetView);
		super.onSaveInstanceState(savedInstanceState);
	}


	/**
	 * Builds the handler that applies every message the worker threads post, switching on arg1 and
	 * taking the text from the bundle's message key. Created without a looper argument, it runs on
	 * the thread that calls onCreate, so all adapter changes happen there.
	 */
	private void createMessageHandler() {
		gMessageHandler = new Handler() {

			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				switch (msg.arg1) {

				case 1:
					sendStatusMessage(b.getString("message"));
					return;

				case 2:
				{
					// Builds three label-plus-combo rows. The rest of the code finds their
					// spinners by ids 102, 105 and 108.
					mStockViewTable.createRow();
					mStockViewTable.addView(mHeaders[0], Color.BLACK);
					String[] saEntries = getResources().getStringArray(
							R.array.itemcategories);
					mStockViewTable.addComboBox(saEntries, Color.BLACK);
					mStockViewTable.addRow();

                    int RowIndex1;
                    RowIndex1=mStockViewTable.createRow();
                    mStockViewTable.addView(mHeaders[1], Color.BLACK);
                    saEntries = new String[1]; saEntries[0]="";
                    mStockViewTable.addComboBox(saEntries, Color.BLACK);
                    mStockViewTable.addRow();
                    // With an empty mHeaders[2], this row and the next are hidden.
                    if( mHeaders[2].length()==0)
                        findViewById(RowIndex1).setVisibility(View.GONE);


                    int RowIndex2;
                    RowIndex2=mStockViewTable.createRow();
                    mStockViewTable.addView(mHeaders[2], Color.BLACK);
                    saEntries = new String[1]; saEntries[0]="";
                    mStockViewTable.addComboBox(saEntries, Color.BLACK);
                    mStockViewTable.addRow();
                    if( mHeaders[2].length()==0)
                        findViewById(RowIndex2).setVisibility(View.GONE);

                    findViewById(R.id.tableRowFirstRow).setVisibility(View.GONE);

					//set change listeners
					Spinner s = (Spinner) findViewById(102);
					// Listeners are attached after the rows exist and before the category fetch
					// starts, so fetched categories reach a spinner that already reacts to
					// choices.
					s.setOnItemSelectedListener(new svCustomProductSelector());
                    s = (Spinner) findViewById(105);
                    s.setOnItemSelectedListener(new svSubCustomProductSelector());
                    //Third row
                    s = (Spinner) findViewById(108);
                    s.setOnItemSelectedListener(new svSubCustomMaterialSelector());

                    // The category fetch starts only here, once the rows it fills exist.
                    initializeCategory();
				
					return;
				}
					
				case 3:
					return;
					
				case 4:
				{
					try {
                        // Code 4 splits the chosen product entry on --- and copies parts 1, 2 and
                        // 3 into text views 111, 114 and 113. Any exception is ignored.
                        Spinner s = (Spinner) findViewById(108);
                        if(null !=s)
                        {
                            String lSelMat =s.getSelectedItem().toString();
                            String[] lArray=lSelMat.split("---");
                            if(lArray.length >=2) {
                                ((TextView) findViewById(111)).setText(lArray[1]);
                                ((TextView) findViewById(114)).setText(lArray[2]);
								((TextView) findViewById(113)).setText(lArray[3]);
                            }
                        }
					} catch (Exception e) {
					}
				}
					return;

                    case 30:
                        {
                            Spinner s = (Spinner) findViewById(102);
                            try {
                                    ((ArrayAdapter) s.getAdapter()).add(b.getString("message"));
                                }
                                catch (Exception e)
                                {
                                    ((ArrayAdapter) s.getAdapter()).add(b.getString("message"));
                                }
                        }
                    return;

                    case 31:
                    {
                        Spinner s = (Spinner) findViewById(105);
                        ((ArrayAdapter) s.getAdapter()).add(b.getString("message"));
                    }
                    return;

                    case 32:
                    {
                        Spinner s = (Spinner) findViewById(108);
                        // Adds the entry only when the adapter does not already hold it.
                        if (((ArrayAdapter) s.getAdapter()).getPosition(b.getString("message")) < 0)
                            ((ArrayAdapter) s.getAdapter()).add(b.getString("message"));
                    }
                    return;

                    case 33:
                        try {
                            Spinner s = (Spinner) findViewById(105);
                            ArrayList<String> NewList = new ArrayList<String>();
                            // Codes 33, 34 and 35 replace the subcategory, product or category
                            // adapter with a new empty one.
                            s.setAdapter( new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, NewList));
                        } catch (Exception e) {
                            System.out.println("on query submit: ");
                        }
                        return;

                    case 34:
                    try {
                        Spinner s = (Spinner) findViewById(108);
                        ArrayList<String> NewList = new ArrayList<String>();
                        s.setAdapter( new ArrayAdapter<String>(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row, NewList));
                    } catch (Exception e) {
                        System.out.println("on query submit: ");
                    }
                    return;

                    case 35:
                    try {
                        Spinner s = (Spinner) findViewById(102);
                        ArrayList<String> NewList = new ArrayList<String>();
                        s.setAdapter( new ArrayAdapter<String>(gUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, NewList));
                    } catch (Exception e) {
                        System.out.println("on query submit: ");
                    }
                    return;

                    case 9999:
                    {
                            // Code 9999 shows the text in a dialog with a close action.
                            svUtils.dialogBox(gUpdateActivity,b.getString("message"), svUtils.DIALOG_CLOSE);
                    }
                    return;

				}
			}
		};
	}

	// ****************************************************************************************
	//Click handler of the update button
    public void onStockMainClick(View v) {
        // Clicks within 8000 ms of the last accepted one are ignored. mLastClickTime is updated
        // only when a click gets past this check.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 8000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
		super.onAttachedToWindow();
		int id = v.getId();
		switch (id) {
		case R.id.btn_stock_update:
			// A second guard: a pass still running, or one that ended in a save, leaves
			// bValidating true.
			if (bValidating)
				return;
			bValidating = true;
			startDataupdate();
			break;
		}
	}

    // override this function
    protected void startDataupdate()
    {
        // Validates the three choices on a worker thread. A missing choice posts a prompt naming
        // its header and clears bValidating; otherwise the choices are stored and PostProcess is
        // called.
        new Thread(new Runnable() {
            public void run() {

                Spinner s = (Spinner) findViewById(102);
                String category = s.getSelectedItem().toString();
                if( category.length()<1 || category.startsWith("Select Option") )
                {
                    sendhandlerMessage(1, "Select "+mHeaders[0]);
                    bValidating=false;
                    return;
                }
                String subcat="";
                // The subcategory is checked only when mHeaders[1] is set; otherwise an empty
                // string is stored for it.
                if( mHeaders[1].length()>0) {
                    s = (Spinner) findViewById(105);
                    subcat = s.getSelectedItem() == null ? "" : s.getSelectedItem().toString();
                    if (subcat.length() < 1 || category.startsWith("Select Option")) {
                        sendhandlerMessage(1, "Select " + mHeaders[1]);
                        bValidating = false;
                        return;
                    }
                }
                s = (Spinner) findViewById(108);
                // getSelectedItem is null when the spinner has no entries. This turns it into an
                // empty string so the check below reports it.
                String model = s.getSelectedItem() == null ? "" : s.getSelectedItem().toString();
                if( model.length()<1 || category.startsWith("Select Option") )
                {
                    sendhandlerMessage(1, "Select "+mHeaders[2]);
                    bValidating=false;
                    return;
                }
                //else update selection for further updates

                SharedPreferences lSettings = gUpdateActivity.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
                // Choices go into the private preferences file under option1select to
                // option3select, and commit writes them before PostProcess runs.
                SharedPreferences.Editor edit = lSettings.edit();
                edit.putString("option1select", category);
                edit.putString("option2select", subcat);
                edit.putString("option3select", model);
                edit.commit();
                // PostProcess runs on this worker thread, not the UI thread, and bValidating stays
                // true afterwards.
                PostProcess();
            }
            }).start();
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

    /**
     * Listener on the category spinner: with an empty mHeaders[1] it fetches products directly,
     * otherwise it fetches subcategories.
     */
    public class svCustomProductSelector implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parentView,
                                   View selectedItemView, int position, long id) {
            //do not fetch subcategory for 2 lvl
            if ( mHeaders[1].length() == 0 )
                initializeProducts(); //NOT TWO LEVEL SELECTION
            else
                initializeSubCategory();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    }

    /**
     * Listener on the subcategory spinner; each choice fetches products again for the current
     * category and subcategory.
     */
    public class svSubCustomProductSelector implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parentView,
                                   View selectedItemView, int position, long id) {
                initializeProducts(); //TWO LEVEL SELECTION
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    }

    /**
     * Listener on the product spinner; it posts code 4 so the handler fills the detail text views.
     */
    public class svSubCustomMaterialSelector implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parentView,
                                   View selectedItemView, int position, long id) {
            sendhandlerMessage(4,"");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }

    }

}
