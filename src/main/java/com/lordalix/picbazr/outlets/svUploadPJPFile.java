/*
 * Adds a PJP form and a sample-workbook download to the inherited upload screen. Its handler
 * switches on msg.arg1: 1 shows a status line, 2 builds the form rows, 3 writes text into the view
 * with id 105, and 4 and 5 disable or enable the update button. The download button's listener
 * calls getDownload. getDownload copies a bundled workbook, chosen by the stored user type, to a
 * new file and reports the result with code 1.
 */
package com.lordalix.picbazr.outlets;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svUploadFile;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svUtilities;

import java.io.InputStream;

public class svUploadPJPFile extends svUploadFile {

	private static final int FILE_SELECT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	protected void createMessageHandler()
	{

		// This is assigned to the inherited gMessageHandler field. An arg1 value other than 1 to 5
		// matches no case and is ignored.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle msgData = msg.getData();
				switch(msg.arg1)
				{
				case 1: // update status message
					sendStatusMessage(msgData.getString("message"));
					break;
				case 2: // build the upload form

					mStockViewTable.createRow();
					mStockViewTable.addView("Type : " , Color.BLACK);	
					mStockViewTable.addComboBox(gStatusTypes, Color.BLACK);	
					mStockViewTable.addRow();

					mStockViewTable.createRow();
					mStockViewTable.addButton("Click to Select ",Color.BLACK);
					mStockViewTable.addView("" , Color.BLACK);
					mStockViewTable.addRow();
					// The select button is found by the fixed id 104, not by a returned id, so
					// this depends on the table giving that id to this button.
					Button btnFIle = (Button) findViewById(104);
					btnFIle.setOnClickListener(getOnClickDoSomething(btnFIle));


					mStockViewTable.createRow();
					mStockViewTable.addView("Tip 1  " , Color.BLACK);
					mStockViewTable.addGravityView("If you get error make sure you have file manager installed.You can use ES File manager from playstore.",Color.BLACK,Gravity.LEFT);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();
					mStockViewTable.addView("Tip 2  " , Color.BLACK);
					mStockViewTable.addGravityView("In Main menu -> Tools a link to file manger is there if you have to install from playstore.",Color.BLACK,Gravity.LEFT);
					mStockViewTable.addRow();
					
					mStockViewTable.createRow();					
					// addButton returns the id it gave the new button, and that id is used to
					// attach the download listener.
					int downloadButton = mStockViewTable.addButton("Download PJP Format ", Color.BLACK);
					mStockViewTable.addView("" , Color.BLACK);
					mStockViewTable.addRow();
					Button btnDownload = (Button) findViewById(downloadButton);
					btnDownload.setOnClickListener(getDownloadSomething(btnDownload));
					break;
				case 3: 
							TextView edtTxt1 = (TextView) findViewById(105);
							edtTxt1.setText(msgData.getString("message"));
					
					break;
				case 4 : // disable button
					Button btnUpdate1 = (Button) findViewById(R.id.btn_stock_update);
					btnUpdate1.setEnabled(false);
					break;
				case 5 : // enable button
					Button btnUpdate = (Button)findViewById(R.id.btn_stock_update);
					btnUpdate.setEnabled(true);
					break;

				}

			}

		};

	}
	
	protected View.OnClickListener getDownloadSomething(final Button btn) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDownload();
			}
		};
	}
	private void getDownload()
	{
		try{
			SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);

			String type = null;
			if (settings != null) {
			    // If the type key is missing this yields "error". That is neither tsm nor asm, so
			    // the zsm/rsm sample is copied and the file is named
			    // pjp_error_<month>_<year>.xlsx.
			    type = settings.getString("type", "error");
			}
			
			
			AssetManager assets = getAssets();
			
			InputStream in;
			
			
			// The match ignores case, so a stored type of "ASM" picks the asm/tsm sample. The
			// output name keeps the stored case, for example pjp_ASM_<month>_<year>.xlsx.
			if(type.compareToIgnoreCase("tsm") == 0 || type.compareToIgnoreCase("asm") == 0)				    
			{
				in = assets.open("pjp_sample_asm_tsm.xlsx");
			}
			else
			{
				in = assets.open("pjp_sample_zsm_rsm.xlsx");

			}
			// A null result from the copy is turned into an exception, so it reaches the same
			// failure message as an asset or I/O error.
			if(svFileSystem.createFileFromInputStream(in,"pjp_"+type+"_"+svUtilities.getMonth()+"_"+svUtilities.getYear()+".xlsx")==null)
				throw new Exception();
			sendhandlerMessage(1,"Document Downladed in ISALES Folder");
		}
		catch(Exception e)
		{
			sendhandlerMessage(1,"Unable to Download Document.");
		}

	
	}
}
