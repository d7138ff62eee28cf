/*
 * Drives a screen that fetches rows from a spreadsheet-backed server and shows the result through
 * messages to the inherited handler. onCreate reads the book, sheet, query, cache file and display
 * flags from the launch extras or from saved state, then shows or hides the selector widgets to
 * match. A button click or the get-data menu item calls startLoading, which shows a progress
 * dialog and runs loadStockData on a new thread. loadStockData builds a query from gQuery and the
 * selected combo value, calls either svGoogleTokenServer or svMobileServer to fill gHeaderValues
 * and gValues, and then sends a success or failure code. onSaveInstanceState writes the settings
 * back so the restore branch of onCreate can rebuild the same screen.
 */
package com.lordalix.picbazr.main;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.utilities.svFileSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on mMessenger, mLastClickTime and sendhandlerMessage from svUITemplateBlank; the fields
 * below are protected or package-level so subclasses can reuse the settings and the loaded lists.
 */
public class svDataViewerCombo extends svUITemplateBlank {


    protected List<String> gSpinComboValues=new ArrayList<String>(); // Combo values

    /**
     * This list and gValues are cleared at the start of each loadStockData call and passed to the
     * server call as output lists, so after a successful load they hold only that load's rows.
     */
    protected List<String> gHeaderValues=new ArrayList(); // Values from the server Header

    protected List<String> gValues=new ArrayList(); // Values from the server value column

    /**
     * Used as the spreadsheet id in the fast-server feed URL and passed by name to svMobileServer;
     * taken from the "Book" extra.
     */
    protected String gBookname ;


    protected String gSheetName ;

    /**
     * Base query; an empty string fetches the whole sheet, while a non-empty one has the selected
     * combo value appended before sending.
     */
    protected String gQuery ;
    /**
     * Passed to every server call and deleted by menu_clearcache.
     */
    protected String gCacheFile;
    protected String gSecondSelectorText;


    protected String gBookAppend;

    /**
     * Passed to svMobileServer only; onCreate sets it to empty and nothing shown here changes it.
     */
    protected String gServerType;

    boolean gFixed;

    boolean gNoSelector;

    protected boolean gFirstSelector;

    protected boolean gSecondSelector;

    boolean gOnlyQuery;

    protected boolean gGraphical;

    /**
     * Chooses svGoogleTokenServer with a feed URL when true, or the static svMobileServer call
     * when false.
     */
    boolean gbUSEFastServer;

    boolean bShowEmpList;
    boolean bShowMyInEmpList;
    boolean bShowEditBox;
    boolean gCustomLoader;
    boolean gShowButton;
    boolean gAutoLoad;
    boolean gUSECSSStyle;
    protected boolean gDayShow;

    protected List<String> gEmpHeaderValues=new ArrayList<String>(); // Employee Values from the server Header
    protected List<String> gEmpValues=new ArrayList<String>(); // Employee Values from the server value column


    /**
     * Holds this activity so the anonymous Runnable and the dialog can use it as a context, since
     * inside the Runnable "this" is the Runnable.
     */
    svDataViewerCombo gUpdateActivity;
    protected ProgressDialog gProgressDialog; // the last load's dialog, closed with the screen

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String title="";
        String selector="";

        super.onCreate(savedInstanceState);
        gUpdateActivity=this;

        // Defaults come first so any key missing from the extras or saved state leaves the flag at
        // these values.
        gServerType="";
        gFixed=false;
        gNoSelector=false;
        gSecondSelector=false;
        gOnlyQuery=false;
        gGraphical=false;
        gCustomLoader=false;
        bShowEmpList=false;
        bShowEditBox=false;

        gBookAppend="";
        gbUSEFastServer=false;
        bShowMyInEmpList=false;

        gShowButton=true;

        gAutoLoad=false;
        gUSECSSStyle=false;

