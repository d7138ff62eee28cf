/*
 * Fetches spreadsheet rows on demand and hands them to the inherited UI. onCreate reads the
 * configuration flags from the launching intent or from saved state. It then picks a layout and
 * shows or hides the selector widgets to match. A click on the update button starts a worker
 * thread. That thread builds the query text from the first spinner's selection and asks either
 * svMobileServer or svGoogleTokenServer for rows, which fill the shared header and value lists.
 * Results and failures reach the screen only as handler message codes. onSaveInstanceState writes
 * every flag back under the same keys onCreate reads, so a recreated screen keeps its setup.
 */
package com.lordalix.picbazr.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svMobileServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses reach the protected lists and flags directly. They can override prepareData, which
 * runs on the worker thread only in graphical mode, before code 20 is sent.
 */
public class svDataViewerComboFixed extends svUITemplateBlank{

    /**
     * Passed to svMobileServer as the book. In fast-server mode it also forms part of the feed URL
     * path.
     */
    protected String gBookname;
    protected String gSheetName;
    /**
     * Query prefix. An empty value fetches the sheet with no query and ignores the selection.
     * Otherwise the first spinner's value is appended to it.
     */
    protected String gQuery;
    /**
     * Normalized to "" in onCreate when the key is absent, so it is non-null after creation.
     */
    protected String gCacheFile;
    protected String gSecondSelectorText;
    /**
     * Chooses between the fixed and the plain combo layout.
     */
    boolean gFixed;
    /**
     * When true, the first spinner and its label are hidden, and neither loadStockData nor
     * onSaveInstanceState reads the spinner.
     */
    boolean gNoSelector;
    protected boolean gSecondSelector;
    /**
     * When true, the spinner selection is discarded, so gQuery is sent without anything appended.
     */
    boolean gOnlyQuery;
    /**
     * Graphical mode calls prepareData and then sends code 20 instead of code 2 or 23.
     */
    protected boolean gGraphical;
    /**
     * Only consulted when not graphical: it switches the success message from code 2 to code 23.
     */
    boolean gCustomLoader;
    protected boolean gFirstSelector;
    /**
     * Set to "" in onCreate and passed unchanged to every svMobileServer call.
     */
    protected String gServerType;

    protected List<String> gSpinComboValues = new ArrayList<>();
    protected List<String> gHeaderValues = new ArrayList<>();
    /**
     * Filled in place by the server call and cleared at the start of each load.
     */
    protected List<String> gValues = new ArrayList<>();
    protected List<String> gEmpHeaderValues = new ArrayList<>();
    protected List<String> gEmpValues = new ArrayList<>();

    /**
     * Self reference, so the worker's runnable and the token server get this activity as their
     * Context.
     */
    svDataViewerComboFixed gUpdateActivity;
    ProgressDialog gProgressDialog; // the last load's dialog, closed with the screen
    boolean bShowEmpList;

    boolean bShowMyInEmpList;

    boolean bShowEditBox;

    protected String gBookAppend;

    /**
     * Selects svGoogleTokenServer with a spreadsheet feed URL instead of svMobileServer.
     */
    boolean gbUSEFastServer;

    protected boolean gDayShow;

    boolean gShowButton;

    boolean gAutoLoad;

    boolean gUSECSSStyle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs first so the inherited setup exists before the layout is set.
        super.onCreate(savedInstanceState);


        // Defaults come before the extras are read, so any key missing from the intent or bundle
        // keeps these values. gFirstSelector gets no default here and stays false unless a key
        // sets it.
        gUpdateActivity=this;
        gServerType = "";
        gFixed=false;
        gNoSelector=false;
        gSecondSelector=false;
        gOnlyQuery=false;
        gGraphical=false;
        gCustomLoader = false;
        bShowEmpList = false;
        gDayShow = true;
        bShowEditBox = false;
        gBookAppend = "";
        gbUSEFastServer = false;
        bShowMyInEmpList=false;
        gShowButton = true;
        gAutoLoad = false;
        gUSECSSStyle=false;

        String lTitle;
        String lSelector;

