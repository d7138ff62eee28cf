/*
 * Loads spreadsheet rows for a code typed into an edit field. onCreate reads book, sheet, query
 * and two layout flags from the intent or saved state. It prefills the field with the stored
 * preference code and makes the field non-focusable for the SBA server type. The update button
 * starts at most one background load at a time. That load appends the field text to the query,
 * calls svMobileServer and fills the shared lists. It then reports progress with code 1 messages
 * and finishes with code 2.
 */
package com.lordalix.picbazr.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the combo viewer, there is no progress dialog and no fast-server path. Every failure is
 * reported as a code 1 text message.
 */
public class svDataViewerCustom extends svUITemplateBlank{

    protected String gBookname;
    protected String gSheetName;
    protected String gQuery;
    boolean gFixed;
    boolean gNoSelector;

    protected svTable mStockViewTable;
    protected List<String> gHeaderValues = new ArrayList<>();
    protected List<String> gValues = new ArrayList<>();
    svDataViewerCustom gUpdateActivity;
    Thread gLoadThread; // the running load: a second one would clear and fill the same lists


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Defaults before reading input, so absent Fixed or NoSelector keys leave both false.
        gFixed=false;
        gNoSelector=false;
        String lTitle;
        String lSelector;

        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            gBookname  = extras.getString("Book");
            gSheetName = extras.getString("Sheet");
            gQuery     = extras.getString("Query");
            lTitle     = extras.getString("Title");

            lSelector = extras.getString("Selector");
            if (extras.containsKey("Fixed")) gFixed=extras.getBoolean("Fixed");
            if (extras.containsKey("NoSelector")) gNoSelector=extras.getBoolean("NoSelector");
        }
        else
        {
            gBookname  = savedInstanceState.getString("Book");
            gSheetName = savedInstanceState.getString("Sheet");
            gQuery     = savedInstanceState.getString("Query");

            lTitle       = savedInstanceState.getString("Title");
            lSelector  = savedInstanceState.getString("Selector");
            if (savedInstanceState.containsKey("Fixed")) gFixed=savedInstanceState.getBoolean("Fixed");
            if (savedInstanceState.containsKey("NoSelector")) gNoSelector=savedInstanceState.getBoolean("NoSelector");
        }

        if (gFixed)
            setContentView(R.layout.sv_layout_table_fixed);
        else
            setContentView(R.layout.sv_layout_stock_update);


        try
        {
            setTitle(lTitle);
        }
        catch(Exception e)
        {

        }

        // "type" is null and "code" is "error" when the keys are missing.
        SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);

        String lServerType = null;
        String lCode = null;
        if(settings != null)
        {
            lServerType = settings.getString("type", null);
            lCode = settings.getString("code", "error");
        }

        EditText et = (EditText)findViewById(R.id.txt_outlet_code);
        // The field is refilled with the stored code on every creation, including recreation. Text
        // typed before a rotation therefore returns only as the label from lSelector.
        et.setText(lCode);

        Button btn = (Button)findViewById(R.id.btn_stock_update);
        btn.setText("Get Data");
        TextView etNew = (TextView)findViewById(R.id.TextView01);
        etNew.setText(lSelector);

        // SBA users cannot edit the code field
        if(lServerType != null && lServerType.compareToIgnoreCase("SBA") == 0)
        {
            et.setFocusable(false);

        }
        else
        {
            et.setFocusable(true);
        }

        // Only hides; when false, the field and label keep the layout's own visibility.
        // loadStockData still reads the hidden field's text, which is the stored code.
        if (gNoSelector)
        {
            et.setVisibility(View.GONE);
            etNew.setVisibility(View.GONE);
        }

    }

    protected void startLoading()
    {
        // Returns while the previous load thread is still alive, so only one worker at a time
        // clears and fills the lists.
        if (gLoadThread != null && gLoadThread.isAlive())
            return;

        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                loadStockData();
            }
        });

        thread.start();
        gLoadThread = thread;
    }
    /**
     * Runs on the worker thread. An empty gQuery fetches the whole sheet. Otherwise the field text
     * is appended: "123" unquoted as gQuery + 123, and "A12" quoted as gQuery + "A12". An empty
     * field makes charAt(0) throw, which is caught below and reported with the connectivity
     * message.
     */
    protected void loadStockData()
    {
        try
        {
            gHeaderValues.clear();
            gValues.clear();

            EditText lEditQueryValue = (EditText)findViewById(R.id.txt_outlet_code);
            String lCode = lEditQueryValue.getText().toString();

            if (gQuery.length() < 1){
                // The cache name and server type are always passed as "". Any result other than 1
                // gets the same message, without the per-code distinction used by the combo
                // viewer.
                if (svMobileServer.getDatafromServer(mMessenger,  gBookname, gSheetName, "", gHeaderValues, gValues, "", false,"") != 1) {

                    sendhandlerMessage(1, "Unable to get data.");
                    return;
                }
            }
            else if (Character.isDigit(lCode.charAt(0))) {

                if (svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery + lCode, gHeaderValues, gValues, "", false,"") != 1) {

                    sendhandlerMessage(1, "Unable to get data.");
                    return;
                }
            }
            else {

                if (svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery + "\"" + lCode + "\"", gHeaderValues, gValues, "", false,"") != 1) {

                    sendhandlerMessage(1, "Unable to get data.");
                    return;
                }
            }

            // The two status messages go out before code 2, which tells the handler to render the
            // filled lists.
            sendhandlerMessage(1, "Data Extracted..Adding to UI...");

            sendhandlerMessage(1, "Initializing Input Form.");
            sendhandlerMessage(2, "update");
        } catch (Exception e)
        {
            sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {

        // The typed field text is saved under Selector. On recreation it becomes the label text,
        // while the field goes back to the stored code.
        String title = (String) getTitle();
        EditText lEditQueryValue = (EditText)findViewById(R.id.txt_outlet_code);
        String lCodeM = lEditQueryValue.getText().toString();

        savedInstanceState.putString("Book",gBookname);
        savedInstanceState.putString("Sheet",gSheetName);
        savedInstanceState.putString("Query",gQuery);
        savedInstanceState.putString("Title",title);
        savedInstanceState.putString("Selector",lCodeM);
        savedInstanceState.putBoolean("Fixed",gFixed);
        savedInstanceState.putBoolean("NoSelector",gNoSelector);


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
        // Updated only for accepted clicks, so the 2000 ms window counts from the last load that
        // was allowed to start.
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

        super.onDestroy();
    }

}
