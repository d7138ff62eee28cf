/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: Drive v3 on www.googleapis.com as the Drive Java client uses it, and the download links.
 *   POST /upload/drive/v3/files?uploadType=resumable  -> 200 + Location (session); PUT the bytes there
 *        (Content-Range; 308 until all bytes are in, then 200 + the file's JSON)
 *   POST /upload/drive/v3/files?uploadType=multipart | media
 *   POST /drive/v3/files (metadata only), GET /drive/v3/files[/<id>[?alt=media]], DELETE /drive/v3/files/<id>,
 *   POST /drive/v3/files/<id>/permissions
 *   GET https://docs.google.com/uc?id=<id> (no key needed) -> the bytes
 * Requests need Authorization: Bearer <access token>, except the upload session and the download link.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.svStandInServer.DriveFile;

final class svStandInDrive {

	private static final class Upload {
		DriveFile mFile;
		ByteArrayOutputStream mData = new ByteArrayOutputStream();
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private final svStandInServer mServer;
	private final Map<String, DriveFile> mFiles = new LinkedHashMap<String, DriveFile>();
	private final Map<String, Upload> mUploads = new LinkedHashMap<String, Upload>();

	svStandInDrive(svStandInServer server) {
		mServer = server;
	}

	synchronized List<DriveFile> files() {
		return new ArrayList<DriveFile>(mFiles.values());
	}

	synchronized void clear() {
		mFiles.clear();
		mUploads.clear();
	}

	static String newId(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
		StringBuilder sb = new StringBuilder("1");
		while (sb.length() < length)
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}

	/** docs.google.com/uc?id=..., drive.google.com/uc?id=... */
	synchronized svStandInHttp.Response download(svStandInHttp.Request req) {
		DriveFile f = req.param("id") == null ? null : mFiles.get(req.param("id"));
		if (!"/uc".equals(req.mPath) || f == null)
			return svStandInHttp.text(404, "Not Found");
		return new svStandInHttp.Response(200, f.mMimeType, f.mBytes);
	}

	synchronized svStandInHttp.Response handle(svStandInHttp.Request req) {
		String path = req.mPath;
		String method = req.method();
		String uploadId = req.param("upload_id");
		if (uploadId != null && path.startsWith("/upload/drive/v3/files"))
			return uploadChunk(req, uploadId);
		String auth = req.header("authorization");
		if (auth == null || !auth.trim().equals("Bearer " + mServer.getAccessToken()))
			return svStandInHttp.json(401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\",\"errors\":[{\"domain\":\"global\","
					+ "\"reason\":\"authError\",\"message\":\"Invalid Credentials\",\"locationType\":\"header\",\"location\":\"Authorization\"}]}}")
					.header("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\"");
		try {
			if (path.equals("/upload/drive/v3/files") && "POST".equals(method))
				return startUpload(req);
			if (path.equals("/drive/v3/files") && "POST".equals(method)) {
				DriveFile f = newFile(svStandInJson.parseObject(req.bodyText()));
				mFiles.put(f.mId, f);
				return svStandInHttp.json(200, json(f));
			}
			if (path.equals("/drive/v3/files") && "GET".equals(method)) {
				StringBuilder sb = new StringBuilder("{\"kind\":\"drive#fileList\",\"files\":[");
				int i = 0;
				for (DriveFile f : mFiles.values())
					sb.append(i++ > 0 ? "," : "").append(json(f));
				return svStandInHttp.json(200, sb.append("]}").toString());
			}
			if (path.startsWith("/drive/v3/files/")) {
				String[] parts = path.substring("/drive/v3/files/".length()).split("/");
				DriveFile f = mFiles.get(parts[0]);
				if (f == null)
					return notFound(parts[0]);
				if (parts.length > 1 && "permissions".equals(parts[1]) && "POST".equals(method))
					return svStandInHttp.json(200, "{\"kind\":\"drive#permission\",\"id\":\"anyoneWithLink\",\"type\":\"anyone\",\"role\":\"reader\"}");
				if ("GET".equals(method))
					return "media".equals(req.param("alt")) ? new svStandInHttp.Response(200, f.mMimeType, f.mBytes)
							: svStandInHttp.json(200, json(f));
				if ("DELETE".equals(method)) {
					mFiles.remove(f.mId);
					return new svStandInHttp.Response(204, null, null);
				}
			}
		} catch (IllegalArgumentException e) {
			return svStandInHttp.json(400, "{\"error\":{\"code\":400,\"message\":" + svStandInJson.quote(e.getMessage()) + "}}");
		}
		return svStandInHttp.json(404, "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
	}

	private static svStandInHttp.Response notFound(String id) {
		return svStandInHttp.json(404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + id + ".\"}}");
	}

	private DriveFile newFile(Map<String, Object> meta) {
		DriveFile f = new DriveFile(newId(33));
		if (meta.get("name") != null)
			f.mName = String.valueOf(meta.get("name"));
		if (meta.get("mimeType") != null)
			f.mMimeType = String.valueOf(meta.get("mimeType"));
		if (meta.get("description") != null)
			f.mDescription = String.valueOf(meta.get("description"));
		if (meta.get("parents") instanceof List)
			for (Object p : (List<?>) meta.get("parents"))
				f.mParents.add(String.valueOf(p));
		return f;
	}

	private svStandInHttp.Response startUpload(svStandInHttp.Request req) {
		String type = req.param("uploadType");
		if ("resumable".equals(type)) {
			Upload u = new Upload();
			u.mFile = newFile(svStandInJson.parseObject(req.bodyText()));
			String mime = req.header("x-upload-content-type");
			if (mime != null && !mime.isEmpty())
				u.mFile.mMimeType = mime;
			String id = newId(40);
			mUploads.put(id, u);
			return svStandInHttp.text(200, "").header("Location",
					"https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
		}
		DriveFile f;
		if ("multipart".equals(type)) {
			List<byte[][]> parts = multipart(req);
			if (parts.size() < 2)
				throw new IllegalArgumentException("multipart upload needs metadata and media parts");
			f = newFile(svStandInJson.parseObject(new String(parts.get(0)[1], StandardCharsets.UTF_8)));
			String mime = partType(parts.get(1)[0]);
			if (mime != null && f.mMimeType.equals("application/octet-stream"))
				f.mMimeType = mime;
			f.mBytes = parts.get(1)[1];
		} else {
			f = newFile(new LinkedHashMap<String, Object>());
			if (req.header("content-type") != null)
				f.mMimeType = req.header("content-type");
			f.mBytes = req.mBody;
		}
		mFiles.put(f.mId, f);
		return svStandInHttp.json(200, json(f));
	}

	private svStandInHttp.Response uploadChunk(svStandInHttp.Request req, String id) {
		Upload u = mUploads.get(id);
		if (u == null)
			return svStandInHttp.json(404, "{\"error\":{\"code\":404,\"message\":\"No such upload session\"}}");
		String range = req.header("content-range");
		long total = -1;
		if (range != null && range.startsWith("bytes ")) {
			String spec = range.substring(6).trim();
			int slash = spec.indexOf('/');
			String totalText = slash < 0 ? "*" : spec.substring(slash + 1).trim();
			if (!totalText.equals("*"))
				total = Long.parseLong(totalText);
			String span = slash < 0 ? spec : spec.substring(0, slash);
			if (!span.equals("*")) {
				long first = Long.parseLong(span.substring(0, span.indexOf('-')));
				if (first != u.mData.size())
					return svStandInHttp.text(400, "Content-Range starts at " + first + ", expected " + u.mData.size());
			}
		} else {
			total = u.mData.size() + req.mBody.length;
		}
		u.mData.write(req.mBody, 0, req.mBody.length);
		if (total >= 0 && u.mData.size() >= total) {
			mUploads.remove(id);
			u.mFile.mBytes = u.mData.toByteArray();
			mFiles.put(u.mFile.mId, u.mFile);
			return svStandInHttp.json(200, json(u.mFile));
		}
		svStandInHttp.Response r = svStandInHttp.text(308, "");
		if (u.mData.size() > 0)
			r.header("Range", "bytes=0-" + (u.mData.size() - 1));
		return r;
	}

	/** multipart/related parts as {head bytes, content bytes}. */
	private static List<byte[][]> multipart(svStandInHttp.Request req) {
		String ct = req.header("content-type");
		int b = ct == null ? -1 : ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
		if (b < 0)
			throw new IllegalArgumentException("multipart without boundary");
		String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
		String body = new String(req.mBody, StandardCharsets.ISO_8859_1);
		List<byte[][]> parts = new ArrayList<byte[][]>();
		String delim = "--" + boundary;
		int pos = body.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (body.startsWith("--", start))
				break;
			int next = body.indexOf("\r\n" + delim, start);
			if (next < 0)
				break;
			String part = body.substring(start, next);
			part = part.startsWith("\r\n") ? part.substring(2) : part;
			int headEnd = part.indexOf("\r\n\r\n");
			String head = headEnd < 0 ? "" : part.substring(0, headEnd);
			String content = headEnd < 0 ? part : part.substring(headEnd + 4);
			parts.add(new byte[][] { head.getBytes(StandardCharsets.ISO_8859_1), content.getBytes(StandardCharsets.ISO_8859_1) });
			pos = next + 2;
		}
		return parts;
	}

	private static String partType(byte[] head) {
		for (String line : new String(head, StandardCharsets.ISO_8859_1).split("\r\n"))
			if (line.toLowerCase(Locale.ROOT).startsWith("content-type:"))
				return line.substring(13).trim();
		return null;
	}

	private static String json(DriveFile f) {
		StringBuilder parents = new StringBuilder();
		for (String p : f.mParents)
			parents.append(parents.length() > 0 ? "," : "").append(svStandInJson.quote(p));
		return "{\"kind\":\"drive#file\",\"id\":" + svStandInJson.quote(f.mId) + ",\"name\":" + svStandInJson.quote(f.mName)
				+ ",\"mimeType\":" + svStandInJson.quote(f.mMimeType) + ",\"parents\":[" + parents + "]"
				+ (f.mDescription != null ? ",\"description\":" + svStandInJson.quote(f.mDescription) : "")
				+ ",\"size\":\"" + f.mBytes.length + "\",\"webContentLink\":" + svStandInJson.quote("https://docs.google.com/uc?id=" + f.mId + "&export=download") + "}";
	}
}