        // A fresh launch reads intent extras. A recreation reads the bundle written by
        // onSaveInstanceState, which uses the same key names.
        if (savedInstanceState == null)
        {
            // The launching intent must carry extras; a null Bundle here would throw before any
            // layout is set.
            Bundle extras = getIntent().getExtras();
            gBookname  = extras.getString("Book");
            gSheetName = extras.getString("Sheet");
            gQuery     = extras.getString("Query");
            gSecondSelectorText = extras.getString("SecondSelectorText");
            gCacheFile = extras.getString("CacheFile");
            lTitle     = extras.getString("Title");
            if (gCacheFile == null) gCacheFile = "";

            lSelector = extras.getString("Selector");
            // Each boolean or BookAppend key overrides its default only when present.
            if (extras.containsKey("ShowButton")) gShowButton=extras.getBoolean("ShowButton");
            if (extras.containsKey("AutoLoad")) gAutoLoad=extras.getBoolean("AutoLoad");
            if (extras.containsKey("USECSSStyle")) gUSECSSStyle=extras.getBoolean("USECSSStyle");
            if (extras.containsKey("USEFastServer")) gbUSEFastServer=extras.getBoolean("USEFastServer");
            if(extras.containsKey("BookAppend")) gBookAppend = extras.getString("BookAppend");
            if (extras.containsKey("Fixed")) gFixed=extras.getBoolean("Fixed");
            if (extras.containsKey("ShowDay")) gDayShow=extras.getBoolean("ShowDay");
            if (extras.containsKey("NoSelector")) gNoSelector=extras.getBoolean("NoSelector");
            if (extras.containsKey("FirstSelector")) gFirstSelector=extras.getBoolean("FirstSelector");
            if (extras.containsKey("SecondSelector")) gSecondSelector=extras.getBoolean("SecondSelector");
            if (extras.containsKey("OnlyQuery")) gOnlyQuery=extras.getBoolean("OnlyQuery");
            if (extras.containsKey("CustomLoader")) gCustomLoader=extras.getBoolean("CustomLoader");
            if (extras.containsKey("Graphical")) gGraphical=extras.getBoolean("Graphical");
            if (extras.containsKey("ShowEmpList")) bShowEmpList=extras.getBoolean("ShowEmpList");
            if (extras.containsKey("ShowMyInEmpList")) bShowMyInEmpList=extras.getBoolean("ShowMyInEmpList");
            if (extras.containsKey("ShowEditBox")) bShowEditBox=extras.getBoolean("ShowEditBox");
        }
        else
        {
            // Title and Selector here come from what onSaveInstanceState stored: the current title
            // and the selector text it chose.
            gBookname  = savedInstanceState.getString("Book");
            gSheetName = savedInstanceState.getString("Sheet");
            gQuery     = savedInstanceState.getString("Query");
            gCacheFile = savedInstanceState.getString("CacheFile");
            gSecondSelectorText = savedInstanceState.getString("SecondSelectorText");
            if (gCacheFile == null) gCacheFile = "";

            lTitle       = savedInstanceState.getString("Title");
            lSelector  = savedInstanceState.getString("Selector");
            if (savedInstanceState.containsKey("USEFastServer")) gbUSEFastServer=savedInstanceState.getBoolean("USEFastServer");
            if (savedInstanceState.containsKey("ShowButton")) gShowButton=savedInstanceState.getBoolean("ShowButton");
            if (savedInstanceState.containsKey("USECSSStyle")) gUSECSSStyle=savedInstanceState.getBoolean("USECSSStyle");

            if(savedInstanceState.containsKey("BookAppend")) gBookAppend = savedInstanceState.getString("BookAppend");

            if (savedInstanceState.containsKey("ShowDay")) gDayShow = savedInstanceState.getBoolean("ShowDay");

            if (savedInstanceState.containsKey("Fixed")) gFixed=savedInstanceState.getBoolean("Fixed");
            if (savedInstanceState.containsKey("NoSelector")) gNoSelector=savedInstanceState.getBoolean("NoSelector");
            if (savedInstanceState.containsKey("FirstSelector")) gFirstSelector=savedInstanceState.getBoolean("FirstSelector");
            if (savedInstanceState.containsKey("SecondSelector")) gSecondSelector=savedInstanceState.getBoolean("SecondSelector");
            if (savedInstanceState.containsKey("OnlyQuery")) gOnlyQuery=savedInstanceState.getBoolean("OnlyQuery");
            if (savedInstanceState.containsKey("Graphical")) gGraphical=savedInstanceState.getBoolean("Graphical");
            if (savedInstanceState.containsKey("CustomLoader")) gCustomLoader=savedInstanceState.getBoolean("CustomLoader");
            if (savedInstanceState.containsKey("ShowEmpList")) bShowEmpList=savedInstanceState.getBoolean("ShowEmpList");
            if (savedInstanceState.containsKey("ShowMyInEmpList")) bShowMyInEmpList=savedInstanceState.getBoolean("ShowMyInEmpList");
            if (savedInstanceState.containsKey("ShowEditBox")) bShowEditBox=savedInstanceState.getBoolean("ShowEditBox");
            if (savedInstanceState.containsKey("AutoLoad")) gAutoLoad=savedInstanceState.getBoolean("AutoLoad");
        }

