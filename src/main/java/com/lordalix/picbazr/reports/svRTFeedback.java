package com.lordalix.picbazr.reports;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.utilities.svUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * RT Feedback (svSurveyMain): the assessed user gives feedback on an RT; it is written into the
 * feedback column of the RT's assessment row of this user in "rt_assessment_<year>"/"data".
 */
public class svRTFeedback extends svRTAssesment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// gRows is replaced before super.onCreate, which builds the form and sizes gIDs from it.
		gRows=new String[][]{{"rtuin","EditH","RT UIN"},{"feedback","EditH","Feedback"}};
		super.onCreate(savedInstanceState);
	}

	/** Updates the assessment row of rtuin and this user; 4 when there is none. */
	@Override
	protected int saveRow(List<String> lcolnames,List<String> lcolvalues)
	{
		SharedPreferences mPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		// Value 0 is the RT UIN typed in the form's first row. Together with the user's code, it
		// picks the row.
		String query="rtuin="+lcolvalues.get(0)+" AND uin="+mPrefs.getString("code", "error");
		// rtuin is dropped, so only feedback is written. The row is found by the query.
		lcolnames.remove(0);lcolvalues.remove(0);
		// Returns 4 when no row matches the query.
		return svMobileServer.updateDataOnServer(mMessenger,"rt_assessment_"+svUtilities.getYear(),"data",query,lcolnames,lcolvalues,new ArrayList<String>(),"");
	}
}
