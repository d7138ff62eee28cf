package com.lordalix.picbazr.service;

import android.os.Bundle;

import com.lordalix.picbazr.reports.svRTAssesment;
import com.lordalix.picbazr.servers.svMobileServer;

import java.util.List;

/**
 * Service request (svRequestsMenu): one message, saved through svMobileServer.saveNewGrievance
 * as a request of type "Service" in the "grievance" book's sheet of the year.
 */
public class svServiceRequest extends svRTAssesment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		gRows=new String[][]{{"message","EditH","Request"}};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int saveRow(List<String> lcolnames,List<String> lcolvalues)
	{
		return svMobileServer.saveNewGrievance(this,mMessenger,lcolvalues.get(0),"Service");
	}
}
