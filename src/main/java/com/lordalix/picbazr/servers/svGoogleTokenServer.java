/*
 * Reads and writes rows in remote spreadsheets and uploads photos to Drive, using access keys
 * cached in shared preferences. Construction first checks that the device uses automatic date and
 * time, then loads the keys and refreshes them from the app server when they are more than 30
 * minutes old, when the department changed, or when forced, and finally builds the spreadsheet and
 * Drive clients from those keys. getRowData is the shared read path; update, insert,
 * update-or-insert and the photo flow all build on it, and the photo flow uploads each file before
 * inserting a row that holds the file URLs. Progress and errors go to the caller's Messenger. A
 * failure whose message contains "Unauthorized" calls reloadServerValues, which rewrites only the
 * stored preferences, so the fields and clients here keep their old keys until loginInitialize or
 * resetServerKeys runs again.
 */
package com.lordalix.picbazr.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.services.drive.Drive;
import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.client.spreadsheet.ListQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lordalix.picbazr.userdata.svListStrings;
import com.lordalix.picbazr.userdata.svMediaData;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class svGoogleTokenServer {

    /**
     * mServerKey authorises the main sheet service, and also Drive unless the primary account
     * matches the fixed name in loginInitialize, in which case mBBServerKey authorises Drive and
     * the second sheet service.
     */
    String mServerKey, mBBServerKey;
    /**
     * mPhotoAlbums holds '#'-separated upload folder ids, indexed by job number in the upload
     * methods; mLastError is written only by the inner catch in saveMediaOnServer.
     */
    String mSheetInURL, mSheetOutURL, mPhotoAlbums, mLastError;
    Messenger mMessenger;
    Context mContext;

    SpreadsheetService mSheetService;
    SpreadsheetService mBBSheetService;
    int mDepartment;

    Drive mDriveService;


    public String getLastError()
    {
        return mLastError;
    }

    /**
     * Packs the text under the key "message" and the type in arg1; with a null messenger nothing
     * is sent, and send failures are only printed.
     */
    void sendMessage(Messenger messenger, int type, String text) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", text);
        message.setData(bundle);
        message.arg1 = type;
        if (messenger != null) {
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public svGoogleTokenServer(Context context, Messenger messenger) {
        loginInitialize(context, messenger, false);
    }

    public svGoogleTokenServer(Context context, Messenger messenger, boolean forceKey) {
        loginInitialize(context, messenger, forceKey);
    }

    public void setBBServer() {
    }

    /**
     * When automatic date and time is off this returns before any client is built, so
     * mSheetService and mDriveService stay null and any later call on them fails.
     */
    public void loginInitialize(Context context, Messenger messenger, boolean forceKey) {
        mMessenger = messenger;
        mContext = context;
        if(false == svUtils.isAutoDateTime(context))
        {
            sendMessage(mMessenger,1,"Please set Date & Time in Auto Mode." +
                    "Go to Settings -> Date & Time and change the settings.");
            return ;
        }
        // Keys must be loaded before the clients below are built, because each client copies the
        // key value at construction.
        resetServerKeys(forceKey);
        mSheetService = new SpreadsheetService("MySpreadsheetIntegration-v3");
        //1.Prod Sheet
        mSheetService.setAuthSubToken(mServerKey);
        //2.BB Sheet service
        final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        final AndroidJsonFactory JSON_FACTORY = new AndroidJsonFactory();
        String primaryAccountName = svServerPaths.getPrimaryAccount(mContext);

        GoogleCredential credential;
        // A case-insensitive match on the primary account name switches Drive to mBBServerKey and
        // creates mBBSheetService; in every other case mBBSheetService stays null.
        if(primaryAccountName.compareToIgnoreCase("ttsys") == 0) {
            mBBSheetService = new SpreadsheetService("MySpreadsheetIntegration-v3");
            mBBSheetService.setAuthSubToken(mBBServerKey);

            //Init google drive api
            credential = new GoogleCredential.Builder().setJsonFactory(JSON_FACTORY)
                    .setTransport(httpTransport).build().setAccessToken(mBBServerKey);
            mDriveService = new com.google.api.services.drive.Drive.Builder
                    (httpTransport, JSON_FACTORY, null)
                    .setApplicationName("MyAppName")
                    .setHttpRequestInitializer(credential)
                    .build();
        }
        else
        {
            //Init google drive api
            credential = new GoogleCredential.Builder().setJsonFactory(JSON_FACTORY)
                    .setTransport(httpTransport).build().setAccessToken(mServerKey);
            mDriveService = new com.google.api.services.drive.Drive.Builder
                    (httpTransport, JSON_FACTORY, null)
                    .setApplicationName("MyAppName")
                    .setHttpRequestInitializer(credential)
                    .build();
        }

    }

    /**
     * Loads the cached URLs and keys into fields and decides whether they must be refreshed. It
     * always returns true, even when the refresh fails.
     */
    public boolean resetServerKeys(boolean forceKey) {
        SharedPreferences sharedPref = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        //For Preference
        int department = -1, lastDepartment = -1;
        // The default "0" makes the age equal to the whole epoch time on first run, so the very
        // first call always refreshes.
        String lastCheckTime = "0";
        if (sharedPref != null) {
            mSheetInURL = sharedPref.getString("sheetinurl", null);
            mSheetOutURL = sharedPref.getString("sheetouturl", null);
            mServerKey = sharedPref.getString("photokey", null);
            mBBServerKey = sharedPref.getString("bbaccesskey", null);
            mPhotoAlbums = sharedPref.getString("photoalbums", null);
            lastCheckTime = sharedPref.getString("lasttokenchecktime", "0");
            lastDepartment = sharedPref.getInt("lastdepartment", -1);
            department = sharedPref.getInt("department", -1);
        }

        // Age in seconds of the last successful refresh; for example, stored 1000 and now 2900
        // gives 1900, which is over 1800 and triggers a reload.
        long diffInSec = (new Date().getTime() / 1000 - Long.parseLong(lastCheckTime));
        // After a successful reload the recursive call reads the fresh timestamp and a
        // lastdepartment equal to department, so it only re-reads the fields and does not recurse
        // again.
        if (diffInSec > (30 * 60) || (department != lastDepartment) || forceKey==true) {
            //Get values from server, then re-read the stored keys
            if (reloadServerValues(forceKey))
                resetServerKeys(false);
        }
        return true;
    }

    /**
     * Fetches the key set for the current department from the app server and stores every value in
     * preferences. It returns true only when the query succeeds, and any exception gives false
     * with nothing written.
     */
    public boolean reloadServerValues(boolean forceKey) {
        try {
            sendMessage(mMessenger,1,"Server Syncing..");
            SharedPreferences sharedPref = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
            int lDepartment = sharedPref.getInt("department", -1);
            Map<String, String> mapValues = new HashMap<String, String>();
            ArrayList<String> response, columns;
            svAppServer appServer = new svAppServer(mContext);
            columns = new ArrayList<String>();
            response = new ArrayList<String>();
            // The query is the login prefix for "getmanyce", the table name "AttendanceKeys", an
            // "@@@" separator and the department's key name.
            String mandtQuery = appServer.getLoginString(mContext, "getmanyce") +
                    "AttendanceKeys" + "@@@" +
                    svServerPaths.getServerKeyName(lDepartment, sharedPref, forceKey);
            if (true == appServer.executeQuery(mMessenger, mandtQuery, response, columns, mapValues)) {
                SharedPreferences.Editor writer = sharedPref.edit();
                writer.putString("photokey", mapValues.get("Accesskey"));
                // The access key is also written encrypted to department.bin, alongside the
                // preference copy.
                svFileSystem.saveEncryptedData("department.bin",mapValues.get("Accesskey"));
                writer.putString("photoalbums", mapValues.get("Folders"));
                writer.putString("sheetinurl", mapValues.get("SheetURLIn"));
                writer.putString("sheetouturl", mapValues.get("SheetURLOut"));
                writer.putString("sheetstockurl", mapValues.get("SheetURLStock"));
                writer.putString("bbaccesskey",mapValues.get("BBAccessKey"));
                writer.putString("sheetsaleurl",mapValues.get("SheetCurrentSaleURL"));
                writer.putString("sheetmrpurl",mapValues.get("SheetMRPList"));
                writer.putString("stockmodels",mapValues.get("Models"));

                //Save time
                writer.putString("lasttokenchecktime", "" + new Date().getTime() / 1000);
                // Storing the department used for this fetch makes the department check in
                // resetServerKeys pass until the department preference changes.
                writer.putInt("lastdepartment", lDepartment);
                writer.commit();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Returns the rows of the list feed at urlString, or null when the URL is malformed or the
     * query fails.
     */
    public ListFeed getRowData(String urlString, String sheetQuery, int limit) {
        sendMessage(mMessenger,1,"Fetching data from server..");
        URL listFeedUrl = null;
        try {
    		listFeedUrl = new URI(urlString).toURL();
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	}  	        
      
		ListFeed listFeed = null;
		

		//If limit is -1 then download entire files
		ListQuery query = new ListQuery(listFeedUrl);
		// With -1 the result size is left unlimited; any other value, including 0, becomes the
		// maximum row count.
		if(limit != -1)
			query.setMaxResults(limit);
		// A structured query is applied only when it is longer than one character, so an empty
		// string selects every row.
		if (sheetQuery.length() > 1)
			query.setSpreadsheetQuery(sheetQuery);
		
		try {
			// Send the request and receive the response:
			listFeed = mSheetService.query(query, ListFeed.class);
		} catch (Exception e) {
			e.printStackTrace();
			//Check the error message to see if the error is Unauthorized
			if(e.getMessage().contains("Unauthorized"))
				reloadServerValues(false);
			return null;
		}
		return listFeed;
    }

	/**
	 * Writes the given column values into the first row matching sheetQuery. It returns 1 on
	 * success, 4 when no row matches, and 0 when the read fails, an update throws, or the values
	 * still differ after three rounds. newKeys and newValues are paired by index.
	 */
	public int updateDataOnServer(String urlString, String sheetQuery, List<String> newKeys, List<String> newValues, List<String> commaColumns)
	{
		ListFeed listfeed = getRowData(urlString, sheetQuery, -1);
		sendMessage(mMessenger,1,"Updating on server..");
		if (listfeed == null)
			return 0;
		
		if (listfeed.getEntries().size() == 0)
			return 4;
		
		ListEntry listEntry = listfeed.getEntries().get(0);
		CustomElementCollection collection = listEntry.getCustomElements();
		// setValueLocal changes only the local entry; nothing reaches the server until update()
		// below.
		for (int i = 0; i < newKeys.size(); i++) {
			collection.setValueLocal(newKeys.get(i), newValues.get(i));
		}
		
		boolean done = false;
        int count = 0;
        // Each round sends the entry and, when commaColumns is non-empty, reads back every key not
        // listed in commaColumns. A mismatch sends the entry once more and adds 1 to count, and
        // the loop then sends it again; after three mismatched rounds count is 3 and the method
        // returns 0.
        while (done == false && count < 3) {
            try {
                ListEntry updatedEntry = listEntry.update();
                // An empty commaColumns list turns verification off, so the first successful
                // update returns 1.
                if (commaColumns.size() == 0)
                    return 1;

                //Verify the stored values, resend the entry on a mismatch
                boolean mismatch = false;
                for (int i = 0; i < newKeys.size(); i++) {
                    // Keys are lower-cased before lookup because the returned entry is read with
                    // that form.
                    String comp = newKeys.get(i).toLowerCase();
                    int index = 0;
                    for (; index < commaColumns.size(); index++) {
                        if (commaColumns.get(index).compareToIgnoreCase(comp) == 0)
                            break;
                    }
                    // Reaching the end of commaColumns means this key is not excluded, so its
                    // stored value is checked.
                    if (index >= commaColumns.size()) {
                        String updated = updatedEntry.getCustomElements().getValue(comp);
                        // Plain numbers are compared as numbers, so a sent "5.0" matches a stored
                        // "5". The cast truncates, so "5.9" also matches "5". Anything else, such
                        // as a date or an empty value, is compared as text.
                        if (updated.matches("[0-9]+(\\.[0-9]+)?") && newValues.get(i).matches("[0-9]+(\\.[0-9]+)?")) {
                            if (updated.contains(".") == true) {
                                if (Double.parseDouble(updated) != Double.parseDouble(newValues.get(i))) {
                                    listEntry.update();
                                    mismatch = true;
                                    count++;
                                    break;
                                }
                            } else if (newValues.get(i).contains(".") == true) {
                                if (Long.parseLong(updated) != (long) Double.parseDouble(newValues.get(i))) {
                                    listEntry.update();
                                    mismatch = true;
                                    count++;
                                    break;
                                }
                            } else {
                                if (Long.parseLong(updated) != Long.parseLong(newValues.get(i))) {
                                    listEntry.update();
                                    mismatch = true;
                                    count++;
                                    break;
                                }
                            }
                        } else {
                            if (updated.compareToIgnoreCase(newValues.get(i)) != 0) {
                                listEntry.update();
                                mismatch = true;
                                count++;
                                break;
                            }
                        }
                    }
                }

                // Only a round with no mismatch ends the loop with success.
                done = !mismatch;
            }
            catch (Exception e)
            {
                if(e.getMessage().contains("Unauthorized"))
                    reloadServerValues(false);
                e.printStackTrace();
                return 0;
            }
        }
		if(done == true)
			return 1;
		else
			return 0;		
	}

    //Returns if the data is being extracted from server or local file
	public int getDatafromServer(String urlString, String sheetQuery, List<String> listHeaderVals, List<String> listDataVals, String filenameToSave, Boolean updateneeded, int limit) {
        sendMessage(mMessenger,1,"Fetching from server..");
    	//Check if file has to be saved add those names in list
        if(filenameToSave.length() > 1) {
            // A file name longer than one character enables the cache; a non-null result means the
            // stored copy is used. In that case listDataVals is cleared but headers are appended
            // to whatever listHeaderVals already holds.
            svListStrings inputList = svUtilities.isStringUpdateneeded(mMessenger, filenameToSave, updateneeded);
            if (inputList != null) {
                listDataVals.clear();
                for (int index = 0; index < inputList.mStringValues.size(); index++) {
                    listDataVals.add(inputList.mStringValues.get(index));
                }
                for (int index = 0; index < inputList.mHeaderValues.size(); index++) {
                    listHeaderVals.add(inputList.mHeaderValues.get(index));
                }
                sendMessage(mMessenger, 1, "Data Extracted ...");
                return 1;
            }
        }
		ListFeed listFeed = getRowData(urlString, sheetQuery, limit);
		if (listFeed == null)
			return 0;
		
	    if (listFeed != null && listFeed.getEntries().size() >= 1) {
	        //Convert to local Arraylists
	    	int count = listFeed.getEntries().size();
	    	//For Storing locally
	        svListStrings listString = new svListStrings();
	        // Header order comes from the first row's tags, and every row is read in that order
	        // into one flat list; for example, two rows with tags name and qty give headers [name,
	        // qty] and data [n1, q1, n2, q2].
	        Set<String> tags = null;
	        for(int i=0;i<count;i++)
	    	{
	    		ListEntry rowentry = listFeed.getEntries().get(i);
	            CustomElementCollection elementCollection = rowentry.getCustomElements();
	            //First entry save the headers too
	            if(i == 0)
	            {
	            	tags = elementCollection.getTags();
	            	for (String tag : tags) {
	            		listHeaderVals.add(tag);
                        listString.mHeaderValues.add(tag);
	            	}
	            }
	            //Adding values to listofValues
	            for(String tag : tags) {
                    String currentVal = elementCollection.getValue(tag);
                    listDataVals.add(currentVal);
                    listString.mStringValues.add(currentVal);
                }
	    	}
            if(filenameToSave.length() > 1) {
                // The cached copy is stamped with day, year and IMEI, presumably for the staleness
                // check when it is next read.
                listString.setDay(svUtilities.getDate());
                listString.setYear(svUtilities.getYear());
                listString.setIMEI(svUtilities.mIMEI);
                //Save the listString in the application directory
                File file = svFileSystem.getApplicationDirectory();
                if(file == null)
                    return 1;

                File rawFile = new File(file + "/" + filenameToSave);
                try {
                    ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(rawFile));
                    listString.writeObject(stream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return 1;
                }
            }
            return 1;
        }else
	    {
	    	return 2;
	    }
    }

    /**
     * Passes -1 as the limit, which fetches every matching row.
     */
    public int getDatafromServer(String urlString, String sheetQuery, List<String> listHeaderVals, List<String> listDataVals, String filenameToSave, Boolean updateneeded) {
        return getDatafromServer(urlString,sheetQuery,listHeaderVals,listDataVals,filenameToSave,updateneeded,-1);
    }

    //Return 1 if the value is added
	public int addToServer(String urlString, String sheetQuery, List<String> keyList, List<String> valueList) {
		//get data from server and insert
    	int result = insertDataInServer(urlString, sheetQuery, keyList, valueList);
    	if(3 == result)
            sendMessage(mMessenger,1,"Duplicate Entry");
    	else if(2 == result)
            sendMessage(mMessenger,1,"Unable to Update");
    	else if(result == 0)
            sendMessage(mMessenger,1,"Unable to Update");
        else
            sendMessage(mMessenger,1,"Data Updated.Thanks.");

    	return result;
	}
	
    //return 1 if the value is added
    public int insertDataInServer(String urlString, String sheetQuery, List<String> keyList, List<String> valueList) {
        sendMessage(mMessenger,1,"Adding in server..");
    	//Check if data with same query exist
		if(sheetQuery.length() > 1)
		{
            sendMessage(mMessenger,1,"Extracting Data...");
			//Check if any data exist
			ListFeed listfeed = getRowData(urlString, sheetQuery,-1);
			if(listfeed == null)
				return 2;
			else if (listfeed.getEntries().size() > 0)
				return 3;		
		}
		//Else insert and check the status.If the service fails internet failure.
		
		URL listFeedUrl = null;
		try {
			listFeedUrl = new URI(urlString).toURL();
		} catch (Exception e) {
			if(e.getMessage().contains("Unauthorized"))
				reloadServerValues(false);
			e.printStackTrace();
			return 0;
		}
		
    	//Add new entry at a time
		try {
			ListEntry row = new ListEntry();
    		for (int i = 0; i < keyList.size(); i++) {
    			row.getCustomElements().setValueLocal(keyList.get(i), valueList.get(i));
    		}
    		
    		//Insert 
				if(mSheetService.insert(listFeedUrl, row) == null)
					return 0;
    		
		} catch(Exception e)
		{
			if(e.getMessage().contains("Unauthorized"))
				reloadServerValues(false);
			e.printStackTrace();
			
			return 0;
		}

		//Success
		return 1;
	}
	
	//Return 4 if photo is big
	//Return 5 if unable to add photo
	//Otherwise returns the result of addToServer
	public int setPhotoOnServer(String url, String query, List<String> paths,
			List<String> photoColumn,int canvasSen, String userName, List<String> keyList, List<String> valueList)
	{
		sendMessage(mMessenger,1,"Updating on server..");
		int result;
		
	
		for(int i=0;i<paths.size();i++)
		{
			//Check if image present
			if(canvasSen != -1)
			{
				// Empty paths are skipped only when canvasSen is not -1; with -1 every path is
				// uploaded unchecked.
				if(paths.get(i).length() == 0)
					continue;
			}
			
			//Check if it has to be resized
			long res;
			if(canvasSen != -1)
			{
				//0 means the image is too big
				res = svUtilities.decodeFileMAX(paths.get(i), canvasSen);
				if(0 == res)
				{
                    sendMessage(mMessenger,1,"Big Image.Change Camera resolution manually to less than 2MP");
					return 4;
				}
			}
			
			//Pick one of the four folders at random
			int jobNum = new Random().nextInt(4);
			String jobID = "" + jobNum;
			//Adding photo
			svMediaData mediaData = saveMediaOnServer(paths.get(i),jobID, userName, "image/jpeg", false);
			if(mediaData != null)
			{
				sendMessage(mMessenger,1,"Photo Added , Indexing Photo..");
				//Now add it to value
				keyList.add(photoColumn.get(i));
				valueList.add(mediaData.mURL);
			}
			else
			{
                // Type 9999 marks a failure message, and the text includes whatever getLastError
                // holds at that moment.
                sendMessage(mMessenger,9999,getLastError() + ".Unable to Add Photo .."+paths.get(i));
				return 5;
			}
		}
		
		sendMessage(mMessenger,1,"Adding Data To Server ..");

		result = addToServer(url, query, keyList, valueList);
		return result;
		
	}

	/**
	 * Uploads the local file whose path is passed as description and names it title. It returns
	 * the new Drive file id, or null when the upload throws IOException.
	 */
	public String addDocumentOnServer(String title, String description, String mimetype, boolean makePublic,boolean publish)
	{
		com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
		body.setName(title);
		body.setDescription("PJP");
		body.setMimeType("application/vnd.google-apps.photo");

		// File's content.
		java.io.File fileContent = new java.io.File(description);
		// Set the Mime type of the file.
		FileContent mediaContent = new FileContent(mimetype, fileContent);
		com.google.api.services.drive.model.File file = null;
		String resourceId = null;
		try {
			file = mDriveService.files().create(body, mediaContent).execute();
			resourceId = file.getId();
		} catch (IOException e) {
			System.out.println("An error occured: " + e);
		}
		return resourceId;
	}

	//Save File on Server
	public svMediaData saveMediaOnServer(String localPath, String jobID, String businessuserName,  String mimetype, boolean makePublic)
	{
		try {
			sendMessage(mMessenger, 1, "Sending Photo...");

			String[] albums = mPhotoAlbums.split("#");
			// The job number modulo 4 selects the folder; for example, "6" gives 6 % 4 = 2, so
			// array[2] is the parent.
			int jobNum = Integer.parseInt(jobID);
			int lRatio = jobNum % 4;

			//Handle the special account case
			String[] array;
			String userName = svServerPaths.getEntryName(mContext);

			// For one fixed entry name a built-in folder list replaces the stored albums; the
			// first four entries used by the modulo are identical.
			if(userName.compareToIgnoreCase("owner@mail.example") == 0)
				array = "0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#6315736546899738785#6315736553270509905#6315736554173127489#6315736560816132113#6315736564461630689"
						.split("#");
			else
				array = albums;

			com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
			body.setName("photo.jpg");
			body.setParents(Arrays.asList(new String[]{array[lRatio]}));
			// This second setName replaces "photo.jpg", so the Drive name is the business user
			// name plus ".jpg".
			body.setName(businessuserName + ".jpg");
			body.setDescription("pTag");

			File fileContent = new File(localPath);
			FileContent mediaContent = new FileContent("image/jpeg", fileContent);
			// Only the id field is requested back, so the id is all the code reads from the
			// result.
			com.google.api.services.drive.model.File file = mDriveService.files().create(body, mediaContent)
					.setFields("id")
					.execute();

			svMediaData mediaData = new svMediaData();

			// With makePublic every field holds the bare id; otherwise the URL is a download link
			// built by prefixing the id, and the thumbnail is empty.
			if(true == makePublic)
			{
				mediaData.mThumbnail = file.getId();
				mediaData.mURL = file.getId();
				mediaData.mID = file.getId();
			}
			else{
				mediaData.mThumbnail = "";
				mediaData.mURL = "https://docs.google.com/uc?id=" + file.getId();
				mediaData.mID = file.getId();
			}
			return mediaData;
		}
		catch (Exception e)
		{
			try
			{
				// A null exception message makes contains throw, and only then is mLastError set.
				if(e.getMessage().contains("Unauthorized"))
					reloadServerValues(false);
			}
			catch (Exception ex)
			{
				mLastError = ex.getMessage();
			}
		}
		return null;
	}

	/**
	 * Tries the update first, and when no row matches (code 4) inserts the same values with an
	 * empty query so the duplicate check is skipped. It returns the insert codes in that case and
	 * the update codes otherwise.
	 */
	public int updateInsertDataOnServer( String urlString, String query, List<String> keyList,
			List<String> valueList, List<String> compareList) {
		int updated = 0;
		//Check for editmode
		updated = updateDataOnServer(urlString, query, keyList, valueList, compareList);
		//If no row matches the query, insert data in server.
		if(4 == updated) {
			updated = insertDataInServer(urlString, "", keyList, valueList);
			return updated;
		}
		return updated;
	}

	/**
	 * Uploads the file to a Picasa album chosen by the job number modulo 4 and returns its media
	 * URLs and id, or null on any failure.
	 */
	public svMediaData saveMediaOnServerP(String localPath, String jobID, String businessuserName,
                                         String mimetype, boolean makePublic)
	{
		try {
			sendMessage(mMessenger, 1, "Sending Photo...");
			PicasawebService myService = new PicasawebService("picasae");
			myService.setProtocolVersion(PicasawebService.Versions.V2);

			String userName = svServerPaths.getEntryName(mContext);
			// For the fixed entry name this overwrites the mPhotoAlbums field itself, so later
			// saveMediaOnServer calls on this object also use the replaced list.
			if(userName.compareToIgnoreCase("owner@mail.example") == 0)
				mPhotoAlbums = "0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#0ByXe3x3-sqerYXlobExPRUVCMTA#6315736530434404513#6315736536949850465#6315736546899738785#6315736553270509905#6315736554173127489#6315736560816132113#6315736564461630689";

			int jobNum = Integer.parseInt(jobID);
			int lRatio = jobNum % 4;

			myService.setAuthSubToken(mServerKey);
            boolean finalMake = makePublic;
            //If mimetype is video make it public only no barcode checking
            if(mimetype.contains("video") == true)
                finalMake = true;
            String[] array = mPhotoAlbums.split("#");

            URL albumPostUrl = new URL("https://picasaweb.google.com/data/feed/api/user/" + svServerPaths.getEntryName(mContext) + "/album/" + array[lRatio]);
			PhotoEntry myPhoto = new PhotoEntry();
			myPhoto.setMediaSource(new MediaFileSource(new File(localPath), mimetype));
			svMediaData mediaData = new svMediaData();
			PhotoEntry returnedPhoto = myService.insert(albumPostUrl, myPhoto);
			// The public branch reads two media contents, thumbnail from index 0 and URL from
			// index 1; the other branch reads only index 0 as the URL.
			if(true == finalMake)
			{
				mediaData.mThumbnail = returnedPhoto.getMediaContents().get(0).getUrl();
				mediaData.mURL = returnedPhoto.getMediaContents().get(1).getUrl();
				mediaData.mID = returnedPhoto.getId();
			}
			else{
				mediaData.mThumbnail = "";
				mediaData.mURL = returnedPhoto.getMediaContents().get(0).getUrl();
				mediaData.mID = returnedPhoto.getId();
			}
			return mediaData;
		} catch (Exception b) {
			if (b.getMessage().contains("Unauthorized"))
				reloadServerValues(false);
			return null;
		}
	}

}
