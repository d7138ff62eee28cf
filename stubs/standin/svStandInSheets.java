/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: the sheet store and the Sheets v3 feeds on spreadsheets.google.com, as the app's gdata calls use them.
 *   /feeds/list/<key>/<ws>/private/full                 GET (sq, max-results), POST insert
 *   /feeds/list/<key>/<ws>/private/full/<row>/<version> PUT update
 *   /feeds/spreadsheets/private/full?title=<book>       the book of that title
 *   /feeds/worksheets/<key>/private/full?title=<tab>    the tab of that title
 * A book is a folder stubs/data/<key>/ (title = key), a tab is <ws>.csv in it: a header row of
 * lower-case column names, then rows (RFC 4180). Tabs load on first use; writes change only the
 * data in memory. Every request needs Authorization: AuthSub token="<access token>".
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class svStandInSheets {

	static final String BASE = "https://spreadsheets.google.com/feeds";
	static final String NS_GSX = "http://schemas.google.com/spreadsheets/2006/extended";
	/** Folder under the seed dir that holds the app server's data. */
	static final String APPSERVER = "appserver";

	static final class Row {
		final String mId;
		final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

		Row(String id) {
			mId = id;
		}
	}

	static final class Sheet {
		final List<String> mHeaders = new ArrayList<String>();
		final List<Row> mRows = new ArrayList<Row>();
		int mNextId = 1;

		Row newRow() {
			Row r = new Row("r" + (mNextId++));
			for (String h : mHeaders)
				r.mValues.put(h, "");
			return r;
		}

		Row find(String id) {
			for (Row r : mRows)
				if (r.mId.equals(id))
					return r;
			return null;
		}
	}

	private final svStandInServer mServer;
	/** book key, then tab name */
	private final Map<String, Map<String, Sheet>> mBooks = new LinkedHashMap<String, Map<String, Sheet>>();

	svStandInSheets(svStandInServer server) {
		mServer = server;
	}

	// ---- store -------------------------------------------------------------------------------

	/** The tab, loading its seed file on first use; null when there is none. */
	synchronized Sheet sheet(String key, String ws) {
		Map<String, Sheet> book = mBooks.get(key);
		if (book != null && book.containsKey(ws))
			return book.get(ws);
		File csv = new File(new File(mServer.getSeedDir(), key), ws + ".csv");
		if (!csv.isFile())
			return null;
		try {
			Sheet s = fromCsv(new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
			put(key, ws, s);
			return s;
		} catch (IOException e) {
			System.err.println("standin: cannot read " + csv + ": " + e);
			return null;
		}
	}

	synchronized void put(String key, String ws, Sheet s) {
		Map<String, Sheet> book = mBooks.get(key);
		if (book == null) {
			book = new LinkedHashMap<String, Sheet>();
			mBooks.put(key, book);
		}
		book.put(ws, s);
	}

	synchronized void clear() {
		mBooks.clear();
	}

	/** A book seeded in memory or a folder of seed files. */
	private boolean known(String key) {
		return mBooks.containsKey(key) || new File(mServer.getSeedDir(), key).isDirectory();
	}

	static Sheet fromCsv(String text) {
		List<List<String>> records = parseCsv(text);
		Sheet s = new Sheet();
		if (records.isEmpty())
			return s;
		s.mHeaders.addAll(records.get(0));
		for (int r = 1; r < records.size(); r++) {
			List<String> rec = records.get(r);
			Row row = s.newRow();
			for (int c = 0; c < s.mHeaders.size(); c++)
				row.mValues.put(s.mHeaders.get(c), c < rec.size() ? rec.get(c) : "");
			s.mRows.add(row);
		}
		return s;
	}

	/** RFC 4180: commas, "quoted ""fields""" that may hold commas and line breaks; CRLF or LF. */
	static List<List<String>> parseCsv(String text) {
		List<List<String>> out = new ArrayList<List<String>>();
		List<String> rec = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean inQuotes = false, any = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			any = true;
			if (inQuotes) {
				if (c == '"') {
					if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						inQuotes = false;
					}
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				inQuotes = true;
			} else if (c == ',') {
				rec.add(field.toString());
				field.setLength(0);
			} else if (c == '\r' || c == '\n') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
					i++;
				rec.add(field.toString());
				field.setLength(0);
				out.add(rec);
				rec = new ArrayList<String>();
				any = false;
			} else {
				field.append(c);
			}
		}
		if (any) {
			rec.add(field.toString());
			out.add(rec);
		}
		return out;
	}

	static List<Map<String, String>> copy(Sheet s) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Row r : s.mRows)
			out.add(new LinkedHashMap<String, String>(r.mValues));
		return out;
	}

	// ---- HTTP --------------------------------------------------------------------------------

	svStandInHttp.Response handle(svStandInHttp.Request req) {
		String auth = req.header("authorization");
		if (auth == null || !auth.replace("\"", "").trim().equals("AuthSub token=" + mServer.getAccessToken()))
			return svStandInHttp.text(401, "Unauthorized").header("WWW-Authenticate",
					"AuthSub realm=\"https://www.google.com/accounts/AuthSubRequest\" allowed-scopes=\"" + BASE + "\"");
		// "", "feeds", kind, ...
		String[] seg = req.mPath.split("/");
		synchronized (this) {
			if ("list".equals(seg[2]))
				return list(req, seg[3], seg[4], seg.length > 7 ? seg[7] : null);
			if ("spreadsheets".equals(seg[2]))
				return spreadsheets(req.param("title"));
			return worksheets(seg[3], req.param("title"));
		}
	}

	private static String listUrl(String key, String ws) {
		return BASE + "/list/" + key + "/" + ws + "/private/full";
	}

	private svStandInHttp.Response list(svStandInHttp.Request req, String key, String ws, String rowId) {
		Sheet s = sheet(key, ws);
		if (s == null)
			return svStandInHttp.text(404, "Not Found");
		String feedUrl = listUrl(key, ws);
		if ("GET".equals(req.mMethod)) {
			String sq = req.param("sq");
			svStandInQuery.Node filter = sq == null ? null : svStandInQuery.parse(sq);
			String maxResults = req.param("max-results");
			int max = maxResults == null ? Integer.MAX_VALUE : Integer.parseInt(maxResults);
			StringBuilder sb = new StringBuilder("<feed" + NAMESPACES + ">");
			for (Row r : s.mRows)
				if ((filter == null || filter.test(r.mValues)) && max-- > 0)
					sb.append(listEntry(s, r, feedUrl, ""));
			return svStandInHttp.atom(200, sb.append("</feed>").toString());
		}
		// POST inserts a row, PUT updates one
		Row row = rowId == null ? s.newRow() : s.find(rowId);
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			NodeList children = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.mBody)).getDocumentElement().getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (!NS_GSX.equals(n.getNamespaceURI()))
					continue;
				String col = n.getLocalName().toLowerCase(Locale.ROOT);
				if (s.mHeaders.contains(col))
					row.mValues.put(col, n.getTextContent());
				else
					System.err.println("standin: " + key + "/" + ws + " has no column " + col + "; value left out");
			}
		} catch (Exception e) {
			return svStandInHttp.text(400, "Bad entry: " + e.getMessage());
		}
		if (rowId == null)
			s.mRows.add(row);
		return svStandInHttp.atom(rowId == null ? 201 : 200, listEntry(s, row, feedUrl, NAMESPACES));
	}

	private static final String NAMESPACES = " xmlns='http://www.w3.org/2005/Atom' xmlns:gsx='" + NS_GSX + "'";

	private static String listEntry(Sheet s, Row r, String feedUrl, String namespaces) {
		String self = feedUrl + "/" + r.mId;
		StringBuilder sb = new StringBuilder("<entry" + namespaces + "><id>" + self + "</id>");
		// Every edit link carries version 0, and the version never changes on update, unlike
		// Sheets v3, which gives each saved edit a new version.
		sb.append("<link rel='edit' type='application/atom+xml' href='").append(self).append("/0'/>");
		for (String h : s.mHeaders)
			sb.append("<gsx:").append(h).append('>').append(svStandInHttp.xml(r.mValues.get(h))).append("</gsx:").append(h).append('>');
		return sb.append("</entry>").toString();
	}

	/** The feed of the book titled title (its key), or an empty feed. */
	private svStandInHttp.Response spreadsheets(String title) {
		StringBuilder sb = new StringBuilder("<feed" + NAMESPACES + ">");
		// Only an exact key matches here; Sheets v3 treats title as a partial search unless
		// title-exact=true is also sent.
		if (known(title)) {
			String worksheets = BASE + "/worksheets/" + title + "/private/full";
			// gdata's SpreadsheetEntry reads the worksheets feed from an out-of-line content src
			sb.append("<entry><id>" + BASE + "/spreadsheets/private/full/" + title + "</id>");
			sb.append("<content type='application/atom+xml;type=feed' src='" + worksheets + "'/></entry>");
		}
		return svStandInHttp.atom(200, sb.append("</feed>").toString());
	}

	/** The feed of the book's tab titled title, or an empty feed; 404 for a book that does not exist. */
	private svStandInHttp.Response worksheets(String key, String title) {
		if (!known(key))
			return svStandInHttp.text(404, "Not Found");
		StringBuilder sb = new StringBuilder("<feed" + NAMESPACES + ">");
		if (sheet(key, title) != null) {
			// gdata's WorksheetEntry (v3) reads the list feed from an out-of-line content src
			sb.append("<entry><id>" + BASE + "/worksheets/" + key + "/private/full/" + title + "</id>");
			sb.append("<content type='application/atom+xml;type=feed' src='" + listUrl(key, title) + "'/></entry>");
		}
		return svStandInHttp.atom(200, sb.append("</feed>").toString());
	}
}
