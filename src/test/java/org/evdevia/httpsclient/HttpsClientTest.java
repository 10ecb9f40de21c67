/*
 * Tests the command-line client by running it in a child JVM and comparing its exact output and
 * exit code, once against a local loopback server and once with no URL-like argument.
 */
package org.evdevia.httpsclient;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpsClientTest {
	private static final String LONG = "0123456789".repeat(20);

	/**
	 * Returns stdout, the marker "stderr:", then stderr, so one assertion checks both streams; a
	 * wrong exit code fails with all output as the message.
	 */
	private static String run(final int exitCode, final String... args) throws Exception {
		final List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), HttpsClient.class.getName()));
		command.addAll(List.of(args));
		final Process process = new ProcessBuilder(command).start();
		final String out = new String(process.getInputStream().readAllBytes());
		final String err = new String(process.getErrorStream().readAllBytes());
		assertEquals(out + err, exitCode, process.waitFor());
		return out + "stderr:" + err;
	}

	@Test
	public void fetchesEachUrlInTurn() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building the base URL.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// LONG is 200 characters, so the expected output shows only its first 128 followed by
			// " ...".
			final byte[] body = (exchange.getRequestURI().getPath().equals("/long") ? LONG : "short").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/none", exchange -> {
			// A length of -1 sends no body, matching the empty Content section expected.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			final String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// "example.com" produces no output, while the URLs on either side are still fetched in
			// order.
			assertEquals("Going to GET " + base + "/long\nHTTP Status Code: HTTP/1.1 200 OK\nContent:\n"
					+ LONG.substring(0, 128) + " ...\n---\n\nGoing to GET " + base
					+ "/none\nHTTP Status Code: HTTP/1.1 204 No Content\nContent:\n\n---\n\nGoing to GET " + base
					+ "/short\nHTTP Status Code: HTTP/1.1 200 OK\nContent:\nshort\n---\n\nstderr:",
					run(0, base + "/long", base + "/none", "example.com", base + "/short"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusesArgumentsWithoutUrl() throws Exception {
		assertEquals("stderr:ERROR: No URL specified\n", run(1, "example.com"));
	}
}
