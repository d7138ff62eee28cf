/*
 * Concrete location screen: after the parent's onCreate builds the location client and checks
 * providers, it points each mRes* view id field at this app's layout ids.
 */
package com.lordalix.picbazr.svLocation;

import android.os.Bundle;

import com.lordalix.picbazr.R;

public class svLocationAddressDefault extends svLocationAddressActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResIDNGPS = R.id.txt_mark_nw;
		mResIDGPS =  R.id.txt_mark_gps;
		mResIDWIFI = R.id.txt_mark_wifi;
		mResIDGP = R.id.txt_mark_googleplay;
		mResEnableButton = R.id.btn_next_step;
		mResAccuracy = R.id.txt_mark_store_accuracy;
		mResIDAddress = R.id.txt_mark_address;
		mResIDMAP = R.id.webViewData;
	}
}
