package com.lordalix.picbazr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the logged-in user's details from the app preferences ("com.lordalix.picbazr.app").
 * A value never stored reads as "error", as elsewhere in the app.
 */
public class svSharedPref
{
	private SharedPreferences mPreferences;

	public svSharedPref(Context context)
	{
		// Same file and mode as svUtils.PREFS_NAME, so login values written there are read here;
		// an unset type reads "error".
		mPreferences = context.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
	}

	/** The user type (HO, SBA, TL, RSM ...). */
	public String getType()
	{
		if(mPreferences == null)
			return "error";
		return mPreferences.getString("type", "error");
	}
}
