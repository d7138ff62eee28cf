package com.lordalix.picbazr;

import java.io.File;

import standin.svStandInServer;

/**
 * Starts the stand-in for the Google servers once per test JVM, points the JVM's proxy and trust
 * store at it, and gives each test the seed data back.
 */
public class svTestServer {

	/**
	 * Synchronized so only one server starts per JVM; every call still reinstalls the proxy and
	 * resets the seed data.
	 */
	public static synchronized svStandInServer up() throws Exception {
		svStandInServer server = svStandInServer.current();
		if (server == null)
			server = svStandInServer.start(0, new File("stubs/data"));
		server.installProxySettings();
		server.reset();
		return server;
	}
}
