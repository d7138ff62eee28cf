package com.lordalix.picbazr.servers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.util.ServiceException;
import com.lordalix.picbazr.svgps.svGPSManager;
import com.lordalix.picbazr.userdata.svGPSData;
import com.lordalix.picbazr.userdata.svMediaData;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svGCMUtilities;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class svMobileServer {
	
	svMobileServer()
	{
	}
	
	/**
	 * Logs in through svAppServer. Returns 0 on success, 1 when the server refuses (its message is
	 * appended), 2 when the request throws, and 3 when fewer than two response entries arrive.
	 * Preferences are written only on the 0 path.
	 */
	public static int checkLoginL(Messenger message,String un,String pwd,boolean ismobile,
				Context activity,String tpwd,boolean logincheck,StringBuilder message_error)
	{
		String lastcode=un;
		List<String> columnsin=new ArrayList<String>();
		List<String> response=new ArrayList<String>();
		final Map<String,String> map = new HashMap<String,String>();
		String query="";
		
		String imei1=svUtils.getIMEIofDevice(activity);
		
		if(ismobile)
			query="imei="+imei1+" or imei1="+imei1+" or demo1="+imei1+" or demo2="+imei1;
		else
		{
			if(pwd.length()>0 && Character.isDigit(pwd.charAt(0)))
				query="code="+un+" AND password="+pwd;
			else
				query="code="+un+" AND password="+"\""+pwd+"\"";
		}
		
		String currentVersion="na";
		String demo2="na";
		String deviceString=svUtilities.getDeviceName()+" on "+svUtilities.getAndroidVersion()+"-"+imei1;
		String accname=svUtils.getAccNumber(activity);
		try {
			currentVersion=activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionName;
			
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// the request carries the device details, not the lookup query built above
		query="@@@version@@@"+currentVersion;
		query+="@@@devicename@@@"+deviceString;
		query+="@@@accname@@@"+accname;
		query+="@@@dateused@@@"+svUtilities.getCompleteDateTime();
		
		// The temporary password is sent only when it is longer than one character.
		if(tpwd.length()>1)
		{
			query+="@@@password@@@"+tpwd;
		}
		svAppServer aserver=new svAppServer(activity); 	
		// Example for un "42" and pwd "x": "getmanyc@@@LoginData@@@l42l@@@x@@@EmployeeData@@@e42e"
		// followed by the @@@-tagged device fields.
		String squery="getmanyc@@@LoginData@@@l"+un+"l@@@"+pwd+"@@@";
		squery+="EmployeeData@@@e"+un+"e"+query;
		
		if(logincheck)
			query="code="+lastcode;	
		
		try{
		if(aserver.executeQuery(message,squery, response,columnsin,map)==false)
		{
			message_error.append(aserver.getLastMessage());
			return 1;
		}
		}
		catch (Exception e) {
			message_error.append(e.getMessage());
			return 2;
		} 
			
		if(response.size()<2)
		{
			message_error.append("Incorrect Data Received From Server");
			return 3;
		}
		
		// Each missing key gets a default ("na", 0 or "Normal") so later readers always find a
		// value.
		SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
		Editor preEditor = sharedPreferences.edit();
		String sypp="na";
		preEditor.putString("name", map.get("name"));
		if(!map.containsKey("employeeid"))
			preEditor.putString("employeeid", "na");
		else
			preEditor.putString("employeeid", map.get("employeeid"));
		
		if(!map.containsKey("sssid"))
			preEditor.putInt("sssid", 0);
		else
		{
			try
			{
				preEditor.putInt("sssid", Integer.parseInt(map.get("sssid")));
			}
			catch(Exception ex)
			{
				preEditor.putInt("sssid", 0);
			}
		}
		
		// The server's storecode is stored under the outletname key.
		if(!map.containsKey("storecode"))
			preEditor.putString("outletname", "na");
		else
			preEditor.putString("outletname", map.get("storecode"));
		
		if(!map.containsKey("apm"))
			preEditor.putString("apm", "na");
		else
			preEditor.putString("apm", map.get("apm"));
		// internaltype is written only when type is present. A missing type leaves any earlier
		// internaltype in place.
		if(!map.containsKey("type"))
			preEditor.putString("type", "na");
		else
			{sypp=map.get("type");
			preEditor.putString("internaltype", sypp);
			preEditor.putString("type", sypp);
			}
		if(!map.containsKey("spalert"))
			preEditor.putString("command", "Normal");
		else
			preEditor.putString("command", map.get("spalert"));
		
		if(!map.containsKey("superlock"))
			preEditor.putString("superlock", "Normal");
		else
			preEditor.putString("superlock", map.get("superlock"));
		if(!map.containsKey("funding"))
			preEditor.putString("funding", "na");
		else
			preEditor.putString("funding", map.get("funding"));
		if(!map.containsKey("srvversion"))
			preEditor.putString("srvversion", "1.0");
		else
			preEditor.putString("srvversion", map.get("srvversion"));
		
		
		if(!map.containsKey("outletcode"))
			preEditor.putString("outletcode", "na");
		else
			preEditor.putString("outletcode", map.get("outletcode"));
		
		String demo1="na";
		if(!map.containsKey("demo1"))
			preEditor.putString("demo1", "na");
		else
		{	demo1=map.get("demo1");
			preEditor.putString("demo1", demo1);
		}
		
		if(!map.containsKey("casualleaves"))
			preEditor.putInt("leaves", 0);
		else
		{
			try
			{
				preEditor.putInt("leaves", Integer.parseInt(map.get("casualleaves")));
			}
			catch(Exception ex)
			{
				preEditor.putInt("leaves", 0);
			}
		}
		
		if(!map.containsKey("compoff"))
			preEditor.putInt("compoff", 0);
		else
		{
			try
			{
				preEditor.putInt("compoff", Integer.parseInt(map.get("compoff")));
			}
			catch(Exception ex)
			{
				preEditor.putInt("compoff", 0);
			}
		}
		
		// The server value is a comma list: allowwithoutphoto first, forcemobileinsales second.
		// Each field is parsed in its own try, so "1" gives 1 and 0, and "x,1" gives 0 and 1.
		if(!map.containsKey("server"))
			{preEditor.putInt("allowwithoutphoto",0);
			 preEditor.putInt("forcemobileinsales",0);
			}
		else
		{
			try
			{
				preEditor.putInt("allowwithoutphoto", Integer.parseInt(map.get("server").split(",")[0]));
			}
			catch(Exception ex)
			{
				preEditor.putInt("allowwithoutphoto",0);
			}
			try{
				preEditor.putInt("forcemobileinsales", Integer.parseInt(map.get("server").split(",")[1]));
			}catch(Exception ex){preEditor.putInt("forcemobileinsales",0);}
		}
		
		if(!map.containsKey("weekoff"))
		{
			preEditor.putString("weekoff","na");
		}
		else
		{
			preEditor.putString("weekoff",map.get("weekoff"));
		}
		
		if(!map.containsKey("demo2"))
		{
			preEditor.putString("demo2","na");
		}
		else
		{
			demo2=map.get("demo2");
			preEditor.putString("demo2",demo2);
		}
	
		if(!map.containsKey("mobile"))
		{
			preEditor.putString("mobile","na");
		}
		else
		{
			preEditor.putString("mobile",map.get("mobile"));
		}
		
		// The response must contain devicename, accname and version, and dateused for demo
		// devices. Otherwise these calls throw before anything is committed.
		String hdeviceString=map.get("devicename");
		hdeviceString.compareToIgnoreCase(deviceString);
		String accname1=map.get("accname");
		accname1.compareToIgnoreCase(accname);
		// A device counts as demo when its IMEI equals demo1 or demo2 ignoring case. Both stay
		// "na" when absent.
		if((imei1.compareToIgnoreCase(demo1)==0)||(imei1.compareToIgnoreCase(demo2)==0))
		{
			java.util.Calendar cal = java.util.Calendar.getInstance();
			String date=""+cal.get(Calendar.DAY_OF_MONTH)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
			String dasteused=map.get("dateused");
			dasteused.compareToIgnoreCase(date);
			preEditor.putInt("isdemo", 1);
		}
		else
		{
			preEditor.putInt("isdemo", 0);
		}
		
		map.get("version").compareToIgnoreCase(""+currentVersion);
		
		pwd.compareTo(tpwd);
		// Stored as whole seconds since the epoch, as a string.
		preEditor.putString("lastupdatelogin", ""+(new Date().getTime()/1000));
		preEditor.putString("lastpassword", pwd);
		preEditor.putString("lastcode", lastcode);
		preEditor.putString("code", lastcode);
		// Nothing reaches preferences on the early returns above. Every value is committed here in
		// one step.
		preEditor.commit();
		
		return 0;
	}
	
	
	/**
	 * Logs in against the parallel login sheet. Returns 0 on success and 1 on any failure, with
	 * the reason appended to message_error.
	 */
	public static int checkLogin(Messenger message,String un,String pwd,int digit,
			boolean encripted,Context activity,String tpwd,boolean logincheck,StringBuilder message_error)
	{
	    SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
	    Editor preEditor = sharedPreferences.edit();
	    // These provisional values are committed before the token server is created, so they are
	    // on disk during the lookup.
	    preEditor.putString("code", un);
	    preEditor.putInt("department", digit);
	    preEditor.putString("type", "RSM");
	    preEditor.commit();
	    
		svUtils.getIMEIofDevice(activity);
		
		svGoogleTokenServer msggoogleserver=new svGoogleTokenServer(activity,message,true);
		String query="code="+un+" AND password="+"\""+pwd+"\"";
		// With logincheck the password is left out of the query, and the row check further down is
		// skipped as well.
		if(logincheck)
			query="code="+un;
		
		String SPREADSHEET_FEED_URL = svServerPaths.getParallelLoginURL(activity);
		
		ListFeed feed=msggoogleserver.getRowData(SPREADSHEET_FEED_URL,query,-1);
		
		// The stored code is set to "error" right after the fetch and before any check. Every
		// failure return below therefore leaves the user logged out, and only the success path at
		// the end writes the real code back.
		preEditor = sharedPreferences.edit();
	    preEditor.putString("code", "error");
	    preEditor.commit();
	    
		if(feed==null)
		{
			svUtilities.writetolog("Security Not Cleared/No Network");
			message_error.append("Security Not Cleared/No Network");
			return 1;
			}
			else
			{
				try
				{
					svUtilities.writetolog("Security Cleared");
					// The log file is removed once security is cleared. A failure to delete is
					// ignored.
					if(svFileSystem.isFileExists("Logger.txt"))
					{
						File fl=new File(svFileSystem.getFullPath("Logger.txt"));
						fl.delete();
					}
				}
				catch(Exception e_x){}
			}
		// Exactly one matching row is required. Zero rows and several rows both fail with the same
		// message.
		if(feed.getEntries().size()!=1)
		{
			message_error.append("Check Id/Password/Department");
			return 1;
		}
		
		ListEntry row = feed.getEntries().get(0);
		
		if(!logincheck)
		{
			String rowcode=row.getCustomElements().getValue("code");
			String rowpassword=row.getCustomElements().getValue("password");
			// The code is compared ignoring case, the password exactly.
			if(rowcode==null||rowpassword==null||rowcode.compareToIgnoreCase(un)!=0||!rowpassword.equals(pwd))
			{
				message_error.append("Check Id/Password/Department");
				return 1;
			}
		}
		
		preEditor.putString("name", row.getCustomElements().getValue("name"));
		preEditor.putString("code", row.getCustomElements().getValue("code"));
		String pp=row.getCustomElements().getValue("type");
		preEditor.putString("internaltype", pp);
		preEditor.putString("type", pp);
		
		try
		{
			preEditor.putInt("sssid", Integer.parseInt(row.getCustomElements().getValue("sssid").toString()));
		}
		catch(Exception ex)
		{
			preEditor.putInt("sssid", 0);
		}
		
		if(row.getCustomElements().getValue("apm")==null)
			preEditor.putString("apm", "na");
		else
			preEditor.putString("apm", row.getCustomElements().getValue("apm").toString());
		
		if(row.getCustomElements().getValue("agencyid")==null)
			preEditor.putString("agencyid", "na");
		else
		{
			preEditor.putString("agencyid", row.getCustomElements().getValue("agencyid").toString());
		}
		
		if(row.getCustomElements().getValue("employeeid")==null)
			preEditor.putString("employeeid", "na");
		else
			preEditor.putString("employeeid", row.getCustomElements().getValue("employeeid").toString());
		
		if(row.getCustomElements().getValue("warehouse")==null)
			preEditor.putString("warehouse", "na");
		else
			preEditor.putString("warehouse", row.getCustomElements().getValue("warehouse").toString());
		
		if(row.getCustomElements().getValue("region")==null)
			preEditor.putString("region", "na");
		else
			preEditor.putString("region", row.getCustomElements().getValue("region").toString());
		
		if(row.getCustomElements().getValue("su")==null)
			preEditor.putString("su", "na");
		else
			preEditor.putString("su", row.getCustomElements().getValue("su").toString());
		
		if(row.getCustomElements().getValue("ao")==null)
			preEditor.putString("ao", "na");
		else
			preEditor.putString("ao", row.getCustomElements().getValue("ao").toString());
		
		if(row.getCustomElements().getValue("officersmsno")==null)
			preEditor.putString("officersmsno", "na");
		else
			preEditor.putString("officersmsno", row.getCustomElements().getValue("officersmsno").toString());
		
		
		if(row.getCustomElements().getValue("outletcode")==null)
			preEditor.putString("outletcode", "na");
		else
			preEditor.putString("outletcode", row.getCustomElements().getValue("outletcode").toString());
		
		try
		{
			if(row.getCustomElements().getValue("outletname")==null)
				preEditor.putString("outletname", "na");
			else
				preEditor.putString("outletname", row.getCustomElements().getValue("outletname").toString());
		}
		catch(Exception e_x){}
		
		try
		{
			if(row.getCustomElements().getValue("funding")==null)
				preEditor.putString("funding", "na");
			else
				preEditor.putString("funding", row.getCustomElements().getValue("funding").toString());
		}
		catch(Exception e_x){}
		
		if(row.getCustomElements().getValue("weekoff")==null)
		{
			preEditor.putString("weekoff","na");
		}
		else
		{
			preEditor.putString("weekoff",row.getCustomElements().getValue("weekoff"));
		}
		
		if(row.getCustomElements().getValue("mobile")==null)
		{
			preEditor.putString("mobile","na");
		}
		else
		{
			preEditor.putString("mobile",row.getCustomElements().getValue("mobile"));
		}
		
		if(row.getCustomElements().getValue("email")==null)
		{
			preEditor.putString("email","na");
		}
		else
		{
			preEditor.putString("email",row.getCustomElements().getValue("email"));
		}
		// The server column holds six comma-separated fields in this order: allowwithoutphoto,
		// forcemobileinsales, srvversion, forcelocation, forcefacedetection, forceordercollect.
		// For example "1,0,2.3,1,0,1". A missing or non-numeric field jumps to the catch, which
		// puts all six defaults again and so overrides fields already put.
		try
		{
			if(row.getCustomElements().getValue("server")==null)
				{
					preEditor.putInt("allowwithoutphoto", 0);
					preEditor.putInt("forcemobileinsales", 1);
					preEditor.putString("srvversion", "1.0");
					preEditor.putInt("forcelocation", 0);
					preEditor.putInt("forcefacedetection", 0);
					preEditor.putInt("forceordercollect", 0);
				}
			else
			{
				String[] data_array=row.getCustomElements().getValue("server").split(",");
				preEditor.putInt("allowwithoutphoto", Integer.parseInt(data_array[0]));
				preEditor.putInt("forcemobileinsales", Integer.parseInt(data_array[1]));
				preEditor.putString("srvversion", data_array[2]);
				preEditor.putInt("forcelocation", Integer.parseInt(data_array[3]));
				preEditor.putInt("forcefacedetection", Integer.parseInt(data_array[4]));
				preEditor.putInt("forceordercollect", Integer.parseInt(data_array[5]));
			}
		}
		catch(Exception ex)
		{
			preEditor.putInt("allowwithoutphoto",0);
			preEditor.putInt("forcemobileinsales", 1);
			preEditor.putString("srvversion", "1.0");
			preEditor.putInt("forcelocation", 0);
			preEditor.putInt("forcefacedetection", 0);
			preEditor.putInt("forceordercollect", 0);
		}
		
		try
		{
			if(row.getCustomElements().getValue("leaves")==null)
				preEditor.putInt("leaves", 0);
			else
			{
				preEditor.putInt("leaves", Integer.parseInt(row.getCustomElements().getValue("leaves")));
			}
		}
		catch(Exception e_x)
		{
			preEditor.putInt("leaves", 0);
		}
		
		try
		{
			if(row.getCustomElements().getValue("compoff")==null)
				preEditor.putInt("compoff", 0);
			else
			{
				preEditor.putInt("compoff", Integer.parseInt(row.getCustomElements().getValue("compoff")));
			}
		}
		catch(Exception e_x)
		{
			preEditor.putInt("compoff", 0);
		}
		
		try
		{
			preEditor.putString("command", row.getCustomElements().getValue("spalert"));
		}
		catch(Exception e_x)
		{
			preEditor.putString("command", "Normal");
			
		}
		
		try
		{
			preEditor.putString("superlock", row.getCustomElements().getValue("superlock"));
		}
		catch(Exception e_x)
		{
			preEditor.putString("superlock", "Normal");
		}
		
		try
		{
			preEditor.putString("storelocation", row.getCustomElements().getValue("storelocation"));
		}
		catch(Exception e_x)
		{
			preEditor.putString("storelocation", "Normal");
		}
		
		try
		{
			preEditor.putString("outlettype", row.getCustomElements().getValue("outlettype"));
		}
		catch(Exception e_x)
		{
			preEditor.putString("outlettype", "CDIT-GT");
		}
		
		preEditor.putBoolean("correcttime", true);
		long ctime=(new Date().getTime()/1000);
		// managers keep their token check time, everyone else is reset
		if((pp.compareToIgnoreCase("TSM")!=0)&&(pp.compareToIgnoreCase("ASM")!=0)&&
			(pp.compareToIgnoreCase("RSM")!=0)&&(pp.compareToIgnoreCase("ZSM")!=0))
		{
			preEditor.putString("lasttokenchecktime", "0");
		}
		
		preEditor.putString("lastupdatelogin", ""+ctime);
		preEditor.putString("lastpassword", pwd);
		preEditor.putString("lastcode", un);
		preEditor.putString("code", un);
		
		preEditor.commit();
		
		return 0;
	}
	
	
	/**
	 * Marks attendance in the sheet chosen from preferences and returns the server result, where 1
	 * means success.
	 */
	public static int setAttendancebyUser(Messenger message,String imageUrl,int status,String remark,Context activity,svGPSData gps,String athost,String asin,String image,String place)
	{
		int boaddate=svUtilities.getDay();
		String bomonth=svUtilities.getMonth();
		int boyear=svUtilities.getYear();
		String bookname=svUtils.getAttendanceBookName(boaddate)+bomonth+"_"+boyear;
		
		
		boolean useoffline=false;
		
		SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
		int demomode=0;
		String latitude="0.0";
		String longitude="0.0";
		String accuracy="0";
		String address="NA";
		String backupdata="NA";
		String tookmode="na";
		
		if(sharedPreferences!=null)
		{
			demomode=sharedPreferences.getInt("isdemo", 0);
			latitude=sharedPreferences.getString("Latitude", "0.0");
			longitude=sharedPreferences.getString("Longitude", "0.0");
			accuracy=sharedPreferences.getString("Accuracy", "0");
			address=sharedPreferences.getString("Address", "NA");
			useoffline=sharedPreferences.getBoolean("UseOffline", false);
			backupdata=sharedPreferences.getString("OfflineData", "");
			tookmode=sharedPreferences.getString("TourType", "");
		}
		
		String timetemp="";
		String locationtemp="";
		
		if(useoffline==true)
		{
			// OfflineData is split on "---", with the location at index 1 and the time at index 2.
			// For example "a---12.9,77.6---10:30" gives location "12.9,77.6" and time "10:30". It
			// must hold at least three parts when UseOffline is set.
			String[] data_pack=backupdata.split("---");
			timetemp=data_pack[2];
			locationtemp=data_pack[1];
		}
		
		svMobileServer.sendMessage(message, 1, "Marking Attendance in server ..." );
		int returnvalue=0;
		if(imageUrl.length()==0)
		   imageUrl="none";
		String tpl="",cbp="";
		String message_status;
		if(demomode==1)
			message_status="Demo :"+remark;
		else
			message_status="NoDemo :"+remark;
		
		List<String> keys=new ArrayList<String>();
		List<String> Book=new ArrayList<String>();
		List<String> values=new ArrayList<String>();
		
		
		Book.add("imageurl"+tpl+"");
		values.add(""+imageUrl);
		Book.add("status"+tpl+"");
		values.add(""+status);
		Book.add("storename");
		values.add(""+tookmode);
		Book.add("statussss"+tpl+"");
		// statussss is 30 when asin equals athost ignoring case, otherwise 15.
		if(asin.equalsIgnoreCase(athost))
			values.add("30");
		else
			values.add("15");
		
		
		if(useoffline)
		{
			Book.add("time"+tpl+"");values.add(""+timetemp);
			Book.add("timesss"+tpl+"");values.add(""+timetemp);
		}
		else
		{
			Book.add("time"+tpl+"");values.add(""+svUtilities.getTime());
			Book.add("timesss"+tpl+"");values.add(""+svUtilities.getTime());
		}
		Book.add("time"+tpl+"");values.add(""+(useoffline?timetemp:svUtilities.getTime()));
		Book.add("timesss"+tpl+"");values.add(""+(useoffline?timetemp:svUtilities.getTime()));
		Book.add("modifiedtime");values.add("0");
		
		Book.add("message"+cbp+"");values.add(message_status);
		
		
		String mgpsData=latitude+","+longitude+","+accuracy+","+address;
		// The location column is written only when athost equals asin. Other entries carry no
		// location.
		if(athost.compareToIgnoreCase(asin)==0)
		{
			Book.add("location"+cbp+"");
			if(useoffline)
			{
				values.add(locationtemp+",Offline Marked");
			}
			else
			{
				values.add(mgpsData);
			}
		}
		
		
		keys.add("time");
		keys.add("timesss");
		keys.add("timeout");
		keys.add("timesssout");
		keys.add("location");
		keys.add("locationout");
		keys.add("storename");
		String searchstring="code="+athost;
		
		
		svGoogleTokenServer msggoogleserver=new svGoogleTokenServer(activity,message);
		// The target sheet comes from preferences: sheetouturl when image is "MarkOut", otherwise
		// sheetinurl. Either is an empty string when it was never stored.
		bookname=sharedPreferences.getString("sheetinurl", "");
		if(image.compareToIgnoreCase("MarkOut")==0)
			bookname=sharedPreferences.getString("sheetouturl", "");
		
		returnvalue=msggoogleserver.updateDataOnServer(bookname, searchstring, Book, values, keys);
		
		if(returnvalue==1)
		{
			sendMessage(message,1,"Data set successfully in server ..." );
		}
		else{
				sendMessage(message,1,"Unable to set data" );
			}
	return returnvalue;	
}
	
	public static int getDatafromServer(Messenger message,String book,String tab,String query,
			List<String> headers,List<String> values,String cacheFile,Boolean updateNeeded,String serverType)
	{
		svGoogleServer msggoogleserver=svGoogleServer.getInstance();
		int retval=msggoogleserver.getDatafromServer(message, book, tab, query, headers, values,cacheFile,updateNeeded,serverType);
		
		return retval;
	}
	
	

	/**
	 * Sends text under "message" with code in arg1. Any failure, including a null Messenger, is
	 * printed and not thrown, so callers carry on.
	 */
	static void sendMessage(Messenger message,int code,String text)
	{
		Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("message", text);
        msg.setData(b);
        msg.arg1=code;
        try {
			message.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reports 3 as a duplicate, 2 and 0 as failure, and any other value as success. The raw code
	 * is returned.
	 */
	public static int addToServer(Messenger message,String bookcode,String secondtabcode,
			String dupQuery,List<String> keys,List<String> values)
	{
		svGoogleServer msggoogleserver=svGoogleServer.getInstance();
		int retval=msggoogleserver.insertDataInServer(message, bookcode, secondtabcode, dupQuery, keys,values);
		
		if(3==retval)
		{
			sendMessage(message, 1, "Duplicate Entry");
		}
		else if(2==retval)
		{
			sendMessage(message, 1, "Unable to Update");
		}
		else if(retval==0)
		{
			sendMessage(message, 1, "Unable to Update");
		}
		else
		{
			sendMessage(message, 1, "Data Updated.Thanks.");
		}
		
		return retval;
	}
	
	
	/**
	 * Writes model codes into the outlet's row. Returns 1 when all values read back match, 2 when
	 * there is no feed or an SSS user does not own the outlet, and 0 after three mismatching
	 * passes or any exception.
	 */
	public static int updateModelListForStock(Context activity,Messenger message,List<String> models,
			List<String> modelcodes,String outletname,String secondtabcode)
	{
		try
		{
			SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
			String type=null;
			String name=null;
			String code=null;
			
			if(sharedPreferences!=null)
			{
				type=sharedPreferences.getString("type","error");
				code=sharedPreferences.getString("code","error");
				name=sharedPreferences.getString("name","error");
			}
			ListFeed feed=null;
			String search_query;
			// outletname must be non-empty. A code starting with a digit is searched unquoted,
			// others quoted.
			if(Character.isDigit(outletname.charAt(0)))
				search_query="outletcode="+outletname;
			else
				search_query="outletcode=\""+outletname+"\"";
			
			svGoogleServer msggoogleserver=svGoogleServer.getInstance();
			feed=msggoogleserver.getListFeed(message, secondtabcode, "data", search_query,"");
			 
			 if(feed==null)
			 {
				 sendMessage(message, 1,"Unable to connect.");
				 return 2;
			 }
			 
			 ListEntry foundrow=feed.getEntries().get(0);
			 String tl_comp=foundrow.getCustomElements().getValue("TL".toLowerCase());
			 // Only SSS users are limited to outlets whose TL column equals their name.
			 if((type.compareToIgnoreCase("SSS")==0) &&(tl_comp.compareToIgnoreCase(name)!=0))
			 {
				 sendMessage(message, 1,"This outlet is not under you.");
				 return 2;
			 }
			 
			CustomElementCollection cellular=foundrow.getCustomElements();
			for(int i=0;i<models.size();++i)
        	 {
				// Model names become column names by lowercasing and dropping dots and spaces, so
				// "Galaxy S.5" gives "galaxys5". The read-back check below applies the same
				// transform, and both must stay identical.
				String temp=models.get(i).toLowerCase().replace(".", "").replace(" ", "");
        		 cellular.setValueLocal(temp,modelcodes.get(i));
        	 }
			cellular.setValueLocal("uin",""+code);
			int day=svUtilities.getDay();
			String month=svUtilities.getMonth();
			String dtime=""+(svUtilities.getYear());
			
			// Builds year, month and day with single digits padded, so month "3" and day 7 end in
			// "0307".
			if(Integer.parseInt(month)<10)
				dtime+="0"+month;
			else
				dtime+=month;
			
			if(day<10)
			dtime+="0"+day;
			else
				dtime+=day;
			cellular.setValueLocal("entrytime",dtime);
			
			// save and read back, retrying up to three times when a value did not stick
			int tries=0;
			while(tries<3)
			{
				 ListEntry uef= foundrow.update();
				 int tc=0;
				 for(;tc<models.size();++tc)
				 {
					 String current_com=models.get(tc);
					 if(current_com!=null)
					 {
						 String ak=current_com.toLowerCase().replace(".", "").replace(" ", "");
						 if(uef.getCustomElements().getValue(ak).compareToIgnoreCase(modelcodes.get(tc))!=0)
						 {
							 foundrow.update();
							 ++tries;
							 break;
						 }
					 }
				 }
				 // tc reaches models.size() only when no mismatch broke out of the loop, so this
				 // return means every value read back equals its code.
				 if(tc==models.size())
				 {
					 return 1;
				 }
			}
			return 0;
		}
		catch (IOException iox)
		{
			iox.printStackTrace();
			return 0;
		}
		catch (ServiceException sex)
		{
			sex.printStackTrace();
			return 0;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}
	
	
	/**
	 * Looks up the GCM log row for uin and pushes msgtosend when a registration id is present. The
	 * server result is returned either way, and 0 on any exception.
	 */
	public static int saveNewMessage(Messenger message,String msgtosend,String uin,String topic,Context activity)
	{
		sendMessage(message,1,"Connecting to message server...");
		List<String> headers=new ArrayList<String>();
		List<String> values=new ArrayList<String>();
		
		try
		{
			svGoogleTokenServer msggoogleserver=new svGoogleTokenServer(activity,message);
			// The cache file name is per uin per day, for example uin "42" gives "gshadata42d"
			// plus year, month, day and "a.bin".
			String refertab="gshadata"+uin+"d"+svUtilities.getYear()+svUtilities.getMonth()+svUtilities.getDay()+"a.bin";
			int retval=msggoogleserver.getDatafromServer(svServerPaths.getGCMLOG(activity), "uin="+uin, headers, values,refertab,false);
			if(values.size()==0)
				return retval;
			// The second value is used as the registration id. "na" means none was registered, so
			// nothing is sent.
			String gcmid=values.get(1);
			if(gcmid.compareToIgnoreCase("na")==0)
				return retval;
			
			svGCMUtilities.sendGCMMessage(gcmid, msgtosend, topic);
			return retval;
		}
		catch(Exception m){return 0;}
	}
	
	
	
	public static int checkNewMessages(Messenger message,Context activity,String handsetStatus)
	{
		// messages are kept in sheets of 200 entries each
		int v=Integer.parseInt(handsetStatus);
		// Example: 450 gives mmi 3 and v 50, so sheet "sms_3_a" and tab "a50a". Exactly 200 gives
		// mmi 2 and v 0, so "a0a". handsetStatus must be a decimal number or parseInt throws.
		int mmi=(v/200)+1;
		v=v-(mmi-1)*200;
		String dexindex="sms_"+(mmi)+"_a";
		String searchstring="a"+(v)+"a";
		
		ListFeed feed= svGoogleServer.getInstance().getListFeed(message, dexindex, searchstring, "", "");
		
		// Returns 2 for no feed or no rows, 0 on an exception, and 1 otherwise.
		if((feed==null)||(feed.getEntries().size()<1))
		{
			return 2;
		}
		int num=feed.getEntries().size();
		
		for(int i=0;i<num;++i)
		{
			String sms="";
			ListEntry row = feed.getEntries().get(i);
			if(row.getCustomElements().getValue("message")!=null)
				sms=row.getCustomElements().getValue("message").toString();
			try
			{
				String from=""; 
				if(row.getCustomElements().getValue("from")!=null)
					from=row.getCustomElements().getValue("from").toString();
				// System commands are not shown to the user. RESET logs out by setting code to
				// "error". DELETE expects "DELETE <name>" and removes that cache file.
				if("SYSTEMCOMMAND".equals(from))
				{
					if("RESET".equals(sms))
					{
						SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
						Editor preEditor = sharedPreferences.edit();
						preEditor.putString("code", "error");
					    preEditor.commit();
					    row.delete();
						return 1;
					}
					else if(sms.startsWith("DELETE"))
					{
						svUtilities.removeCacheFile(sms.split(" ")[1]);
					}
				}
				else
				{
					// Only the first ordinary message is delivered and deleted per call. The rest
					// wait for later calls.
					svUtilities.sendSMS(activity, "Messenger :"+from, sms);
					row.delete();
					return 1;
				}
			}
			catch (IOException iox)
			{
				iox.printStackTrace();
				return 0;
			}
			catch (ServiceException sex)
			{
				sex.printStackTrace();
				return 0;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return 0;
			}
		}
		
		return 1;
	}
	
	/**
	 * Writes status into tab month (1 to 12) of attendance_main, column "s" plus the day of month,
	 * so the 7th gives "s7".
	 */
	public static int setMonthlyAttendace(Messenger message,int id,int status)
	{
		List<String> Book=new ArrayList<String>();
		List<String> Values=new ArrayList<String>();
		Calendar calendar=Calendar.getInstance();
		
		String idtouch=""+(calendar.get(Calendar.MONTH)+1);
		
		String searchstring="code="+id;
		int datetodo=calendar.get(Calendar.DATE);
		Book.add("s"+datetodo);
		Values.add(""+status);
		List<String> keysforsearch=new ArrayList<String>();
		int returnvalue=0;
			
		returnvalue=svGoogleServer.getInstance().updateDataOnServer(message, "attendance_main", idtouch, searchstring, Book, Values, keysforsearch,"");
	
		if(returnvalue==1)
		{
			sendMessage(message,1,"Data set successfully in server ..." );
		}
		else{
			sendMessage(message,1,"Unable to set data" );
			}
		
	return returnvalue;	
	}
	
 /**
  * Adds a grievance to the current year's book. sssid is -1 when never stored, and code is "error"
  * when not logged in.
  */
 public static int saveNewGrievance(Context activityContext,Messenger mhandlert,String msg,String typetoset)
 {
		List<String> Book=new ArrayList<String>();
		List<String> values=new ArrayList<String>();
		SharedPreferences sharedPreferences =activityContext.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
		
		int sssid=0;
		String code=null;
		
		if(sharedPreferences!=null)
		{
			code=sharedPreferences.getString("code","error");
			sssid=sharedPreferences.getInt("sssid",-1);
		}
		
		int returnvalue=0;
		int boyear=svUtilities.getYear();
		String bookname=""+boyear;
		Book.add("uin");values.add(code);
		Book.add("sss");values.add(""+sssid);
		Book.add("apm");values.add("na");
		Book.add("type");values.add(typetoset);
		Book.add("message");values.add(msg);
		Book.add("date");values.add(svUtilities.getDate());
		Book.add("status");values.add("localhr");
		Book.add("actiontaken");values.add("none");
		Book.add("hoaction");values.add("none");
		Book.add("actionby");values.add("none");
		
		returnvalue=svMobileServer.addToServer(mhandlert, "grievance", bookname, "", Book, values);
	return returnvalue;
 }
 
 	/**
 	 * Records a store visit. Returns 4 without contacting the server when code starts with
 	 * "error", otherwise the addToServer result.
 	 */
 	public static int saveStoreLocation(Context activity,Messenger mHandler,svGPSData gpsData,String outletcode,String remark,String type,String address)
	{
		List<String> Book=new ArrayList<String>();
		List<String> valuesingps=new ArrayList<String>();
		int returnvalue=0;
		String code=null;
		int sssid=0;
		String employeename=null;
		SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
		if(sharedPreferences!=null)
		{
			code=sharedPreferences.getString("code", "error");
			sssid=sharedPreferences.getInt("sssid", -1);
			employeename=sharedPreferences.getString("name","error");
		}
		
		if(code.startsWith("error"))
		{
			return 4;
		}
		
		svGPSData gpsLocation=gpsData;
		
		String bookname="storelocation_"+svUtilities.getMonth()+"_"+svUtilities.getYear();
		
		Book.add("uin");valuesingps.add(code);
		Book.add("date");valuesingps.add(svUtilities.getDate());
		Book.add("time");valuesingps.add(""+svUtilities.getTime());
		Book.add("outlet");valuesingps.add(outletcode);
		Book.add("location");valuesingps.add(gpsLocation.getLatitude()+","+gpsLocation.getLongitude()+","+gpsLocation.getAccuracy());
		String imei=svUtils.getIMEIofDevice(activity);
		
		boolean mockactive=svUtils.isMockSettingsON(activity);
		boolean mockbug=svUtils.areThereMockPermissionApps(activity);
		// Gives the IMEI, YES or NO for mock settings, then true or false for mock-permission
		// apps, as in "<imei>,NO,false".
		String ipen=imei+(mockactive?",YES":",NO")+","+mockbug;
		Book.add("ppc");valuesingps.add(ipen);
		Book.add("gold");valuesingps.add(type);
		Book.add("name");valuesingps.add(employeename);
		Book.add("access");valuesingps.add(""+sssid);
		Book.add("brand");valuesingps.add("na");
		Book.add("remarks");valuesingps.add(remark);
		Book.add("address");valuesingps.add(address);
		Book.add("modifiedtime");valuesingps.add("0");
				
		
		// One entry per user, date and outlet. A second one on the same day is refused as a
		// duplicate.
		String searchstring="uin=" +code+" AND date="+svUtilities.getDate()+" AND outlet="+           "\""+ outletcode+"\"";
		
		returnvalue=svMobileServer.addToServer(mHandler, bookname, "data", searchstring, Book, valuesingps);
		
	return returnvalue;

	}
 	
 	
 	// saves the GCM registration id on the server, at most once every 3 hours
 	public static void saveGCMRegistrationID(Context activity,String registeredId)
	{
		try
		{
		SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
		String imeistrhost="";
		String code=null;
		String lastappupdationtime="0";
		long fromlasttimePlain=0;
		
		imeistrhost=svUtils.getIMEIofDevice(activity);
		if(sharedPreferences!=null)
		{
			code=sharedPreferences.getString("code","error");
			lastappupdationtime=sharedPreferences.getString("lastgcmupdateserver"+code+imeistrhost, lastappupdationtime);
		}

		// This is seconds since the last successful save. The default "0" makes the first call
		// always proceed. The key includes code and IMEI, so a new user or device starts over.
		fromlasttimePlain=(new Date().getTime()/1000)-Long.parseLong(lastappupdationtime);
		
		// 3*60*60 = 10800 seconds. The timestamp is stored only when the update returns 1, so a
		// failed save is retried on the next call.
		if(fromlasttimePlain<(3*60*60))
		{
		   return;
		}
		
		String searchstring="uin=" +code;
		List<String> Book=new ArrayList<String>();
		List<String> values=new ArrayList<String>();
		
			Book.add("gcmid");values.add(registeredId);
			Book.add("modifiedtime");values.add("0");
			
			
			svGoogleTokenServer msggoogleserver=new svGoogleTokenServer(activity,null);
			List<String> keysnot=new ArrayList<String>();
			int returnvalue=msggoogleserver.updateDataOnServer(svServerPaths.getGCMLOG(activity), searchstring, Book, values, keysnot);
			if(returnvalue==1)
			{
			    fromlasttimePlain=((new Date().getTime()/1000));
				
				SharedPreferences.Editor preEditor = sharedPreferences.edit();
				preEditor.putString("lastgcmupdateserver"+code+imeistrhost, ""+fromlasttimePlain);
				preEditor.commit();
			}
	}
	catch(Exception exc)
	{
		exc.printStackTrace();
	}
}
 	
 	
 	/**
 	 * Upserts device details for the current code and IMEI at most every 12 hours. It does nothing
 	 * when not logged in.
 	 */
 	public static void saveServerLog(Context activity) 
 	{
		try
		{
		SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
		String imeistrhost="";
		String code=null;
		String lastappupdationtime="0";
		long fromlasttimePlain=0;
		
		imeistrhost=svUtils.getIMEIofDevice(activity);
		if(sharedPreferences!=null)
		{
			code=sharedPreferences.getString("code","error");
			
			if(code.compareToIgnoreCase("error")==0)
				return;
			
			lastappupdationtime=sharedPreferences.getString("lastupdateserver"+code+imeistrhost, "0");
		}

		// The stored time is written only after a successful upsert, so failures are retried next
		// time.
		fromlasttimePlain=(new Date().getTime()/1000)-Long.parseLong(lastappupdationtime);
		
		// 12*60*60 = 43200 seconds between log uploads for the same code and IMEI.
		if(fromlasttimePlain<(12*60*60))
		{
		   return;
		}
		
			List<String> Book=new ArrayList<String>();
			List<String> values=new ArrayList<String>();
			
			svGPSManager gpsTemporary=new svGPSManager(activity,0,0);
			gpsTemporary.getLocation();
			svGPSData gpsLocation=new svGPSData();
		    gpsTemporary.getGPSLocation(gpsLocation);
		 	
		 	Book.add("imei");values.add(imeistrhost);
			Book.add("code");values.add(code);
			Book.add("location");values.add(gpsLocation.getLatitude()+","+gpsLocation.getLongitude()+","+gpsLocation.getAccuracy());
			String macAdres=svUtilities.getMacAddr();
			Book.add("mac");values.add(macAdres);
			Book.add("towerinfo");values.add(svUtils.getTowerInfo(activity));
			String version=activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionName;
			Book.add("version");values.add(version);
			
			String account=svUtils.getAccNumber(activity);
			Book.add("accname");values.add(account);
			
			Book.add("devicename");values.add(svUtilities.getDeviceName());
			Book.add("android");values.add(svUtilities.getAndroidVersion());
			Book.add("dateused");values.add(svUtilities.getCompleteDateTime());
			Book.add("modifiedtime");values.add("0");
			
			
			svGoogleTokenServer msggoogleserver=new svGoogleTokenServer(activity,null);
			List<String> keysnot=new ArrayList<String>();
			int returnvalue=msggoogleserver.updateInsertDataOnServer(svServerPaths.getMobileServerLOG(activity), "code="+code+" AND imei="+imeistrhost, Book, values, keysnot);
			if(returnvalue==1)
			{
				long currentTime=(new Date().getTime()/1000);
				SharedPreferences.Editor preEditor = sharedPreferences.edit();
				preEditor.putString("lastupdateserver"+code+imeistrhost, ""+currentTime);
				preEditor.commit();
			}
	}
	catch(Exception exc)
	{
		exc.printStackTrace();
	}
}
 	
 	
 	
 	/**
 	 * Prints the imei cells of the setup sheet. Returns 2 when no feed arrives, otherwise 1.
 	 */
 	public static int getGCMID(Messenger message)
 	{
 		svGoogleServer gs=svGoogleServer.getInstance();
 		CellFeed feed=gs.getCellFeed(message,"setup", "imei","code=4");
 		if(feed==null)
 			return 2;
 		
 		for (CellEntry cell : feed.getEntries()) 
 		{
 	        String cellID = cell.getId().substring(cell.getId().lastIndexOf('/') + 1);
 	        System.out.println(" -- Cell(" + cellID + "/" + cell.getTitle().getPlainText() + ") formula("
 	                + cell.getCell().getInputValue() + ") numeric(" + cell.getCell().getNumericValue() + ") value("
 	                + cell.getCell().getValue() + ")");
 	    }
 		
 		return 1;
 	}
 
 	
 	/**
 	 * Uploads a photo and indexes it. Returns 3 when the image is too big or the upload fails,
 	 * otherwise the addToServer result.
 	 */
 	public static int setPhotoOnServer(Context activity,String tabname,String secondtabcode,String searchstring,String searchstringh,
 			Messenger message,String type,String imagename,String code_active,String imagedumpName,String remark,int lastshot)
 	{
 			SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
 			 String code=null;
 			if(sharedPreferences!=null)
 			{
 			   code=sharedPreferences.getString("code","error");
 			}
 			
 			int boaddate=svUtilities.getDay();
 			String bomonth=svUtilities.getMonth();
 			int boyear=svUtilities.getYear();
 			String bookName=""+boyear;
 			// dateadded is written as year, month and day with single digits padded.
 			if(Integer.parseInt(bomonth)<10)
 				bookName+="0"+bomonth;
 			else
 				bookName+=bomonth;
 			
 			if(boaddate<10)
 			bookName+="0"+boaddate;
 			else
 			bookName+=boaddate;
 			
 			sendMessage(message,1,"File Compressed.Processing..." );
 			if(0==svUtilities.decodeFileMAX(imagedumpName, lastshot))
 			{
 				sendMessage(message,1,"Big Image.Change Camera resolution manually to less than 2MP" );
 				return 3;
 			}
 			svGoogleTokenServer msggoogleserver=new svGoogleTokenServer(activity,message);
 			svMediaData mf=msggoogleserver.saveMediaOnServer(imagedumpName, code, imagename, "image/jpeg", false);
 			if(mf==null)
 			{
 				sendMessage(message,1,"Unable to Add Photo.." );
 				return 3;
 			}
 			sendMessage(message,1,"Photo Added , Indexing Photo.." );
 			
 			List<String> Book=new ArrayList<String>();
 			List<String> values=new ArrayList<String>();
 			
 			Book.add("uin");values.add(code_active);
 			Book.add("dateadded");values.add(bookName);
 			Book.add("remarks");values.add(remark);
 			Book.add("type");values.add(type);
 			Book.add("url");values.add(mf.mURL);
 			Book.add("addedby");values.add(code);
 			Book.add("approvedby");values.add(svUtilities.getCompleteDateTime()+code);
 			Book.add("status");values.add("na");
 			Book.add("modifiedtime");values.add("0");
 			
 			sendMessage(message,1,"Adding Data To Server .." );
 			
 	return svMobileServer.addToServer(message,tabname,secondtabcode, "",Book, values);
 	}

 	
 	/**
 	 * Uploads a visual merchandising photo for an outlet. Returns 2 for a bad outlet code, 3 when
 	 * the upload fails, otherwise the addToServer result.
 	 */
 	public static int setGSBOnServer(Context activity,Messenger message,String outletcode,String imagePath,int tool)
 	{
 		
 			SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
 			 String code=null;
 			if(sharedPreferences!=null)
 			{
 			   code=sharedPreferences.getString("code","error");
 			}
 			
 			sendMessage(message,1,"Checking Duplicates.." );
 			try
 			{
 				// The first character is skipped and the rest must be an integer, so "D1234"
 				// passes and "DX12" fails.
 				Integer.parseInt(outletcode.substring(1));
 			}
 			catch(Exception ex)
 			{
 				sendMessage(message,1,"Check Outlet Code" );
 	 			return 2;
 			}
 			
 			if(imagePath.length()<2)
 			{
 				sendMessage(message,1,"Select file again..." );
 			}
 			
 			// Tool numbers map to names as 2 gsb, 3 sisl, 4 sisr, 5 sisc, 6 gsbv, matching columns
 			// gsb, sisleft, sisright, siscentre and videolink at indexes 2 to 6 below. Any other
 			// tool leaves the prefix empty.
 			String imagename="";
 			if(2==tool)
 			{imagename="gsb";}
 			else if(3==tool)
 			{
 				imagename="sisl";
 			}
 			else if(4==tool)
 			{
 				imagename="sisr";
 			}
 			else if(5==tool)
 			{
 				imagename="sisc";
 			}
 			else if(6==tool)
 			{
 				imagename="gsbv";
 			}
 			// The prefix ends up on both sides of the code. For example tool 3 with outlet "D12"
 			// gives "sislD12sisl".
 			imagename+=outletcode+imagename;
 			
 			sendMessage(message,1,"Adding Photo TO Server .." );
 			svGoogleTokenServer msggoogleserver=new svGoogleTokenServer(activity,message);
 			svMediaData mf=msggoogleserver.saveMediaOnServer(imagePath, code, imagename, "image/jpeg", false);
 			
 			if(mf==null)
 			{
 				sendMessage(message,1,"Unable to Add Photo.." );
 	 			return 3;
 			}
 			
 			List<String> Book=new ArrayList<String>();
 			List<String> values=new ArrayList<String>();
 			String tabname="visual_mer_data";
 			String secondtabcode="data";
 			
 			Book.add("outletcode");values.add(outletcode);
 			Book.add("TL".toLowerCase());values.add("na");
 			String mediaurl=mf.mURL;
 			Book.add("gsb");values.add("na");
 			Book.add("sisleft");values.add("na");
 			Book.add("sisright");values.add("na");
 			Book.add("siscentre");values.add("na");
 			Book.add("videolink");values.add("na");
 			Book.add("remarks");values.add("na");
 			Book.add("updatedate");values.add(svUtilities.getDate());
 			Book.add("addedby");values.add(code);
 			Book.add("active");values.add("yes");
 			Book.add("modifiedtime");values.add("0");
 			// the tool number is also the column index of the photo url
 			values.set(tool, mediaurl);
 			
 			sendMessage(message,1,"Adding Data To Server .." );
 			
 	return svMobileServer.addToServer(message,tabname,secondtabcode,"", Book, values);
 	}
 	
 	/**
 	 * Updates the outlet's row in tab "a<month>a" of "vmparam_<year>". When no row exists, it
 	 * first inserts a row of "na" placeholders and then applies fields and switchvalues, which are
 	 * matched by position.
 	 */
 	public static int saveVMParams(Context activity,Messenger message,String outletcode,List<String> fields,List<String> switchvalues)
 	{
 			String bomonth=svUtilities.getMonth();
 			int year=svUtilities.getYear();
 			
 			try
 			{
 				Integer.parseInt(outletcode.substring(1));
 			}
 			catch(Exception ex)
 			{
 				sendMessage(message,1,"Check Outlet Code" );
 	 			return 2;
 			}
 			
 			String searchstring="outletcode="+outletcode;
 			ListFeed feed=svGoogleServer.getInstance().getListFeed(message, "vmparam_"+year, "a"+bomonth+"a",searchstring, "");
 			if(feed==null)
 			{
 				sendMessage(message,1,"Unable to connect." );
 	 			return 2;
 			}

 			List<String> keysn=new ArrayList<String>();
 			
 			if(feed.getEntries().size()>0)
 			{
 				return svGoogleServer.getInstance().updateDataOnServer(message, "vmparam_"+year, "a"+bomonth+"a", searchstring, fields, switchvalues,keysn,"");
 			}
 			
			List<String> columns=new ArrayList<String>();
			List<String> Values=new ArrayList<String>();
			String tabname="vmparam_"+year;
			String secondtabcode="a"+bomonth+"a";
			
			columns.add("outletcode");Values.add("na");
			columns.add("dateadded");Values.add("na");
			
			columns.add("TL".toLowerCase());Values.add("na");
			columns.add("FFH".toLowerCase());Values.add("na");
			
			columns.add("manact");Values.add("na");
			columns.add("manper");Values.add("na");
			columns.add("manscore");Values.add("na");
			
			columns.add("demoact");Values.add("na");
			columns.add("demoout");Values.add("na");
			columns.add("demoper");Values.add("na");
			columns.add("demoscore");Values.add("na");
			
			columns.add("dummiesact");Values.add("na");
			columns.add("dummiesoutlet");Values.add("na");
			columns.add("dummiesper");Values.add("na");
			columns.add("dummiesscore");Values.add("na");
			
			columns.add("shelfact");Values.add("na");
			columns.add("shelfoutlet");Values.add("na");
			columns.add("shelfper");Values.add("na");
			columns.add("shelfscore");Values.add("na");
			
			columns.add("inshopact");Values.add("na");
			columns.add("inshopoutlet");Values.add("na");
			columns.add("inshopper");Values.add("na");
			columns.add("inshopscore");Values.add("na");
			
			columns.add("sisact");Values.add("na");
			columns.add("sisoutlet");Values.add("na");
			columns.add("sisper");Values.add("na");
			columns.add("sisscore");Values.add("na");
			
			columns.add("gsbact");Values.add("na");
			columns.add("gsboutlet");Values.add("na");
			columns.add("gsbposition");Values.add("na");
			columns.add("gsbscore");Values.add("na");
			
			columns.add("fixtureact");Values.add("na");
			columns.add("fixtureoutlet");Values.add("na");
			columns.add("fixtureper");Values.add("na");
			columns.add("fixturescore");Values.add("na");
			
			columns.add("finalscore");Values.add("na");
			
			// Indexes 0 and 1 are outletcode and dateadded. The remaining columns stay "na" until
			// the update that follows.
			Values.set(0, outletcode);
			Values.set(1, svUtilities.getDate());
			
			if(addToServer(message,tabname,secondtabcode, searchstring, columns, Values)==1)
			{
				return svGoogleServer.getInstance().updateDataOnServer(message, "vmparam_"+year, "a"+bomonth+"a", searchstring, fields, switchvalues,keysn,"");
			}
			sendMessage(message,1,"Unable to connect." );
 	return 2;
 	}
	
 	
 	public static int tagOutlet(Context activity,Messenger message,svGPSData gps,String outletcode)
 	{
 		// The outlet code is quoted so it is matched as text.
 		String searchstring="outletcode="+"\""+outletcode+"\"";
		List<String> Book=new ArrayList<String>();
 		List<String> values=new ArrayList<String>();
 		List<String> keysnot=new ArrayList<String>();
 	
		Book.add("latitude");values.add(""+gps.getLatitude());
		Book.add("longitude");values.add(""+gps.getLongitude());
		
		
		return svGoogleServer.getInstance().updateDataOnServer(null, "outletmaster", "data", searchstring, Book, values, keysnot,"");
 	
 	
 	}
 	
 	public static int setDocumentOnServer(Context activity,Messenger message,String documenturl,int type,String search,String discription,String toolid,String imagetosavename)
 	{
 		
 		int boaddate=svUtilities.getDay();
			String bomonth=svUtilities.getMonth();
			int boyear=svUtilities.getYear();
			SharedPreferences sharedPreferences =activity.getSharedPreferences("com.lordalix.picbazr.app", Activity.MODE_PRIVATE);
			String code=null;
			if(sharedPreferences!=null)
			{
				code=sharedPreferences.getString("code","error");
			}
			List<String> Book=new ArrayList<String>();
			List<String> values=new ArrayList<String>();
		
			sendMessage(message,1,"Setting Data in server ..." );
			
			Book.add("uin");
			Book.add("dateadded");
			Book.add("remarks");
			Book.add("type");
			Book.add("url");
			Book.add("addedby");
			Book.add("approvedby");
			Book.add("modifiedtime");
			
			values.add(search);
			// The date is day/month/year without padding, as in "7/3/" followed by the year.
			values.add(boaddate+"/"+bomonth+"/"+boyear);
			values.add(discription);
			values.add(""+type);
			values.add(documenturl);
			values.add(code);
			values.add("none");
			values.add("0");
			
				sendMessage(message,1,"Adding Data To Server .." );
			
 	return svMobileServer.addToServer(message,toolid,"data","", Book, values);
 	}
 	
 	public static int updateDataOnServer(Messenger message,String book,String tab, String searchField, List<String> keys,List<String> values,List<String> noVerify,String orderby)
	{
		
 		return svGoogleServer.getInstance().updateDataOnServer(message,book, tab, searchField, keys,values,noVerify,orderby);
	}
 	
	/**
	 * Reads svGoogleServer's static field, so it reflects the last call made through that class.
	 */
	public static int getLasterror()
	{
		return svGoogleServer.mLastError;
	}
	
	public static int updateInsertDataOnServer(Messenger message,String docid,String sec_tab_code,
			String query,List<String> keys,List<String> values,List<String> noVerify)
	{
		svGoogleServer mip=svGoogleServer.getInstance();
		 int retval_found=mip.updateInsertDataOnServer(message, docid, sec_tab_code, query, keys,values,noVerify);
		return retval_found;
	}
	
	public static SpreadsheetService getService(Messenger message){

		return svGoogleServer.getInstance().getService(message,"");
	}
}