        // Both layouts must contain every id looked up below, because the findViewById results are
        // used without null checks.
        if (gFixed)
            setContentView(R.layout.sv_layout_webview_combo_fixed);
        else
            setContentView(R.layout.sv_layout_webview_combo);


        // Any exception from setTitle is swallowed and the default title stays.
        try
        {
            setTitle(lTitle);
        }
        catch(Exception e)
        {

        }

        // The layout's button label is replaced on every creation.
        Button btn = (Button)findViewById(R.id.btn_stock_update);
        btn.setText("Get Data");
        TextView et = (TextView)findViewById(R.id.txtSelector);
        // On a fresh launch this is the Selector extra. After recreation it is the saved spinner
        // selection, or the stored preference code when there is no first spinner.
        et.setText(lSelector);
        // Hiding the scroll view removes the update button from reach, so loading then depends on
        // other code calling startLoading.
        if(!gShowButton) {
            View layButton = findViewById(R.id.scroll_view_pic);
            layButton.setVisibility(View.GONE);
        }

        // The first spinner and its label always share one visibility, driven by gNoSelector.
        Spinner spin = (Spinner)findViewById(R.id.spin_colors);
        if (gNoSelector)
        {
            spin.setVisibility(View.GONE);
            et.setVisibility(View.GONE);
        }
        else
        {
            spin.setVisibility(View.VISIBLE);
            et.setVisibility(View.VISIBLE);
        }

        Spinner spinc = (Spinner)findViewById(R.id.spin_custom);
        TextView etc = (TextView)findViewById(R.id.txtSelectorCustom);
        // The second spinner and its label appear together. The label text comes from
        // SecondSelectorText.
        if (gSecondSelector)
        {
            etc.setVisibility(View.VISIBLE);
            etc.setText(gSecondSelectorText);
            spinc.setVisibility(View.VISIBLE);
        }
        else
        {
            spinc.setVisibility(View.GONE);
            etc.setVisibility(View.GONE);
        }

        Spinner spinEmp = (Spinner)findViewById(R.id.spin_employeelist);
        if (bShowEmpList)
        {
            spinEmp.setVisibility(View.VISIBLE);

        }
        else
        {
            spinEmp.setVisibility(View.GONE);
        }

