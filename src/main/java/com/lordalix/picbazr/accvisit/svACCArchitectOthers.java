/*
 * Collects architect or engineer details on a form and saves them to the app's shared preferences.
 * It then builds one visit record from these and from values already stored in the same
 * preferences, and either uploads it or queues it for offline use. An Upload tap runs
 * startDataupdate, which validates and saves the four inputs and calls updateOnServer. That method
 * builds parallel field and value lists on a background thread and reports back by posting codes
 * to the message handler, which shows dialogs on the UI thread. The handler must exist before the
 * Messenger that wraps it is made, and gIsAdding plus a 3-second tap debounce keep to one upload
 * at a time.
 */
package com.lordalix.picbazr.accvisit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utilities.svGPSUtilities;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCArchitectOthers extends svTemplatizedInputThemed {
    /**
     * Set true when an Upload tap is accepted and cleared on validation failure, offline storage,
     * upload failure or exception; it stays true after a successful upload, so later Upload taps
     * return at once.
     */
    boolean gIsAdding;
    /** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
    ProgressDialog gProgressDialog;
    /**
     * Holds this activity so the thread and dialog listeners, being anonymous classes, can pass it
     * as the Context.
     */
    svACCArchitectOthers gUpdateActivity;
    /**
     * A code the message handler accepts and ignores.
     */
    final int eSENDOTP =3000;
    private static final int FILE_SELECT_CODE = 0;
    String mOfficerNo;
    List<String> gHeaderlist, gModellist;

    public svACCArchitectOthers() {
        mOfficerNo=null; gHeaderlist = new ArrayList<String>();gModellist = new ArrayList<String>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)  {
        // createMessageHandler has to run before the Messenger is built, because a Messenger needs
        // a non-null Handler; that Messenger is what updateOnServer hands to svGoogleTokenServer.
        super.onCreate(savedInstanceState);createMessageHandler();mMessenger = new Messenger(gMessageHandler);

        gIsAdding=false;gUpdateActivity=this;
        ((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);((TextView)findViewById(R.id.txtHeader)).setText("Additional Details");
        ((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btn_stock_update)).setText("Upload");
        // The four rows match the preference keys that autofill reloads and startDataupdate writes
        // (name, mobile, balance bags, remarks), which are read back through ids 101, 103, 105 and
        // 107.
        addInputRow("EditH" ,"Architect/Engineer Name"  );
        addInputRow("EditNH","Architect/Engineer Mobile" );
        addInputRow("EditNH","Balance Cement Required (Bags)")   ;
        addInputRow("EditH" ,"Remarks"  );

        autofill();

    }
    /**
     * Adds nothing to the saved state beyond what the superclass stores.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {super.onSaveInstanceState(savedInstanceState);    		}

    //--------------------------------------------------------Start inputting Data .................................Start
    private void startDataupdate(){
        // A non-empty result from autoCheck is an error message; it is shown, nothing is saved and
        // gIsAdding is cleared so the next tap can upload.
        String mErrorId = autoCheck();if (mErrorId.length()>0){ sendhandlerMessage(9999, mErrorId);gIsAdding=false;return; }
        // The values are committed before updateOnServer starts its thread, so that thread reads
        // the new inputs back from the same preferences.
        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("varchitectname","" + ((EditText) findViewById(101)).getText().toString());
        editor.putString("varchitectmobile","" + ((EditText) findViewById(103)).getText().toString());
        editor.putString("vbalancereq","" + ((EditText) findViewById(105)).getText().toString());
        editor.putString("vremarks",""+((TextView)findViewById(107)).getText().toString());
        editor.commit();
        updateOnServer(false);
    }



    //--------------------------------------------------------------Auto-fill fields onload 	              --------------------------------------------------------------
    private void autofill(){
        // Refills the four inputs from the values the last startDataupdate saved, so a saved entry
        // reappears when the screen is opened again.
        SharedPreferences sharedPref = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        updateInputRow("EditH",101,"varchitectname",sharedPref);
        updateInputRow("EditH",103,"varchitectmobile",sharedPref);
        updateInputRow("EditH",105,"vbalancereq",sharedPref);
        updateInputRow("EditH",107,"vremarks",sharedPref);
    }

    //--------------------------------------------------------------Back Handling--------------------------------------------------------------

    protected void showBack(){
        // Finishing after starting svACCDealerRetailer removes this screen from the back stack
        // instead of leaving it underneath.
        Intent myIntent = new Intent(this, svACCDealerRetailer.class);this.startActivity(myIntent);this.finish();
    }
    //---------------------------------------------------------------------------update data on server code-----------------------------------------------------------




    protected  void updateOnServer(final boolean pForceOffline ) {
        //------------setting progress bar-----------
        final  ProgressDialog mProgressDialog = new ProgressDialog(gUpdateActivity);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Updating....");
        mProgressDialog.show();
        gProgressDialog = mProgressDialog;
        Thread mThread = new Thread(new Runnable() { public void run() {

            try {


                SharedPreferences sharedPref = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
                String mUin = null,mName,mSU,mAO,mInternalType,valatitude,valongitude,vaaccuracy;
                // mUin is read only when offlinemode is not "yes"; in offline mode it stays null,
                // so the visit code contains the text "null" and the uin value sent is null.
                // Missing keys fall back to "error" or to zero coordinates.
                if (sharedPref != null) { if(sharedPref.getString("offlinemode","").compareToIgnoreCase("yes")!=0) {mUin  = sharedPref.getString("code","error");} mName=sharedPref.getString("name","error");mAO=sharedPref.getString("ao","error");mSU=sharedPref.getString("su","error");mInternalType=sharedPref.getString("internaltype","error");mOfficerNo=sharedPref.getString("officersmsno","error");valatitude=sharedPref.getString("valatitude","0.0");valongitude=sharedPref.getString("valongitude","0.0");vaaccuracy=sharedPref.getString("vaaccuracy","0");
                } else {valatitude="0.0";valongitude="0.0";vaaccuracy="0";mName=null;mAO=null;mSU=null;mInternalType=null;}
                // In online mode, a "code" still at its "error" default means the login values are
                // absent, so the upload stops before any record is built.
                if((sharedPref.getString("offlinemode","").compareToIgnoreCase("yes")!=0) && (mUin.compareToIgnoreCase("error")==0) ){sendStatusMessage("Please logout and login again.Your system needs some updated values.");gIsAdding=false;mProgressDialog.dismiss();return;}
                // mFields and mValues are parallel: entry i of one belongs with entry i of the
                // other, both when serialised offline and when passed to addToServer, so every
                // step adds to both lists or to neither.
                List<String> mValues = new ArrayList<String>();List<String> mFields = new ArrayList<String>();

                mValues.add("A" + mUin + svUtilities.getCompleteDateTime()+ "A");mFields.add("visitcode");
                mValues.add(svUtilities.getCompleteDate());mFields.add("visitdate");
                mValues.add(svUtilities.getFormattedTime());mFields.add("visittime");
                mValues.add(sharedPref.getString("vcontractorname","") );mFields.add("contractorname");
                mValues.add(sharedPref.getString("vcustomername","") );mFields.add("customername");
                mValues.add(sharedPref.getString("vcustomeraddress","") );mFields.add("customeraddress");
                mValues.add(mUin);mFields.add("uin");
                mValues.add(mInternalType);mFields.add("type")	;
                mValues.add(mName);mFields.add("name");
                mValues.add(mAO);mFields.add("ao");
                mValues.add(mSU);mFields.add("su");
                try{
                    // SharedPreferences.getString throws ClassCastException when the key holds a
                    // non-string value; the catch then sends the warehouse value under the same
                    // "region" field name.
                    mValues.add(sharedPref.getString("region",""));mFields.add("region");}
                catch (Exception e) { mValues.add(sharedPref.getString("warehouse",""));mFields.add("region");
                }
                mValues.add(sharedPref.getString("vcontractormobile",""));mFields.add("contractornumber");
                mValues.add(sharedPref.getString("vatoot","") );mFields.add("contractorinattoot");
                mValues.add(sharedPref.getString("vcontractorpotential","") );mFields.add("contractorpotential");
                mValues.add(sharedPref.getString("vcustomermobile","") );mFields.add("ccustomermobile");
                mValues.add(sharedPref.getString("vlocality","") );mFields.add("arealocation");
                mValues.add(sharedPref.getString("vdistrict","") );mFields.add("district");
                mValues.add(sharedPref.getString("vcity","") );mFields.add("city");
                mValues.add(sharedPref.getString("vpincode","") );mFields.add("pincode");

                mValues.add(valatitude + "," + valongitude +"," + vaaccuracy );mFields.add("latlong");

                // Sum of distances to four fixed reference points
                try{mValues.add( ""+(     svGPSUtilities.distanceBetweenTwoGPSPoints (svUtils.toDouble(valatitude),svUtils.toDouble(valongitude),39.28844,	73.86835    ) +
                        svGPSUtilities.distanceBetweenTwoGPSPoints (svUtils.toDouble(valatitude),svUtils.toDouble(valongitude),24.277010,66.802370    ) +
                        svGPSUtilities.distanceBetweenTwoGPSPoints (svUtils.toDouble(valatitude),svUtils.toDouble(valongitude),7.774571,	77.719900   ) +
                        svGPSUtilities.distanceBetweenTwoGPSPoints (svUtils.toDouble(valatitude),svUtils.toDouble(valongitude),28.68783730,98.65063540  )  ));
                    // mValues.add runs only after the whole sum is computed, and mFields.add
                    // follows it, so if any distance call throws, neither list grows and the
                    // pairing stays intact.
                    mFields.add("distancekey");}
                catch(Exception e){}





                mValues.add(sharedPref.getString("vvisittype",""));mFields.add("visittype");
                mValues.add(sharedPref.getString("vvisitpurpose",""));mFields.add("visitpurpose");
                mValues.add(sharedPref.getString("vcurrentbrand",""));mFields.add("currentbrands");
                mValues.add(sharedPref.getString("vprice",""));mFields.add("price");
                mValues.add(sharedPref.getString("vstage",""));mFields.add("stage");
                mValues.add(sharedPref.getString("vreq",""));mFields.add("totalreq");
                mValues.add(sharedPref.getString("vqtypurchased",""));mFields.add("qtypurchased");
                mValues.add(sharedPref.getString("vconversionstatus",""));mFields.add("conversionstatus");
                mValues.add(sharedPref.getString("vqtyconverted",""));mFields.add("qtysupplied");
                mValues.add(sharedPref.getString("vconvertedbrand",""));mFields.add("convertedbrand");
                mValues.add(sharedPref.getString("vnoconvertreason",""));mFields.add("noconvertreason");
                mValues.add(sharedPref.getString("vsapcode",""));mFields.add("sapcode");
                mValues.add(sharedPref.getString("vsapname",""));mFields.add("sapname");
                mValues.add(sharedPref.getString("varchitectname",""));mFields.add("architectname");
                mValues.add(sharedPref.getString("varchitectmobile",""));mFields.add("architectmocile");
                mValues.add(sharedPref.getString("vbalancereq",""));mFields.add("balancecement");
                mValues.add(sharedPref.getString("vnextvisitdate",""));mFields.add("nextvisitdate");
                mValues.add(sharedPref.getString("vslabdate",""));mFields.add("nextslabdate");
                mValues.add( sharedPref.getString("vremarks","") );mFields.add("remarks");
                mValues.add("0");mFields.add("modifiedtime");
                mValues.add("online");mFields.add("marktype");

                // The record is queued instead of uploaded when the caller forces it, as the Mark
                // Offline choice does, or when offline mode is set in the preferences.
                if ((pForceOffline==true ) || sharedPref.getString("offlinemode","").compareToIgnoreCase("yes")==0 ){

                    String mOfflineString=sharedPref.getString("offlinevisitdata","");

                    String mValueString="";
                    // mFields.size()-1 is the index of the last pair, marktype, so its "online"
                    // becomes "offline"; any field added after marktype would be overwritten here
                    // instead.
                    mValues.set(mFields.size()-1,"offline");
                    // Joins fields and values alternately with "@@@", with no separator before the
                    // first field: pairs visitdate=D and visittime=T give
                    // "visitdate@@@D@@@visittime@@@T".
                    for (int i=0;i<mFields.size();i++){ if(i==0) {mValueString= mFields.get(i) +"@@@"+ mValues.get(i) ;}else {mValueString=mValueString+"@@@"+mFields.get(i) +"@@@"+ mValues.get(i) ;}}

                    // Each queued record is appended after a "####" separator and the first stands
                    // alone, so two records read "r1####r2".
                    if (mOfflineString.length()>0) {mOfflineString=mOfflineString+"####" +mValueString;} else { mOfflineString= mValueString;}

                    SharedPreferences.Editor editor = sharedPref.edit();editor.putString("offlinevisitdata",mOfflineString);editor.commit();
                    // Code 4 goes through loadMain, which shows the message and then returns to
                    // svMainMenuAdmin.
                    sendhandlerMessage(4, "Data Stored in Oflline mode");gIsAdding=false;mProgressDialog.dismiss();return;

                }
                else{
                    // addToServer receives this activity, the Messenger and both lists; only a
                    // return code of 1 counts as success.
                    int returncode = new svGoogleTokenServer(gUpdateActivity,mMessenger).addToServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full","",mFields,mValues);
                    // On success the data is cleared through svUtils and gIsAdding is left set;
                    // any other code sends code 5, which opens handleerror so the user can retry
                    // or queue the record offline.
                    if (returncode ==1 ){  svUtils.clearAllData(gUpdateActivity);sendhandlerMessage(4, "Data Uploaded on Server");mProgressDialog.dismiss();return; }
                    else{sendhandlerMessage(5, "Unable to update data."); gIsAdding=false;mProgressDialog.dismiss();return;}
                }


            }
            catch (Exception e) { gIsAdding=false;sendhandlerMessage(9999, "Unable to update data."); mProgressDialog.dismiss();return;}}});mThread.start();

    }

    //-------------------------------------Error Handlers       ----------------------------------
    void handleerror(){
        // Try Again and Mark Offline call updateOnServer directly, skipping autoCheck and the
        // preference writes; the record is rebuilt from the values already saved before the failed
        // attempt.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(gUpdateActivity);alertDialogBuilder.setMessage("Error Uploading Data");
        alertDialogBuilder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {	@Override	public void onClick(DialogInterface dialog, int which) {updateOnServer(false);	}	});
        alertDialogBuilder.setNegativeButton("Mark Offline", new DialogInterface.OnClickListener() {	@Override	public void onClick(DialogInterface dialog, int which) {updateOnServer(true);	}	});
        alertDialogBuilder.create().show();
    }


    void loadMain(final String pMessage){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(gUpdateActivity);alertDialogBuilder.setMessage(pMessage);
        // Opening svMainMenuAdmin and finishing takes the user off this screen once they
        // acknowledge the result.
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {	@Override	public void onClick(DialogInterface dialog, int which) {		Intent mIntent;mIntent = new Intent(gUpdateActivity, svMainMenuAdmin.class);gUpdateActivity.startActivity(mIntent);finish();		}	});
        alertDialogBuilder.create().show();
    }




    //----------------------------------------------------------Message Handling---------------------------------------------------------------
    private void createMessageHandler(){

        gMessageHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle mData = msg.getData();
                // Cases switch on arg1, not what, so senders must put the code there; any text
                // comes from the "message" key of the data bundle.
                switch (msg.arg1) {
                    case 1: { sendStatusMessage(mData.getString("message"));      break;  }
                    case 4:{ loadMain(mData.getString("message"));               break;  }
                    case 5:  { handleerror();                                      break;  }
                    case 9999:     {svUtils.dialogBoxNormal(gUpdateActivity,mData.getString("message"));   break;}
                    // Code 3 hides both the Back and Upload buttons, and nothing in this class
                    // shows them again.
                    case 3:{    ((Button)findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.INVISIBLE);break;}
                    case eSENDOTP:{break;}
                }//switch
            }};


    }


    public void onStockMainClick( View v) {	super.onAttachedToWindow();
        int vId=v.getId();
        // A tap within 3000 ms of the last accepted one, on either button, is dropped and does not
        // reset the timer: of taps at 10000, 12500 and 13000 ms, the first and third run.
        long elapsedRealtime = SystemClock.elapsedRealtime();if (elapsedRealtime - mLastClickTime < 3000L){return;}mLastClickTime = elapsedRealtime;

		switch (vId) {
            case R.id.btn_back:		showBack();			break;
            // gIsAdding blocks a second upload while one is under way, even after the debounce
            // window has passed.
            case R.id.btn_stock_update:		if (gIsAdding==true){return;}gIsAdding=true;startDataupdate();		break;


        }}

    @Override
    protected void onDestroy() {
        super.onDestroy();mMessenger = null;
        if (gProgressDialog != null)
            gProgressDialog.dismiss();
    }






}
