/*
 * Shows how many stock records are queued offline and uploads them to a spreadsheet feed through
 * svGoogleTokenServer when the update button is tapped. The queue is the "OfflineDataStock" string
 * in private SharedPreferences, with records separated by "####". Each record holds two "###"
 * fields, and each field is a list split on "kkk". The "OfflineCountStock" counter is kept
 * alongside the queue. The upload runs on a worker thread that removes each record the server
 * accepts or already holds, and rewrites both preferences after every removal. Handler message 1
 * shows status text, message 2 updates the displayed count and message 3 re-enables the button.
 */
package com.lordalix.picbazr.offline;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svOfflineUpdateStock extends   svUITemplateBlank {


	svOfflineUpdateStock gUpdateActivity;

	svTable mStockViewTable; 
	List<String> gHeaderlist= new ArrayList<String>();
	List<String> gModellist= new ArrayList<String>();



	private static final int FILE_SELECT_CODE = 0;


	@Override
	public  void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_table_fixed);



		createMessageHandler();

		mMessenger = new Messenger(gMessageHandler);

		if(null!=savedInstanceState){
			
			gModellist.clear();
			gHeaderlist.clear();


		}
		gUpdateActivity=this;
		mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);

			
		
		// The stored count decides whether the button starts enabled; a count of 0 disables it
		// here.
		final SharedPreferences aSharedPreferences = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		int count =0;
		if(aSharedPreferences != null){
			count=aSharedPreferences.getInt("OfflineCountStock", 0);
			
		}
		((TextView)findViewById(R.id.TextView01)).setText("Offline Data Count  ");
		EditText editTextOutlet = ((EditText)findViewById(R.id.txt_outlet_code));		
		// The outlet-code field is reused as a read-only display of the queued record count.
		editTextOutlet.setText(""+count);
		editTextOutlet.setFocusable(false);
		
		if(count==0){
		Button btnUpdate = (Button) findViewById(R.id.btn_stock_update);
		btnUpdate.setEnabled(false);
		}
		
		// The worker posts only a status prompt, through the handler.
		startPhotLoading();			

	}

	private void startPhotLoading() {
		Thread aWorkerThread = new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		});
		aWorkerThread.start(); 
	}


	private void loadStockData() {
		try {
			sendhandlerMessage(1, "Please enter details and press update.");
		}catch(Exception e){	
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		 
		super.onSaveInstanceState(savedInstanceState);
	}


	private void createMessageHandler() {

		gMessageHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Bundle aBundle = msg.getData();
				String aDataMessage = "";

				switch(msg.arg1){
				case 1:
					aDataMessage = aBundle.getString("message");
					sendStatusMessage(aDataMessage);
					break;				
				case 2:
					aDataMessage = aBundle.getString("message");
					((EditText)findViewById(R.id.txt_outlet_code)).setText(aDataMessage);					
					break;
				case 3:
					findViewById(R.id.btn_stock_update).setEnabled(true);
					break;
				}
			}
		};
	}


	public void onStockMainClick(View aView) {	

		super.onAttachedToWindow();

		int id= aView.getId();   

		switch(id){
		case R.id.btn_stock_update:

			Button btnUpdate = (Button) findViewById(R.id.btn_stock_update);
			btnUpdate.setEnabled(false);

			// Message 3 re-enables the button once the upload thread ends, so a second tap
			// cannot start a parallel upload over the same queue.
			startDataupdate();

			break;


		}

	}

	private void startDataupdate() {
		Thread aWorkerThread = new Thread(new Runnable() {
			public void run() {
				try{
					SharedPreferences aSharedPreferences = gUpdateActivity.getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);

					String akey3="";
					int count=0;
					if(aSharedPreferences != null){					
						
						count=aSharedPreferences.getInt("OfflineCountStock", 0);
						akey3=aSharedPreferences.getString("OfflineDataStock", "");						
						
					}	
					
					// Returning inside the try still runs the finally block, so the button is
					// re-enabled even when nothing is queued.
					if(0==count){
						return;						
					}
					List<String> aValueList= new ArrayList<String>();
					List<String> aHeaderList= new ArrayList<String>();
					
					
					String  [] data1= akey3.split("####");
					for(int k=0;k<data1.length;k++){

						aHeaderList.clear();
						aValueList.clear();
						
						String [] data = data1[k].split("###");

						// The kkk lists must line up by index: each index pairs one header with
						// one value for the server call.
						String [] values =data[0].split("kkk");
						String []headers = data[1].split("kkk");

						int i=0;
						for(i=0;i<values.length;i++){
							// As written, the second segment goes into aValueList and the first
							// into aHeaderList.
							aValueList.add(headers[i]);
							aHeaderList.add(values[i]);							
						}

						// data[1] must hold at least one more kkk segment than data[0]. Otherwise
						// this index throws, the catch reports failure, and all remaining records
						// stay unsent.
						String modelValue = headers[i];
						int num=-1;
						svGoogleTokenServer aServer= new svGoogleTokenServer(gUpdateActivity,mMessenger);

						sendhandlerMessage(1, "Adding on server...");								
						num = aServer.insertDataInServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full", "", aHeaderList, aValueList);
						int retries=0;

						// Any result other than 1, including 3, is retried. At most four calls are
						// made in total, and the last result picks the branch below.
						while(num!=1){
							if(retries>=3) break;
							num = aServer.insertDataInServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full", "", aHeaderList, aValueList);
							retries++;
						}

						// 1 means inserted and 3 means already present; both remove this record.
						// Any other result leaves the record queued and moves on to the next one.
						if(num==1){
							sendhandlerMessage(1, "Data Updated on server");

							// Drop the uploaded record; the next one moves into its place
							List<String> aLeft = new ArrayList<String>(Arrays.asList(data1));
							// k is decremented so the loop's k++ lands on the record that moved
							// into this slot. For example, with [A,B,C] and k=0, removing A gives
							// [B,C]; k becomes -1 and then 0, so B is handled next while
							// data1.length shrinks to 2.
							aLeft.remove(k--);
							data1 = aLeft.toArray(new String[0]);
							akey3 = TextUtils.join("####", aLeft);

							SharedPreferences.Editor editor = aSharedPreferences.edit();
							editor.putString("OfflineDataStock", akey3);
							--count;
							editor.putInt("OfflineCountStock", count);
							// Committing after each removal means an interruption leaves only the
							// records not yet removed in the queue, with a matching count.
							editor.commit();									

						} else if(3==num){
							sendhandlerMessage(1, "Already Added.");
							List<String> aLeft = new ArrayList<String>(Arrays.asList(data1));
							aLeft.remove(k--);
							data1 = aLeft.toArray(new String[0]);
							akey3 = TextUtils.join("####", aLeft);

							SharedPreferences.Editor editor = aSharedPreferences.edit();
							editor.putString("OfflineDataStock", akey3);
							--count;
							editor.putInt("OfflineCountStock", count);
							editor.commit();
						}
						else {
							sendhandlerMessage(1, "Unable to add.");


						}

						// The displayed count is refreshed after every record, whether it was
						// removed or kept.
						sendhandlerMessage(2, ""+count);

					}


				}catch(Exception e){
					sendhandlerMessage(1, "Unable to update data.");
				}finally{
					// The finally block always re-enables the update button, whether the run ends
					// normally, by early return or by exception.
					sendhandlerMessage(3, "");
				}
			}
		});
		aWorkerThread.start(); 
	}


	@Override
	protected void onDestroy(){
		super.onDestroy();
		mMessenger=null;
	}



}
