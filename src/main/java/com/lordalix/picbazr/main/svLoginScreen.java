/*
 * Drives the app's sign-in screen. On start it checks the device clock, runtime permissions and
 * the saved session in shared preferences, then either refills the login fields, logs in again,
 * re-syncs with the server or moves straight on. Login, server re-sync, password reset and the
 * forced-data download each run on a worker thread and report back through the Handler built in
 * createMessageHandler, which turns numbered messages into status text or dialogs. logSuccess is
 * the common exit: it compares the app version with the server's, requires all five permissions,
 * then reads the saved "superlock" and "command" values to pick the next screen. mPermission is a
 * bitmask shared by checkPermissions, login, logSuccess and the permission callback.
 */
package com.lordalix.picbazr.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.accvisit.svRefreshData;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.template.svUIBlankTemplate;
import com.lordalix.picbazr.template.svWebViewPageForce;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class svLoginScreen extends svUIBlankTemplate {
    /**
     * Kept so anonymous Runnables and the Handler can pass the activity where this would mean the
     * inner object.
     */
    svLoginScreen gLoginContext;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult switches on the same
     * values to set the matching bit of mPermission.
     */
    final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;
    final int MY_PERMISSIONS_REQUEST_INTERNET = 2;
    final int MY_PERMISSIONS_READ_STORAGE = 3;
    final int MY_PERMISSIONS_WRITE_STORAGE = 4;
    final int MY_PERMISSIONS_PHONE_STATE = 5;

    /**
     * Bitmask of granted permissions: 1 location, 2 internet, 4 read storage, 8 write storage, 16
     * phone state. All five give 1+2+4+8+16 = 31, the value login and logSuccess require.
     */
    private int mPermission;
    private ProgressDialog mProgressDialog; // the running job's dialog, closed with the screen


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_login_main);
        // The handler has to exist before the Messenger is built, because the Messenger wraps it
        // and is handed to the server classes for their messages.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gLoginContext = this;
        svFileSystem.getApplicationDirectory();
        mPermission = 0;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            try{
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // "na" stays as the label if the package lookup fails.
        String versionName = "na";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView txtData = (TextView)findViewById(R.id.txt_main_version);
        txtData.setText("Ver : " + versionName);

        // Runs before the session branch so that mPermission is filled in by the time login or
        // logSuccess test it.
        checkPermissions();

        SharedPreferences pref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        if(pref!=null){
            String userCode = pref.getString("code", "error");
            String lastLoginTime = pref.getString("lastupdatelogin", "0");
            String lastGoogleLoginTime = pref.getString("lasttokenchecktime", "0");
            // A missing "code" key yields the default "error", meaning there is no saved session.
            // The last code and password are put back in the fields and the user logs in by hand.
            if(userCode.startsWith("error")){
                // Saved times are compared against the device clock, so a manually set clock stops
                // the screen here with a dialog.
                if(!svUtils.isAutoDateTime(gLoginContext)){
                    sendhandlerMessage(3,"Please set Date & Time in Auto Mode.Go to Settings -> Date & Time and change the settings.");
                    return;
                }
                String pwdData = "";
                String codeData = "";

                pwdData = pref.getString("lastpassword", "");
                codeData = pref.getString("lastcode", "");
                EditText editText = (EditText)findViewById(R.id.userName);
                EditText editPText = (EditText)findViewById(R.id.password);

                editText.setText(codeData);
                editPText.setText(pwdData);
            }else {
                String curtime = "0";

                Date date = new Date();
                long seconds = date.getTime()/1000L;
                curtime = "" + seconds;
                // Both stamps are seconds since the epoch, stored as strings. A missing
                // "lastupdatelogin" reads as "0", so the difference is huge and forces a fresh
                // login.
                long diffTime = Long.parseLong(curtime) - Long.parseLong(lastLoginTime);

                // A login older than six hours (21600 s) logs in again with the saved credentials.
                // For example, last login at 100000 and now 130000 gives 30000 > 21600.
                if(diffTime > 6*60*60){
                    String pwdData = "";
                    String codeData = "";

                    pwdData = pref.getString("lastpassword", "");
                    codeData = pref.getString("lastcode", "");
                    EditText editText = (EditText)findViewById(R.id.userName);
                    EditText editPText = (EditText)findViewById(R.id.password);

                    editText.setText(codeData);
                    editPText.setText(pwdData);

                    login(false);
                }else {
                    // Within six hours, a token check older than three hours (10800 s) re-syncs
                    // with the server first; otherwise the saved session goes straight to
                    // logSuccess.
                    diffTime = Long.parseLong(curtime) - Long.parseLong(lastGoogleLoginTime);
                    int checkServerTime = 3*60*60; // 3 hours
                    if(diffTime > checkServerTime){
                        reloadServer();
                    }else {
                        logSuccess();
                    }
                }
            }
        }
    }

    private void reloadServer(){
        // Shows an indeterminate dialog while svGoogleTokenServer is constructed on a worker
        // thread, then dismisses it and continues to logSuccess from that same thread. Whatever
        // re-sync the constructor does happens inside that call.
        final ProgressDialog progressDialog = new ProgressDialog(gLoginContext);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Server Re-Sync...");
        progressDialog.show();
        mProgressDialog = progressDialog;

        new Thread(new Runnable() {
            @Override
            public void run() {
                new svGoogleTokenServer(gLoginContext,mMessenger);

                progressDialog.dismiss();

                logSuccess();
            }
        }).start();

    }

    /**
     * Tests each of the five runtime permissions in turn. It requests any that is missing under
     * its own request code and sets the bit of each one already held; below Android M no check is
     * made and all bits are set, giving 31. Requests still pending reach mPermission later through
     * onRequestPermissionsResult.
     */
    private int checkPermissions(){
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts from zero so a permission revoked since the last pass drops its bit.
                mPermission = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&  ContextCompat.checkSelfPermission(gLoginContext, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(gLoginContext,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_FINE_LOCATION);
                }else{
                    mPermission = mPermission | 1;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, Manifest.permission.INTERNET)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(gLoginContext,
                            new String[]{Manifest.permission.INTERNET},
                            MY_PERMISSIONS_REQUEST_INTERNET);
                }else{
                    mPermission = mPermission | 2;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(gLoginContext,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_READ_STORAGE);
                }else{
                    mPermission = mPermission | 4;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(gLoginContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_WRITE_STORAGE);
                }else{
                    mPermission = mPermission | 8;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(gLoginContext, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(gLoginContext,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_PHONE_STATE);
                }else{
                    mPermission = mPermission | 16;
                }
            }
        });
        check.start();
        // callers read mPermission straight away, so the check has to finish first
        try {
            check.join();
        } catch (InterruptedException e) {
        }

        return mPermission;
    }

    /**
     * Opens the app's store listing in whatever app handles the view intent.
     */
    public void onUpdateMainClick() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/details?id=com.lordalix.picbazr"));
        startActivity(intent);
    }

    /**
     * Final step of every successful path: after the clock, version and permission checks it
     * routes on the saved superlock and command values.
     */
    public void logSuccess(){
        // Same clock check as in onCreate, since the saved-session path, the re-sync and login all
        // end here.
        if(!svUtils.isAutoDateTime(gLoginContext)){
            sendhandlerMessage(6,"Please set Date & Time in Auto Mode.Go to Settings -> Date & Time and change the settings.");
            return;
        }
        SharedPreferences pref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);

        String srvVersion = "0.0";
        if(pref!=null){
            // An unset "srvversion" reads as "-1", which always passes the version test below.
            srvVersion = pref.getString("srvversion", "-1");
        }
        String versionName = "na";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        Double srvVer = 0.0;
        Double appVer = 0.0;
        // If the app's version name does not parse, srvVer is never parsed either and stays 0.0.
        try{
            appVer = Double.valueOf(versionName);
            srvVer = Double.parseDouble(srvVersion);
        }catch (Exception e){
        }
        boolean checkVersion = false;
        // Passes when the server version is negative or no higher than the app's. For example,
        // server "2.5" against app "2.4" fails, shows "Upgrade App" and opens the store listing.
        if(srvVer < 0 || srvVer <= Double.parseDouble(versionName)){
            checkVersion = true;
        }
        if(!checkVersion) {
            sendhandlerMessage(6, "Upgrade App");
            onUpdateMainClick();
            return;
        }
        // Anything missing has just been requested, and this pass stops here until all five bits
        // (31) are set.
        checkPermissions();

        if(mPermission != 31)
            return;

        Intent intent = null;
        String command = null;
        String superLock = null;
        String userCode = null;
        String pwdData = "";
        if(pref!=null){
            command = pref.getString("command", "Normal");
            superLock = pref.getString("superlock", "Normal");
            userCode = pref.getString("code", "error");
            pwdData = pref.getString("lastpassword", "");
        }
        // Any "superlock" other than Normal, compared case-insensitively, blocks every route and
        // its text is shown in a dialog.
        if(superLock.compareToIgnoreCase("Normal") == 0) {
            if (command.compareToIgnoreCase("Normal") == 0) {
                try {
                    // A non-numeric user code throws here, the check is skipped by the empty
                    // catch, and the normal route continues.
                    int usercrypt = Integer.parseInt(userCode);
                    if (pwdData.compareTo("test1234") == 0 || pwdData.compareTo("intex1234") == 0) {
                        int mycryptPass = svUtilities.getDay();

                        // With either fixed password saved, the value from svUtilities.getDay and
                        // the user code must agree modulo 3. For example, day 14 and code 1001
                        // both leave 2, so startChangePassword runs and the method returns without
                        // opening another screen.
                        if (mycryptPass % 3 == usercrypt % 3) {
                            startChangePassword();
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                // Marks the session as online before opening svRefreshData and closing the login
                // screen.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("offlinemode", "no");
                editor.commit();

                intent = new Intent(this, svRefreshData.class);
                startActivity(intent);
                finish();
            } else if (command.compareToIgnoreCase("Survey") == 0) {
                // The Survey command opens the question screen, passing the book and sheet names
                // as extras.
                intent = new Intent(this, svQuestionAnswer.class);
                intent.putExtra("BookName", "questionanswer");
                intent.putExtra("SheetName", "TrainingEvaluation");
                startActivity(intent);
                finish();
            } else if (command.compareToIgnoreCase("ESICDATA") == 0) {

            } else if(command.startsWith("Alert")) {
                // Commands starting with Alert or Locked are shown as their own text in a dialog.
                // FORCESHOW goes through handler message 8, which fetches and shows the forced
                // data.
                sendhandlerMessage(3,command);
            } else if(command.startsWith("Locked")) {
                sendhandlerMessage(2,command);
            } else if(command.compareToIgnoreCase("FORCESHOW") == 0) {
                sendhandlerMessage(8,command);
            } else {
                // Any other command opens svMainMenuAdmin, also marking the session online.
                intent = new Intent(this, svMainMenuAdmin.class);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("offlinemode", "no");
                editor.commit();
                startActivity(intent);
                finish();

            }
        }else{
            sendhandlerMessage(2,superLock);
            return;
        }
    }

    /**
     * Dispatches the screen's buttons by view id. The two login buttons differ only in the
     * IMEILogin flag passed to login.
     */
    public void onUserPasswwordClick(View v){
        super.onAttachedToWindow();

        switch (v.getId()) {
            case R.id.imei_login:
                login(true);
                return;
            case R.id.login:
                login(false);
                return;
            case R.id.img_option_imageviewt:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.company.example"));
                startActivity(intent);
                break;
            case R.id.btn_Mark_offline:
                startOffline();
                break;
            case R.id.btn_upgrade:
                onUpdateMainClick();
                break;
            case R.id.resetpassword:
                resetPassword();
        }

    }

    /**
     * Offline mode needs the current user's cached files. The "ao" value must have at least two
     * characters, and the id suffix is ao plus "ao", or su plus "su" when the user type contains
     * MANAGER in any case. For example, ao "12" needs contactordata12ao, dealeralldata12ao and
     * retailerdata12ao.
     */
    void startOffline(){
        SharedPreferences pref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        String ao = "0";
        if(pref!=null){
            ao = pref.getString("ao", "0");
        }

        if(ao.length() < 2){
            sendhandlerMessage(6, "AO Not set");
            return;
        }
        String usertype = pref.getString("type","0");
        String su_id = pref.getString("su","0");
        String id = ao + "ao";
        if(usertype.toUpperCase().contains("MANAGER")){
            id = su_id + "su";
        }
        String xlname = "contactordata" + id;
        String path_temp = svFileSystem.getFullPath(xlname);

        if(!svFileSystem.isFileExistsRaw(path_temp)){
            sendhandlerMessage(6, "System Not Initilized for offline.");
            return;
        }

        xlname = "dealeralldata" + id;
        path_temp = svFileSystem.getFullPath(xlname);
        if(!svFileSystem.isFileExistsRaw(path_temp)){
            sendhandlerMessage(6, "System Not Initilized for offline.");
            return;
        }

        xlname = "retailerdata" + id;
        path_temp = svFileSystem.getFullPath(xlname);
        if(!svFileSystem.isFileExistsRaw(path_temp)){
            sendhandlerMessage(6, "System Not Initilized for offline.");
            return;
        }

        // Only after all three files are found is offlinemode set to yes and svUtils.clearAllData
        // called. The login screen stays on the back stack since finish is not called.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("offlinemode", "yes");
        editor.commit();

        svUtils.clearAllData(gLoginContext);

        Intent intent = null;
        intent = new Intent(this, svDealerOrderAddress.class);
        intent.putExtra("TargetView","FollowVisit");
        startActivity(intent);

    }

    /**
     * Looks up the typed user code on the server from a worker thread. If a row comes back, a web
     * script is asked to mail the stored password to the address from that row.
     */
    private void resetPassword(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                EditText editText = (EditText)findViewById(R.id.userName);
                String usercode = editText.getText().toString();

                if(usercode.length()<1){
                    sendhandlerMessage(1,"Enter Username");
                    return;
                }
                sendhandlerMessage(1,"Connecting to Server");

                List<String> headerList = new ArrayList<String>();
                List<String> cellList = new ArrayList<String>();

                svGoogleTokenServer mServer = new svGoogleTokenServer(gLoginContext,mMessenger);
                String serverPath = svServerPaths.getParallelLoginURL(gLoginContext);
                String request = "code=" + usercode;
                // Return status 1 means data came back, 2 means no data and 0 means no connection;
                // anything else is reported as a fetch failure.
                int retStatus = mServer.getDatafromServer(serverPath,request, headerList, cellList, "",Boolean.valueOf(false));
                if(retStatus != 1){
                    if(retStatus == 2){
                        sendhandlerMessage(6,"No Data Found.");
                    }else if(retStatus == 0){
                        sendhandlerMessage(6,"Could Not Connect.");
                    }else{
                        sendhandlerMessage(6,"Unable to Fetch Data.");
                    }
                    return;
                }
                // The reply is read by position: cell 12 is taken as the email address and cell 2
                // as the password.
                String mailTo = cellList.get(12);
                if(!mailTo.contains("@")){
                    sendhandlerMessage(6,"Incorrect Email data on server.");
                    return;
                }
                final String mailBody = "Your Password is " + cellList.get(2);
                final String sendTo = mailTo;
                final String path = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?";
                // WebView calls must run on the main thread, so the mail request is loaded from
                // there. Both values are URL-encoded as UTF-8 query parameters.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            WebView webpass = (WebView)findViewById(R.id.webpass);
                            String operation = "operationtype=" + "RESET";
                            String mailDetails = "&mailto=" + URLEncoder.encode(sendTo, "UTF-8");
                            mailDetails = mailDetails + "&mailbody=" + URLEncoder.encode(mailBody, "UTF-8");
                            String passServer = path + operation;
                            passServer = passServer + mailDetails;

                            webpass.loadUrl(passServer);
                            // This message follows the start of the page load, not its completion.
                            sendhandlerMessage(4, "Password mail sent to your email address.");

                        }catch(Exception e){
                            sendhandlerMessage(4, "Unable to send mail.");
                        }
                    }
                });

                return;
            }
        }).start();

    }

    /**
     * Without all five permissions (31) this only re-runs checkPermissions and returns, so the
     * user presses login again once they are granted.
     */
    private void login(final boolean IMEILogin){
        if(mPermission != 31) {
            checkPermissions();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(gLoginContext);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Logging In..");
        progressDialog.show();
        mProgressDialog = progressDialog;

        new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences appPreferences = gLoginContext.getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
                SharedPreferences.Editor appPreferencesEditor = appPreferences.edit();
                // Clears the saved "gcmregistration_id" before each login attempt.
                appPreferencesEditor.putString("gcmregistration_id","");
                appPreferencesEditor.commit();

                EditText editText = (EditText)findViewById(R.id.userName);
                EditText editPText = (EditText)findViewById(R.id.password);
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupDepartment);
                // The department comes from the text of the checked radio button, mapped to an id
                // by svServerPaths.getDepartmentID.
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton radioButton = (RadioButton) findViewById(selectedId);
                String selVal = radioButton.getText().toString();
                int userType = svServerPaths.getDepartmentID(selVal);

                StringBuilder errorMessage = new StringBuilder("");
                boolean useNewLogin = false;

                // Status 0 means success; otherwise the text in errorMessage is shown and the
                // dialog closed. The password field is passed twice, and useNewLogin is false.
                int loginstatus = svMobileServer.checkLogin(mMessenger,
                        editText.getText().toString(),
                        editPText.getText().toString(),
                        userType,IMEILogin, gLoginContext,editPText.getText().toString(),useNewLogin,errorMessage);
                if(loginstatus != 0){
                    sendhandlerMessage(6,errorMessage.toString());
                    progressDialog.dismiss();
                    return;
                }

                progressDialog.dismiss();
                // Success leaves routing to logSuccess, called on this worker thread.
                logSuccess();
                return;
            }

        }).start();
    }

    private void startChangePassword(){
    }

    private void createMessageHandler() {
        // A Handler built with no looper binds to the thread that creates it, here the main thread
        // in onCreate, so the dialogs show on the UI thread. arg1 picks the action and the
        // bundle's "message" entry supplies the text.
        gMessageHandler  = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                switch(msg.arg1)
                {
                    case 1:
                    {
                        sendStatusMessage(data.getString("message"));

                    }
                    break;
                    case 2:
                        svUtils.dialogBoxNormal(gLoginContext,data.getString("message"));
                        break;
                    case 3:
                        svUtils.dialogBox(gLoginContext,data.getString("message"),svUtils.DIALOG_CLOSE);
                        break;
                    case 4:
                        // Codes 4 and 5 pass 1 as the last argument to dialogBox and
                        // dialogBoxCallback; codes 2 and 6 both show the plain dialog.
                        svUtils.dialogBox(gLoginContext,data.getString("message"),1);
                        break;
                    case 5:
                        svUtils.dialogBoxCallback(gLoginContext,data.getString("message"),1);
                        break;
                    case 6:
                        svUtils.dialogBoxNormal(gLoginContext,data.getString("message"));
                        break;
                    // Code 8 clears the status text, then starts the forced-data download.
                    case 8:// Force Data Load
                        sendStatusMessage("");
                        forceDataLoad();

                        break;
                    default:
                }
            }
        };
    }

    /**
     * Downloads a sheet of rows and collects column 1 of each row for svWebViewPageForce. Errors
     * are shown with code 2 dialogs, and the progress dialog is closed on every path out.
     */
    void forceDataLoad(){
        final ProgressDialog progressDialog = new ProgressDialog(gLoginContext);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Extracting Force Show Data..");
        progressDialog.show();
        mProgressDialog = progressDialog;

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> headerList = new ArrayList<String>();
                List<String> cellList = new ArrayList<String>();

                svGoogleTokenServer mServer = new svGoogleTokenServer(gLoginContext,mMessenger);
                String serverPath = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";

                int retStatus = mServer.getDatafromServer(serverPath, "", headerList, cellList, "",Boolean.valueOf(false));
                if(retStatus != 1){
                    if(retStatus == 2){
                        sendhandlerMessage(2,"No Data Found.");
                    }else if(retStatus == 0){
                        sendhandlerMessage(2,"Could Not Connect.");
                    }else{
                        sendhandlerMessage(2,"Unable to Fetch Data.");
                    }
                    progressDialog.dismiss();
                    return;
                }
                String allpaths = "";
                if(headerList.size() > 0) {
                    // Cells arrive flattened row by row, so headerList.size() is the row width.
                    // For example, 3 headers and 9 cells give 3 rows and cells 1, 4 and 7, joined
                    // with "#####". An empty header list shows nothing and avoids dividing by
                    // zero.
                    int rowCount = cellList.size()/headerList.size();
                    int startpos = 0;
                    for (int i = 0; i < rowCount; i++) {
                        if (i == 0)
                            allpaths = cellList.get(startpos + 1);
                        else
                            allpaths = allpaths + "#####" + cellList.get(startpos + 1);

                        startpos = startpos + headerList.size();
                    }
                    forceShow(allpaths);
                }
                progressDialog.dismiss();
                return;
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only one request is open at a time, so checkPermissions' later requests come back
        // cancelled (empty results); once one is granted, ask for those still missing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            checkPermissions();
        // Each request code maps to the same bit that checkPermissions sets for that permission. A
        // denied or cancelled request leaves its bit clear, so mPermission stays below 31.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mPermission = mPermission | 1;
                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_INTERNET: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mPermission = mPermission | 2;
                }
                return;
            }
            case MY_PERMISSIONS_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mPermission = mPermission | 4;
                }
                return;
            }
            case MY_PERMISSIONS_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mPermission = mPermission | 8;
                }
                return;
            }
            case MY_PERMISSIONS_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mPermission = mPermission | 16;
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Hands the "#####"-joined values to svWebViewPageForce as the "AllPaths" extra without
     * closing the login screen.
     */
    void forceShow(String allpaths){
        Intent intent = null;
        intent = new Intent(this, svWebViewPageForce.class);
        intent.putExtra("AllPaths", allpaths);

        startActivity(intent);
    }
}
