// Stand-in for Google Cloud Messaging's client (play-services-gcm, not served by Maven Central):
// register asks the push stand-in (stubs/standin, POST https://gcm-http.googleapis.com/gcm/register)
// for this device's token; from then on a thread takes the messages the stand-in holds for that
// token (GET .../gcm/receive?token=) and hands each to the app as the broadcast
// com.google.android.c2dm.intent.RECEIVE, its data keys as extras, sent with the app's
// C2D_MESSAGE permission, as the real client does on a device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class GoogleCloudMessaging {

    private static final String SERVICE = "https://gcm-http.googleapis.com/gcm/";
    private static GoogleCloudMessaging gInstance;

    private final Context mContext;
    private String mToken;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    /** One client per application (a new application, as each test has, gets a new one). */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (gInstance == null || gInstance.mContext != app)
            gInstance = new GoogleCloudMessaging(app);
        return gInstance;
    }

    /** This device's token (the same again while this client has one); it blocks. */
    public synchronized String register(String... senderIds) throws IOException {
        // A call on the main thread is not refused here, while the real client throws IOException
        // MAIN_THREAD.
        if (mToken == null) {
            String answer = call("register", "app=" + mContext.getPackageName() + "&sender="
                    + URLEncoder.encode(String.join(",", senderIds), "UTF-8"));
            if (answer == null || !answer.startsWith("token="))
                throw new IOException("SERVICE_NOT_AVAILABLE");
            mToken = answer.substring(6).trim();
            final String token = mToken;
            Thread receiver = new Thread(new Runnable() {
                public void run() {
                    receive(token);
                }
            }, "gcm-receive");
            receiver.setDaemon(true);
            receiver.start();
        }
        return mToken;
    }

    /** Takes the held messages about once a second while this client is current and its token known. */
    private void receive(String token) {
        while (gInstance == this) {
            try {
                String held = call("receive?token=" + URLEncoder.encode(token, "UTF-8"), null);
                if (held == null) {
                    synchronized (this) {
                        mToken = null;
                    }
                    return;
                }
                JSONArray messages = new JSONArray(held);
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject data = messages.getJSONObject(i);
                    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
                    intent.setPackage(mContext.getPackageName());
                    intent.addCategory(mContext.getPackageName());
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, data.getString(key));
                    }
                    mContext.sendBroadcast(intent, mContext.getPackageName() + ".permission.C2D_MESSAGE");
                }
            } catch (Exception offline) {
                // tried again below, as the client does while the device is offline
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** GET (form null) or POST of a form; the answer, or null for 404. */
    private static String call(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE + path).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND)
                return null;
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int read; (read = in.read(chunk)) != -1; )
                buffer.write(chunk, 0, read);
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
