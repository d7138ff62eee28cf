/*
 * Form activity that builds its screen row by row in a svInputTable set up in onCreate, which must
 * therefore run before any row is added. Each addInputRow call opens a row, usually adds a label
 * and then one widget chosen by a case-insensitive type name, commits the row and returns the
 * widget's view id. The shorter overloads pass -1 for maxChars and reuse rowLabel as the label.
 * Callers use those ids with findViewById or with getOnClickDate, whose picker writes the chosen
 * date into that view.
 */
package com.lordalix.picbazr.template;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svInputTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class svTemplatizedInput2Column extends svImageDocument {
	/**
	 * Points at this activity once onCreate runs, and serves as the context for the table and the
	 * date picker dialog.
	 */
	svTemplatizedInput2Column gTemplatizedInput;
	svInputTable mStockViewTable;

	DatePickerDialog 			gDatePickerDialog;	
    private static final int 	FILE_SELECT_CODE 			= 	0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_form);
		
		gTemplatizedInput = this;
		mStockViewTable = new svInputTable(gTemplatizedInput,100,R.id.layout_stock_table);

	}

	protected int addInputRow(String rowType, String rowLabel) {
		return addInputRow(rowType, rowLabel, -1, rowLabel);
	}
	/**
	 * optResource is passed on as maxChars, so a ComboR row gets its string-array resource.
	 */
	protected int addInputRow(String rowType, String rowLabel, int optResource) {
		return addInputRow(rowType, rowLabel, optResource, rowLabel);
	}	
	protected int addInputRow(String rowType, String rowLabel, String viewLabel) {
		return addInputRow(rowType, rowLabel, -1, viewLabel);
	}
	/**
	 * Unknown row types add nothing and return -1, and so do ButtonI and ButtonIW, whose image
	 * button ids are not kept. For ButtonW and ButtonIW, maxChars is passed straight on to the
	 * table.
	 */
	protected int addInputRow(String rowType, String rowLabel, int maxChars, String viewLabel) {
		int intID = -1;
			
		if (rowType.compareToIgnoreCase("EditH") == 0) {
			mStockViewTable.createRow();
			mStockViewTable.addView(viewLabel, Color.BLACK);
			
			intID = mStockViewTable.addEditViewH("", rowLabel);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("EditNH") == 0) {
			mStockViewTable.createRow();
			mStockViewTable.addView(viewLabel, Color.BLACK);		
			intID  = mStockViewTable.addEditViewNH("", Color.BLACK, rowLabel);
			mStockViewTable.addRow();		
		} else if (rowType.compareToIgnoreCase("EditHL") == 0) {
			mStockViewTable.createRow();
			mStockViewTable.addView(viewLabel, Color.BLACK);
			intID = mStockViewTable.addEditViewH("", rowLabel);
			mStockViewTable.addRow();

			//Limit editbox
			InputFilter[] filters = new InputFilter[1]; 
			filters[0] = new InputFilter.LengthFilter(maxChars); 
			EditText editView = ((EditText) findViewById(intID));
			// A call that keeps the default of -1 sets no limit.
			if (maxChars >= 0)
				editView.setFilters(filters);
			
		} else if (rowType.compareToIgnoreCase("ComboR") == 0) {
			mStockViewTable.createRow();
			mStockViewTable.addView(viewLabel, Color.BLACK);
			String[] strParseText = getResources().getStringArray(maxChars);
			intID = mStockViewTable.addComboBox(strParseText, Color.BLACK);
			mStockViewTable.addRow();		
		} else if (rowType.compareToIgnoreCase("Button") == 0) {
			mStockViewTable.createRow();
			mStockViewTable.addView(viewLabel, Color.BLACK);
			intID = mStockViewTable.addButton(rowLabel,Color.BLACK);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("ButtonW") == 0) {
			mStockViewTable.createRow();
			// ButtonW and ButtonIW rows get no label view, and the ButtonW button is centred.
			intID = mStockViewTable.addGravityButtonW(rowLabel,Color.BLACK,maxChars,Gravity.CENTER);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("ButtonI") == 0) {
			mStockViewTable.createRow();
			mStockViewTable.addView(rowLabel, Color.BLACK);
			mStockViewTable.addImageButton(rowLabel,Color.BLACK);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("ButtonIW") == 0) {
			mStockViewTable.createRow();
			mStockViewTable.addImageButtonW(rowLabel,Color.BLACK,maxChars);
			mStockViewTable.addRow();			
		} else if (rowType.compareToIgnoreCase("ViewD") == 0) {
			//Label
			mStockViewTable.createRow();
			mStockViewTable.addView(viewLabel, Color.BLACK);
			
			// The second view shows rowLabel as its text and its id is returned, so the caller can
			// overwrite that text later, for example with a picked date.
			intID = mStockViewTable.addView(rowLabel, Color.BLACK);
			mStockViewTable.addRow();
		}
		
		return intID;
	}
		
	@Override
  	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
  	}
	
	/**
	 * button is the id of the view that receives the date text, not necessarily the clicked view;
	 * the listener captures it, so one factory serves any date field.
	 */
	protected View.OnClickListener getOnClickDate(final int button) {
		return 	new View.OnClickListener() {
			public void onClick(View v) {
			       // Handle the button being clicked
				
				showDateChooser(button);
			}
		};	
	}
	
	private void showDateChooser(final int pTargetView) {
	    final Calendar c = Calendar.getInstance();
	    int mYear, mMonth, mDay;
	    
	    //Getting the current year,month and the day
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	    // The dialog opens at today's date and is kept in gDatePickerDialog, with a new one built
	    // on every call.
	    gDatePickerDialog = new DatePickerDialog(gTemplatizedInput, 
	    		new DatePickerDialog.OnDateSetListener() {
	    		// METHOD onDateSet will be called once they will pick the Date
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
					// A fresh calendar at the current time takes the picked day, zero-based month
					// and year; only the date is printed, so day 5 with month index 2 gives
					// 05-Mar- plus the four-digit year in an English locale.
					Calendar c = GregorianCalendar.getInstance();
					
					c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
					c.set(Calendar.MONTH,monthOfYear);
					c.set(Calendar.YEAR,year);
					
					String strFormatDate = format.format(c.getTime());
					
					TextView txt_date =(TextView)findViewById(pTargetView);
					txt_date.setText(strFormatDate);
				}
	       }, mYear, mMonth, mDay);

	    gDatePickerDialog.show();
	    
	}	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mMessenger = null;
	}
}
