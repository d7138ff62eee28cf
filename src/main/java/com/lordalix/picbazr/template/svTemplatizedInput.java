/*
 * Builds a form one row at a time on an svInputTable. Subclasses call addInputRow with a type
 * keyword and get back a view id for finding the widget later. Types cover edit fields, optionally
 * length-limited, combos filled from a string-array resource, buttons, image buttons and plain
 * text views. getOnClickDate gives a click listener that opens a date picker and writes the chosen
 * date, formatted dd-MMM-yyyy, into a given TextView.
 */
package com.lordalix.picbazr.template;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svInputTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class svTemplatizedInput extends svImageDocument {

    private static final int FILE_SELECT_CODE = 0;
    //UI Widget
    svInputTable mStockViewTable;
    /**
     * Holds the most recently opened date picker. Each click replaces it.
     */
    DatePickerDialog gDatePickerDialog;
    svTemplatizedInput gTemplatizedInput;

    //data initialize
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_form);
        gTemplatizedInput = this;
        // Created on every onCreate, so rows must be added again after the activity is recreated.
        mStockViewTable = new svInputTable(gTemplatizedInput, 100,R.id.layout_stock_table );
    }

    protected int addInputRow(String function_type,String caption) {
    	// Passes -1, which means no length limit for "EditHL". "ComboR" must use the
    	// three-argument form, because there value is a resource id.
    	return addInputRow(function_type, caption, -1);
    }
    
    /**
     * Keywords are compared ignoring case. Returns the table's view id, or -1 for "ButtonI" and
     * for unknown keywords. value is the maximum length for "EditHL", a string-array resource id
     * for "ComboR", and is ignored otherwise.
     */
    protected int addInputRow(String function_type,String caption, int value) {
    	int color = Color.BLACK;
    	int i = -1;
    	if(function_type.compareToIgnoreCase("EditH") == 0){
    		//create UI Table
    		mStockViewTable.createRow();
    		i = mStockViewTable.addEditViewH("",  caption);
    		mStockViewTable.addRow();
    	}else if(function_type.compareToIgnoreCase("EditHL") == 0){
    		//create UI Table
    		mStockViewTable.createRow();
    		i = mStockViewTable.addEditViewH("",  caption);
    		mStockViewTable.addRow();
    		InputFilter[] FilterArray = new InputFilter[1];
    		FilterArray[0] = new InputFilter.LengthFilter(value);
    		// The default value of -1 sets no limit.
    		if(value >= 0)
    			((EditText)findViewById(i)).setFilters(FilterArray);

    	}else if(function_type.compareToIgnoreCase("ComboR") == 0){
    		mStockViewTable.createRow();
    		// value must be a valid string-array resource here; -1 throws
    		// Resources.NotFoundException.
    		final String[] entries = getResources().getStringArray(value);
            i = mStockViewTable.addComboBox(entries, color );
            mStockViewTable.addRow();
    	}else if(function_type.compareToIgnoreCase("Button") == 0){
    		mStockViewTable.createRow();
    		i = mStockViewTable.addButton(caption, color );
            mStockViewTable.addRow();
    	}else if(function_type.compareToIgnoreCase("ButtonI") == 0){
    		mStockViewTable.createRow();
    		mStockViewTable.addImageButton(caption, color );
            mStockViewTable.addRow();
    	}else if(function_type.compareToIgnoreCase("ViewD") == 0){
    		mStockViewTable.createRow();
    		i = mStockViewTable.addView(caption, color);
            mStockViewTable.addRow();	
    	}
    	
    	
    	return i;
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {		
		
    	super.onSaveInstanceState(outState);
	}


    /**
     * button is the id of the TextView that receives the date, not the clicked view.
     * getOnClickDate(5) set on any view writes into view 5.
     */
    protected View.OnClickListener getOnClickDate(final int button) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                showDateChooser(button);
            }
        };
    }

    private void showDateChooser(final int pTargetView) {

    	// The picker opens on today's date.
    	Calendar mcurrentDate = Calendar.getInstance();
   	    int mYear = mcurrentDate.get(Calendar.YEAR);
   	    int mMonth = mcurrentDate.get(Calendar.MONTH);
   	    int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
   	         
    	 gDatePickerDialog = new DatePickerDialog(gTemplatizedInput,
      		    new DatePickerDialog.OnDateSetListener() {

      		        @Override
      		        public void onDateSet(DatePicker view, int year, 
      		                              int monthOfYear, int dayOfMonth) {
      		        	
      		        	// monthOfYear is zero-based, like Calendar.MONTH, so it is set unchanged.
      		        	// The month name follows the default locale.
      		        	SimpleDateFormat formatter = 
      			 		         new SimpleDateFormat("dd-MMM-yyyy");
      			 		
      			 		 Calendar tcalendar=GregorianCalendar.getInstance(); 
      			 	 
      			 	 
      			 		 tcalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      			 		 tcalendar.set(Calendar.MONTH, monthOfYear);
      			 		 tcalendar.set(Calendar.YEAR, year);	
      			 	  
      			 		 String creationdate  =  formatter.format(tcalendar.getTime());
      			 	 
      			 		 TextView tv = ((TextView)findViewById(pTargetView));
      					 tv.setText(creationdate);
      		        }
      		    }, mYear, mMonth, mDay);
      		  gDatePickerDialog.show();
   	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mMessenger = null;
    }

}
