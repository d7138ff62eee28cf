package com.lordalix.picbazr.servers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Client of the app server, an Apps Script web app at
 * https://script.google.com/macros/s/<server name>/exec. One call posts one '@@@'-separated query as
 * the form field "query":
 *   getmanyce@@@<entry name>@@@<entry code>@@@<user code>@@@<table>@@@<key>...@@@<field>@@@<value>...
 * (getLoginString gives the part up to the user code), or getmanyc@@@LoginData@@@l<code>l@@@<password>...
 * where the user's password takes the place of the entry code. Tables are AttendanceKeys@@@<key name>,
 * LoginData@@@l<code>l@@@<password> and EmployeeData@@@e<code>e; other pairs are fields written back.
 * The reply is "OK" and then one "<header>@@@<value>" line per column, or one line "ERROR <message>".
 */
public class svAppServer {

	static final String APP_SCRIPT_URL = "https://script.google.com/macros/s/";
	/**
	 * The limit applies to connecting and to reading separately, 30 s each.
	 */
	static final int TIMEOUT_MS = 30000;

	Context mContext;
	String mLastMessage = "";

	public svAppServer(Context context) {
		mContext = context;
	}

	public String getLastMessage() {
		return mLastMessage;
	}

	/** arg1 carries the message type, 1 for progress text; nothing is sent with a null messenger. */
	void sendMessage(Messenger messenger, int type, String text) {
		// Callers may pass a null messenger when they want no progress text.
		if (messenger == null)
			return;
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", text);
		message.setData(bundle);
		message.arg1 = type;
		// A failed send is only printed, so progress text never stops a query.
		try {
			messenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The command followed by what the app server checks before it answers: the entry name, the entry
	 * code and the stored user code. Ends with "@@@", ready for the first table.
	 */
	public String getLoginString(Context context, String command) {
		SharedPreferences sharedPref = context.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		// When no code is stored, "error" is sent as the user code.
		String code = sharedPref.getString("code", "error");
		return command + "@@@" + svServerPaths.getEntryName(context) + "@@@" + svServerPaths.APP_ENTRYCODE
				+ "@@@" + code + "@@@";
	}

	/**
	 * Sends the query and fills columns with the reply's headers, response with its values (same
	 * order) and map with header to value. Returns false, with getLastMessage set, when the server
	 * cannot be reached or answers an error.
	 */
	public boolean executeQuery(Messenger messenger, String query, List<String> response, List<String> columns,
			Map<String, String> map) {
		sendMessage(messenger, 1, "Connecting to server..");
		SharedPreferences sharedPref = mContext.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		// The stored department picks the script deployment, 0 when none is stored.
		int lDepartment = sharedPref.getInt("department", 0);
		String urlString = APP_SCRIPT_URL + svServerPaths.getServerName(lDepartment) + "/exec";
		HttpURLConnection connection = null;
		try {
			// The whole query is one form field, URL-encoded so that '@@@', '&' and '=' inside it
			// reach the server unchanged.
			byte[] body = ("query=" + URLEncoder.encode(query, "UTF-8")).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body size is known, so it is streamed with a fixed Content-Length.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			// Any status other than 200 fails, with the code in the message.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				mLastMessage = "Server Error " + status + ". Try Again.";
				return false;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line = reader.readLine();
			// The first line must be exactly "OK" once trimmed. A reply "ERROR bad code" sets the
			// message to "bad code".
			if (line == null || !line.trim().equals("OK")) {
				reader.close();
				if (line != null && line.startsWith("ERROR"))
					mLastMessage = line.substring(5).trim();
				else
					mLastMessage = "Incorrect Data Received From Server";
				return false;
			}
			// The lists are cleared only after an OK, so on failure they keep their old contents.
			// map is never cleared here; its entries are added or overwritten.
			response.clear();
			columns.clear();
			while ((line = reader.readLine()) != null) {
				// The line is split at the first "@@@", so a value may itself contain "@@@". Lines
				// without it are skipped.
				int split = line.indexOf("@@@");
				if (split < 0)
					continue;
				String header = line.substring(0, split);
				String value = line.substring(split + 3);
				columns.add(header);
				response.add(value);
				// For a repeated header, map keeps the last value while both lists keep every
				// line.
				map.put(header, value);
			}
			reader.close();
			mLastMessage = "";
			sendMessage(messenger, 1, "Server Connected.");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			mLastMessage = "No Network/Server Not Reachable";
			return false;
		} finally {
			// Runs on every path, the early returns included.
			if (connection != null)
				connection.disconnect();
		}
	}
}
