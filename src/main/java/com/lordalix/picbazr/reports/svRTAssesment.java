/*
 * Builds one input row per gRows entry and records its view id in gIDs; the update button
 * validates the rows, collects their values in gRows order and hands them to saveRow on a worker
 * thread, whose status comes back as a dialog through the message handler. Subclasses replace
 * gRows and saveRow to reuse the form for other writes.
 */
package com.lordalix.picbazr.reports;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity.svFieldType;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RT Detail (svSurveyMain, internal type RT only): the RT scores one promoter and the row is
 * added to "rt_assessment_<year>"/"data", the book svReportsRTView reads by rtuin, access and
 * date (yyyyMMdd). The columns follow the RT View columns of svSurveyMain.
 */
public class svRTAssesment extends svTemplatizedInputThemed {
	svRTAssesment gUpdateActivity;
	/**
	 * Blocks a second submit while a save is running; the worker thread clears it when saveRow
	 * returns.
	 */
	boolean gIsAdding;
	/** Column, row type and label of each form row, in order. */
	protected String[][] gRows = {
		{"asperplan","ComboR","As Per Plan"},{"type","EditH","Type"},{"amscorrect","ComboR","AMS Correct"},
		{"ecode","EditH","ECode"},{"uin","EditH","UIN"},{"name","EditH","Name"},{"number","EditNH","Number"},
		{"email","EditH","Email"},{"model","EditH","Model"},{"productknowledge","EditNH","Product Knowledge"},
		{"softskill","EditNH","Softskill"},{"roleplay","EditNH","Roleplay"},{"grooming","EditNH","Grooming"}};
	/**
	 * gIDs[i] is the view of gRows[i]; the submit loop reads values by this index, so both arrays
	 * must stay aligned.
	 */
	int[] gIDs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gUpdateActivity=this;
		gIsAdding=false;
		SharedPreferences mPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		((TextView)findViewById(R.id.TextView01)).setText("Emp Id  ");
		EditText ed = (EditText)findViewById(R.id.txt_outlet_code);
		ed.setText(mPrefs.getString("code", "error"));
		ed.setFocusable(false);
		// gIDs is sized from gRows here, so a subclass must assign its own gRows before calling
		// super.onCreate, as svRTFeedback does.
		gIDs=new int[gRows.length];
		for(int i=0;i<gRows.length;i++)
		{
			svFieldType fieldType=svFieldType.ANY;
			// For example "rtuin" and "feedback" become NONEMPTY and "number" becomes MOBILE;
			// ComboR rows ignore the field type and offer the yes/no array.
			if(gRows[i][0].matches("uin|rtuin|feedback|message"))
				fieldType=svFieldType.NONEMPTY;
			else if(gRows[i][0].equals("name"))
				fieldType=svFieldType.NAME;
			else if(gRows[i][0].equals("number"))
				fieldType=svFieldType.MOBILE;
			if(gRows[i][1].equals("ComboR"))
				gIDs[i]=addInputRow("ComboR",gRows[i][2],R.array.yesno,gRows[i][2]);
			else
				gIDs[i]=addInputRow(gRows[i][1],gRows[i][2],fieldType);
		}
	}

	private void createMessageHandler()
	{
		gMessageHandler = new Handler() {
			public void handleMessage(Message message) {
				Bundle data = message.getData();
				// arg1 1 shows progress text, and 9999 shows a dialog, used both for validation
				// errors and for the final save status.
				switch (message.arg1) {
				case 1:
					sendStatusMessage(data.getString("message"));
					break;
				case 9999:
					svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
					break;
				}
			}
		};
	}

	public void onStockMainClick(View vEdit)
	{
		// Any click within 2000 ms of the previous one is dropped, including the back button.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		// Back falls through after finish(), but the next check returns because its id is not the
		// update button.
		if(vEdit.getId()==R.id.btn_back)
			finish();
		if(vEdit.getId()!=R.id.btn_stock_update || gIsAdding)
			return;
		String error=autoCheck();
		if(error.length()>0)
		{
			sendhandlerMessage(9999,error);
			return;
		}
		gIsAdding=true;
		final ProgressDialog dialog = new ProgressDialog(gUpdateActivity);
		dialog.setIndeterminate(true);
		dialog.setMessage("Updating....");
		dialog.show();
		final List<String> lcolnames=new ArrayList<String>();
		final List<String> lcolvalues=new ArrayList<String>();
		for(int i=0;i<gRows.length;i++)
		{
			View view=findViewById(gIDs[i]);
			lcolnames.add(gRows[i][0]);
			// ComboR rows are Spinners read by their selected item; all other rows are read as
			// EditText text.
			lcolvalues.add(view instanceof Spinner ? ((Spinner)view).getSelectedItem().toString() : ((EditText)view).getText().toString());
		}
		new Thread(new Runnable() {
			public void run() {
				int status=saveRow(lcolnames,lcolvalues);
				// Status 4 comes from the update in svRTFeedback; any other status except 1
				// reports a failure.
				sendhandlerMessage(9999,status==1 ? "Data Updated on server" : status==4 ? "No RT assessment found." : "Unable to update data.");
				gIsAdding=false;
				dialog.dismiss();
			}
		}).start();
	}

	/** Adds the row of the form; 1 when done. */
	protected int saveRow(List<String> lcolnames,List<String> lcolvalues)
	{
		SharedPreferences mPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		// rtuin and date are inserted at indexes 0 and 1 and access and modifiedtime are appended,
		// so a save sends rtuin, date, asperplan … grooming, access, modifiedtime.
		lcolnames.add(0,"rtuin");lcolvalues.add(0,mPrefs.getString("code", "error"));
		lcolnames.add(1,"date");lcolvalues.add(1,svUtilities.getDate());
		lcolnames.add("access");lcolvalues.add(mPrefs.getString("apm", "na"));
		lcolnames.add("modifiedtime");lcolvalues.add("0");
		return svMobileServer.addToServer(mMessenger,"rt_assessment_"+svUtilities.getYear(),"data","",lcolnames,lcolvalues);
	}
}