        // A null bundle means a fresh launch, so settings come from the intent extras; otherwise
        // the bundle written by onSaveInstanceState is used.
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            if(extras != null) {

                if(extras.containsKey("Book")) {

                    gBookname = extras.getString("Book");
                }

                if(extras.containsKey("Sheet")) {

                    gSheetName = extras.getString("Sheet");
                }

                if(extras.containsKey("Query")) {

                    gQuery = extras.getString("Query");
                }

                if(extras.containsKey("SecondSelectorText")) {

                    gSecondSelectorText = extras.getString("SecondSelectorText");
                }


                if(extras.containsKey("CacheFile")) {

                    gCacheFile = extras.getString("CacheFile");
                }

                title = extras.getString("Title");
                // Forced to an empty string when no "CacheFile" extra is given, so later server
                // calls and the cache delete get a string rather than null.
                if(gCacheFile==null)
                    gCacheFile="";

                // The selector text becomes the label above the combo; getString returns null if
                // the extra is absent.
                selector = extras.getString("Selector");

                if(extras.containsKey("ShowButton")  ) {

                    gShowButton = extras.getBoolean("ShowButton");
                }


                if(extras.containsKey("AutoLoad")  ) {

                    gAutoLoad = extras.getBoolean("AutoLoad");
                }

                if(extras.containsKey("USECSSStyle")  ) {

                    gUSECSSStyle = extras.getBoolean("USECSSStyle");
                }


                if(extras.containsKey("USEFastServer")) {

                    gbUSEFastServer = extras.getBoolean("USEFastServer");
                }

                if(extras.containsKey("BookAppend")) {

                    gBookAppend = extras.getString("BookAppend");

                }
                if(extras.containsKey("Fixed")) {

                    gFixed = extras.getBoolean("Fixed");

                }

                if(extras.containsKey("NoSelector")) {

                    gNoSelector = extras.getBoolean("NoSelector");

                }

                if(extras.containsKey("FirstSelector")) {

                    gFirstSelector = extras.getBoolean("FirstSelector");

                }

                if(extras.containsKey("SecondSelector")) {

                    gSecondSelector = extras.getBoolean("SecondSelector");

                }
                if(extras.containsKey("OnlyQuery")) {

                    gOnlyQuery = extras.getBoolean("OnlyQuery");

                }

                if(extras.containsKey("CustomLoader")) {

                    gCustomLoader = extras.getBoolean("CustomLoader");

                }

                if(extras.containsKey("Graphical")) {

                    gGraphical = extras.getBoolean("Graphical");

                }

                if(extras.containsKey("ShowEmpList")) {

                    bShowEmpList = extras.getBoolean("ShowEmpList");

                }

                if(extras.containsKey("ShowMyInEmpList")) {

                    bShowMyInEmpList = extras.getBoolean("ShowMyInEmpList");

                }

                if(extras.containsKey("ShowEditBox")) {

                    bShowEditBox = extras.getBoolean("ShowEditBox");

                }


            }

        }
        else
        {
            // String values here are read without containsKey checks, so missing keys come back as
            // null.
            gBookname= savedInstanceState.getString("Book");
            gSheetName= savedInstanceState.getString("Sheet");
            gQuery= savedInstanceState.getString("Query");
            gCacheFile= savedInstanceState.getString("CacheFile");
            gSecondSelectorText=savedInstanceState.getString("SecondSelectorText");

            // Same guard as the launch branch: a missing cache name becomes an empty string.
            if(gCacheFile==null)
                gCacheFile="";

            title= savedInstanceState.getString("Title");
            // On restore this holds the combo value or user code saved by onSaveInstanceState, not
            // the original label from the extras.
            selector= savedInstanceState.getString("Selector");


            if(savedInstanceState.containsKey("USEFastServer")  ) {

                gbUSEFastServer = savedInstanceState.getBoolean("USEFastServer");
            }



            if(savedInstanceState.containsKey("ShowButton")  ) {

                gShowButton = savedInstanceState.getBoolean("ShowButton");
            }



            if(savedInstanceState.containsKey("USECSSStyle")  ) {

                gUSECSSStyle = savedInstanceState.getBoolean("USECSSStyle");
            }

            if(savedInstanceState.containsKey("BookAppend")) {

                gBookAppend = savedInstanceState.getString("BookAppend");

            }

            if(savedInstanceState.containsKey("ShowDay")) {

                gDayShow = savedInstanceState.getBoolean("ShowDay");

            }
            if(savedInstanceState.containsKey("Fixed")) {

                gFixed = savedInstanceState.getBoolean("Fixed");

            }

            if(savedInstanceState.containsKey("NoSelector")) {

                gNoSelector = savedInstanceState.getBoolean("NoSelector");

            }

            if(savedInstanceState.containsKey("FirstSelector")) {

                gFirstSelector = savedInstanceState.getBoolean("FirstSelector");

            }


            if(savedInstanceState.containsKey("SecondSelector")) {

                gSecondSelector =savedInstanceState.getBoolean("SecondSelector");

            }

            if(savedInstanceState.containsKey("OnlyQuery")) {

                gOnlyQuery = savedInstanceState.getBoolean("OnlyQuery");

            }

            if(savedInstanceState.containsKey("Graphical")) {

                gGraphical = savedInstanceState.getBoolean("Graphical");

            }

            if(savedInstanceState.containsKey("CustomLoader")) {

                gCustomLoader = savedInstanceState.getBoolean("CustomLoader");

            }

            if(savedInstanceState.containsKey("ShowEmpList")) {

                bShowEmpList = savedInstanceState.getBoolean("ShowEmpList");

            }

            if(savedInstanceState.containsKey("ShowMyInEmpList")) {

                bShowMyInEmpList = savedInstanceState.getBoolean("ShowMyInEmpList");

            }

            if(savedInstanceState.containsKey("ShowEditBox")) {

                bShowEditBox = savedInstanceState.getBoolean("ShowEditBox");

            }


            if(savedInstanceState.containsKey("AutoLoad")  ) {

                gAutoLoad = savedInstanceState.getBoolean("AutoLoad");
            }

        }

        // use the right page
        if(gFixed)
            setContentView(R.layout.sv_layout_webview_combo);
        else
            setContentView(R.layout.sv_layout_webview_combo);



        // Any exception from setTitle is swallowed so the rest of the screen is still built.
        try {
            setTitle(title);
        }
        catch(Exception e)
        {
        }

        Button  btn_update = (Button) findViewById(R.id.btn_stock_update);
        btn_update.setText("Get Data");


        TextView txtSelector = (TextView) findViewById(R.id.txtSelector);
        txtSelector.setText(selector);

        // With ShowButton false the whole scroll_view_pic view is hidden; the load can then only
        // come from the menu item.
        if(!gShowButton)
        {
            View sview=findViewById(R.id.scroll_view_pic);
            sview.setVisibility(View.GONE);

        }

        Spinner spinStockCombo = (Spinner) findViewById(R.id.spin_colors);  // Combo box using same id

        // With NoSelector the combo and its label are hidden, and loadStockData then skips reading
        // the combo and uses an empty category.
        if(gNoSelector)
        {
            spinStockCombo.setVisibility(View.GONE);
            txtSelector.setVisibility(View.GONE);
        }
        else
        {
            spinStockCombo.setVisibility(View.VISIBLE);
            txtSelector.setVisibility(View.VISIBLE);
        }

        Spinner spinStockCustom = (Spinner) findViewById(R.id.spin_custom);
        TextView txtSelectorCustom = (TextView) findViewById(R.id.txtSelectorCustom);
        // The second spinner and its label appear only when SecondSelector is set, using the text
        // passed in SecondSelectorText.
        if(gSecondSelector)
        {
            txtSelectorCustom.setVisibility(View.VISIBLE);
            txtSelectorCustom.setText(gSecondSelectorText);
            spinStockCustom.setVisibility(View.VISIBLE);
        }
        else
        {
            spinStockCustom.setVisibility(View.GONE);
            txtSelectorCustom.setVisibility(View.GONE);
        }


        Spinner spinEmpCombo= (Spinner) findViewById(R.id.spin_employeelist);  // employee box using same id
        if(bShowEmpList)
        {
            spinEmpCombo.setVisibility(View.VISIBLE);

        }
        else
        {
            spinEmpCombo.setVisibility(View.GONE);
        }


        // The edit row is only ever made visible here; without ShowEditBox it keeps whatever
        // visibility the layout gives it.
        if(bShowEditBox)
        {

            TableRow rowEdit = (TableRow) findViewById(R.id.tableEditRow);
            rowEdit.setVisibility(View.VISIBLE);

        }



    }

    // Start the thread for progress
    protected    void startLoading()
    {
        // A new dialog and thread are made on every call, so two quick calls run two loads at once
        // over the same lists.
        final ProgressDialog pb=
                new ProgressDialog(gUpdateActivity); // this refers to the current activity

        pb.setIndeterminate(true);
        pb.setMessage("Connecting to Server..");
        pb.show();  // show a progress bar while loading
        // Only the newest dialog is kept in the field, which is the one onDestroy dismisses.
        gProgressDialog = pb;
        new Thread(new Runnable() {
            @Override
            public void run(){



                loadStockData(); // load the content for the table
                // Runs after loadStockData returns on every path, including early failure returns
                // and the caught-exception path, because loadStockData catches Exception itself.
                pb.dismiss();

            }
        }).start();

    }

    // Load the data from the server into here
    protected   void loadStockData() {
        try
        {
            svGoogleTokenServer gserver = null;
            String gFeeds = "";
            int iRetStatus=0;
            // Clearing first means a failed load leaves the lists empty rather than holding the
            // previous rows.
            gHeaderValues.clear();
            gValues.clear();

            String cat ="";

            // The category is the combo's current text unless there is no selector.
            if(gNoSelector)
            {
                cat="";
            }
            else
            {
                Spinner mySpinner=(Spinner) findViewById(R.id.spin_colors);
                cat = mySpinner.getSelectedItem().toString();
            }

            // OnlyQuery wins over the combo choice: the combo is still read when shown, but its
            // value is dropped so gQuery is sent unchanged.
            if(gOnlyQuery)
            {
                cat="";
            }
            // The feed URL is the Google Sheets list feed for gBookname and gSheetName; gserver
            // and gFeeds stay null and empty when the flag is off and only the svMobileServer
            // calls are used.
            if(gbUSEFastServer)
            {
                gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                gFeeds = "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + gSheetName + "/private/full";
            }


            // An empty query fetches the whole sheet with an empty query string and ignores the
            // category entirely.
            if(gQuery.length()<1)
            {
                if(gbUSEFastServer)
                {
                    iRetStatus = gserver.getDatafromServer(gFeeds,"", gHeaderValues, gValues,gCacheFile,false);
                }
                else
                {
                    iRetStatus = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, "", gHeaderValues, gValues, gCacheFile,false,gServerType);

                }


                // Status 1 falls through to the success step below; 2 sends "No Data Found.", 0
                // sends "Could Not Connect." and any other value sends "Unable to Fetch Data.",
                // each with code 9999, then returns without sending a success message.
                if (iRetStatus  == 1) {
                }
                else if (iRetStatus  == 2)
                {
                    sendhandlerMessage(9999,"No Data Found.");
                    return;
                }
                else if(iRetStatus==0)
                {
                    sendhandlerMessage(9999,"Could Not Connect.");
                    return;
                }
                else
                {
                    sendhandlerMessage(9999,"Unable to Fetch Data.");
                    return;
                }

            }
            else
            {
                // A non-empty category is appended to gQuery; an empty one sends gQuery alone in
                // the branch further down.
                if(cat.length()>0)
                {
                    // A category that starts with a digit is appended as-is: gQuery "id=" with
                    // combo value "42" sends id=42. The extra length check repeats the outer one.
                    if (cat.length() > 0 && Character.isDigit(cat.charAt(0))) // test for items from a combo box
                    {
                        if(gbUSEFastServer)
                        {
                            iRetStatus = gserver.getDatafromServer(gFeeds,gQuery + cat, gHeaderValues, gValues,gCacheFile,false);
                        }
                        else
                        {
                            iRetStatus = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery + cat, gHeaderValues, gValues, gCacheFile,false,gServerType);

                        }


                        if (iRetStatus == 1) {
                        } else if (iRetStatus == 2) {
                            sendhandlerMessage(9999, "No Data Found.");
                            return;
                        } else if (iRetStatus == 0) {
                            sendhandlerMessage(9999, "Could Not Connect.");
                            return;
                        } else {
                            sendhandlerMessage(9999, "Unable to Fetch Data.");
                            return;
                        }
                    }
                    else
                    {
                        // Any other category is wrapped in double quotes: gQuery "name=" with
                        // "Red" sends name="Red".
                        if(gbUSEFastServer)
                        {
                            iRetStatus = gserver.getDatafromServer(gFeeds,gQuery + "\"" + cat + "\""  , gHeaderValues, gValues,gCacheFile,false);
                        }
                        else
                        {
                            iRetStatus = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery + "\"" + cat + "\"" , gHeaderValues, gValues, gCacheFile,false,gServerType);

                        }

                        if (iRetStatus == 1) {
                        } else if (iRetStatus == 2) {
                            sendhandlerMessage(9999, "No Data Found.");
                            return;
                        } else if (iRetStatus == 0) {
                            sendhandlerMessage(9999, "Could Not Connect.");
                            return;
                        } else {
                            sendhandlerMessage(9999, "Unable to Fetch Data.");
                            return;
                        }

                    }
                }
                else
                {
                    // Reached when gQuery is non-empty but the category is empty, as with
                    // NoSelector or OnlyQuery.
                    if(gbUSEFastServer)
                    {
                        iRetStatus = gserver.getDatafromServer(gFeeds,gQuery, gHeaderValues, gValues,gCacheFile,false);
                    }
                    else
                    {
                        iRetStatus = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery,  gHeaderValues, gValues, gCacheFile,false,gServerType);

                    }

                    if (iRetStatus  == 1) {
                    }
                    else if (iRetStatus  == 2)
                    {
                        sendhandlerMessage(9999,"No Data Found.");
                        return;
                    }
                    else if(iRetStatus==0)
                    {
                        sendhandlerMessage(9999,"Could Not Connect.");
                        return;
                    }
                    else
                    {
                        sendhandlerMessage(9999,"Unable to Fetch Data.");
                        return;
                    }

                }
            }

            // After a status of 1 the message depends on the flags: Graphical first calls the
            // prepareData hook on this worker thread and sends 20, otherwise CustomLoader sends 23
            // and the default sends 2.
            if(gGraphical)
            {
                prepareData();
                sendhandlerMessage(20, "update");

            }
            else
            {
                if (gCustomLoader) {
                    sendhandlerMessage(23, "update");
                } else {
                    sendhandlerMessage(2, "update");
                }
            }


        }
        catch(Exception e)
        {
            // Any exception during the load, such as from reading the combo or a null query, ends
            // up here and sends code 1 with the exception message appended to "Error.".
            sendhandlerMessage(1,"Error." + e.getMessage());

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        String cat ="";


        // Read from the app's private preferences; "error" is stored instead when the "code" key
        // is missing.
        String userCode=null;
        SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        if (settings != null) {
            userCode = settings.getString("code", "error");
        }

        // With no visible combo the saved selector is the user code; otherwise it is the combo's
        // current text, and onCreate restores it as the label text.
        if(gNoSelector)
        {
            cat=userCode;
        }
        else
        {
            Spinner mySpinner=(Spinner) findViewById(R.id.spin_colors);
            cat = mySpinner.getSelectedItem().toString();
        }
        String title= (String) getTitle();
        // These are the keys onCreate's restore branch reads back, so a new setting needs a put
        // here and a matching read there or it resets to its default after a restart.
        savedInstanceState.putString("BookAppend", gBookAppend);
        savedInstanceState.putString("Book",gBookname);
        savedInstanceState.putString("Sheet",gSheetName);
        savedInstanceState.putString("Query",gQuery);
        savedInstanceState.putString("CacheFile", gCacheFile);

        savedInstanceState.putString("Title",title);
        savedInstanceState.putString("Selector",cat);

        savedInstanceState.putBoolean("Fixed",gFixed);

        savedInstanceState.putBoolean("NoSelector",gNoSelector);
        savedInstanceState.putBoolean("FirstSelector",gFirstSelector);
        savedInstanceState.putBoolean("SecondSelector",gSecondSelector);

        savedInstanceState.putBoolean("OnlyQuery",gOnlyQuery);
        savedInstanceState.putBoolean("Graphical",gGraphical);
        savedInstanceState.putString("SecondSelectorText",gSecondSelectorText);
        savedInstanceState.putBoolean("CustomLoader",gCustomLoader);


        savedInstanceState.putBoolean("ShowEmpList", bShowEmpList);

        savedInstanceState.putBoolean("ShowMyInEmpList", bShowMyInEmpList);

        savedInstanceState.putBoolean("ShowEditBox", bShowEditBox);

        savedInstanceState.putBoolean("USEFastServer", gbUSEFastServer);

        savedInstanceState.putBoolean("ShowButton", gShowButton);

        savedInstanceState.putBoolean("AutoLoad",gAutoLoad);
        savedInstanceState.putBoolean("USECSSStyle",gUSECSSStyle);

        // Called last so the base class can add its own state to the same bundle.
        super.onSaveInstanceState(savedInstanceState);
    }
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();

        // ignore clicks that come too quickly after the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        // The time is only updated for accepted clicks: clicks at 10000, 11500 and 12100 ms load,
        // ignore, then load, since 11500 is only 1500 ms after 10000 but 12100 is 2100 ms after
        // it.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (id == R.id.btn_stock_update) {
            startLoading();
        }
    }
    /* All over ride methods start here*/


    @Override
    protected  void menu_getdata()
    {
        // The menu item starts the same load as the button but without the click-time check.
        startLoading();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super closes the dialog of the latest load if it is still showing when
        // the screen is destroyed.
        if (gProgressDialog != null)
            gProgressDialog.dismiss();
        super.onDestroy();
    }


    @Override
    protected void menu_clearcache() {
        // The toast reflects deleteFile's result: true gives "Cache Cleared" and false gives "No
        // Cache Found".
        boolean bret = svFileSystem.deleteFile(gCacheFile);
        // report whether a cache file was deleted

        if(bret)
        {
            Toast.makeText(getApplicationContext(), "Cache Cleared", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Cache Found", Toast.LENGTH_SHORT).show();

        }

    }

    /* All over ride methods stop here*/

    /* All hook methods start here*/

    protected    void prepareData()
    {


    }

    /* All hook methods stop here*/
}
