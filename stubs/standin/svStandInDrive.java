/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: Drive v3 file create on www.googleapis.com, as the Drive Java client's files().create(body, media)
 * sends it (a resumable upload):
 *   POST /upload/drive/v3/files?uploadType=resumable  (the file's JSON)  -> 200 + Location of the session
 *   PUT  /upload/drive/v3/files?uploadType=resumable&upload_id=<id>  (all the bytes) -> 200 + {"id": ...}
 * Requests need Authorization: Bearer <access token>.
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.svStandInServer.DriveFile;

final class svStandInDrive {

	private static final SecureRandom RANDOM = new SecureRandom();
	private final svStandInServer mServer;
	private final List<DriveFile> mFiles = new ArrayList<DriveFile>();
	/** upload sessions: their files, waiting for the bytes */
	private final Map<String, DriveFile> mUploads = new LinkedHashMap<String, DriveFile>();

	svStandInDrive(svStandInServer server) {
		mServer = server;
	}

	synchronized List<DriveFile> files() {
		return new ArrayList<DriveFile>(mFiles);
	}

	synchronized void clear() {
		mFiles.clear();
		mUploads.clear();
	}

	private static String newId(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-";
		StringBuilder sb = new StringBuilder("1");
		while (sb.length() < length)
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}

	synchronized svStandInHttp.Response handle(svStandInHttp.Request req) {
		String auth = req.header("authorization");
		if (auth == null || !auth.trim().equals("Bearer " + mServer.getAccessToken()))
			return svStandInHttp.json(401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
		String uploadId = req.param("upload_id");
		if (uploadId == null) {
			DriveFile f = new DriveFile(newId(33));
			Object name = svStandInJson.parseObject(req.bodyText()).get("name");
			if (name != null)
				f.mName = String.valueOf(name);
			String id = newId(40);
			mUploads.put(id, f);
			return svStandInHttp.text(200, "").header("Location",
					"https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
		}
		DriveFile f = mUploads.remove(uploadId);
		f.mBytes = req.mBody;
		mFiles.add(f);
		return svStandInHttp.json(200, "{\"id\":" + svStandInJson.quote(f.mId) + "}");
	}
}
