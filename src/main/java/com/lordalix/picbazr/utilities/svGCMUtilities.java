package com.lordalix.picbazr.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.utils.svUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Push messages through the GCM HTTP endpoint, and the registration id this device is known by.
 */
public class svGCMUtilities
{
	public static final String GCM_SEND_URL = "https://gcm-http.googleapis.com/gcm/send";
	/** The GCM server key; a placeholder like the other keys of the app. */
	public static final String GCM_SERVER_KEY = "YOUR_GCM_SERVER_KEY";
	/** The GCM sender id this app registers with; a placeholder like the server key. */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String PREF_REGISTRATION_ID = "gcmregistration_id";

	/**
	 * Sends a message to one registration id. The payload is
	 * {"to":regId,"priority":"high","data":{"message":msg,"topic":topic}}.
	 * Returns 1 when GCM accepted it (HTTP 200 and no failure reported), otherwise 0.
	 * It blocks, so call it from a worker thread.
	 */
	public static int sendGCMMessage(String regId, String msg, String topic)
	{
		// An empty id returns 0 without any network call.
		if(regId == null || regId.length() == 0)
			return 0;
		HttpURLConnection connection = null;
		try
		{
			JSONObject data = new JSONObject();
			data.put("message", msg == null ? "" : msg);
			data.put("topic", topic == null ? "" : topic);
			JSONObject body = new JSONObject();
			body.put("to", regId);
			body.put("priority", "high");
			body.put("data", data);
			// The bytes are built before connecting, so their exact length can go to
			// setFixedLengthStreamingMode.
			byte[] payload = body.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(GCM_SEND_URL).openConnection();
			// Connect and read each wait up to 30 s, so one call can block for about a minute.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("Authorization", "key=" + GCM_SERVER_KEY);
			// This must equal the bytes written. Writing more or fewer makes the request fail.
			connection.setFixedLengthStreamingMode(payload.length);
			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(payload);
				out.flush();
			}
			finally
			{
				out.close();
			}

			int code = connection.getResponseCode();
			// Any status other than 200, such as a rejected server key, gives 0 without the body
			// being read.
			if(code != HttpURLConnection.HTTP_OK)
				return 0;
			String response = readAll(connection.getInputStream());
			try
			{
				JSONObject result = new JSONObject(response);
				// A reply counts as refused only when something failed and nothing succeeded. A
				// body that is not JSON still counts as accepted.
				if(result.has("failure") && result.optInt("failure", 0) > 0 && result.optInt("success", 0) == 0)
					return 0;
			}
			catch(Exception notJson)
			{
			}
			return 1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
		finally
		{
			if(connection != null)
				connection.disconnect();
		}
	}

	/**
	 * The registration id of this device: the one kept in the preferences
	 * ("gcmregistration_id"), or when that is empty the token GCM issues, which is then kept.
	 * It blocks, so call it from a worker thread.
	 */
	public static String getRegistrationId(Context context) throws IOException
	{
		SharedPreferences prefs = context.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
		String regId = prefs.getString(PREF_REGISTRATION_ID, "");
		if(regId == null || regId.length() == 0)
		{
			// This is a blocking network call. If it throws, nothing is saved and the next call
			// tries again.
			regId = GoogleCloudMessaging.getInstance(context).register(GCM_SENDER_ID);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PREF_REGISTRATION_ID, regId);
			// commit writes synchronously, which is fine here since callers run on a worker
			// thread.
			editor.commit();
		}
		return regId;
	}

	/**
	 * Registers this device for messages: on a worker thread makes sure a registration id is
	 * stored, then saves it in the GCM log sheet through svMobileServer.saveGCMRegistrationID.
	 */
	public static void RegisterGCMService(Context context, Activity activity)
	{
		// The context is preferred and the activity is the fallback. With neither, nothing is
		// registered.
		final Context lContext = (context != null) ? context : activity;
		if(lContext == null)
			return;
		new Thread(new Runnable() {
			public void run() {
				try
				{
					String regId = getRegistrationId(lContext);
					svUtils.getIMEIofDevice(lContext);
					svMobileServer.saveGCMRegistrationID(lContext, regId);
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static String readAll(InputStream in) throws java.io.IOException
	{
		if(in == null)
			return "";
		try
		{
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while((read = in.read(chunk)) != -1)
				buffer.write(chunk, 0, read);
			// The reply is decoded as UTF-8, and the stream is closed even when reading fails.
			return buffer.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
