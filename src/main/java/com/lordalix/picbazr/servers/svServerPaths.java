/*
 * Maps app features to fixed spreadsheet list-feed URLs and to account and server name strings,
 * all held as static constants or fields with no instance state. Most getters return one constant
 * and ignore their arguments. A few read the integer "department" from the private
 * "com.lordalix.picbazr.app" preferences, which defaults to 0, and return a feed only for
 * department 0 and an empty string otherwise. isTYPEISA uses the same preferences, together with
 * the stored "type" string, to classify the user. No method depends on another being called first.
 */
package com.lordalix.picbazr.servers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class svServerPaths
{
	/**
	 * The five private constants starting here are returned unchanged by getPrimaryAccount,
	 * getEntryName, getServerName, getServerKeyName and getTertiaryOutlets respectively.
	 */
	private static final String APP_PRIMARYACC_URL = "primaryuser";
	private static final String APP_ENTRYEMAIL_URL = "primaryuser@mail.example";
	private static final String APP_SERVERNAME_URL = "servername";
	private static final String APP_SERVICEKEYNAME_URL = "servicekeyname";
	private static final String APP_TERTIARY_URL = "";
	
	//DATA FORCING SHEET
	public static final String FORCEDATAURL = "https://spreadsheets.google.com/feeds/list/1feSDv-iHpxi06hm9IeR_o4h9f9KXhAtA0K3VzOO6pRk/1/private/full";

	public static final String ACCNAME="accountuser";
	public static final String ACCOUNTNAME="SheetConnect";
	
	/**
	 * Private, and reached only through getVMCodes.
	 */
	private static final String APP_VMCODES_URL = "";
	public static final String APP_STORM_PRICING = "";

	/**
	 * APP_STORM_REPORTS and the other public non-final statics further down can be reassigned by
	 * any caller. Because they are static, a new value is seen by every later reader in the same
	 * process.
	 */
	public static String APP_STORM_REPORTS = "";



    //MAIN SERVER
	private static final String APP_SERVER_URL = "https://spreadsheets.google.com/feeds/list/1-drWT8-DZeYQpk4f9bcmhwnfxDf0QJfhmozgUC5anbA/1/private/full";
	public static final String OTPSheetURL = "https://spreadsheets.google.com/feeds/list/1VSQ6Qmw8mkIP0YY1MfKrTRkYgD6sUe9xzwqJLVxBa9U/1/private/full";

    public static final String APP_ALLVISITS_URL = "https://spreadsheets.google.com/feeds/list/1Cu60EY7DIx4YNE_ikURznUPmGULCBDY2it0WPqq-7QA/1/private/full";
    public static final String APP_ALLCONTRACTORS_URL = "https://spreadsheets.google.com/feeds/list/1zVKLzeI88jsoB24JBxDuCQp0_6o64pJKOLSrn-zzWrs/1/private/full";
	/**
	 * This holds the same feed as APP_MOBILELOGIN_URL, so getParallelLoginURL and
	 * getMobileLoginURL return equal strings.
	 */
	private static final String APP_PARALLELLOGIN_URL = "https://spreadsheets.google.com/feeds/list/1smTRiMsC_nnxMxctmmN4T5UwVIfsOf3xi_zEKmZ3hwE/1/private/full";
	private static final String APP_NEWHIRING_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
	private static final String APP_RESIGNED_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
	private static final String APP_SHUFFLING_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
	private static final String APP_GPSJAMES_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
	private static final String APP_MOBILELOGIN_URL = "https://spreadsheets.google.com/feeds/list/1smTRiMsC_nnxMxctmmN4T5UwVIfsOf3xi_zEKmZ3hwE/1/private/full";
	private static final String APP_ATTLOCK_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
	public static final String APP_SLABREMINDER_URL = "https://spreadsheets.google.com/feeds/list/1t-lxXnEz4MHTMmCYJrQtMYl1nsVgFrMDOUPstnJSFBs/1/private/full";
	public static final String APP_LocationdataMasterURL = "https://spreadsheets.google.com/feeds/list/YOUR_LOCATION_MASTER_ID/1/private/full";
	public static final String APP_SalesUnlockingID = "https://spreadsheets.google.com/feeds/list//1/private/full";
	public static final String APP_SAMPLING_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";

	public static final String APP_ALLSLIDES_GEODATA_URL = "https://spreadsheets.google.com/feeds/list/1UAGLi_APRQRqDNg8g30dKH0W_kmticCFee-nw9Q0Hyc/1/private/full";
	public static String APP_WEBSITE_URL = "http://www.company.example//";
	public static String APP_FACEBOOK_URL = "https://www.facebook.com/ExampleBrand/";
	public static String APP_YOUTUBE_URL = "https://www.youtube.com/user/ExampleBrandOfficial";

	/**
	 * Private, and read only through getGCMLOG.
	 */
	private static final String APP_GCMLOG_URL = "https://spreadsheets.google.com/feeds/list/1Wsrub9AgNR7WMA3XoAF1xd04NDp46Mw35s3kiGpz3Tw/1/private/full";
    public static final String APP_MARKOUTDATA = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static final String APP_QUESTIONANS_ID = "https://spreadsheets.google.com/feeds/list/1bAsCJ5YfNU7bnmQhyIJL0kMFXO7R9TZMJdLTFobFtN4/1/private/full";
    public static final String APP_SALES_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";

	public static final String APP_ALLRETAILERS_URL = "https://spreadsheets.google.com/feeds/list/12_8gWlsKth4t1clnnMFiaXkmaMiLD6mZPF1wmb_7NfQ/3/private/full";
	public static final String APP_ALLDEALERS_URL = "https://spreadsheets.google.com/feeds/list/1LrfESYvCLYEo9HwREEMV0DRMykjbhzWRAhIxCUxGrjQ/3/private/full";
	public static final String APP_PRODUCT_LIST = "https://spreadsheets.google.com/feeds/list//1/private/full";
	public static final String APP_OUTLET_MASTER_URL = "https://spreadsheets.google.com/feeds/list//1/private/full";
	public static final String APP_VISIT_NEW_FORMAT = "https://spreadsheets.google.com/feeds/list/1i-nugk5c6x7OVdEcf6wUA2LGJD6Q7U7rBFQGXIwnZm4/1/private/full";
    public static final String APP_MONTHLYID_URL = "https://spreadsheets.google.com/feeds/list/1j3mp3_WZ1m15DIU-AbST45zanACujWj99ATgiyQLgMc/1/private/full";

	public static String APP_NEWS_URL = "https://www.google.co.in/search?q=example+brand";

    public static final String APP_VISITREPORTSHEETID = "https://spreadsheets.google.com/feeds/list/1-6NXVBwgevqZ6YhTIfZxQW_q7oNJO7d3GbqZXK4A5K0/1/private/full";
    public static final String APP_CONVERSION_REPORTSHEETID = "https://spreadsheets.google.com/feeds/list/1jaK833rvPMgel147kWjzlJsgWXjHGJOrCJ5xfDxYixQ/1/private/full";
	public static final String APP_ENTRYCODE="YOUR_APP_PASSWORD";


	/**
	 * Returns APP_MOBILELOGIN_URL whatever department is stored. mContext must still be non-null,
	 * because the preferences are opened from it before the return.
	 */
	public static String getMobileLoginURL(Context mContext)
	{
		SharedPreferences preferences = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);
		
		return svServerPaths.APP_MOBILELOGIN_URL;
	}

	/**
	 * A department of 0, which is also the value when none is stored, gets the fixed feed. Every
	 * other department gets an empty string, so callers must be ready for "".
	 */
	public static String getVajra(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);
		if(mDeptID==0)
		{
			return "https://spreadsheets.google.com/feeds/list/1_RX3ucNRJIP4h8LfltwZNEjDS0sHl0uxZQOMpVqO2yg/1/private/full";
		}
		else
		{
			return "";
		}

	}



	/**
	 * Both branches return an empty string, so the result is "" for every department.
	 */
	public static String getBTLURL(Context ctx)
	{
		SharedPreferences preferences = ctx.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);


		if(mDeptID==0)
		{
			return "";
		}
		else
		{
			return "";
		}

	}

    /**
     * The context is not read; the result is always APP_VMCODES_URL.
     */
    public static String getVMCodes(Context mContext)
    {
        return APP_VMCODES_URL;
    }

    /**
     * The outlet location master feed, whatever the context.
     */
    public static String getLocationMaster(Context context)
    {
        return APP_LocationdataMasterURL;

    }
    /**
     * The context is not read; the result is always APP_PARALLELLOGIN_URL.
     */
    public static String getParallelLoginURL(Context mContext)
    {
        return APP_PARALLELLOGIN_URL;
    }
    /**
     * Returns the main APP_SERVER_URL feed for every department and type. The values read from
     * preferences do not change the result.
     */
    public static String getMobileServerLOG(Context mContext)
    {
        SharedPreferences preferences = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        int mDeptID=preferences.getInt("department", 0);
        String type=preferences.getString("type", "na");

        return APP_SERVER_URL;
    }

    //URL FOR ATTENDANCE LOCK
	public static String getAttendanceLock(Context mContext, String _Email)
    {
       return APP_ATTLOCK_URL;
    }

	/**
	 * The context is not read; the result is always APP_GCMLOG_URL.
	 */
	public static String getGCMLOG(Context mContext)
    {
        return APP_GCMLOG_URL;
    }


	/**
	 * Returns true only for department 0 when the stored type is none of TSM, ASM, RSM, ZSM or HO.
	 * For example, "asm" in department 0 gives false; an unset type, read as "na", gives true; any
	 * type in department 3 gives false.
	 */
	public static boolean isTYPEISA(Context mContext)
	{
		SharedPreferences preferences = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);
		String type=preferences.getString("type", "na");
		// Users outside department 0 are never classified as true here, whatever their type.
		if(mDeptID==0)
		{
			// compareToIgnoreCase matches whole strings ignoring case only, so a stored value such
			// as "TSM " with a trailing space matches none of these and the method returns true.
			if( type.compareToIgnoreCase("TSM")==0  || type.compareToIgnoreCase("ASM")==0  || type.compareToIgnoreCase("RSM")==0 || type.compareToIgnoreCase("ZSM")==0 || type.compareToIgnoreCase("HO")==0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
	}


    /**
     * The context is not read; the result is always APP_GPSJAMES_URL.
     */
    public static String getGPSJAMES(Context mContext)
    {
        return APP_GPSJAMES_URL;
    }
    //NEW HIRING ID
    public static String getNewHiringID(Context mContext)
    {
        return APP_NEWHIRING_URL;
    }

    //PRIMARY ACCOUNT
	public static String getPrimaryAccount(Context mContext)
	{
		return APP_PRIMARYACC_URL;
	}

    /**
     * The context is not read; this returns the fixed entry e-mail constant.
     */
    public static String getEntryName(Context mContext)
    {
        return APP_ENTRYEMAIL_URL;
    }





	/**
	 * The location tagging requests feed, whatever the context.
	 */
	public static String getLocationTaggingURL(Context context)
	{
		return "https://spreadsheets.google.com/feeds/list/YOUR_LOCATION_TAGGING_ID/1/private/full";
	}

    //RESIGNED USERS
	public static String getResignedURL(Context ctx)
    {
        return APP_RESIGNED_URL;
    }
	/**
	 * Department 0 gets the activity feed chosen by a random draw. Departments 1 through 5, and
	 * any other value including negatives, get an empty string.
	 */
	public static String getACCActivity(Context ctx)
	{

		SharedPreferences preferences = ctx.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);
		if(mDeptID==0)
		{
			
			// A new Random is created on each call. The draw only chooses among the branches
			// below, and every branch returns the same feed, so repeated calls give the same URL.
			Random mRandomGenerator = new Random(); 
			int mRandomNumber;
			// nextInt(3) returns only 0, 1 or 2, so one of the three branches below always returns
			// before the final empty string.
			mRandomNumber = mRandomGenerator.nextInt(3); 
			if (mRandomNumber == 0) 
			{
				return "https://spreadsheets.google.com/feeds/list/1EcsakHTTj7oTVIYs4dLae78lmkwyXLHH_UjJgE5VfLg/1/private/full";
			}
			else if (mRandomNumber == 1) 
			{
				return "https://spreadsheets.google.com/feeds/list/1EcsakHTTj7oTVIYs4dLae78lmkwyXLHH_UjJgE5VfLg/1/private/full";
			} 
			else if (mRandomNumber == 2) 
			{
				return "https://spreadsheets.google.com/feeds/list/1EcsakHTTj7oTVIYs4dLae78lmkwyXLHH_UjJgE5VfLg/1/private/full";
			}
			return "";
		
		}
		else if(mDeptID==1)
		{
			return "";
		}
		else if(mDeptID==2)
		{
			return "";
		}
		else if(mDeptID==3)
		{
			return "";
		}
		else if(mDeptID==4)
		{
			return "";
		}
		else if(mDeptID==5)
		{
			return "";
		}
		else
		{

			return "";
		}

	}

	/**
	 * Unlike the other random-draw getters, this has no per-department chain. Any department other
	 * than 0 falls straight through to the closing return of "".
	 */
	public static String getACCVisitDataInput(Context mContext)
	{
		SharedPreferences preferences = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);

		if(mDeptID==0)
		{
			Random mRandomGenerator = new Random(); 
			int mRandomNumber;
			// The bound is exclusive, so the draw is 0, 1 or 2 and always hits one of the branches
			// below, each returning the same visit-input feed.
			mRandomNumber = mRandomGenerator.nextInt(3); 
			if (mRandomNumber == 0) 
			{
				return "https://spreadsheets.google.com/feeds/list/1QUSSo9EtIoVLzdj-KAKmtNgFyXvNhbfIt4-exyhLGS0/1/private/full";
			} 
			else if (mRandomNumber == 1) {
				return "https://spreadsheets.google.com/feeds/list/1QUSSo9EtIoVLzdj-KAKmtNgFyXvNhbfIt4-exyhLGS0/1/private/full";
			} 
			else if (mRandomNumber == 2) {
				return "https://spreadsheets.google.com/feeds/list/1QUSSo9EtIoVLzdj-KAKmtNgFyXvNhbfIt4-exyhLGS0/1/private/full";
			}
		}
		return "";

	}
    /**
     * _userType is never read, so every value, including null, maps to department 0. That is the
     * only department for which the preference-based getters here return a feed.
     */
    public static int getDepartmentID(String _userType)
    {
		return 0;
    }




	/**
	 * Has the same shape as getACCActivity but returns the conversion feed. Department 0 gets it
	 * through a three-way random draw that always yields the same URL, and every other department
	 * gets "".
	 */
	public static String getACCConversion(Context ctx)
    {
		SharedPreferences preferences = ctx.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);
		// The department comes from the shared "com.lordalix.picbazr.app" preferences and
		// defaults to 0 when unset.
		if(mDeptID==0)
		{
			
			Random mRandomGenerator = new Random(); 
			int mRandomNumber;
			mRandomNumber = mRandomGenerator.nextInt(3); 
			if (mRandomNumber == 0) 
			{
				return "https://spreadsheets.google.com/feeds/list/1zy6f1UJFA3YtX7SlsWsVyaymOIWoDcnHajwtqEux8aw/1/private/full";
			}
			else if (mRandomNumber == 1) 
			{
				return "https://spreadsheets.google.com/feeds/list/1zy6f1UJFA3YtX7SlsWsVyaymOIWoDcnHajwtqEux8aw/1/private/full";
			} 
			else if (mRandomNumber == 2) 
			{
				return "https://spreadsheets.google.com/feeds/list/1zy6f1UJFA3YtX7SlsWsVyaymOIWoDcnHajwtqEux8aw/1/private/full";
			}
			return "";
		
		}
		else if(mDeptID==1)
		{
			return "";
		}
		else if(mDeptID==2)
		{
			return "";
		}
		else if(mDeptID==3)
		{
			return "";
		}
		else if(mDeptID==4)
		{
			return "";
		}
		else if(mDeptID==5)
		{
			return "";
		}
		else
		{
			return "";
		}

    }




	/**
	 * Has the same department chain as getACCActivity, with its own feed. Only department 0 gets a
	 * non-empty result, for example the same URL on every draw.
	 */
	public static String getACCARData(Context mContext)
    {
		SharedPreferences preferences = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);
		if(mDeptID==0)
		{
			
			Random mRandomGenerator = new Random(); 
			int mRandomNumber;
			mRandomNumber = mRandomGenerator.nextInt(3); 
			if (mRandomNumber == 0) 
			{
				return "https://spreadsheets.google.com/feeds/list/1bE2evMCqaqGVCVVqmC4pb2ay9qnTQz5mcYhJmYR8MaE/1/private/full";
			}
			else if (mRandomNumber == 1) 
			{
				return "https://spreadsheets.google.com/feeds/list/1bE2evMCqaqGVCVVqmC4pb2ay9qnTQz5mcYhJmYR8MaE/1/private/full";
			} 
			else if (mRandomNumber == 2) 
			{
				return "https://spreadsheets.google.com/feeds/list/1bE2evMCqaqGVCVVqmC4pb2ay9qnTQz5mcYhJmYR8MaE/1/private/full";
			}
			return "";
		
		}
		else if(mDeptID==1)
		{
			return "";
		}
		else if(mDeptID==2)
		{
			return "";
		}
		else if(mDeptID==3)
		{
			return "";
		}
		else if(mDeptID==4)
		{
			return "";
		}
		else if(mDeptID==5)
		{
			return "";
		}
		else
		{
			return "";
		}
    }



	/**
	 * Has the same department chain as getACCActivity, returning the brand data feed for
	 * department 0 and an empty string for every other department.
	 */
	public static String getACCBrandData(Context mContext)
    {
		SharedPreferences preferences = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		int mDeptID=preferences.getInt("department", 0);
		if(mDeptID==0)
		{
			
			Random mRandomGenerator = new Random(); 
			int mRandomNumber;
			mRandomNumber = mRandomGenerator.nextInt(3); 
			if (mRandomNumber == 0) 
			{
				return "https://spreadsheets.google.com/feeds/list/1TLyJh2HiYTLDrPrhqeFObGiXgHf54xawyfpjZiyBsrg/1/private/full";
			}
			else if (mRandomNumber == 1) 
			{
				return "https://spreadsheets.google.com/feeds/list/1TLyJh2HiYTLDrPrhqeFObGiXgHf54xawyfpjZiyBsrg/1/private/full";
			} 
			else if (mRandomNumber == 2) 
			{
				return "https://spreadsheets.google.com/feeds/list/1TLyJh2HiYTLDrPrhqeFObGiXgHf54xawyfpjZiyBsrg/1/private/full";
			}
			return "";
		
		}
		else if(mDeptID==1)
		{
			return "";
		}
		else if(mDeptID==2)
		{
			return "";
		}
		else if(mDeptID==3)
		{
			return "";
		}
		else if(mDeptID==4)
		{
			return "";
		}
		else if(mDeptID==5)
		{
			return "";
		}
		else
		{
			return "";
		}

    }




    
    
    /**
     * departmentID is not read, so every department gets APP_SERVERNAME_URL.
     */
    public static String getServerName(int departmentID)
    {
		return APP_SERVERNAME_URL;

	}
    /**
     * None of the three arguments is read, so passing null preferences does not throw here. The
     * result is always APP_SERVICEKEYNAME_URL.
     */
    public static String getServerKeyName(int type,SharedPreferences preferences,boolean isForInsta)
    {
        return APP_SERVICEKEYNAME_URL;
    }

    /**
     * The context is not read; the result is always APP_SHUFFLING_URL.
     */
    public static String getShufflingURL(Context context)
    {
        return APP_SHUFFLING_URL;
    }

	/**
	 * The context is not read, so this returns APP_TERTIARY_URL for any caller.
	 */
	public static String getTertiaryOutlets(Context ctx)
	{
		return APP_TERTIARY_URL;
		
	}


}
