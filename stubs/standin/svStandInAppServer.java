/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: the app server (an Apps Script web app, POST https://script.google.com/macros/s/<servername>/exec)
 * and the push service (https://gcm-http.googleapis.com/gcm/...: register, send, receive; see handlePush).
 *
 * App server protocol (the client is servers/svAppServer.java). The form field "query" holds one
 * '@@@'-separated command:
 *   getmanyce@@@<entry name>@@@<entry code>@@@<user code>@@@<table>@@@<key>...@@@<field>@@@<value>...
 *       (what svAppServer.getLoginString(ctx, "getmanyce") starts with; the entry code must equal
 *       settings.properties' entrycode, and the entry name its entryname when that is set)
 *   getmanyc@@@LoginData@@@l<code>l@@@<password>@@@<table>@@@<key>...@@@<field>@@@<value>...
 *       (no entry code: the LoginData password authenticates, as svMobileServer.checkLoginL sends it)
 * Tables:
 *   AttendanceKeys@@@<keyname>  the key set: Accesskey (the current access token), then Folders, SheetURLIn,
 *                               SheetURLOut, SheetURLStock, BBAccessKey (the token when empty),
 *                               SheetCurrentSaleURL, SheetMRPList, Models from appserver/AttendanceKeys.csv
 *   LoginData@@@l<code>l@@@<password>   the user's row of the login sheet (settings loginbook/loginsheet),
 *                               password left out; a wrong password is an error
 *   EmployeeData@@@e<code>e     the same row
 * Anything else is a <field>@@@<value> pair: it is echoed back and kept (see svStandInServer.appQueries()).
 * Reply (text/plain, UTF-8): "OK" then one "<header>@@@<value>" line per column, or one line "ERROR <message>".
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class svStandInAppServer {

	/** AttendanceKeys.csv column -> reply header, in reply order. */
	private static final String[][] KEY_HEADERS = {
			{ "folders", "Folders" }, { "sheeturlin", "SheetURLIn" }, { "sheeturlout", "SheetURLOut" },
			{ "sheeturlstock", "SheetURLStock" }, { "bbaccesskey", "BBAccessKey" },
			{ "sheetcurrentsaleurl", "SheetCurrentSaleURL" }, { "sheetmrplist", "SheetMRPList" }, { "models", "Models" } };

	private final svStandInServer mServer;
	private Properties mSettings;
	private final List<String> mQueries = new ArrayList<String>();
	private final List<String> mPushes = new ArrayList<String>();
	/** Issued push tokens -> the data JSON held for each until the client takes it. */
	private final Map<String, List<String>> mHeld = new LinkedHashMap<String, List<String>>();

	svStandInAppServer(svStandInServer server) {
		mServer = server;
	}

	synchronized Properties settings() {
		if (mSettings == null) {
			mSettings = new Properties();
			File seedDir = mServer.getSeedDir();
			File f = seedDir == null ? null : new File(new File(seedDir, svStandInSheets.APPSERVER), "settings.properties");
			if (f != null && f.isFile()) {
				try (InputStream in = new FileInputStream(f)) {
					mSettings.load(in);
				} catch (IOException e) {
					System.err.println("standin: cannot read " + f + ": " + e);
				}
			}
		}
		return mSettings;
	}

	synchronized List<String> queries() {
		return new ArrayList<String>(mQueries);
	}

	synchronized List<String> pushes() {
		return new ArrayList<String>(mPushes);
	}

	synchronized void clear() {
		mSettings = null;
		mQueries.clear();
		mPushes.clear();
		mHeld.clear();
	}

	synchronized svStandInHttp.Response handleScript(svStandInHttp.Request req) {
		String[] seg = req.mPath.split("/");
		// "", "macros", "s", <name>, "exec"
		String name = settings().getProperty("servername", "");
		if (seg.length != 5 || !"macros".equals(seg[1]) || !"s".equals(seg[2]) || !"exec".equals(seg[4])
				|| (!name.isEmpty() && !name.equals(seg[3])))
			return svStandInHttp.text(404, "Sorry, unable to open the file at this time.");
		Map<String, String> form = new LinkedHashMap<String, String>(req.mParams);
		String ct = req.header("content-type");
		if (ct == null || ct.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			svStandInHttp.parseForm(req.bodyText(), form);
		String query = form.get("query");
		if (query == null)
			return svStandInHttp.text(200, "ERROR No query\n");
		mQueries.add(query);
		return svStandInHttp.text(200, answer(query));
	}

	private String answer(String query) {
		List<String> t = new ArrayList<String>(Arrays.asList(query.split("@@@", -1)));
		String command = t.get(0);
		int i = 1;
		boolean entryAuth = false;
		if ("getmanyce".equals(command)) {
			if (t.size() < 4)
				return "ERROR Incomplete login string\n";
			String wantName = settings().getProperty("entryname", "");
			if (!t.get(2).equals(settings().getProperty("entrycode")) || (!wantName.isEmpty() && !wantName.equalsIgnoreCase(t.get(1))))
				return "ERROR Entry refused\n";
			entryAuth = true;
			i = 4;
		} else if (!"getmanyc".equals(command)) {
			return "ERROR Unknown command " + command + "\n";
		}
		LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
		boolean userAuth = false;
		while (i < t.size()) {
			String table = t.get(i);
			String key = i + 1 < t.size() ? t.get(i + 1) : "";
			i += 2;
			if (table.isEmpty())
				continue;
			if ("AttendanceKeys".equals(table)) {
				Map<String, String> row = find(mServer.sheets().sheet(svStandInSheets.APPSERVER, "AttendanceKeys"), "keyname", key);
				if (row == null)
					return "ERROR No keys for " + key + "\n";
				out.put("Accesskey", mServer.getAccessToken());
				for (String[] kh : KEY_HEADERS)
					out.put(kh[1], row.containsKey(kh[0]) ? row.get(kh[0]) : "");
				if (out.get("BBAccessKey").isEmpty())
					out.put("BBAccessKey", mServer.getAccessToken());
				for (Map.Entry<String, String> e : row.entrySet())
					if (!"keyname".equals(e.getKey()) && !isKeyColumn(e.getKey()))
						out.put(e.getKey(), e.getValue());
			} else if ("LoginData".equals(table) || "EmployeeData".equals(table)) {
				String code = strip(key, "LoginData".equals(table) ? 'l' : 'e');
				Map<String, String> row = find(loginSheet(), "code", code);
				if ("LoginData".equals(table)) {
					String password = i < t.size() ? t.get(i) : "";
					i++;
					if (row == null || !password.equals(row.get("password")))
						return "ERROR Check Id/Password\n";
					userAuth = true;
				} else if (row == null) {
					return "ERROR No employee " + code + "\n";
				}
				for (Map.Entry<String, String> e : row.entrySet())
					if (!"password".equals(e.getKey()))
						out.put(e.getKey(), e.getValue());
			} else {
				out.put(table, key);
			}
		}
		if (!entryAuth && !userAuth)
			return "ERROR Not authenticated\n";
		StringBuilder sb = new StringBuilder("OK\n");
		for (Map.Entry<String, String> e : out.entrySet())
			sb.append(e.getKey()).append("@@@").append(e.getValue().replace('\r', ' ').replace('\n', ' ')).append('\n');
		return sb.toString();
	}

	private static boolean isKeyColumn(String column) {
		for (String[] kh : KEY_HEADERS)
			if (kh[0].equals(column))
				return true;
		return false;
	}

	/** "lE001l" -> "E001" for wrapper 'l'; text without the wrapper is used as it is. */
	private static String strip(String s, char wrapper) {
		if (s.length() >= 2 && Character.toLowerCase(s.charAt(0)) == wrapper && Character.toLowerCase(s.charAt(s.length() - 1)) == wrapper)
			return s.substring(1, s.length() - 1);
		return s;
	}

	private svStandInSheets.Sheet loginSheet() {
		return mServer.sheets().sheet(settings().getProperty("loginbook", ""), settings().getProperty("loginsheet", "1"));
	}

	private Map<String, String> find(svStandInSheets.Sheet s, String column, String value) {
		if (s == null)
			return null;
		synchronized (mServer.sheets()) {
			for (svStandInSheets.Row r : s.mRows)
				if (value.equalsIgnoreCase(r.mValues.get(column)))
					return new LinkedHashMap<String, String>(r.mValues);
		}
		return null;
	}

	/**
	 * The push service on gcm-http.googleapis.com: POST /gcm/register issues a token ("token=..."),
	 * POST /gcm/send (Authorization: key=..., JSON {"to":token,"data":{...}}) holds the data for an
	 * issued token and answers success, or failure for a token never issued; GET /gcm/receive?token=
	 * hands over the data held for that token as a JSON array and forgets it (404 for a token never issued).
	 */
	synchronized svStandInHttp.Response handlePush(svStandInHttp.Request req) {
		if ("/gcm/register".equals(req.mPath)) {
			String token = "APA91b-standin-" + Long.toHexString(System.nanoTime()) + Integer.toHexString(mHeld.size());
			mHeld.put(token, new ArrayList<String>());
			return svStandInHttp.text(200, "token=" + token);
		}
		if ("/gcm/receive".equals(req.mPath)) {
			List<String> held = mHeld.get(req.param("token"));
			if (held == null)
				return svStandInHttp.text(404, "Not Found");
			String out = "[" + String.join(",", held) + "]";
			held.clear();
			return svStandInHttp.json(200, out);
		}
		if (!"/gcm/send".equals(req.mPath))
			return svStandInHttp.text(404, "Not Found");
		String auth = req.header("authorization");
		if (auth == null || !auth.trim().startsWith("key="))
			return svStandInHttp.text(401, "Unauthorized");
		String body = req.bodyText();
		mPushes.add(body);
		Map<String, Object> push = svStandInJson.parseObject(body);
		List<String> held = mHeld.get(push.get("to"));
		if (held == null)
			return svStandInHttp.json(200, "{\"multicast_id\":" + System.nanoTime() + ",\"success\":0,\"failure\":1,"
					+ "\"canonical_ids\":0,\"results\":[{\"error\":\"InvalidRegistration\"}]}");
		StringBuilder data = new StringBuilder();
		if (push.get("data") instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) push.get("data")).entrySet())
				data.append(data.length() == 0 ? "" : ",").append(svStandInJson.quote(String.valueOf(e.getKey())))
						.append(':').append(svStandInJson.quote(String.valueOf(e.getValue())));
		held.add("{" + data + "}");
		return svStandInHttp.json(200, "{\"multicast_id\":" + System.nanoTime() + ",\"success\":1,\"failure\":0,"
				+ "\"canonical_ids\":0,\"results\":[{\"message_id\":\"0:" + System.currentTimeMillis() + "%" + Integer.toHexString(mPushes.size()) + "\"}]}");
	}
}
