package com.lordalix.picbazr.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.lordalix.picbazr.userdata.svListStrings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates and times in the formats the sheets use, device details, the per-day cache files,
 * photo shrinking, local notifications and the log file.
 *
 * Date formats: getDate() and getFormattedDate(..) give yyyyMMdd (a number, so queries use it
 * unquoted, e.g. "date=20240307"); getCompleteDate() gives dd-MM-yyyy (also used in file names);
 * getCompleteDateTime() gives yyyyMMddHHmmss (used inside visit codes); getTime() gives HH:mm:ss
 * and getFormattedTime() hh:mm:ss a.
 */
public class svUtilities
{
	/** The device id found by svUtils.getIMEIofDevice; saved with every cache file. */
	public static String mIMEI = "";

	private static final String NOTIFICATION_CHANNEL = "picbazr_messages";
	private static final String MESSAGE_ACTIVITY = "com.lordalix.picbazr.svActivity.svSMSMessageActivity";
	private static final String LOG_FILE = "Logger.txt";
	/**
	 * Starts at 1 on each process start, so ids repeat after a restart.
	 */
	private static int gNotificationID = 1;

	private static String format(String pattern, Date date)
	{
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
		// ASCII digits and AM/PM whatever the device language.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Day of the month, 1 to 31. */
	public static int getDay()
	{
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** Month number 1 to 12 as text, without a leading zero ("3" for March). */
	public static String getMonth()
	{
		// Calendar.MONTH counts from 0.
		return "" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	public static int getYear()
	{
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Today as yyyyMMdd, e.g. "20240307". */
	public static String getDate()
	{
		return format("yyyyMMdd", new Date());
	}

	/** Today as yyyyMMdd. */
	public static String getFormattedDate()
	{
		return getDate();
	}

	/** The given day as yyyyMMdd; month is 1 to 12. getFormattedDate(7,3,2024) gives "20240307". */
	public static String getFormattedDate(int day, int month, int year)
	{
		// There is no range check: month 13 is written as "13". The arguments come day first, but
		// the output is year first.
		return String.format(Locale.US, "%04d%02d%02d", year, month, day);
	}

	/** Today as dd-MM-yyyy, e.g. "07-03-2024". */
	public static String getCompleteDate()
	{
		return format("dd-MM-yyyy", new Date());
	}

	/** Now as yyyyMMddHHmmss, e.g. "20240307143005". */
	public static String getCompleteDateTime()
	{
		return format("yyyyMMddHHmmss", new Date());
	}

	/** Now as hh:mm:ss AM/PM, e.g. "02:30:05 PM". */
	public static String getFormattedTime()
	{
		return format("hh:mm:ss a", new Date());
	}

	/** Now as HH:mm:ss, e.g. "14:30:05". */
	public static String getTime()
	{
		return format("HH:mm:ss", new Date());
	}

	public static String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		// When the model already starts with the maker's name (in any case), the model is returned
		// alone so the name is not doubled.
		if(model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)))
			return model;
		return manufacturer + " " + model;
	}

	public static String getAndroidVersion()
	{
		// For example "14 (34)": the release name, then the API level.
		return Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * The Wi-Fi MAC address, or "02:00:00:00:00:00" when the system does not give it.
	 */
	public static String getMacAddr()
	{
		try
		{
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for(NetworkInterface nif : all)
			{
				// Only "wlan0" is looked at. Without it, or without its address, the fallback
				// below is returned.
				if(!nif.getName().equalsIgnoreCase("wlan0"))
					continue;
				byte[] macBytes = nif.getHardwareAddress();
				if(macBytes == null)
					break;
				StringBuilder mac = new StringBuilder();
				for(byte b : macBytes)
				{
					if(mac.length() > 0)
						mac.append(":");
					// %02X prints a negative byte unsigned, so -1 gives "FF".
					mac.append(String.format("%02X", b));
				}
				return mac.toString();
			}
		}
		catch(Exception ex)
		{
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * Shrinks the photo in place so that its longer side is at most maxSize pixels, saved as JPEG.
	 * Returns the file size in bytes; 0 when the photo is too big to be read; -1 when the file is
	 * missing. A file that is not an image is left as it is.
	 */
	public static long decodeFileMAX(String path, int maxSize)
	{
		if(path == null || path.length() == 0)
			return -1;
		File file = new File(path);
		if(!file.exists())
			return -1;
		try
		{
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// Reads only the size, so no pixel memory is spent on a large photo.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			int width = bounds.outWidth;
			int height = bounds.outHeight;
			int longer = Math.max(width, height);
			if(width <= 0 || height <= 0 || maxSize <= 0 || longer <= maxSize)
				return file.length();

			int sample = 1;
			// Finds the largest power of two that keeps the decoded side at least maxSize. For
			// 4000 px and 1024, sample is 2, so 2000 px is decoded and then scaled.
			while(longer / (sample * 2) >= maxSize)
				sample *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if(bitmap == null)
				return file.length();

			int bitmapLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
			Bitmap scaled = bitmap;
			if(bitmapLonger > maxSize)
			{
				// Integer maths: 2000x1500 at 1024 gives 1024x768. Math.max(1, ...) keeps very
				// thin images from reaching width or height 0.
				int newWidth = Math.max(1, bitmap.getWidth() * maxSize / bitmapLonger);
				int newHeight = Math.max(1, bitmap.getHeight() * maxSize / bitmapLonger);
				scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			}
			// The original file is written over.
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.flush();
			}
			finally
			{
				out.close();
			}
			// scaled is recycled only when it is a separate bitmap, so bitmap is not recycled
			// twice.
			if(scaled != bitmap)
				scaled.recycle();
			bitmap.recycle();
			return file.length();
		}
		catch(OutOfMemoryError e)
		{
			return 0;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return file.length();
		}
	}

	/**
	 * The cached read saved under this name by svGoogleTokenServer.getDatafromServer, when it was
	 * read today. Returns null when a fresh read is needed: updateneeded is true, there is no such
	 * file, it cannot be read, or it was saved on another day.
	 */
	public static svListStrings isStringUpdateneeded(Messenger messenger, String fileName, Boolean updateneeded)
	{
		// A null flag counts as false, so the cache is used.
		if(updateneeded != null && updateneeded.booleanValue())
			return null;
		if(fileName == null || fileName.length() == 0)
			return null;
		File file = new File(svFileSystem.getFullPath(fileName));
		if(!file.exists())
			return null;
		svListStrings cached = null;
		ObjectInputStream stream = null;
		try
		{
			// The constructor reads the stream header, so a file that is not such a stream throws
			// here and gives null.
			stream = new ObjectInputStream(new FileInputStream(file));
			cached = svListStrings.readFromStream(stream);
		}
		catch(Exception e)
		{
			cached = null;
		}
		finally
		{
			if(stream != null)
			{
				try
				{
					stream.close();
				}
				catch(IOException e)
				{
				}
			}
		}
		if(cached == null)
			return null;
		// The day is compared as text against getDate's yyyyMMdd. A cache saved with another day
		// format never matches and is read afresh.
		if(!getDate().equals(cached.getDay()) || cached.getYear() != getYear())
			return null;
		// This notice is sent only when the saved read is used.
		sendMessage(messenger, 1, "Reading saved data..");
		return cached;
	}

	/**
	 * Deletes a cache file of the app's directory.
	 */
	public static boolean removeCacheFile(String fileName)
	{
		return svFileSystem.deleteFile(fileName);
	}

	/**
	 * Shows a message as a notification (no SMS is sent). The text is also saved as a
	 * yyMMddHHmmss.html file in the message directory, where the message log reads it, and
	 * tapping the notification opens svSMSMessageActivity with extras Message and GCMTID.
	 * Returns the notification id.
	 */
	public static int sendSMS(Context context, String title, String text)
	{
		String safeTitle = (title == null) ? "" : title;
		String safeText = (text == null) ? "" : text;
		// Saved first, so the message log has it even when there is no context or no notification
		// can be shown.
		saveMessage(safeTitle, safeText);

		int notificationID;
		synchronized(svUtilities.class)
		{
			// The id is taken under the class lock so two threads never get the same one.
			notificationID = gNotificationID++;
		}
		if(context == null)
			return notificationID;
		try
		{
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(manager == null)
				return notificationID;

			Intent intent = new Intent();
			// The activity is given by its name as text, so renaming that class breaks this
			// without a compile error.
			intent.setClassName(context.getPackageName(), MESSAGE_ACTIVITY);
			intent.putExtra("Message", safeText);
			intent.putExtra("GCMTID", notificationID);
			// Needed because the context may be a receiver or service, not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				flags |= PendingIntent.FLAG_IMMUTABLE;
			// The notification id doubles as the request code, so each notification keeps its own
			// extras. With a shared code, FLAG_UPDATE_CURRENT would replace them.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, intent, flags);

			Notification.Builder builder;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT);
				// Creating an existing channel again does not recreate it, so this is safe on
				// every call.
				manager.createNotificationChannel(channel);
				builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
			}
			else
			{
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(android.R.drawable.ic_dialog_email)
					.setContentTitle(safeTitle)
					.setContentText(safeText)
					.setStyle(new Notification.BigTextStyle().bigText(safeText))
					.setContentIntent(pendingIntent)
					.setAutoCancel(true);
			manager.notify(notificationID, builder.build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return notificationID;
	}

	private static void saveMessage(String title, String text)
	{
		File directory = svFileSystem.getMessageDirectory();
		String stamp = format("yyMMddHHmmss", new Date());
		File file = new File(directory, stamp + ".html");
		int suffix = 1;
		// When the stamp is taken, "_1", "_2" and so on are added, so two messages in the same
		// second are both kept.
		while(file.exists())
		{
			file = new File(directory, stamp + "_" + suffix + ".html");
			suffix++;
		}
		// Encoded so the title and text show as written and are not read as markup.
		String html = "<br><b>" + TextUtils.htmlEncode(title) + "</b><br>" + TextUtils.htmlEncode(text);
		svFileSystem.saveFileRaw(file.getAbsolutePath(), html);
	}

	/**
	 * Removes the notification shown by sendSMS.
	 */
	public static void removeNotification(Context context, int notificationID)
	{
		if(context == null)
			return;
		try
		{
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(manager != null)
				manager.cancel(notificationID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds a time-stamped line to Logger.txt in the app's directory.
	 */
	public static void writetolog(String text)
	{
		// Each line is "dd-MM-yyyy HH:mm:ss text".
		svFileSystem.appendFile(LOG_FILE, getCompleteDate() + " " + getTime() + " " + text + "\n");
	}

	private static void sendMessage(Messenger messenger, int type, String text)
	{
		if(messenger == null)
			return;
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", text);
		message.setData(bundle);
		message.arg1 = type;
		try
		{
			messenger.send(message);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
