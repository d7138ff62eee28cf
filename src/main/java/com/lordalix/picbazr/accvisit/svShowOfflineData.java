/*
 * Shows visit records saved on the device while offline and uploads them one at a time to a
 * spreadsheet feed. loadFromList reads the "offlinevisitdata" preference string and splits it into
 * the inherited parallel lists gHeaderValues and gValues, one name and one value per field.
 * customeLoaderSearch then draws a filtered table from those lists. menu_save sends the first
 * stored record from a background thread. On success it writes the remaining records back to the
 * preference and shows a dialog whose button reloads the list, so each save removes one record
 * until none are left and the screen switches to the admin menu.
 */
package com.lordalix.picbazr.accvisit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.template.svSearchShowTemplate;

import java.util.Collections;

public class svShowOfflineData extends svSearchShowTemplate {
	double gDistance;
	boolean gFromMain;
	int gStatus;
	/**
	 * Holds this activity so that the anonymous Runnable and dialog listener classes below can
	 * pass it as a Context.
	 */
	svShowOfflineData gSalesUpdateActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gFromMain = false;
		gSalesUpdateActivity=this;
		if (savedInstanceState == null) {
			// On a fresh start the launching intent must carry extras, because getBoolean is
			// called on the bundle without a null check.
			Bundle extras=getIntent().getExtras();
			gFromMain = extras.getBoolean("FromMain");
		} else{
			gFromMain = savedInstanceState.getBoolean("FromMain");
		}
		loadFromList();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("FromMain", gFromMain);
		super.onSaveInstanceState(savedInstanceState);
	}

	public void loadFromList(){
		// Both lists are cleared first so that reloading after an upload replaces the rows instead
		// of appending to them.
		gHeaderValues.clear();
		gValues.clear();
		SharedPreferences sp=getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String fullData=sp.getString("offlinevisitdata", "");
		// With nothing stored there is nothing to show, so menu_clearcache opens the admin menu
		// and closes this screen.
		if(fullData.length()<1){
			menu_clearcache();
			return;
		}
		// records are separated by "####", each record is a list of name@@@value pairs
		String[] records=fullData.split("####");
		for(int j=0;j<records.length;j++){
			String record=records[j];
			String[] fields=record.split("@@@");
			// Each record must hold an even number of "@@@" pieces, since an odd count makes
			// fields[i+1] run past the end of the array.
			for(int i=0;i<fields.length;i+=2){
				gHeaderValues.add(fields[i]);
				gValues.add(fields[i+1]);
			}
		}
		// An empty query passes the filter for every record, so the whole list is shown.
		customeLoaderSearch("");
	}

	@Override
	protected void processClick(final String pOCode) {
	}

	@Override
	protected void customeLoaderSearch(String pQuery) {
		mStockViewTable.reset();
		if(gHeaderValues.size()!=0){
			mStockViewTable.createRow();
			mStockViewTable.addHView("Contractor", Color.BLACK);
			mStockViewTable.addHView("Customer", Color.BLACK);
			mStockViewTable.addHView("Address", Color.BLACK);
			mStockViewTable.addHView("Date", Color.BLACK);
			mStockViewTable.addRow();
		}
		
		if(gHeaderValues.size()!=0){
			// Each record adds one header per field and starts with the same first field, so the
			// record count is how often that field occurs.
			int recordCount=Collections.frequency(gHeaderValues, gHeaderValues.get(0));
			mStockViewTable.addRow();
			int recordStart=0;
			for(int i=0;i<recordCount;i++){
				try {
					// The filter text combines fields 3, 4 and 5 plus field 4 again, and the match
					// is case-insensitive.
					String searchText=gValues.get(recordStart+3)+" "+gValues.get(recordStart+4)+" "+gValues.get(recordStart+5)+gValues.get(recordStart+4);
					if (pQuery.length() == 0 || searchText.toUpperCase().contains(pQuery.toUpperCase())){
						mStockViewTable.createRow();
						mStockViewTable.addView(gValues.get(recordStart + 3), Color.BLACK);
						mStockViewTable.addView(""+gValues.get(recordStart + 4), Color.BLACK);
						mStockViewTable.addView(gValues.get(recordStart + 5), Color.BLACK);
						mStockViewTable.addView(gValues.get(recordStart + 1), Color.BLACK);
						mStockViewTable.addRow();
					}
					// Advances by the fields per record, which assumes every record has the same
					// length; for example 2 records of 7 fields give 14 headers, a count of 2 and
					// a stride of 7, so the records start at 0 and 7.
					recordStart+=gHeaderValues.size()/recordCount;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		mStockViewTable.closetable();	
		loadDataHTMLWithInterface(gSalesUpdateActivity);

	}

	protected void setFollowData(String pOCode){
		SharedPreferences sp=getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		int index=Integer.parseInt(pOCode);
		// The row number is multiplied by the total header count; for row "0" the offset is 0, so
		// the name becomes field 5, a space, field 6 and then field 4 in brackets.
		index*=gHeaderValues.size();
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("vcontractorname", gValues.get(index+5)+" "+gValues.get(index+6)+"("+gValues.get(index+4)+")");
		editor.putString("vcontractormobile", gValues.get(index+8));
		editor.putString("vcontractortype", gValues.get(index+8));
		editor.commit();

		showNext();
	}

	protected void showNext(){
		Intent intent=new Intent(this,svACCContractor.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void menu_clearcache() {
		startActivity(new Intent(this,svMainMenuAdmin.class));
		finish();
	}

	
	@Override
	protected void menu_save() {
		// The dialog is created on the UI thread before the upload thread starts and is dismissed
		// at the end of that thread.
		final ProgressDialog pb=new ProgressDialog(gSalesUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Updating....");
		pb.show();
		new Thread(new Runnable(){

			public void run() {
				

				SharedPreferences sp=getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
				String code=sp.getString("code","error");
				String fullData=sp.getString("offlinevisitdata", "");
				String[] records=fullData.split("####");
				// uploads the first stored record only; the remaining ones are kept for later
				for(int j=0;j<1;j++){
					String record=records[j];
					String[] fields=record.split("@@@");
					// Rebuilding the lists here replaces the table data with only the fields of
					// the record being uploaded.
					gHeaderValues.clear();
					gValues.clear();
					for(int i=0;i<fields.length;i+=2){
						gHeaderValues.add(fields[i]);
						// A field named "uin" (case-insensitive) is sent with the stored "code"
						// preference, which is "error" when no code has been saved.
						if(fields[i].compareToIgnoreCase("uin")==0)
							gValues.add(code);
						else 
							gValues.add(fields[i+1]);
					}
					String uin=sp.getString("code", "error");					
					// The uin (index 6) of the uploaded record is the stored "code" value.
					gValues.set(6, uin);
	

			svGoogleTokenServer googleAuth=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
			String url="https://spreadsheets.google.com/feeds/list/YOUR_VISITS_SHEET_ID/1/private/full";
			// A status of 1 means the row was added; any other value keeps the stored string
			// unchanged and shows an error message.
			gStatus=googleAuth.addToServer(url,"" , gHeaderValues, gValues);
			
			if(gStatus==1){
				String finalString="";
			// Joins records 1 onward back together with "####" and "@@@", which drops record 0;
			// for example "A####B####C" becomes "B####C", and a single stored record becomes "".
			for(int i=1;i<records.length;i++){
				String keptRecord=records[i];
				String[] keptFields=keptRecord.split("@@@");

				if(i>1)
					finalString+="####";
				
				for(int ii=0;ii<keptFields.length;ii+=2){
					if(ii==0)
						finalString+=keptFields[ii]+"@@@"+keptFields[ii+1];
					else
						finalString+="@@@"+keptFields[ii]+"@@@"+keptFields[ii+1];
				}
			}
					SharedPreferences.Editor edi=sp.edit();
					edi.putString("offlinevisitdata", finalString);
					edi.commit();
					loadList();
			}else{
				sendhandlerMessage(9999, "Unable to update data.");
			}

			pb.dismiss();
			}

			}
		}).start();;


	}
	
	void loadList(){
		// The dialog must be built on the main thread, so the work is posted to a Handler on the
		// main looper because this method is called from the upload thread.
		final android.os.Handler mainHandler = new android.os.Handler(gSalesUpdateActivity.getMainLooper());
		mainHandler.post(new Runnable() {
			
			public void run() {
			    AlertDialog.Builder builder = new AlertDialog.Builder(gSalesUpdateActivity);
			    builder.setMessage("New Data Added");
			    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
					// Reloads from the preference; if the saved string is now empty, loadFromList
					// goes on to the admin menu.
					loadFromList();
					}
				});
			    
			    builder.create().show();

			}
		});
	}
	
	@Override
	public void onBackPressed(){
		finish();
	}
}
