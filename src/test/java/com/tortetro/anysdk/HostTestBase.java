/*
 * Base for the MainActivity tests: before each test it builds the activity, and its helpers read
 * results back from Robolectric's log. Answers to Unity are found under the Unity tag as lines of
 * the form "GameObject.Method: text". Server is a local HTTP endpoint that queues each request for
 * take or poll.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Builds MainActivity as the game does and reads what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
	protected MainActivity activity;

	@Before
	public void startHost() {
		// setup runs create, start and resume, so every test begins with a live MainActivity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the work posted to the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts sent to GAME_OBJECT's method, in order. */
	protected static List<String> sent(String method) {
		// GAME_OBJECT is read at call time, so a changed name is honoured. With "Bridge" and
		// "InitFinished", the line "Bridge.InitFinished: successed" yields "successed".
		String prefix = MainActivity.GAME_OBJECT + "." + method + ": ";
		List<String> texts = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(prefix)) {
				texts.add(item.msg.substring(prefix.length()));
			}
		}
		return texts;
	}

	/** Idles the main looper until method has an answer, for at most five seconds; gives the last. */
	protected static String await(String method) throws InterruptedException {
		// 250 rounds with a 20 ms sleep bound the wait at about five seconds. Looper work runs
		// before each check so that posted answers get a chance to log.
		for (int i = 0; i < 250; i++) {
			idle();
			List<String> texts = sent(method);
			if (!texts.isEmpty()) {
				return texts.get(texts.size() - 1);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no answer to " + method);
	}

	/** Whether a log line with tag holds text. */
	protected static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Log items may carry a null message, and calling contains on one would throw.
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** A server on 127.0.0.1 that keeps each request as "METHOD /path?query\nbody" and answers reply. */
	protected static class Server implements AutoCloseable {
		private final HttpServer http;
		private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
		public volatile String reply = "ok";

		public Server() throws IOException {
			// Port 0 lets the system choose a free port, which url reads back; a backlog of 0
			// takes the system default.
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", exchange -> {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				// getRequestURI keeps the query string. The body is read in full before answering,
				// so a request looks like "POST /log" then a newline and the form body.
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body);
				// reply is volatile because the server thread reads it while the test thread may
				// change it between requests.
				byte[] out = reply.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			});
			http.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}

		/** The next request, waiting up to five seconds for it. */
		public String take() throws InterruptedException {
			// A null from poll means five seconds passed with no request, which fails the test
			// here rather than returning null.
			String request = requests.poll(5, TimeUnit.SECONDS);
			assertNotNull("no request reached the server", request);
			return request;
		}

		/** The next request if one comes within the given milliseconds, else null. */
		public String poll(long millis) throws InterruptedException {
			return requests.poll(millis, TimeUnit.MILLISECONDS);
		}

		@Override
		public void close() {
			http.stop(0);
		}
	}
}
