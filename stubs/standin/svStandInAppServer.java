/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: the app server (an Apps Script web app, POST https://script.google.com/macros/s/<servername>/exec)
 * and the push service (https://gcm-http.googleapis.com/gcm/...: register, send, receive; see handlePush).
 *
 * App server: the form field "query" holds one '@@@'-separated command, as svGoogleTokenServer.reloadServerValues
 * sends it (svAppServer.getLoginString(ctx, "getmanyce") and the key set's name):
 *   getmanyce@@@<entry name>@@@<entry code>@@@<user code>@@@AttendanceKeys@@@<keyname>
 * The reply (text/plain, UTF-8) is "OK", then one "<header>@@@<value>" line each: Accesskey (the current
 * access token), then Folders, SheetURLIn, SheetURLOut, SheetURLStock, BBAccessKey (the token when empty),
 * SheetCurrentSaleURL, SheetMRPList, Models from that key set's row of appserver/AttendanceKeys.csv.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class svStandInAppServer {

	/** AttendanceKeys.csv column -> reply header, in reply order. */
	private static final String[][] KEY_HEADERS = {
			{ "folders", "Folders" }, { "sheeturlin", "SheetURLIn" }, { "sheeturlout", "SheetURLOut" },
			{ "sheeturlstock", "SheetURLStock" }, { "bbaccesskey", "BBAccessKey" },
			{ "sheetcurrentsaleurl", "SheetCurrentSaleURL" }, { "sheetmrplist", "SheetMRPList" }, { "models", "Models" } };

	private final svStandInServer mServer;
	private final List<String> mPushes = new ArrayList<String>();
	/** Issued push tokens -> the data JSON held for each until the client takes it. */
	private final Map<String, List<String>> mHeld = new LinkedHashMap<String, List<String>>();

	svStandInAppServer(svStandInServer server) {
		mServer = server;
	}

	synchronized List<String> pushes() {
		return new ArrayList<String>(mPushes);
	}

	synchronized void clear() {
		mPushes.clear();
		mHeld.clear();
	}

	svStandInHttp.Response handleScript(svStandInHttp.Request req) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		svStandInHttp.parseForm(req.bodyText(), form);
		String keyName = form.get("query").split("@@@")[5];
		StringBuilder sb = new StringBuilder("OK\nAccesskey@@@" + mServer.getAccessToken() + "\n");
		synchronized (mServer.sheets()) {
			for (svStandInSheets.Row r : mServer.sheets().sheet(svStandInSheets.APPSERVER, "AttendanceKeys").mRows)
				if (keyName.equals(r.mValues.get("keyname")))
					for (String[] kh : KEY_HEADERS) {
						String value = r.mValues.get(kh[0]);
						sb.append(kh[1]).append("@@@").append(value.isEmpty() && "BBAccessKey".equals(kh[1]) ? mServer.getAccessToken() : value).append('\n');
					}
		}
		return svStandInHttp.text(200, sb.toString());
	}

	/**
	 * The push service on gcm-http.googleapis.com: POST /gcm/register issues a token ("token=..."),
	 * POST /gcm/send (JSON {"to":token,"data":{...}}) holds the data for an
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
		// POST /gcm/send
		String body = req.bodyText();
		mPushes.add(body);
		Map<String, Object> push = svStandInJson.parseObject(body);
		List<String> held = mHeld.get(push.get("to"));
		if (held == null)
			return svStandInHttp.json(200, "{\"success\":0,\"failure\":1}");
		StringBuilder data = new StringBuilder();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) push.get("data")).entrySet())
			data.append(data.length() == 0 ? "" : ",").append(svStandInJson.quote(String.valueOf(e.getKey())))
					.append(':').append(svStandInJson.quote(String.valueOf(e.getValue())));
		held.add("{" + data + "}");
		return svStandInHttp.json(200, "{\"success\":1,\"failure\":0}");
	}
}
