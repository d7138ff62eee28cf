/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 *
 * One loopback listener that is an HTTP proxy: "CONNECT host:443" is answered 200 and then served with TLS
 * right here, using the key store in System property stub.keystore (default target/stub.jks, password
 * changeit, alias stub; made with keytool when missing). Requests are routed by host:
 *   spreadsheets.google.com                      Sheets v3 feeds            (svStandInSheets)
 *   www.googleapis.com                           Drive v3 file create       (svStandInDrive)
 *   script.google.com                            the app server             (svStandInAppServer)
 *   gcm-http.googleapis.com                      push tokens, send, receive (svStandInAppServer)
 * Any other host, and any request that is not a CONNECT, gets 502: nothing is forwarded anywhere.
 *
 * Seeds: <seedDir>/<book key>/<tab>.csv and <seedDir>/appserver/AttendanceKeys.csv (the app server's key sets).
 * The access token that the app server hands out (and the feeds and Drive require) is new at every start.
 *
 * From a test or the start:
 *   svStandInServer server = svStandInServer.start(0, new File("stubs/data"));
 *   server.installProxySettings();   // https/http proxy + javax.net.ssl.trustStore for this JVM
 *   ... server.seed(key, tab, csv), server.rows(key, tab), server.driveFiles(), server.pushMessages() ...
 *   server.stop();
 * From a shell: java -cp target/classes standin.svStandInServer [port] [seedDir]   (prints the port)
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class svStandInServer {

	public static final String KEYSTORE_PASSWORD = "changeit";
	public static final String KEYSTORE_ALIAS = "stub";
	/** Hosts served (CONNECT to anything else is refused with 502). */
	public static final Set<String> HOSTS = Set.of("spreadsheets.google.com", "www.googleapis.com", "script.google.com",
			"gcm-http.googleapis.com");
	private static final int IDLE_TIMEOUT_MS = 120000;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static volatile svStandInServer gCurrent;

	/** A file created through Drive. */
	public static final class DriveFile {
		public final String mId;
		public String mName;
		public byte[] mBytes;

		DriveFile(String id) {
			mId = id;
		}
	}

	private final File mSeedDir;
	private final ServerSocket mServerSocket;
	private final ExecutorService mPool;
	private final Set<Socket> mOpen = ConcurrentHashMap.newKeySet();
	private final svStandInSheets mSheets = new svStandInSheets(this);
	private final svStandInDrive mDrive = new svStandInDrive(this);
	private final svStandInAppServer mApp = new svStandInAppServer(this);
	private volatile boolean mRunning = true;
	private final String mAccessToken = "ya29.standin-" + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
	private SSLSocketFactory mTls;

	private svStandInServer(int port, File seedDir) throws IOException {
		mSeedDir = seedDir;
		mServerSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		final AtomicInteger count = new AtomicInteger();
		mPool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		Thread accept = new Thread(this::acceptLoop, "standin-accept-" + getPort());
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts a stand-in on 127.0.0.1:port (0 = any free port) serving seeds from seedDir. */
	public static svStandInServer start(int port, File seedDir) throws IOException {
		svStandInServer server = new svStandInServer(port, seedDir);
		gCurrent = server;
		return server;
	}

	/** The stand-in started last, while it runs; otherwise null. */
	public static svStandInServer current() {
		return gCurrent;
	}

	public int getPort() {
		return mServerSocket.getLocalPort();
	}

	File getSeedDir() {
		return mSeedDir;
	}

	/** The access token the app server hands out; the feeds and Drive accept only this one. */
	public String getAccessToken() {
		return mAccessToken;
	}

	public void stop() {
		mRunning = false;
		try {
			mServerSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Socket s : mOpen) {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		mPool.shutdownNow();
		if (gCurrent == this)
			gCurrent = null;
	}

	/**
	 * Points this JVM at the stand-in: https.proxyHost/https.proxyPort and http.proxyHost/http.proxyPort
	 * to 127.0.0.1 and this port, javax.net.ssl.trustStore/trustStorePassword to the key store. The JDK
	 * (and Conscrypt) read the trust store property once, when the default SSLContext is first made; in
	 * case that happened already, the default SSLContext and HttpsURLConnection's default socket factory
	 * are also set to ones that trust the key store.
	 */
	public void installProxySettings() {
		File ks = keyStoreFile();
		String port = String.valueOf(getPort());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("javax.net.ssl.trustStore", ks.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(KeyStore.getInstance(ks, KEYSTORE_PASSWORD.toCharArray()));
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		} catch (Exception e) {
			System.err.println("standin: cannot make an SSLContext trusting " + ks + ": " + e);
		}
	}

	// ---- test helpers ------------------------------------------------------------------------

	/** Puts (or replaces) tab ws of book key from CSV text: header row of column names, then rows. */
	public void seed(String key, String ws, String csv) {
		mSheets.put(key, ws, svStandInSheets.fromCsv(csv));
	}

	/** The tab's current rows (copies, columns in header order), or null when there is no such tab. */
	public List<Map<String, String>> rows(String key, String ws) {
		synchronized (mSheets) {
			svStandInSheets.Sheet s = mSheets.sheet(key, ws);
			return s == null ? null : svStandInSheets.copy(s);
		}
	}

	/** Files created through Drive, oldest first. */
	public List<DriveFile> driveFiles() {
		return mDrive.files();
	}

	/** Bodies of the push sends received, accepted or refused, oldest first. */
	public List<String> pushMessages() {
		return mApp.pushes();
	}

	/** Forgets all writes, seeds made in memory, Drive files and pushes; seed files load again. */
	public void reset() {
		mSheets.clear();
		mDrive.clear();
		mApp.clear();
	}

	svStandInSheets sheets() {
		return mSheets;
	}

	// ---- key store and TLS ---------------------------------------------------------------------

	/** The key store (System property stub.keystore, default target/stub.jks); made with keytool when missing. */
	public static synchronized File keyStoreFile() {
		File f = new File(System.getProperty("stub.keystore", "target/stub.jks")).getAbsoluteFile();
		if (f.isFile())
			return f;
		f.getParentFile().mkdirs();
		StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
		for (String h : HOSTS)
			san.append(",dns:").append(h);
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		try {
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", f.getPath(), "-storepass", KEYSTORE_PASSWORD,
					"-keypass", KEYSTORE_PASSWORD, "-alias", KEYSTORE_ALIAS, "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=stub", "-ext", san.toString()).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (p.waitFor() != 0 || !f.isFile())
				throw new IllegalStateException("keytool failed: " + out);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("cannot make the key store " + f + ": " + e, e);
		}
		return f;
	}

	private synchronized SSLSocketFactory tls() throws IOException {
		if (mTls == null) {
			try {
				KeyStore ks = KeyStore.getInstance(keyStoreFile(), KEYSTORE_PASSWORD.toCharArray());
				KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
				kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
				// the first provider's TLS: with Conscrypt installed first (Robolectric), the JDK's own
				// TLS classes can no longer start in this JVM
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), new TrustManager[0], null);
				mTls = ctx.getSocketFactory();
			} catch (Exception e) {
				throw new IOException("standin: cannot load the key store: " + e, e);
			}
		}
		return mTls;
	}

	// ---- connections ---------------------------------------------------------------------------

	private void acceptLoop() {
		while (mRunning) {
			try {
				final Socket s = mServerSocket.accept();
				mOpen.add(s);
				mPool.execute(() -> {
					try {
						serve(s);
					} finally {
						mOpen.remove(s);
						try {
							s.close();
						} catch (IOException e) {
							// closed
						}
					}
				});
			} catch (IOException e) {
				if (mRunning)
					System.err.println("standin: accept failed: " + e);
			} catch (RuntimeException e) {
				// pool shut down while stopping
			}
		}
	}

	private void serve(Socket socket) {
		String host = null;
		try {
			socket.setSoTimeout(IDLE_TIMEOUT_MS);
			socket.setTcpNoDelay(true);
			OutputStream rawOut = socket.getOutputStream();
			svStandInHttp.Request first = svStandInHttp.readHead(socket.getInputStream());
			if (first == null)
				return;
			host = first.mHost;
			if (!"CONNECT".equals(first.mMethod) || !HOSTS.contains(host)) {
				svStandInHttp.write(rawOut, svStandInHttp.text(502, "standin: no outside access (" + first.mTarget + ")"), false);
				return;
			}
			rawOut.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			rawOut.flush();
			SSLSocket tls = (SSLSocket) tls().createSocket(socket, host, 443, true);
			tls.setUseClientMode(false);
			try {
				tls.startHandshake();
			} catch (IOException e) {
				System.err.println("standin: TLS handshake for " + host + " failed (does the client trust "
						+ keyStoreFile() + "?): " + e);
				return;
			}
			loop(new BufferedInputStream(tls.getInputStream()), new BufferedOutputStream(tls.getOutputStream()), host);
			tls.close();
		} catch (SocketTimeoutException | SocketException e) {
			// idle or closed by the client
		} catch (IOException e) {
			if (mRunning && !String.valueOf(e.getMessage()).contains("closed"))
				System.err.println("standin: connection" + (host != null ? " for " + host : "") + ": " + e);
		}
	}

	/** Serves the requests that come through the tunnel to host, one after another. */
	private void loop(InputStream in, OutputStream out, String host) throws IOException {
		while (mRunning) {
			svStandInHttp.Request req = svStandInHttp.readHead(in);
			if (req == null)
				return;
			svStandInHttp.readBody(req, in);
			String enc = req.header("content-encoding");
			if (enc != null && enc.contains("gzip"))
				req.mBody = new GZIPInputStream(new java.io.ByteArrayInputStream(req.mBody)).readAllBytes();
			svStandInHttp.Response resp;
			try {
				resp = route(host, req);
			} catch (RuntimeException e) {
				e.printStackTrace();
				resp = svStandInHttp.text(500, "standin: " + e);
			}
			boolean keepAlive = !"close".equalsIgnoreCase(req.header("connection"));
			svStandInHttp.write(out, resp, keepAlive);
			if (!keepAlive)
				return;
		}
	}

	private svStandInHttp.Response route(String host, svStandInHttp.Request req) {
		switch (host) {
		case "spreadsheets.google.com":
			return mSheets.handle(req);
		case "www.googleapis.com":
			return mDrive.handle(req);
		case "script.google.com":
			return mApp.handleScript(req);
		default:
			return mApp.handlePush(req);
		}
	}

	/** java standin.svStandInServer [port] [seedDir]: prints the port, then serves until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File seeds = new File(args.length > 1 ? args[1] : "stubs/data");
		final svStandInServer server = start(port, seeds);
		File ks = keyStoreFile();
		System.out.println(server.getPort());
		System.out.flush();
		System.err.println("standin: 127.0.0.1:" + server.getPort() + ", seeds " + seeds.getAbsolutePath() + ", key store " + ks
				+ " (password " + KEYSTORE_PASSWORD + "), access token " + server.getAccessToken());
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		synchronized (server) {
			while (server.mRunning)
				server.wait();
		}
	}
}
