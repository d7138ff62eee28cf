/*
 * Sales-outlet report screen built on the combo-date report base. On creation it binds the HTML
 * table to its layout, hides the days spinner, and takes the report type from the launching intent
 * or the saved bundle into gServerType. Loading runs on a worker thread: it reads the month and
 * year spinners, builds the book name from them, empties the cache file name and then calls
 * loadStockData.
 */
package com.lordalix.picbazr.reports;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportsComboDate;
import com.lordalix.picbazr.svActivity.svHTMLTable;

public class svReportsSalesOutlet extends svReportsComboDate
{
	svReportsSalesOutlet gSalesUpdateActivity;
	/**
	 * Report type taken from the "type" extra on first creation and from the saved bundle after
	 * recreation, so it survives rotation.
	 */
	String gMarktype;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table);
        Spinner l_spinner=(Spinner)findViewById(R.id.spin_days);
        l_spinner.setVisibility(View.GONE);

		if(savedInstanceState==null)
			gMarktype=getIntent().getExtras().getString("type");
		else
			gMarktype=savedInstanceState.getString("type");
		gServerType=gMarktype;
	}

	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		// Stored before super so onCreate can read it back from the same bundle when the screen is
		// recreated.
		savedInstanceState.putString("type",gMarktype);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void startLoading()
	{
		Thread l_thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Spinner l_spinner=(Spinner)findViewById(R.id.spin_days);
				l_spinner.getSelectedItem().toString();

				l_spinner=(Spinner)findViewById(R.id.spin_colors);
				// Spinner positions start at zero, so the third entry gives month 3.
				int l_month=l_spinner.getSelectedItemPosition()+1;

				l_spinner=(Spinner)findViewById(R.id.spin_year);
				String l_year=l_spinner.getSelectedItem().toString();
				try
                {
                	// Month 3 with a selected year text Y gives the book name "salesreport_3_Y".
                	gBookname="salesreport_"+l_month+"_"+l_year;
                	gCacheFile="";
                }
                catch(Exception e)
                {
                	sendhandlerMessage(1,"Invalid date....");
                	return;
                }
				loadStockData();
			}
		});
		l_thread.start();
	}
}
