package com.lordalix.picbazr.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svUtilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Shared helpers: dialogs, device and settings checks, sheet keys, number parsing, the table CSS
 * and the visit draft.
 */
public class svUtils
{
	public static final String PREFS_NAME = "com.lordalix.picbazr.app";

	/** dialogBox type: OK closes the screen that showed the dialog. */
	public static final int DIALOG_CLOSE = 2;

	/**
	 * Draft keys of the visit wizard (accvisit and svDealerOrderAddress), cleared by
	 * clearAllData before a new visit and after an upload.
	 */
	private static final String[] VISIT_DRAFT_KEYS = {
		"vaaccuracy", "vacompleteaddress", "valatitude", "valongitude",
		"varchitectmobile", "varchitectname", "vatoot", "vbalancereq",
		"vcity", "vcontractormobile", "vcontractorname", "vcontractorpotential", "vcontractortype",
		"vconversionstatus", "vconvertedbrand", "vcurrentbrand",
		"vcustomeraddress", "vcustomermobile", "vcustomername",
		"vdistrict", "vlocality", "vnextvisitdate", "vnoconvertreason",
		"vofflinedealercode", "vofflinedealername", "vpincode", "vprice",
		"vqtyconverted", "vqtypurchased", "vremarks", "vreq",
		"vsapcode", "vsapname", "vslabdate", "vstage", "vvisitpurpose", "vvisittype"
	};

