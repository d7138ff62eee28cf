/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: the HTTP/1.1 messages the stand-in reads and writes (request heads, Content-Length and
 * chunked bodies, keep-alive), and a few small text helpers.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class svStandInHttp {

	private svStandInHttp() {
	}

	/** One request. Header names are kept in lower case. */
	static final class Request {
		String mMethod;
		String mTarget;      // as sent: "/path?query" or "host:443"
		String mPath;        // decoded path, no query
		String mHost;        // lower case, no port
		final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
		final Map<String, String> mParams = new LinkedHashMap<String, String>();
		byte[] mBody = new byte[0];

		String header(String name) {
			return mHeaders.get(name.toLowerCase(Locale.ROOT));
		}

		String param(String name) {
			return mParams.get(name);
		}

		String bodyText() {
			return new String(mBody, StandardCharsets.UTF_8);
		}
	}

	/** One response; Content-Length is always written. */
	static final class Response {
		int mStatus;
		final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
		byte[] mBody;

		Response(int status, String contentType, String body) {
			mStatus = status;
			mBody = body.getBytes(StandardCharsets.UTF_8);
			mHeaders.put("Content-Type", contentType + "; charset=UTF-8");
		}

		Response header(String name, String value) {
			mHeaders.put(name, value);
			return this;
		}
	}

	static Response text(int status, String text) {
		return new Response(status, "text/plain", text);
	}

	static Response atom(int status, String xml) {
		return new Response(status, "application/atom+xml", xml);
	}

	static Response json(int status, String json) {
		return new Response(status, "application/json", json);
	}

	static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 201: return "Created";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 404: return "Not Found";
		case 502: return "Bad Gateway";
		default: return "Internal Server Error";
		}
	}

	/** Reads one request head, byte by byte (nothing past the head is consumed); null at end of stream. */
	static Request readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int state = 0;
		while (state < 4) {
			int b = in.read();
			if (b < 0) {
				if (head.size() == 0)
					return null;
				throw new IOException("connection closed inside a request head");
			}
			if (head.size() == 0 && (b == '\r' || b == '\n'))
				continue; // stray line ends between requests
			head.write(b);
			if (head.size() > 65536)
				throw new IOException("request head too long");
			if (b == '\n')
				state = (state == 1 || state == 3) ? state + 1 : (state == 2 ? 4 : 2);
			else if (b == '\r')
				state = (state == 2) ? 3 : 1;
			else
				state = 0;
		}
		String[] lines = head.toString("ISO-8859-1").split("\r?\n");
		String[] first = lines[0].split(" ");
		if (first.length < 2)
			throw new IOException("bad request line: " + lines[0]);
		Request r = new Request();
		r.mMethod = first[0].toUpperCase(Locale.ROOT);
		r.mTarget = first[1];
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0)
				r.mHeaders.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
		}
		splitTarget(r);
		return r;
	}

	private static void splitTarget(Request r) {
		String target = r.mTarget;
		String host = r.header("host");
		if ("CONNECT".equals(r.mMethod)) {
			host = target;
			target = "/";
		}
		if (host != null)
			r.mHost = (host.indexOf(':') >= 0 ? host.substring(0, host.indexOf(':')) : host).toLowerCase(Locale.ROOT);
		int q = target.indexOf('?');
		r.mPath = decode(q < 0 ? target : target.substring(0, q));
		if (q >= 0)
			parseForm(target.substring(q + 1), r.mParams);
	}

	/** Reads the body that the head announces. */
	static void readBody(Request r, InputStream in) throws IOException {
		String te = r.header("transfer-encoding");
		if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while (true) {
				String sizeLine = readLine(in);
				int semi = sizeLine.indexOf(';');
				int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
				if (size == 0) {
					while (readLine(in).length() > 0) {
						// trailers
					}
					break;
				}
				body.write(readFully(in, size));
				readLine(in);
			}
			r.mBody = body.toByteArray();
		} else {
			String length = r.header("content-length");
			if (length != null)
				r.mBody = readFully(in, Integer.parseInt(length.trim()));
		}
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] data = in.readNBytes(n);
		if (data.length != n)
			throw new IOException("connection closed inside a request body");
		return data;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r')
				line.append((char) b);
		}
		if (b < 0)
			throw new IOException("connection closed inside a chunked body");
		return line.toString();
	}

	static void write(OutputStream out, Response resp, boolean keepAlive) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 ").append(resp.mStatus).append(' ').append(reason(resp.mStatus)).append("\r\n");
		for (Map.Entry<String, String> h : resp.mHeaders.entrySet())
			sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		sb.append("Content-Length: ").append(resp.mBody.length).append("\r\n");
		sb.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		out.write(resp.mBody);
		out.flush();
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Parses "a=1&b=2" (form or query string; '+' is a space) into the map, first value wins. */
	static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				name = URLDecoder.decode(name, "UTF-8");
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// keep the raw text
			}
			if (!into.containsKey(name))
				into.put(name, value);
		}
	}

	/** Text for an XML element. */
	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
