/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: the sheet store and the Sheets v3 feeds on spreadsheets.google.com.
 *   /feeds/list/<key>/<ws>/private/full[/<row>[/<version>]]  GET (sq, q, orderby, reverse, start-index,
 *       max-results), POST insert, PUT update, DELETE
 *   /feeds/spreadsheets/private/full                           GET (title, title-exact): books by title
 *   /feeds/worksheets/<key>/private/full                       GET (title, title-exact): tabs
 *   /feeds/cells/<key>/<ws>/private/full                       GET (min/max-row/col, range, return-empty)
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
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class svStandInSheets {

	static final String BASE = "https://spreadsheets.google.com/feeds";
	static final String NS_GSX = "http://schemas.google.com/spreadsheets/2006/extended";
	static final String NS_GS = "http://schemas.google.com/spreadsheets/2006";
	/** Folder under the seed dir that holds the app server's data; never served as a book. */
	static final String APPSERVER = "appserver";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	static final class Row {
		final String mId;
		int mVersion;
		String mUpdated;
		final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

		Row(String id) {
			mId = id;
			mUpdated = now();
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
	/** book key, then tab name; a null tab map entry is never stored. */
	private final Map<String, Map<String, Sheet>> mBooks = new LinkedHashMap<String, Map<String, Sheet>>();

	svStandInSheets(svStandInServer server) {
		mServer = server;
	}

	static String now() {
		return ZonedDateTime.now(ZoneOffset.UTC).format(TIME);
	}

	// ---- store -------------------------------------------------------------------------------

	private static boolean safeName(String s) {
		return s != null && !s.isEmpty() && !s.contains("/") && !s.contains("\\") && !s.startsWith(".");
	}

	/** The tab, loading its seed file on first use; null when there is none. */
	synchronized Sheet sheet(String key, String ws) {
		if (!safeName(key) || !safeName(ws))
			return null;
		Map<String, Sheet> book = mBooks.get(key);
		if (book != null && book.containsKey(ws))
			return book.get(ws);
		File seedDir = mServer.getSeedDir();
		File csv = seedDir == null ? null : new File(new File(seedDir, key), ws + ".csv");
		if (csv == null || !csv.isFile())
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

	/** Books (folders or seeded in memory), the app server's folder left out. */
	synchronized List<String> books() {
		TreeSet<String> names = new TreeSet<String>(mBooks.keySet());
		File seedDir = mServer.getSeedDir();
		File[] dirs = seedDir == null ? null : seedDir.listFiles(File::isDirectory);
		if (dirs != null)
			for (File d : dirs)
				names.add(d.getName());
		names.remove(APPSERVER);
		return new ArrayList<String>(names);
	}

	/** Tabs of a book, numbers first in numeric order, then names; null for an unknown book. */
	synchronized List<String> tabs(String key) {
		if (!safeName(key) || APPSERVER.equals(key))
			return null;
		TreeSet<String> names = new TreeSet<String>(TAB_ORDER);
		boolean known = false;
		if (mBooks.containsKey(key)) {
			names.addAll(mBooks.get(key).keySet());
			known = true;
		}
		File seedDir = mServer.getSeedDir();
		File dir = seedDir == null ? null : new File(seedDir, key);
		if (dir != null && dir.isDirectory()) {
			known = true;
			File[] files = dir.listFiles((d, n) -> n.endsWith(".csv"));
			if (files != null)
				for (File f : files)
					names.add(f.getName().substring(0, f.getName().length() - 4));
		}
		return known ? new ArrayList<String>(names) : null;
	}

	private static final Comparator<String> TAB_ORDER = (a, b) -> {
		boolean na = a.matches("\\d+"), nb = b.matches("\\d+");
		if (na && nb)
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		if (na != nb)
			return na ? -1 : 1;
		return a.compareToIgnoreCase(b) != 0 ? a.compareToIgnoreCase(b) : a.compareTo(b);
	};

	/** A header cell as a gsx column name: lower case, letters, digits, '.' and '-' only. */
	static String columnName(String header, int index) {
		String n = header.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.\\-]", "");
		return n.isEmpty() ? "_c" + index : n;
	}

	static Sheet fromCsv(String text) {
		List<List<String>> records = parseCsv(text);
		Sheet s = new Sheet();
		if (records.isEmpty())
			return s;
		List<String> header = records.get(0);
		for (int i = 0; i < header.size(); i++) {
			String name = columnName(header.get(i), i);
			String unique = name;
			for (int k = 2; s.mHeaders.contains(unique); k++)
				unique = name + "_" + k;
			s.mHeaders.add(unique);
		}
		for (int r = 1; r < records.size(); r++) {
			List<String> rec = records.get(r);
			if (rec.size() == 1 && rec.get(0).isEmpty())
				continue; // blank line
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
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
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
		if (!authorized(req.header("authorization")))
			return svStandInHttp.text(401, "Unauthorized").header("WWW-Authenticate",
					"AuthSub realm=\"https://www.google.com/accounts/AuthSubRequest\" allowed-scopes=\"" + BASE + "\"");
		List<String> seg = new ArrayList<String>();
		for (String part : req.mPath.split("/"))
			if (!part.isEmpty())
				seg.add(part);
		if (seg.size() < 2 || !"feeds".equals(seg.get(0)))
			return svStandInHttp.text(404, "Not Found");
		String kind = seg.get(1);
		String method = req.method();
		synchronized (this) {
			try {
				if ("list".equals(kind) && seg.size() >= 6)
					return list(req, method, seg.get(2), seg.get(3), seg.size() > 6 ? seg.get(6) : null);
				if (!"GET".equals(method))
					return svStandInHttp.text(405, "Method Not Allowed");
				if ("spreadsheets".equals(kind) && seg.size() >= 4)
					return spreadsheets(req, seg.size() > 4 ? seg.get(4) : null);
				if ("worksheets".equals(kind) && seg.size() >= 5)
					return worksheets(req, seg.get(2), seg.size() > 5 ? seg.get(5) : null);
				if ("cells".equals(kind) && seg.size() >= 6)
					return cells(req, seg.get(2), seg.get(3));
			} catch (svStandInQuery.QueryException e) {
				System.err.println("standin: bad sq \"" + req.param("sq") + "\": " + e.getMessage());
				return svStandInHttp.text(400, "Invalid query parameter value for sq. " + e.getMessage());
			}
		}
		return svStandInHttp.text(404, "Not Found");
	}

	private boolean authorized(String auth) {
		if (auth == null)
			return false;
		String token = null;
		String a = auth.trim();
		if (a.regionMatches(true, 0, "AuthSub ", 0, 8)) {
			String rest = a.substring(8).trim();
			if (rest.startsWith("token=")) {
				token = rest.substring(6).trim();
				if (token.startsWith("\"") && token.indexOf('"', 1) > 0)
					token = token.substring(1, token.indexOf('"', 1));
			}
		} else if (a.regionMatches(true, 0, "Bearer ", 0, 7)) {
			token = a.substring(7).trim();
		}
		return token != null && token.equals(mServer.getAccessToken());
	}

	private String listUrl(String key, String ws) {
		return BASE + "/list/" + svStandInHttp.segment(key) + "/" + svStandInHttp.segment(ws) + "/private/full";
	}

	private svStandInHttp.Response list(svStandInHttp.Request req, String method, String key, String ws, String rowId) {
		Sheet s = APPSERVER.equals(key) ? null : sheet(key, ws);
		if (s == null)
			return svStandInHttp.text(404, "Not Found");
		String feedUrl = listUrl(key, ws);
		if (rowId == null) {
			if ("GET".equals(method))
				return svStandInHttp.atom(200, listFeed(req, s, key, ws, feedUrl));
			if ("POST".equals(method)) {
				Row row = s.newRow();
				String err = fill(s, row, req.mBody, key, ws);
				if (err != null)
					return svStandInHttp.text(400, err);
				s.mRows.add(row);
				return svStandInHttp.atom(201, "<?xml version='1.0' encoding='UTF-8'?>" + listEntry(s, row, feedUrl, true))
						.header("Location", feedUrl + "/" + row.mId);
			}
			return svStandInHttp.text(405, "Method Not Allowed");
		}
		Row row = s.find(rowId);
		if (row == null)
			return svStandInHttp.text(404, "Not Found");
		switch (method) {
		case "GET":
			return svStandInHttp.atom(200, "<?xml version='1.0' encoding='UTF-8'?>" + listEntry(s, row, feedUrl, true));
		case "PUT": {
			Row updated = new Row(row.mId);
			for (String h : s.mHeaders)
				updated.mValues.put(h, "");
			String err = fill(s, updated, req.mBody, key, ws);
			if (err != null)
				return svStandInHttp.text(400, err);
			row.mValues.clear();
			row.mValues.putAll(updated.mValues);
			row.mVersion++;
			row.mUpdated = now();
			return svStandInHttp.atom(200, "<?xml version='1.0' encoding='UTF-8'?>" + listEntry(s, row, feedUrl, true));
		}
		case "DELETE":
			s.mRows.remove(row);
			return svStandInHttp.text(200, "");
		default:
			return svStandInHttp.text(405, "Method Not Allowed");
		}
	}

	/** Copies the posted entry's gsx: values into the row; columns not in the header are left out. */
	private String fill(Sheet s, Row row, byte[] body, String key, String ws) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() != Node.ELEMENT_NODE || !NS_GSX.equals(n.getNamespaceURI()))
					continue;
				String col = n.getLocalName().toLowerCase(Locale.ROOT);
				if (s.mHeaders.contains(col))
					row.mValues.put(col, n.getTextContent());
				else
					System.err.println("standin: " + key + "/" + ws + " has no column " + col + "; value left out");
			}
			row.mUpdated = now();
			return null;
		} catch (Exception e) {
			return "Bad entry: " + e.getMessage();
		}
	}

	private String listFeed(svStandInHttp.Request req, Sheet s, String key, String ws, String feedUrl) {
		List<Row> rows = new ArrayList<Row>();
		String sq = req.param("sq");
		svStandInQuery.Node filter = sq == null || sq.trim().isEmpty() ? null : svStandInQuery.parse(sq, s.mHeaders);
		String q = req.param("q");
		for (Row r : s.mRows) {
			if (filter != null && !filter.test(r.mValues))
				continue;
			if (q != null && !q.isEmpty() && !containsText(r, q))
				continue;
			rows.add(r);
		}
		String orderby = req.param("orderby");
		if (orderby != null && orderby.startsWith("column:")) {
			final String col = orderby.substring(7).toLowerCase(Locale.ROOT);
			if (s.mHeaders.contains(col))
				rows.sort((a, b) -> {
					String x = a.mValues.get(col), y = b.mValues.get(col);
					if (svStandInQuery.isNumber(x) && svStandInQuery.isNumber(y))
						return Double.compare(Double.parseDouble(x.trim()), Double.parseDouble(y.trim()));
					return x.compareToIgnoreCase(y);
				});
		}
		if ("true".equalsIgnoreCase(req.param("reverse")))
			Collections.reverse(rows);
		int total = rows.size();
		int start = Math.max(1, intParam(req, "start-index", 1));
		int max = intParam(req, "max-results", Integer.MAX_VALUE);
		List<Row> page = rows.subList(Math.min(start - 1, total), (int) Math.min(total, (long) start - 1 + Math.max(0, max)));
		StringBuilder sb = feedHead(feedUrl, ws, "list", total, start);
		sb.append("<link rel='http://schemas.google.com/g/2005#post' type='application/atom+xml' href='").append(feedUrl).append("'/>");
		for (Row r : page)
			sb.append(listEntry(s, r, feedUrl, false));
		return sb.append("</feed>").toString();
	}

	private static boolean containsText(Row r, String q) {
		String needle = q.toLowerCase(Locale.ROOT);
		for (String v : r.mValues.values())
			if (v.toLowerCase(Locale.ROOT).contains(needle))
				return true;
		return false;
	}

	private static int intParam(svStandInHttp.Request req, String name, int dflt) {
		try {
			return req.param(name) == null ? dflt : Integer.parseInt(req.param(name).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static final String NAMESPACES = " xmlns='http://www.w3.org/2005/Atom'"
			+ " xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'"
			+ " xmlns:gsx='" + NS_GSX + "' xmlns:gs='" + NS_GS + "'"
			+ " xmlns:gd='http://schemas.google.com/g/2005'";

	private static StringBuilder feedHead(String feedUrl, String title, String kind, int total, int start) {
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>");
		sb.append("<feed").append(NAMESPACES).append('>');
		sb.append("<id>").append(svStandInHttp.xml(feedUrl)).append("</id>");
		sb.append("<updated>").append(now()).append("</updated>");
		sb.append(category(kind));
		sb.append("<title type='text'>").append(svStandInHttp.xml(title)).append("</title>");
		sb.append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='").append(svStandInHttp.xml(feedUrl)).append("'/>");
		sb.append("<link rel='self' type='application/atom+xml' href='").append(svStandInHttp.xml(feedUrl)).append("'/>");
		sb.append("<author><name>standin</name><email>standin@example.com</email></author>");
		sb.append("<openSearch:totalResults>").append(total).append("</openSearch:totalResults>");
		sb.append("<openSearch:startIndex>").append(start).append("</openSearch:startIndex>");
		return sb;
	}

	private static String category(String kind) {
		return "<category scheme='http://schemas.google.com/spreadsheets/2006' term='http://schemas.google.com/spreadsheets/2006#" + kind + "'/>";
	}

	private static String entryHead(String id, String updated, String kind, String title, String content, boolean namespaces) {
		return "<entry" + (namespaces ? NAMESPACES : "") + "><id>" + svStandInHttp.xml(id) + "</id><updated>" + updated + "</updated>"
				+ category(kind) + "<title type='text'>" + svStandInHttp.xml(title) + "</title>"
				+ (content == null ? "" : "<content type='text'>" + svStandInHttp.xml(content) + "</content>");
	}

	private static String link(String rel, String type, String href) {
		return "<link rel='" + rel + "' type='" + type + "' href='" + svStandInHttp.xml(href) + "'/>";
	}

	private static String listEntry(Sheet s, Row r, String feedUrl, boolean alone) {
		String title = s.mHeaders.isEmpty() ? "" : r.mValues.get(s.mHeaders.get(0));
		StringBuilder content = new StringBuilder();
		for (int i = 1; i < s.mHeaders.size(); i++) {
			String v = r.mValues.get(s.mHeaders.get(i));
			if (v != null && !v.isEmpty())
				content.append(content.length() > 0 ? ", " : "").append(s.mHeaders.get(i)).append(": ").append(v);
		}
		String self = feedUrl + "/" + r.mId;
		StringBuilder sb = new StringBuilder(entryHead(self, r.mUpdated, "list", title, content.toString(), alone));
		sb.append(link("self", "application/atom+xml", self));
		sb.append(link("edit", "application/atom+xml", self + "/" + r.mVersion));
		for (String h : s.mHeaders)
			sb.append("<gsx:").append(h).append('>').append(svStandInHttp.xml(r.mValues.get(h))).append("</gsx:").append(h).append('>');
		return sb.append("</entry>").toString();
	}

	private static boolean titleMatches(svStandInHttp.Request req, String title) {
		String want = req.param("title");
		if (want == null)
			return true;
		if ("true".equalsIgnoreCase(req.param("title-exact")))
			return title.equalsIgnoreCase(want);
		return title.toLowerCase(Locale.ROOT).contains(want.toLowerCase(Locale.ROOT));
	}

	private svStandInHttp.Response spreadsheets(svStandInHttp.Request req, String oneKey) {
		String feedUrl = BASE + "/spreadsheets/private/full";
		List<String> keys = new ArrayList<String>();
		for (String key : books())
			if (oneKey == null ? titleMatches(req, key) : key.equals(oneKey))
				keys.add(key);
		if (oneKey != null && keys.isEmpty())
			return svStandInHttp.text(404, "Not Found");
		StringBuilder sb = oneKey != null ? new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
				: feedHead(feedUrl, "Available Spreadsheets", "spreadsheet", keys.size(), 1);
		for (String key : keys) {
			String self = feedUrl + "/" + svStandInHttp.segment(key);
			String worksheets = BASE + "/worksheets/" + svStandInHttp.segment(key) + "/private/full";
			// gdata's SpreadsheetEntry reads the worksheets feed from an out-of-line content src
			sb.append(entryHead(self, now(), "spreadsheet", key, null, oneKey != null));
			sb.append("<content type='application/atom+xml;type=feed' src='").append(svStandInHttp.xml(worksheets)).append("'/>");
			sb.append(link("http://schemas.google.com/spreadsheets/2006#worksheetsfeed", "application/atom+xml", worksheets));
			sb.append(link("alternate", "text/html", "https://docs.google.com/spreadsheets/d/" + svStandInHttp.segment(key) + "/edit"));
			sb.append(link("self", "application/atom+xml", self));
			sb.append("</entry>");
		}
		return svStandInHttp.atom(200, oneKey != null ? sb.toString() : sb.append("</feed>").toString());
	}

	private svStandInHttp.Response worksheets(svStandInHttp.Request req, String key, String oneTab) {
		List<String> tabs = tabs(key);
		if (tabs == null)
			return svStandInHttp.text(404, "Not Found");
		String feedUrl = BASE + "/worksheets/" + svStandInHttp.segment(key) + "/private/full";
		List<String> chosen = new ArrayList<String>();
		for (String tab : tabs)
			if (oneTab == null ? titleMatches(req, tab) : tab.equals(oneTab))
				chosen.add(tab);
		if (oneTab != null && chosen.isEmpty())
			return svStandInHttp.text(404, "Not Found");
		StringBuilder sb = oneTab != null ? new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")
				: feedHead(feedUrl, key, "worksheet", chosen.size(), 1);
		for (String tab : chosen) {
			Sheet s = sheet(key, tab);
			String self = feedUrl + "/" + svStandInHttp.segment(tab);
			// gdata's WorksheetEntry (v3) reads the list feed from an out-of-line content src
			sb.append(entryHead(self, now(), "worksheet", tab, null, oneTab != null));
			sb.append("<content type='application/atom+xml;type=feed' src='").append(svStandInHttp.xml(listUrl(key, tab))).append("'/>");
			sb.append(link("http://schemas.google.com/spreadsheets/2006#listfeed", "application/atom+xml", listUrl(key, tab)));
			sb.append(link("http://schemas.google.com/spreadsheets/2006#cellsfeed", "application/atom+xml",
					BASE + "/cells/" + svStandInHttp.segment(key) + "/" + svStandInHttp.segment(tab) + "/private/full"));
			sb.append(link("self", "application/atom+xml", self));
			sb.append(link("edit", "application/atom+xml", self + "/0"));
			sb.append("<gs:rowCount>").append(s == null ? 0 : s.mRows.size() + 1).append("</gs:rowCount>");
			sb.append("<gs:colCount>").append(s == null ? 0 : s.mHeaders.size()).append("</gs:colCount>");
			sb.append("</entry>");
		}
		return svStandInHttp.atom(200, oneTab != null ? sb.toString() : sb.append("</feed>").toString());
	}

	/** Read-only cells: row 1 holds the column names, rows 2.. the data. */
	private svStandInHttp.Response cells(svStandInHttp.Request req, String key, String ws) {
		Sheet s = APPSERVER.equals(key) ? null : sheet(key, ws);
		if (s == null)
			return svStandInHttp.text(404, "Not Found");
		int rowsN = s.mRows.size() + 1, colsN = s.mHeaders.size();
		int minRow = intParam(req, "min-row", 1), maxRow = intParam(req, "max-row", rowsN);
		int minCol = intParam(req, "min-col", 1), maxCol = intParam(req, "max-col", colsN);
		String range = req.param("range");
		if (range != null) {
			int[] a = cellRef(range.split(":")[0]);
			int[] b = range.contains(":") ? cellRef(range.split(":")[1]) : a;
			if (a != null && b != null) {
				minRow = a[0]; minCol = a[1]; maxRow = b[0]; maxCol = b[1];
			}
		}
		boolean empty = "true".equalsIgnoreCase(req.param("return-empty"));
		String feedUrl = BASE + "/cells/" + svStandInHttp.segment(key) + "/" + svStandInHttp.segment(ws) + "/private/full";
		StringBuilder entries = new StringBuilder();
		int count = 0;
		for (int r = Math.max(1, minRow); r <= Math.min(rowsN, maxRow); r++) {
			for (int c = Math.max(1, minCol); c <= Math.min(colsN, maxCol); c++) {
				String v = r == 1 ? s.mHeaders.get(c - 1) : s.mRows.get(r - 2).mValues.get(s.mHeaders.get(c - 1));
				if (v == null || (v.isEmpty() && !empty))
					continue;
				String self = feedUrl + "/R" + r + "C" + c;
				entries.append(entryHead(self, now(), "cell", a1(r, c), v, false));
				entries.append(link("self", "application/atom+xml", self));
				entries.append(link("edit", "application/atom+xml", self + "/0"));
				entries.append("<gs:cell row='").append(r).append("' col='").append(c).append("' inputValue='").append(svStandInHttp.xml(v)).append('\'');
				if (svStandInQuery.isNumber(v))
					entries.append(" numericValue='").append(Double.parseDouble(v.trim())).append('\'');
				entries.append('>').append(svStandInHttp.xml(v)).append("</gs:cell></entry>");
				count++;
			}
		}
		StringBuilder sb = feedHead(feedUrl, ws, "cell", count, 1);
		sb.append("<gs:rowCount>").append(rowsN).append("</gs:rowCount><gs:colCount>").append(colsN).append("</gs:colCount>");
		return svStandInHttp.atom(200, sb.append(entries).append("</feed>").toString());
	}

	private static String a1(int row, int col) {
		StringBuilder letters = new StringBuilder();
		for (int c = col; c > 0; c = (c - 1) / 26)
			letters.insert(0, (char) ('A' + (c - 1) % 26));
		return letters.toString() + row;
	}

	/** "B3" or "R3C2" as {row, col}; null if neither. */
	private static int[] cellRef(String ref) {
		String t = ref.trim().toUpperCase(Locale.ROOT);
		if (t.matches("R\\d+C\\d+"))
			return new int[] { Integer.parseInt(t.substring(1, t.indexOf('C'))), Integer.parseInt(t.substring(t.indexOf('C') + 1)) };
		if (!t.matches("[A-Z]+\\d+"))
			return null;
		int i = 0, col = 0;
		while (Character.isLetter(t.charAt(i)))
			col = col * 26 + (t.charAt(i++) - 'A' + 1);
		return new int[] { Integer.parseInt(t.substring(i)), col };
	}
}