        // The edit row is only ever made visible here; when the flag is false, the layout's own
        // visibility applies.
        if (bShowEditBox)
        {
            TableRow mRow = (TableRow)findViewById(R.id.tableEditRow);
            mRow.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows an indeterminate dialog on the calling thread, then runs loadStockData on a new thread
     * and dismisses the dialog when it returns. loadStockData catches its own exceptions and
     * returns early on server failures, so the dismiss follows each of those outcomes.
     */
    protected void startLoading()
    {

        final ProgressDialog dialog= new ProgressDialog(gUpdateActivity);

        dialog.setIndeterminate(true);
        dialog.setMessage("Connecting to Server..");
        dialog.show();
        // Kept so onDestroy can close it; a later load overwrites the reference with its own
        // dialog.
        gProgressDialog = dialog;

        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                loadStockData();
                dialog.dismiss();
            }
        });

        thread.start();

    }

    /**
     * Runs on the worker thread and makes at most one server call per invocation. Result 1 means
     * success. On failure it sends code 9999: result 2 gives "No Data Found.", 0 gives "Could Not
     * Connect.", and any other value gives a generic failure message. Each failure returns before
     * any success message is sent.
     */
    protected void loadStockData()
    {
        try
        {
            // Cleared first so a reload replaces the previous rows instead of appending to them.
            gHeaderValues.clear();
            gValues.clear();

            String lFirstSelectedValue ="";
            if (!gNoSelector) {
                final Spinner brands = (Spinner)findViewById(R.id.spin_colors);
                // An empty spinner has no selected item. The resulting exception is caught at the
                // end and reported with code 1.
                lFirstSelectedValue = brands.getSelectedItem().toString();
            }
            if (gOnlyQuery)
            {
                // Emptying the selection routes the non-empty-query case to the branch that sends
                // gQuery alone.
                lFirstSelectedValue="";
            }

            svGoogleTokenServer googleServer = null;
            String lURLServer = null;
            int lServerResult;
            if (gbUSEFastServer) {
                googleServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);
                // Built only in fast-server mode. googleServer and lURLServer stay null otherwise
                // and are never used then.
                lURLServer = "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + gSheetName + "/private/full";
            }

            // An empty query fetches the whole sheet with "" as the query, whatever the spinner
            // shows.
            if (gQuery.length() < 1)
            {
                if (!gbUSEFastServer) {
                    lServerResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, "", gHeaderValues, gValues, gCacheFile, false,gServerType);
                }
                else
                {
                    lServerResult = googleServer.getDatafromServer(lURLServer, "", gHeaderValues, gValues, gCacheFile, false);
                }
                if(lServerResult != 1)
                {

                    if(lServerResult == 2)
                        sendhandlerMessage(9999,"No Data Found.");
                    else if (lServerResult == 0)
                        sendhandlerMessage(9999,"Could Not Connect.");
                    else sendhandlerMessage(9999,"Unable to Fetch Data.");
                    return;
                }
            }
            else
            {
                // A non-empty selection is appended to gQuery. How it is appended depends only on
                // its first character.
                if(lFirstSelectedValue.length() > 0 )
                {
                    // numeric selections are appended as-is, others are quoted
                    if(lFirstSelectedValue.length() >  0 && Character.isDigit(lFirstSelectedValue.charAt(0)))
                    {
                        if (!gbUSEFastServer) {
                            // With gQuery "code=" and selection "42", the sent query is code=42.
                            lServerResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery + lFirstSelectedValue, gHeaderValues, gValues, gCacheFile, false, gServerType);
                        }
                        else
                        {
                            lServerResult = googleServer.getDatafromServer(lURLServer, gQuery  + lFirstSelectedValue, gHeaderValues, gValues, gCacheFile, false);

                        }
                        if(lServerResult != 1)
                        {
                            if(lServerResult == 2)
                                sendhandlerMessage(9999,"No Data Found.");
                            else if (lServerResult == 0)
                                sendhandlerMessage(9999,"Could Not Connect.");
                            else sendhandlerMessage(9999,"Unable to Fetch Data.");
                            return;
                        }
                    }
                    else
                    {
                        if (!gbUSEFastServer) {
                            // With gQuery "code=" and selection "North", the sent query is
                            // code="North". A value such as "4B" starts with a digit, so it goes
                            // unquoted.
                            lServerResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery + "\"" + lFirstSelectedValue + "\"", gHeaderValues, gValues, gCacheFile, false, gServerType);
                        }
                        else
                        {
                            lServerResult = googleServer.getDatafromServer(lURLServer, gQuery  + "\"" + lFirstSelectedValue + "\"", gHeaderValues, gValues, gCacheFile, false);

                        }
                        if(lServerResult != 1)
                        {
                            if(lServerResult == 2)
                                sendhandlerMessage(9999,"No Data Found.");
                            else if (lServerResult == 0)
                                sendhandlerMessage(9999,"Could Not Connect.");
                            else sendhandlerMessage(9999,"Unable to Fetch Data.");
                            return;
                        }
                    }

                }
                else
                {
                    // Reached when the selection is empty because of gNoSelector, gOnlyQuery or a
                    // blank item. gQuery is sent as it stands.
                    if (!gbUSEFastServer) {
                        lServerResult = svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery, gHeaderValues, gValues, gCacheFile, false, gServerType);
                    }
                    else
                    {
                        lServerResult = googleServer.getDatafromServer(lURLServer, gQuery , gHeaderValues, gValues, gCacheFile, false);

                    }
                    if(lServerResult != 1)
                    {
                        if(lServerResult == 2)
                            sendhandlerMessage(9999,"No Data Found.");
                        else if (lServerResult == 0)
                            sendhandlerMessage(9999,"Could Not Connect.");
                        else sendhandlerMessage(9999,"Unable to Fetch Data.");
                        return;
                    }
                }

            }

            // Success codes: 2 by default, 23 with a custom loader, and 20 after prepareData in
            // graphical mode. The inherited handler decides what each code renders.
            if(!gGraphical) {
                if(gCustomLoader) {
                    sendhandlerMessage(23, "update");
                }
                else sendhandlerMessage(2, "update");
            }
            else
            {
                // prepareData finishes before code 20 is posted, so an override can reshape the
                // lists before the handler reads them.
                prepareData();
                sendhandlerMessage(20,"update");
            }

        } catch (Exception e)
        {
            // Any exception, including one from the spinner or a null gQuery, becomes code 1 with
            // "Error." and the exception message.
            sendhandlerMessage(1, "Error." + e.getMessage());
        }

    }

    protected void prepareData()
    {

    }

    /**
     * Stores every flag and string that onCreate reads, so a recreated screen rebuilds the same
     * configuration.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {

        // The stored code defaults to "error" when the key is missing. It is used as selector text
        // only when there is no first spinner.
        SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);

        String lCode = null;
        if(settings != null)
        {
            lCode = settings.getString("code", "error");
        }

        String lCode_update=lCode;
        if(!gNoSelector) {
            final Spinner brands = (Spinner) findViewById(R.id.spin_colors);
            // With a first spinner, its current selection replaces the stored code. The recreated
            // label then shows what was last selected.
            lCode_update = brands.getSelectedItem().toString();
        }

        String title = (String) getTitle();

        savedInstanceState.putBoolean("ShowDay",gDayShow);
        savedInstanceState.putString("BookAppend", gBookAppend);
        savedInstanceState.putString("Book",gBookname);
        savedInstanceState.putString("Sheet",gSheetName);
        savedInstanceState.putString("Query",gQuery);
        savedInstanceState.putString("CacheFile",gCacheFile);
        savedInstanceState.putString("Title",title);
        savedInstanceState.putString("Selector",lCode_update);
        savedInstanceState.putBoolean("Fixed",gFixed);
        savedInstanceState.putBoolean("NoSelector",gNoSelector);
        savedInstanceState.putBoolean("FirstSelector",gFirstSelector);
        savedInstanceState.putBoolean("SecondSelector",gSecondSelector);
        savedInstanceState.putBoolean("OnlyQuery",gOnlyQuery);
        savedInstanceState.putBoolean("Graphical",gGraphical);
        savedInstanceState.putString("SecondSelectorText",gSecondSelectorText);
        savedInstanceState.putBoolean("CustomLoader",gCustomLoader);
        savedInstanceState.putBoolean("ShowEmpList",bShowEmpList);
        savedInstanceState.putBoolean("ShowMyInEmpList",bShowMyInEmpList);
        savedInstanceState.putBoolean("ShowEditBox",bShowEditBox);
        savedInstanceState.putBoolean("USEFastServer",gbUSEFastServer);
        savedInstanceState.putBoolean("ShowButton",gShowButton);
        savedInstanceState.putBoolean("AutoLoad",gAutoLoad);
        savedInstanceState.putBoolean("USECSSStyle",gUSECSSStyle);

        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view)
    {
        super.onAttachedToWindow();	//DONT TOUCH THIS!!

        int id = view.getId();

        //ignore repeated clicks within 2 seconds
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
        {
            return;
        }
        // The timestamp moves only on accepted clicks. With the inherited mLastClickTime, a second
        // tap within 2000 ms of the last accepted one is dropped.
        mLastClickTime = SystemClock.elapsedRealtime();

        if(id == R.id.btn_stock_update)
        {
            startLoading();

            return;
        }
    }

    @Override
    protected void onDestroy()
    {
        // The worker may already have dismissed this dialog; it is dismissed here only when a load
        // has been started.
        if (gProgressDialog != null)
            gProgressDialog.dismiss();

        super.onDestroy();
    }


}