	private static SharedPreferences getPrefs(Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * An AlertDialog needs a live activity window: an application context, or an activity that is
	 * finishing, cannot show one. Callers then fall back to a toast.
	 */
	private static boolean canShowDialog(Context context)
	{
		if(context == null)
			return false;
		if(!(context instanceof Activity))
			return false;
		return !((Activity) context).isFinishing();
	}

	private static void showToast(Context context, String message)
	{
		if(context == null)
			return;
		// Toast.makeText throws on a thread without a Looper. The catch keeps a background caller
		// running; the message is then only logged.
		try
		{
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A plain message with an OK button. Off an activity it shows a toast instead.
	 */
	public static void dialogBoxNormal(Context context, String message)
	{
		if(!canShowDialog(context))
		{
			showToast(context, message);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Message");
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * A message whose OK button acts by type: 2 (DIALOG_CLOSE) also finishes the activity that
	 * showed it (the screen cannot go on, e.g. GPS off or no data); any other type only closes
	 * the dialog.
	 */
	public static void dialogBox(final Context context, String message, int type)
	{
		if(!canShowDialog(context))
		{
			showToast(context, message);
			return;
		}
		final Activity activity = (Activity) context;
		// A null message is shown as an empty dialog, not as "null".
		final String text = (message == null) ? "" : message;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Message");
		builder.setMessage(text);
		if(type == DIALOG_CLOSE)
		{
			// Not cancelable, so back or an outside tap cannot close the dialog without the
			// finish() below.
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
				}
			});
		}
		else
		{
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}

	/**
	 * A plain message, as dialogBoxNormal shows it; nothing listens for the code.
	 */
	public static void dialogBoxCallback(Context context, String message, int code)
	{
		dialogBoxNormal(context, message);
	}

	/**
	 * True when the date and time come from the network (Settings.Global.AUTO_TIME); taken as on
	 * when the setting is absent.
	 */
	public static boolean isAutoDateTime(Context context)
	{
		if(context == null)
			return true;
		try
		{
			// A missing setting reads as 1 (network time). Only an explicit 0 gives false.
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 1;
		}
		catch(Exception e)
		{
			return true;
		}
	}

	/**
	 * Clears the visit draft (the "v..." keys the visit wizard fills), so the next visit starts
	 * empty. Login and other keys stay.
	 */
	public static void clearAllData(Context context)
	{
		if(context == null)
			return;
		SharedPreferences.Editor editor = getPrefs(context).edit();
		for(String key : VISIT_DRAFT_KEYS)
			editor.remove(key);
		// commit() writes synchronously, so the removed keys are gone before the next screen reads
		// them.
		editor.commit();
	}

	/**
	 * Logs the user out: the stored code becomes "error" (what the login screen checks) and the
	 * login times are reset. The last code and password stay for the login form.
	 */
	public static void logoutFromSystem(Context context)
	{
		if(context == null)
			return;
		SharedPreferences.Editor editor = getPrefs(context).edit();
		// "error" is also the default the app's getString calls use, so a logged-out code reads
		// the same as one never stored.
		editor.putString("code", "error");
		editor.putString("lastupdatelogin", "0");
		editor.putString("lasttokenchecktime", "0");
		editor.commit();
	}

	/**
	 * The current UTC time as yyyy-MM-dd HH:mm:ss. It also stores in "correcttime" whether the
	 * device takes its time from the network.
	 */
	public static String getUTCTime(Context context)
	{
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
		// keeps ASCII digits whatever the device language.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String utc = format.format(new Date());
		if(context != null)
		{
			// A side effect on every call: "correcttime" is refreshed from the current auto-time
			// setting.
			boolean correct = isAutoDateTime(context);
			SharedPreferences.Editor editor = getPrefs(context).edit();
			editor.putBoolean("correcttime", correct);
			editor.commit();
		}
		return utc;
	}

	/**
	 * The style block for tables built with class "TableStyle" (svHTMLTable): dark header with
	 * white text, black text on light rows.
	 */
	public static String getCSSForTable()
	{
		return "<style type=\"text/css\">"
				+ "body{font-family:sans-serif;color:#000000;background-color:#FFFFFF;}"
				+ ".TableStyle{border-collapse:collapse;width:100%;font-size:14px;color:#000000;background-color:#FFFFFF;}"
				+ ".TableStyle th{background-color:#1F4E79;color:#FFFFFF;font-weight:bold;padding:6px;border:1px solid #9BA9B8;text-align:left;}"
				+ ".TableStyle td{color:#000000;padding:6px;border:1px solid #9BA9B8;text-align:left;vertical-align:top;}"
				+ ".TableStyle tr:nth-child(even){background-color:#EAF1FB;}"
				+ ".TableStyle tr:nth-child(odd){background-color:#FFFFFF;}"
				+ ".TableStyle a{color:#0B4F9C;}"
				+ ".TableStyle img{max-width:100%;}"
				+ "</style>";
	}

	/**
	 * Prepares the code box of a lookup screen: the selector text becomes its hint, and SBA users
	 * cannot edit it (their own code stays in it).
	 */
	public static void setSelectorBox(Context context, EditText editText, String selector)
	{
		if(editText == null)
			return;
		editText.setHint(selector == null ? "" : selector);
		String type = "error";
		if(context != null)
			type = getPrefs(context).getString("type", "error");
		// The comparison ignores case, so "sba" also locks the box. setFocusable(false) keeps the
		// text but blocks the keyboard.
		if(type != null && type.compareToIgnoreCase("SBA") == 0)
			editText.setFocusable(false);
		else
			editText.setFocusable(true);
	}

	/**
	 * The spreadsheet key of a feed address such as
	 * https://spreadsheets.google.com/feeds/list/KEY/1/private/full; any other text (such as the
	 * empty address of another department's sheet) is returned as it is.
	 */
	public static String extractID(String feedUrl, String sheet)
	{
		// The key is the second path segment after "/feeds/". "list/KEY/1/private/full" splits
		// into [list, KEY, 1, private, full], and index 1 is KEY. The sheet argument is not read.
		int feeds = feedUrl.indexOf("/feeds/");
		if(feeds < 0)
			return feedUrl;
		return feedUrl.substring(feeds + "/feeds/".length()).split("/")[1];
	}

	/**
	 * The spreadsheet key of a docs link such as
	 * https://docs.google.com/spreadsheets/d/KEY/edit#gid=0, or of a link with a "key=" or "id="
	 * parameter. Anything else is returned trimmed.
	 */
	public static String extractDocsID(String url)
	{
		if(url == null)
			return "";
		String link = url.trim();
		// "/d/" links take precedence: ".../spreadsheets/d/KEY/edit#gid=0" leaves
		// "KEY/edit#gid=0", which is cut at the first "/" to give KEY.
		int start = link.indexOf("/d/");
		if(start >= 0)
			return cutAtDelimiter(link.substring(start + 3));
		// "key=" is tried before "id=". The "?" or "&" prefix keeps a longer parameter name ending
		// in "key=" or "id=" from matching: "...?usp=x&id=ABC#top" gives ABC.
		String[] params = {"key=", "id="};
		for(String param : params)
		{
			int index = link.indexOf("?" + param);
			if(index < 0)
				index = link.indexOf("&" + param);
			if(index >= 0)
				return cutAtDelimiter(link.substring(index + 1 + param.length()));
		}
		return link;
	}

	/**
	 * The text up to the first '/', '?', '#' or '&', or the whole text when none occurs. "ABC"
	 * gives "ABC" and "/x" gives "".
	 */
	private static String cutAtDelimiter(String text)
	{
		int end = text.length();
		String delimiters = "/?#&";
		for(int i = 0; i < text.length(); i++)
		{
			if(delimiters.indexOf(text.charAt(i)) >= 0)
			{
				end = i;
				break;
			}
		}
		return text.substring(0, end);
	}

	/**
	 * Where the photo taken or picked for a form key (e.g. "PICTURE1ACC") is kept: <key>.jpg in
	 * the app's directory, whether or not it exists yet.
	 */
	public static String getPhotoPath(String key)
	{
		// getFilePathAppended checks this same name for an existing photo, so the two must stay in
		// step.
		return svFileSystem.getFullPath(key + ".jpg");
	}

	/**
	 * The path of the photo stored for a form key (see getPhotoPath), or "" when there is none.
	 */
	public static String getFilePathAppended(String key)
	{
		if(key == null || key.length() == 0)
			return "";
		String path = getPhotoPath(key);
		if(svFileSystem.isFileExistsRaw(path))
			return path;
		return "";
	}

	/**
	 * True when the image button shows an image (its drawable is set once a photo is chosen).
	 */
	public static boolean isImageInButton(ImageView button)
	{
		return button != null && button.getDrawable() != null;
	}

	/**
	 * An id for this device: the IMEI when the system gives it, otherwise the Android id,
	 * otherwise a 15-digit number made once and kept in the preferences ("deviceid"). It is
	 * also kept in svUtilities.mIMEI.
	 */
	public static String getIMEIofDevice(Context context)
	{
		String imei = null;
		if(context == null)
			return svUtilities.mIMEI;
		try
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(manager != null)
			{
				// getImei exists from API 26; older releases only have getDeviceId.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
					imei = manager.getImei();
				else
					imei = manager.getDeviceId();
			}
		}
		catch(Throwable e)
		{
			imei = null;
		}
		if(imei == null || imei.length() == 0)
		{
			try
			{
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch(Exception e)
			{
				imei = null;
			}
		}
		if(imei == null || imei.length() == 0)
		{
			SharedPreferences prefs = getPrefs(context);
			imei = prefs.getString("deviceid", "");
			if(imei.length() == 0)
			{
				// The first digit is 1-9 and 14 more follow, so the id always has 15 digits with
				// no leading zero. It is stored, so the same id comes back until app data is
				// cleared.
				Random random = new Random();
				StringBuilder digits = new StringBuilder();
				digits.append(1 + random.nextInt(9));
				for(int i = 1; i < 15; i++)
					digits.append(random.nextInt(10));
				imei = digits.toString();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("deviceid", imei);
				editor.commit();
			}
		}
		// With a null context the method returns the cached value unchanged. It is refreshed only
		// here.
		svUtilities.mIMEI = imei;
		return imei;
	}

	/**
	 * The first Google account on the device, or "na".
	 */
	public static String getAccNumber(Context context)
	{
		if(context == null)
			return "na";
		try
		{
			// With no Google account, or with account access refused, the result is "na".
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if(accounts != null && accounts.length > 0)
				return accounts[0].name;
		}
		catch(Exception e)
		{
		}
		return "na";
	}

	/**
	 * The serving cell as "operator name,mccmnc,cell id,area code"; the cell part is "na" when
	 * the system does not give it.
	 */
	public static String getTowerInfo(Context context)
	{
		if(context == null)
			return "na";
		String operatorName = "na";
		String operator = "na";
		String cellID = "na";
		String areaCode = "na";
		try
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service gives a bare "na", not four comma-separated fields.
			if(manager == null)
				return "na";
			if(manager.getNetworkOperatorName() != null && manager.getNetworkOperatorName().length() > 0)
				operatorName = manager.getNetworkOperatorName();
			if(manager.getNetworkOperator() != null && manager.getNetworkOperator().length() > 0)
				operator = manager.getNetworkOperator();
			try
			{
				// getAllCellInfo needs location permission. Its SecurityException is caught here,
				// so operator name and code are still returned with "na" for the cell part.
				List<CellInfo> cells = manager.getAllCellInfo();
				if(cells != null)
				{
					for(CellInfo cell : cells)
					{
						// Only the first registered (serving) cell is used. A registered cell of
						// another type (CDMA, NR ...) still ends the loop and leaves cell id and
						// area code as "na".
						if(!cell.isRegistered())
							continue;
						if(cell instanceof CellInfoGsm)
						{
							CellIdentityGsm identity = ((CellInfoGsm) cell).getCellIdentity();
							cellID = "" + identity.getCid();
							areaCode = "" + identity.getLac();
						}
						else if(cell instanceof CellInfoLte)
						{
							CellIdentityLte identity = ((CellInfoLte) cell).getCellIdentity();
							cellID = "" + identity.getCi();
							areaCode = "" + identity.getTac();
						}
						else if(cell instanceof CellInfoWcdma)
						{
							CellIdentityWcdma identity = ((CellInfoWcdma) cell).getCellIdentity();
							cellID = "" + identity.getCid();
							areaCode = "" + identity.getLac();
						}
						break;
					}
				}
			}
			catch(SecurityException e)
			{
			}
		}
		catch(Exception e)
		{
		}
		return operatorName + "," + operator + "," + cellID + "," + areaCode;
	}

	/**
	 * True when the developer option "allow mock locations" is on.
	 */
	public static boolean isMockSettingsON(Context context)
	{
		if(context == null)
			return false;
		try
		{
			ContentResolver resolver = context.getContentResolver();
			String value = Settings.Secure.getString(resolver, Settings.Secure.ALLOW_MOCK_LOCATION);
			// Absent (null) and "0" both count as off.
			return value != null && !value.equals("0");
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * True when another installed app asks for the mock location permission.
	 */
	public static boolean areThereMockPermissionApps(Context context)
	{
		if(context == null)
			return false;
		try
		{
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			if(packages == null)
				return false;
			for(ApplicationInfo applicationInfo : packages)
			{
				// This app itself is skipped. Only other packages count.
				if(applicationInfo.packageName == null || applicationInfo.packageName.equals(context.getPackageName()))
					continue;
				// A per-package try, so a package removed during the scan does not stop the rest.
				try
				{
					PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
					String[] requested = packageInfo.requestedPermissions;
					if(requested == null)
						continue;
					for(String permission : requested)
					{
						if("android.permission.ACCESS_MOCK_LOCATION".equals(permission))
							return true;
					}
				}
				catch(Exception e)
				{
				}
			}
		}
		catch(Exception e)
		{
		}
		return false;
	}

	/**
	 * The attendance book prefix for a day of the month: days 1 to 15 are in "attendancea_",
	 * days 16 to 31 in "attendanceb_". Callers add month + "_" + year.
	 */
	public static String getAttendanceBookName(int day)
	{
		// Day 15 gives "attendancea_" and 16 gives "attendanceb_". Zero or a negative day also
		// falls in the first half.
		if(day <= 15)
			return "attendancea_";
		return "attendanceb_";
	}

	/**
	 * A number from sheet text; 0 when it is empty or not a number.
	 */
	public static double toDouble(String value)
	{
		if(value == null)
			return 0;
		// Thousands separators are dropped: "1,250.5" gives 1250.5, and "  " gives 0.
		String text = value.trim().replace(",", "");
		if(text.length() == 0)
			return 0;
		try
		{
			return Double.parseDouble(text);
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/** Sheet text shown as text: HTML special characters encoded, null passed through. */
	public static String htmlText(String value) {
		// Encodes <, >, &, quote and apostrophe, so sheet text cannot add markup to the page.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/** The row id inside a quoted script string: characters other than ASCII letters and digits are escaped. */
	public static String jsArg(String value) {
		// A null value becomes the text "null", which is then encoded like any other text.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c))
				out.append(c);
			else
				out.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
		}
		return out.toString();
	}

	/**
	 * A whole number from sheet text, dropping any fraction ("12.5" gives 12); 0 when it is empty
	 * or not a number.
	 */
	public static int toINT(String value)
	{
		if(value == null)
			return 0;
		String text = value.trim().replace(",", "");
		if(text.length() == 0)
			return 0;
		try
		{
			return Integer.parseInt(text);
		}
		catch(NumberFormatException e)
		{
			return (int) toDouble(text);
		}
	}

	/**
	 * The photo's EXIF details as "datetime,make,model,latitude,longitude" (each "na" when absent),
	 * or "" when the file cannot be read.
	 */
	public static String getMetatag(String imagePath)
	{
		if(imagePath == null || !new File(imagePath).exists())
			return "";
		try
		{
			ExifInterface exif = new ExifInterface(imagePath);
			String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			String make = exif.getAttribute(ExifInterface.TAG_MAKE);
			String model = exif.getAttribute(ExifInterface.TAG_MODEL);
			float[] latLong = new float[2];
			String latitude = "na";
			String longitude = "na";
			// getLatLong returns false when the photo has no GPS tags, and both fields then stay
			// "na".
			if(exif.getLatLong(latLong))
			{
				latitude = "" + latLong[0];
				longitude = "" + latLong[1];
			}
			return (dateTime == null ? "na" : dateTime) + ","
					+ (make == null ? "na" : make) + ","
					+ (model == null ? "na" : model) + ","
					+ latitude + "," + longitude;
		}
		catch(Exception e)
		{
			return "";
		}
	}
}
