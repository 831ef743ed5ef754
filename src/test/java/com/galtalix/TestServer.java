/*
 * A JUnit rule plus static helpers for tests that run the app against StubServer. before stops any
 * server left from an earlier test, starts a new one on a free port and writes its URL into the
 * galtalix.server property. after cancels every queued request and calls awaitReplies, so nothing
 * arrives after the test. The helpers share one pattern: run the main looper with idle or idleFor,
 * sleep briefly in real time so background threads can progress, and poll a condition until it
 * holds or a wall-clock limit runs out.
 */
package com.galtalix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.galtalix.activity.AcxApp;
import com.galtalix.activity.model.Model_User;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * A test's rule: starts the stand-in server afresh on a free port and points the app at it; at the end waits for the
 * replies under way. Its static helpers wait for replies, log in, tap and trap the process's end.
 */
public final class TestServer extends ExternalResource {

	/**
	 * Static, so the next test's before can stop the previous server.
	 */
	private static HttpServer server;

	@Override
	protected void before() {
		if (server != null) {
			server.stop(0);
		}
		try {
			// Port 0 lets the system choose a free port, which is read back from the server's
			// address.
			server = StubServer.start(0);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		System.setProperty("galtalix.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/V2");
	}

	/**
	 * Ends a test: cancels the app's requests and waits for the replies and pictures under way. One that came in after
	 * the test would run on the next test's main looper, against views whose app is gone.
	 */
	@Override
	protected void after() {
		RequestQueue queue = ReflectionHelpers.getField(AcxApp.getInstance(), "mQueue");
		if (queue != null) {
			// The filter accepts every request, so all pending requests are cancelled before the
			// wait.
			queue.cancelAll((RequestQueue.RequestFilter) r -> true);
		}
		awaitReplies();
	}

	/** Runs the main looper until the app's requests and the pictures under way have come in and been handed on. */
	public static void awaitReplies() {
		// The queue and Picasso's dispatcher are looked up once, outside the loop; a missing one
		// counts as idle.
		RequestQueue queue = ReflectionHelpers.getField(AcxApp.getInstance(), "mQueue");
		Picasso picasso = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
		Object pictures = picasso == null ? null : ReflectionHelpers.getField(picasso, "dispatcher");
		// Picasso hands finished pictures to the main thread in batches 200 ms apart, on the test's clock.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// Done only when Volley has no current request and Picasso has no picture being
			// fetched or waiting in its batch.
			return (queue == null || ReflectionHelpers.<Set<?>>getField(queue, "mCurrentRequests").isEmpty())
					&& (pictures == null || ReflectionHelpers.<Map<?, ?>>getField(pictures, "hunterMap").isEmpty()
							&& ReflectionHelpers.<List<?>>getField(pictures, "batch").isEmpty());
		});
	}

	/** Logs the seed user 13800000000 in at the stand-in server and stores the user as LoginActivity does. */
	public static void login() {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					AcxApp.getServerUrl() + "/api/client/login").openConnection();
			c.setDoOutput(true);
			// Posts the form straight to the server over HttpURLConnection rather than through the
			// app's request queue, so no looper work is needed.
			c.getOutputStream().write("mobile=13800000000&password=123456&appid=YOUR_APP_ID&langCd=jpn".getBytes("UTF-8"));
			String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
			Model_User mu = new Model_User();
			// Only the token comes from the reply; the other fields are filled in here. A failed
			// HTTP reply makes getInputStream throw, which becomes an AssertionError.
			mu.setToken(JSON.parseObject(reply).getJSONObject("result").getString("token"));
			mu.setTel("13800000000");
			mu.setUserName("13800000000");
			mu.setUserType(StringsUtils.USERTYPE[0]);
			AcxApp.getInstance().getmPref().put(PrefUtil.USERINFO, JSON.toJSONString(mu));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits out the app's double-tap guard: OnMultClickListener drops a tap within 600 ms (wall clock) of its last. */
	public static void waitOutTapGuard() {
		try {
			// 650 ms leaves 50 ms over the 600 ms guard; a real sleep is used because the guard
			// reads wall time, not the looper clock.
			Thread.sleep(650);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps v once the double-tap guard has passed. */
	public static void tap(View v) {
		waitOutTapGuard();
		v.performClick();
	}

	/** Runs action, which is to end the process, and returns the status given to System.exit instead of exiting. */
	public static int exitStatus(Runnable action) {
		// Unchecked, so it can leave System.exit and every frame up to here without being
		// declared.
		class Exit extends SecurityException {
			final int status;

			Exit(int status) {
				this.status = status;
			}
		}
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allows everything else, so exiting is the only thing turned into an exception.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
		} catch (Exit e) {
			return e.status;
		} finally {
			// The previous manager goes back in every case, including when the action throws
			// something else.
			System.setSecurityManager(none);
		}
		// Reached only when the action returned without calling System.exit.
		throw new AssertionError("the process was not ended");
	}

	/** Runs request with the server out of reach and waits for the app's network-error toast. */
	public static void offline(Runnable request) {
		String live = System.getProperty("galtalix.server");
		// Points the app at port 1 on the loopback address so its requests fail to connect; the
		// toasts are reset so only a new one ends the wait.
		System.setProperty("galtalix.server", "http://127.0.0.1:1/V2");
		ShadowToast.reset();
		try {
			request.run();
			await(() -> ShadowToast.getLatestToast() != null);
		} finally {
			// Restored in finally, so a timeout still leaves the live server in place.
			System.setProperty("galtalix.server", live);
		}
	}

	/** Runs the main looper until done holds (10 s at most). */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs only tasks already due; it does not move the clock forward.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that comes true during the last
			// sleep still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
