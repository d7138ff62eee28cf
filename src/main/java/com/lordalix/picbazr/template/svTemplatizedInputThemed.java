/*
 * Themed form activity that builds its screen row by row in a svInputTableThemed, then fills and
 * validates those rows. Each addInputRow call opens a row, adds one widget chosen by a
 * case-insensitive type name, commits the row, records the widget's id in mGlobalIDs and returns
 * it; list and combo rows take the label inside the widget call. updateInputRow later writes
 * values, possibly read from SharedPreferences, into a row found by the same type name and id.
 * autoCheck walks mGlobalIDs in creation order to validate typed fields. The date and time picker
 * listeners write the chosen value into a view given by id.
 */
package com.lordalix.picbazr.template;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity;
import com.lordalix.picbazr.svActivity.svInputTableThemed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class svTemplatizedInputThemed extends svImageDocumentThemed {
	svTemplatizedInputThemed gTemplatizedInput;
	svInputTableThemed mStockViewTable;
	/**
	 * Holds the id returned by each addInputRow call, in creation order; autoCheck iterates it.
	 */
	List<Integer>mGlobalIDs;

	DatePickerDialog 			gDatePickerDialog;	
    private static final int 	FILE_SELECT_CODE 			= 	0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_form);
		
		gTemplatizedInput = this;
		mStockViewTable = new svInputTableThemed(gTemplatizedInput,100,R.id.layout_stock_table);
		// Created here, so addInputRow and autoCheck need onCreate to have run first.
		mGlobalIDs = new ArrayList<Integer>();
		
	}

	protected int addInputRow(String rowType, String rowLabel) {
		// The short overloads fill in -1 for maxChars, rowLabel as the label and ANY as the field
		// type, and ANY matches none of autoCheck's checks.
		return addInputRow(rowType, rowLabel, -1, rowLabel,svActionBarMenuActivity.svFieldType.ANY);
	}
	protected int addInputRow(String rowType, String rowLabel, svActionBarMenuActivity.svFieldType fieldType) {
		return addInputRow(rowType, rowLabel, -1, rowLabel, fieldType);
	}
	/**
	 * optResource is passed on as maxChars, so a ListR or ComboR row gets its string-array resource.
	 */
	protected int addInputRow(String rowType, String rowLabel, int optResource) {
		return addInputRow(rowType, rowLabel, optResource, rowLabel,svActionBarMenuActivity.svFieldType.ANY);
	}	
	protected int addInputRow(String rowType, String rowLabel, String viewLabel) {
		return addInputRow(rowType, rowLabel, -1, viewLabel,svActionBarMenuActivity.svFieldType.ANY);
	}
	protected int addInputRow(String rowType, String rowLabel, int maxChars, String viewLabel) {
		return addInputRow(rowType, rowLabel, maxChars, viewLabel, svActionBarMenuActivity.svFieldType.ANY);
	}
	/**
	 * fieldType reaches only EditH and EditNH rows, while EditHL is built without it. For ButtonW
	 * and ButtonIW, maxChars goes straight to the table.
	 */
	protected int addInputRow(String rowType, String rowLabel, int maxChars, String viewLabel,svActionBarMenuActivity.svFieldType fieldType) {
		int intID = -1;
			
		if (rowType.compareToIgnoreCase("EditH") == 0) {
			mStockViewTable.createRow();
			intID = mStockViewTable.addEditViewH("", rowLabel, fieldType);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("EditNH") == 0) {
			mStockViewTable.createRow();
			intID  = mStockViewTable.addEditViewNH("", Color.BLACK, rowLabel,fieldType);
			mStockViewTable.addRow();		
		} else if (rowType.compareToIgnoreCase("EditHL") == 0) {
			mStockViewTable.createRow();
			intID = mStockViewTable.addEditViewH("", rowLabel);
			mStockViewTable.addRow();

			//Limit editbox
			InputFilter[] filters = new InputFilter[1]; 
			filters[0] = new InputFilter.LengthFilter(maxChars); 
			EditText editView = ((EditText) findViewById(intID));
			// A call that keeps the default of -1 sets no limit.
			if (maxChars >= 0)
				editView.setFilters(filters);
			
		} else if (rowType.compareToIgnoreCase("ListR") == 0) {
			mStockViewTable.createRow();
			String[] strParseText = getResources().getStringArray(maxChars);
			intID = mStockViewTable.addRadioListBox(strParseText, viewLabel, Color.BLACK);
			mStockViewTable.addRow();					
		}else if (rowType.compareToIgnoreCase("ComboR") == 0) {
			mStockViewTable.createRow();
			String[] strParseText = getResources().getStringArray(maxChars);
			intID = mStockViewTable.addComboBox(strParseText, viewLabel, Color.BLACK);
			mStockViewTable.addRow();		
		} else if (rowType.compareToIgnoreCase("Button") == 0) {
			mStockViewTable.createRow();
			intID = mStockViewTable.addButton(rowLabel,Color.BLACK);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("ButtonW") == 0) {
			mStockViewTable.createRow();
			intID = mStockViewTable.addGravityButtonW(rowLabel,Color.BLACK,maxChars,Gravity.CENTER);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("ButtonI") == 0) {
			mStockViewTable.createRow();
			intID = mStockViewTable.addImageButton(rowLabel,Color.BLACK);
			mStockViewTable.addRow();
		} else if (rowType.compareToIgnoreCase("ButtonIW") == 0) {
			mStockViewTable.createRow();
			intID = mStockViewTable.addImageButtonW(rowLabel,Color.BLACK,maxChars);
			mStockViewTable.addRow();			
		} else if (rowType.compareToIgnoreCase("ViewD") == 0) {
			mStockViewTable.createRow();
			intID = mStockViewTable.addView(rowLabel, Color.BLACK);
			mStockViewTable.addRow();
		}
		// Recorded for every call whatever the type, so mGlobalIDs lines up one to one with
		// addInputRow calls.
		mGlobalIDs.add(intID);

		return intID;
	}

	/**
	 * When settings is given, value is a preference key and the stored string, or "" if none, is
	 * shown. Without settings, value is shown as it is. List, combo and button rows are left
	 * unchanged, and a date row keeps its label until a date is stored.
	 */
	protected void updateInputRow(String rowType, int intID, String value,SharedPreferences settings) {
		if(settings != null)
			value = settings.getString(value, "");
		// rowType must name the same type used when the row was added, since the view is cast to
		// match it; matching ignores case.
		if (rowType.compareToIgnoreCase("EditH") == 0) {
			((EditText) findViewById(intID)).setText(value);
		} else if (rowType.compareToIgnoreCase("EditNH") == 0) {
			((EditText) findViewById(intID)).setText(value);		
		} else if (rowType.compareToIgnoreCase("EditHL") == 0) {
			((EditText) findViewById(intID)).setText(value);		
		} else if (rowType.compareToIgnoreCase("ListR") == 0) {
		//do nothing	
		}else if (rowType.compareToIgnoreCase("ComboR") == 0) {
		//do nothing	
		} else if (rowType.compareToIgnoreCase("Button") == 0) {
		//do nothing
		} else if (rowType.compareToIgnoreCase("ButtonW") == 0) {
		//do nothing
		} else if (rowType.compareToIgnoreCase("ButtonI") == 0) {
		//do nothing
		} else if (rowType.compareToIgnoreCase("ButtonIW") == 0) {
		//do nothing			
		} else if (rowType.compareToIgnoreCase("ViewD") == 0) {
			if (value.length() > 0)
				((TextView) findViewById(intID)).setText(value);
		}
	}
	
	@Override
  	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
  	}
	/**
	 * Check the correctness of the Filled data against appropriate type
	 * @return an error message, or an empty string when all fields pass
	 */
	protected String autoCheck() {
		// The first failing field in row order ends the loop with its message, and later fields go
		// unchecked; a NAME field holding one character returns the name message even if a MOBILE
		// field below is also wrong.
		String result = "";
		
		for(int i = 0; i < mGlobalIDs.size(); i++){
			View view = findViewById(mGlobalIDs.get(i));
			Object obj = view.getTag();
			
			// Only views carrying a tag are checked, and that tag must be an svFieldType or the
			// cast fails.
			if ( obj != null){
				svActionBarMenuActivity.svFieldType fieldType = (svActionBarMenuActivity.svFieldType)obj;
				if(fieldType == svActionBarMenuActivity.svFieldType.NAME){
					EditText edit1 = (EditText) view;
					String strValue = edit1.getText().toString();
					// NAME needs at least two characters, so a single character or an empty field
					// fails.
					if ( strValue.length() < 2) {
						result = "Name too small or Blank";
						return result;
					}
				}else if(fieldType == svActionBarMenuActivity.svFieldType.MOBILE){
					EditText edit1 = (EditText) view;
					String strValue = edit1.getText().toString();
					// Length alone decides here: exactly ten characters pass, so nine or eleven
					// fail.
					if ( strValue.length() != 10) {
						result = "Number should be 10 digits";
						return result;
					}
				}else if(fieldType == svActionBarMenuActivity.svFieldType.NONEMPTY){
					EditText edit1 = (EditText) view;
					String strValue = edit1.getText().toString();
					if ( strValue.length() < 1) {
						result = "Value Cannot leave blank";
						return result;
					}				
				}
			}
		}
		
		return result;
	}	
	
	/**
	 * button is the id of the view that receives the date text; the listener captures it, so one
	 * factory serves every date field.
	 */
	protected View.OnClickListener getOnClickDate(final int button) {
		return 	new View.OnClickListener() {
			public void onClick(View v) {
			       // Handle the button being clicked
				
				showDateChooser(button);
			}
		};	
	}
	
	/**
	 * As with getOnClickDate, button is the id of the view that receives the time text.
	 */
	protected View.OnClickListener getOnClickTime(final int button) {
		return 	new View.OnClickListener() {
			public void onClick(View v) {
			       // Handle the button being clicked
				
				showTimeChooser(button);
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
	    // Opens at today's date and keeps the dialog in gDatePickerDialog, with each call building
	    // a new one.
	    gDatePickerDialog = new DatePickerDialog(gTemplatizedInput, 
	    		new DatePickerDialog.OnDateSetListener() {
	    		// METHOD onDateSet will be called once they will pick the Date
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
					// A fresh calendar at the current time takes the picked day, zero-based month
					// and year; only the date is printed, so day 5 with month index 2 gives
					// 05-Mar- plus the year in an English locale.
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
	
	private void showTimeChooser(final int pTargetView){
	    final Calendar c = Calendar.getInstance();
	    int mHour, mMinute;
	    
	    //Getting the current hour and minute
	    mHour = c.get(Calendar.HOUR_OF_DAY);
	    mMinute = c.get(Calendar.MINUTE);
	    // Opens at the current hour and minute in 24-hour mode, because the last argument is true.
	    TimePickerDialog tpDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
	    
	    	@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					TextView txt_time =(TextView)findViewById(pTargetView);											
					// The numbers are joined without padding, so 9 and 5 become 9:5 and 14 and 30
					// become 14:30.
					txt_time.setText(hourOfDay+":"+minute);
			}}, mHour, mMinute, true);

	    tpDialog.setTitle(	"Select Time");
	    tpDialog.show();
	}
	
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mMessenger = null;
	}
}
