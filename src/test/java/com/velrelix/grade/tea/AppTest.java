/*
 * Base class for the UI tests. It provides one ErpServer shared by every test in the JVM and a
 * fresh, counted Volley queue per test. Helpers log in, find the next started screen and wait for
 * answers on the main looper. Before each test the root URL is pointed at that server and
 * HttpRequest.requestQueue is replaced; after each test the queue is stopped.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erp.ErpServer;

/**
 * Runs the app under Robolectric against the school server stand-in, started once in this JVM on
 * a free port of 127.0.0.1 (the school the teacher picks points there).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static ErpServer server;
	private final AtomicInteger inFlight = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the static field keeps the server across tests
		// and test classes.
		if (server == null) {
			server = ErpServer.start(0);
		}
		Urls.ROOTURL = "http://127.0.0.1:" + server.port();
		// the app's own queue, watched so that tests can wait for every answer
		RequestQueue queue = Volley.newRequestQueue(DzqcStu.getInstance());
		// Counts up on REQUEST_QUEUED and down on REQUEST_FINISHED, so inFlight is zero only when
		// every request queued in this test has finished.
		queue.addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
				inFlight.incrementAndGet();
			} else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
				inFlight.decrementAndGet();
			}
		});
		HttpRequest.requestQueue = queue;
	}

	@After
	public void stopQueue() {
		if (HttpRequest.requestQueue != null) {
			// Stops the queue's threads so pending requests of one test do not run on into the
			// next.
			HttpRequest.requestQueue.stop();
		}
	}

	/** Logs the seeded teacher in on the stand-in and keeps the token, as the login screen does. */
	protected ErpServer.Teacher loggedIn() {
		ErpServer.Teacher teacher = server.teacher("zhanglaoshi");
		// Registers a fresh token for the seeded teacher and stores it where the app reads it.
		UserInfoKeeper.updToken(server.newToken(teacher));
		return teacher;
	}

	/** An address on this machine where nothing answers: requests to it fail as with no network. */
	protected static String nowhere() throws IOException {
		// The socket is closed on return, so nothing listens on that port and connections to it
		// are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	/** The screen that the activity started last, which must be the expected one. */
	protected Intent next(Activity activity, Class<?> expected) {
		// Consumes the recorded start, so a second call sees the one after it; if the screen
		// started nothing, the intent is null and the test fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until every request sent so far is answered and handled (10 s at most). */
	protected void settle() {
		waitFor(() -> inFlight.get() == 0);
	}

	/** Runs the main looper (where answers arrive) until the condition holds, 10 s at most. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Answers are delivered on the main looper, which only runs when idled; the second
			// idle runs work that the last handled answer posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// Requests run on Volley's own threads, so the loop sleeps briefly to let them
				// progress between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
