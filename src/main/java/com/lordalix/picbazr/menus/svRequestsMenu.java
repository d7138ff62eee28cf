/*
 * Shows a nine-slot request menu and sends a click on the Service slot to the service request
 * screen. onCreate labels the slots through the inherited setButtonText, and onStockMainClick
 * switches on the clicked view's id.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.service.svServiceRequest;

public class svRequestsMenu extends svOptionTemplateImage {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String button1="Marketing/VM";String button2="Service";String button3="Stock";String button4="Hiring";String button5="Hygiene";
		String button6="";String button7="Visits";String button8="Stock";String button9="";
		// Only Marketing/VM and Service pass true as the third argument. Slots 6 and 9 get empty
		// labels.
		setButtonText(1,button1,true,R.drawable.vm);
		setButtonText(2,button2,true,R.drawable.settings);
		setButtonText(3,button3,false,R.drawable.stock);
		setButtonText(4,button4,false,R.drawable.idcard);
		setButtonText(5,button5,false,R.drawable.alert);
		setButtonText(6,button6,false,R.drawable.one);
		setButtonText(7,button7,false,R.drawable.currentlocation);
		setButtonText(8,button8,false,R.drawable.stock);
		setButtonText(9,button9,false,R.drawable.analysis);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	}
	
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();

		Intent intent;
		switch (id){
		// Marketing/VM and every other id start nothing, so slot 2 is the only slot that opens a
		// screen.
		case R.id.btn_option_template_1:
			break;
		case R.id.btn_option_template_2:
			intent= new Intent(this, svServiceRequest.class);startActivity(intent);
			break;
			default:
				break;
		}
	}

}
