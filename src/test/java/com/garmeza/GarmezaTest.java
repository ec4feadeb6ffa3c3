/*
 * Drives the SDK's public calls on Garmeza and GarmezaManager under Robolectric, against a
 * RewardsWebApp enabled for one game key and wrapped in a WebAppPump through which every wait
 * passes. Each initialization, achievement and session-token callback appends a string to one
 * shared list, so an assertion on the list's text checks which callbacks came and in what order.
 * Each test starts the engine with init and then drives it. tearDown restores the connected flag,
 * destroys the engine, silences logging and sleeps so that worker threads finish before the next
 * test. Static globals and Build.VERSION.SDK_INT changed by a test are put back in finally blocks,
 * because they outlive the test.
 */
package com.garmeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.callbacks.model.IGetSessionTokens;
import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.device.GarmezaScreenOrientation;
import com.garmeza.net.DownloadSpeedTest;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Logs;
import com.garmeza.utils.PreferencesHandler;
import com.garmeza.webview.WebviewActivity;
import com.garmeza.webview.WebviewManager;
import com.garmeza.webview.webapp.GarmezaJSCommandQueue;
import com.garmeza.webview.webapp.JSCommand;
import com.garmeza.webview.webapp.WebApp;
import com.garmeza.webview.webapp.calls.WebAppCallHandler;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rewardswebapp.RewardsWebApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarmezaTest {

	/**
	 * The only key the web app is enabled for; initializing with any other key, as the
	 * disabled-SDK test does, ends in onInitFailure.
	 */
	private static final String KEY = "game-key";
	/**
	 * Shared by all three callback objects in the order the SDK calls them; tests compare its
	 * toString, for example "[onInitSuccess, tokensFailed]".
	 */
	private final List<String> calls = new ArrayList<String>();
	private final RewardsWebApp webApp = new RewardsWebApp().enableApp(KEY);
	/**
	 * Every wait goes through pump.until with a condition, so the SDK's work with the web app can
	 * proceed while the test waits.
	 */
	private final WebAppPump pump = new WebAppPump(webApp);
	private final Application app = RuntimeEnvironment.getApplication();

	private final IInitializationCallback initCb = new IInitializationCallback() {
		public void onInitSuccess() { calls.add("onInitSuccess"); }
		public void onInitFailure() { calls.add("onInitFailure"); }
	};
	private final IAchievementReached achievementCb = new IAchievementReached() {
		public void onGarmezaSuccess() { calls.add("onGarmezaSuccess"); }
		public void onGarmezaFailed() { calls.add("onGarmezaFailed"); }
		public void onGarmezaBarClosed() { calls.add("onGarmezaBarClosed"); }
		public void onGarmezaBarExpanded() { calls.add("onGarmezaBarExpanded"); }
	};
	private final IGetSessionTokens tokensCb = new IGetSessionTokens() {
		public void onGarmezaGetSessionTokensSucess(String s) { calls.add("tokens " + s); }
		public void onGarmezaGetSessionTokensFailed() { calls.add("tokensFailed"); }
	};

	/**
	 * Returns once the first callback is in the list, whether success or failure, so the caller
	 * must check which one came.
	 */
	private void init(String key) throws InterruptedException {
		Garmeza.init(app, key, initCb);
		pump.until(() -> !calls.isEmpty());
	}

	/**
	 * n counts every entry since the test began, onInitSuccess included, so waitFor(2) after init
	 * waits for exactly one more callback.
	 */
	private void waitFor(int n) throws InterruptedException {
		pump.until(() -> calls.size() >= n);
	}

	/**
	 * Valid only after init has built an engine; before that or after onDestroy the manager may
	 * hold none.
	 */
	private GarmezaEngine engine() {
		return GarmezaManager.getInstance().getGarmeza();
	}

	@After
	public void tearDown() throws InterruptedException {
		// The connectivity tests change the manager's connection state, and this puts it back for
		// the next test.
		GarmezaManager.setConnected(true);
		Garmeza.onDestroy();
		// The log level is static and some tests raise it to VERBOSE.
		GarmezaGlobals.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.NONE);
		Thread.sleep(1100); // the engine's worker threads end after their next 1 s tick
	}

	@Test
	public void initLoadsTheWebappAndReportsSuccess() throws Exception {
		init(KEY);
		assertEquals("[onInitSuccess]", calls.toString());
		assertTrue(Garmeza.isRunning());
		// index.json can't be had: the default webapp URL is loaded
		assertEquals("http://webapp.rewards.example/prod-default/index.html",
				shadowOf(pump.webView()).getLastLoadedUrl());
	}

	@Test
	public void webappUrlSavedWithinTwelveHoursIsLoadedWithDebugLogging() throws Exception {
		String url = "http://webapp.rewards.example/prod-default/index.html?game=my%20game";
		// Storing the check time as now makes the saved URL fresh, so init loads it in place of
		// the default; the %20 in the query shows the URL is loaded exactly as saved.
		PreferencesHandler.saveLong("GarmezaIndexJsonLastCheckTime", System.currentTimeMillis(), app);
		PreferencesHandler.saveString("GarmezaIndexJsonURL", url, app);
		GarmezaGlobals.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.VERBOSE);
		init(KEY);
		assertEquals("[onInitSuccess]", calls.toString());
		assertEquals(url, shadowOf(pump.webView()).getLastLoadedUrl());
	}

	@Test
	public void sdkDisabledByTheWebappFailsInitAndLaterCalls() throws Exception {
		// The web app rejects this key, so init fails. The achievement then reports
		// onGarmezaFailed and the token call reports tokensFailed. Waiting for 2 and then 3
		// entries keeps the two calls in order.
		init("unknown-key");
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Garmeza.AchievementReached(game, "first-win", Garmeza.TOP_RIGHT_POSITION, achievementCb);
		waitFor(2);
		Garmeza.getSessionTokens(tokensCb);
		waitFor(3);
		assertEquals("[onInitFailure, onGarmezaFailed, tokensFailed]", calls.toString());
	}

	@Test
	public void noNetworkAtInitThenConnectivityBroadcastsRestartAndStop() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Kept so the real network can be restored before the broadcast.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, init starts no engine and calls no callback; idling the main
		// looper runs anything it posted before the checks.
		shadowOf(cm).setActiveNetworkInfo(null);
		Garmeza.init(app, KEY, initCb);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Garmeza.isRunning());
		assertTrue(calls.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The broadcast, with a network now present, makes the SDK retry init with the callback
		// from the first call, so onInitSuccess only arrives now.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(1);
		assertEquals("[onInitSuccess]", calls.toString());
		assertTrue(Garmeza.isRunning());

		// EXTRA_NO_CONNECTIVITY set to true stops the running engine.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Garmeza.isRunning());
	}

	@Test
	public void callsWithoutAnEngineDoNothing() throws Exception {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		Garmeza.init(app, KEY, initCb);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		GarmezaManager.AchievementReached(game, "first-win");
		GarmezaManager.getSessionTokens(tokensCb);
		GarmezaManager.registerUserEmail("player@example.com");
		GarmezaManager.showGarmezaButton(game);
		GarmezaManager.hideGarmezaButton(game);
		GarmezaManager.getInstance().onPause();
		GarmezaManager.getInstance().onResume();
		// The flag is static, so it is reset in finally whatever getUserAchievements does.
		GarmezaGlobals.webview_persistance_mode = true;
		try {
			GarmezaManager.getInstance().getUserAchievements(response -> calls.add(response));
		} finally {
			GarmezaGlobals.webview_persistance_mode = false;
		}
		// Runs posted work first, so the check shows that getSessionTokens, answering
		// tokensFailed, is the only call that reports anything without an engine.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[tokensFailed]", calls.toString());
	}

	@Test
	public void sessionTokensComeFromTheWebapp() throws Exception {
		init(KEY);
		Garmeza.getSessionTokens(tokensCb);
		waitFor(2);
		// The answer is JSON starting with a sessionToken field; the entry itself is the failure
		// message.
		assertTrue(calls.get(1), calls.get(1).startsWith("tokens {\"sessionToken\":\""));
	}

	@Test
	public void sessionTokensFailOnAnEmptyAnswerAndOffTheMainThread() throws Exception {
		init(KEY);
		// After endSession the web app's answer is empty, which getSessionTokens reports as
		// tokensFailed.
		webApp.endSession();
		Garmeza.getSessionTokens(tokensCb);
		waitFor(2);
		// The assertion follows join with no wait, so a call from a plain thread reports
		// tokensFailed before it returns.
		Thread game = new Thread(() -> Garmeza.getSessionTokens(tokensCb));
		game.start();
		game.join();
		assertEquals("[onInitSuccess, tokensFailed, tokensFailed]", calls.toString());
	}

	@Test
	public void webViewOpensAndClosesByBackAndByTheWebappsExit() throws Exception {
		init(KEY);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// an empty achievement fails in the web app; its callback also hears the bar close
		Garmeza.AchievementReached(game, "", Garmeza.TOP_RIGHT_POSITION, achievementCb);
		waitFor(2);
		// The first round closes the web view with back presses and the second with the web app's
		// own close.
		for (int round = 0; round < 2; round++) {
			Garmeza.showWebView(game);
			// The activity's intent is looked up only once the web app reports its page open.
			pump.until(webApp::isPageOpen);
			Intent intent = shadowOf(app).getNextStartedActivity();
			ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
			WebView view = pump.webView();
			ViewGroup content = c.get().findViewById(android.R.id.content);
			// The web view the SDK built sits as the first child of the activity's first content
			// child.
			assertSame(view, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
			if (round == 0) {
				shadowOf(view).setCanGoBack(true); // back inside the web app's pages first
				c.get().onBackPressed();
				assertEquals(1, shadowOf(view).getGoBackInvocations());
				assertFalse(c.get().isFinishing());
				shadowOf(view).setCanGoBack(false);
				c.get().onBackPressed();
			} else {
				webApp.tapClose();
				waitFor(4);
			}
			assertTrue(c.get().isFinishing());
			c.pause().stop().destroy(); // destroys the webview; the next call builds and inits a new one
		}
		// The second onInitSuccess comes from the new web view that the second round builds and
		// inits.
		assertEquals("[onInitSuccess, onGarmezaFailed, onGarmezaBarClosed, onInitSuccess, onGarmezaBarClosed]", calls.toString());
	}

	@Test
	public void inPersistenceModeTheWebappsExitClosesTheWebViewItKeeps() throws Exception {
		// Both static flags are on for this test only and are reset in finally.
		GarmezaGlobals.webview_persistance_mode = true;
		GarmezaGlobals.webview_activity_detach_mode = true;
		try {
			init(KEY);
			Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			Garmeza.AchievementReached(game, "", Garmeza.TOP_RIGHT_POSITION, achievementCb);
			waitFor(2);
			Garmeza.showWebView(game);
			pump.until(webApp::isPageOpen);
			ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class,
					shadowOf(app).getNextStartedActivity()).setup();
			webApp.tapClose();
			// The third entry is onGarmezaBarClosed, following the tap on the web app's close.
			waitFor(3);
			assertTrue(c.get().isFinishing());
			assertEquals("[onInitSuccess, onGarmezaFailed, onGarmezaBarClosed]", calls.toString());
			c.pause().stop().destroy();
			Garmeza.getSessionTokens(tokensCb); // the web view outlives its activity
			waitFor(4);
			assertTrue(calls.get(3), calls.get(3).startsWith("tokens "));
		} finally {
			GarmezaGlobals.webview_persistance_mode = false;
			GarmezaGlobals.webview_activity_detach_mode = false;
		}
	}

	@Test
	public void registerUserEmailReachesTheWebapp() throws Exception {
		init(KEY);
		Garmeza.registerUserEmail("player@example.com");
		// Waits until the web app has recorded an email, then checks its value.
		pump.until(() -> webApp.getEmail() != null);
		assertEquals("player@example.com", webApp.getEmail());
	}

	@Test
	public void settingsAndLifecycle() throws Exception {
		init(KEY);
		Garmeza.setRenderingMode(Garmeza.RENDER_LANDSCAPE);
		assertEquals(GarmezaScreenOrientation.SCREEN_LANDSCAPE, engine().getScreenOrientation());
		Garmeza.setConfiguration(Garmeza.GARMEZA_CONFIGURATION.DISABLE_GPS);
		assertFalse(engine().getLocationSvcEnabled());
		Garmeza.setConfiguration(Garmeza.GARMEZA_CONFIGURATION.DISABLE_IN_GAME_HOOK_WINDOW);
		assertFalse(engine().isInGameHookWindowEnabled());
		// DEFAULT turns both GPS and the in-game hook window back on after each was disabled.
		Garmeza.setConfiguration(Garmeza.GARMEZA_CONFIGURATION.DEFAULT);
		assertTrue(engine().getLocationSvcEnabled() && engine().isInGameHookWindowEnabled());
		Garmeza.onConfigurationChanged(Robolectric.buildActivity(Activity.class).setup().get());
		Garmeza.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.VERBOSE);
		Garmeza.registerUserEmail("player@example.com");
		// Needs VERBOSE: the buffered line carries the level, tag and method prefix, "V/Garmeza
		// Engine: GarmezaEngine:".
		assertTrue(Logs.getBufferDump().contains("V/Garmeza Engine: GarmezaEngine: registerUserEmail:player@example.com"));
		// tearDown calls onDestroy again, so a second call on a stopped engine is part of what
		// runs here.
		Garmeza.onDestroy();
		assertFalse(Garmeza.isRunning());
	}

	@Test
	public void webappCommandsReachTheSdkThroughBothBridges() throws Exception {
		init(KEY);
		// a bridge URL, as the stand-in sends them
		webApp.callNative("setRenderingMode", "portrait");
		pump.until(() -> engine().getScreenOrientation() == GarmezaScreenOrientation.SCREEN_PORTRAIT);
		// the AndroidInterface javascript interface, called on the browser's own thread
		Object js = shadowOf(pump.webView()).getJavascriptInterface("AndroidInterface");
		// The interface object's class may not be public, so JSResponse is reached by reflection
		// and made accessible.
		java.lang.reflect.Method send = js.getClass().getMethod("JSResponse", String.class);
		send.setAccessible(true);
		// The interface is called on a thread of its own, like a browser's, and the SDK must still
		// apply the change.
		Thread browser = new Thread(() -> {
			try {
				send.invoke(js, RewardsWebApp.bridgeJSON("setRenderingMode", "landscape"));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		browser.start();
		browser.join();
		pump.until(() -> engine().getScreenOrientation() == GarmezaScreenOrientation.SCREEN_LANDSCAPE);
		// unknown commands and broken JSON change nothing
		webApp.callNative("noSuchCommand", 1);
		send.invoke(js, "{not json");
		// the game's activity, handed to the SDK by the notification sequence, opens the web view
		// and the app store page
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Garmeza.AchievementReached(game, "first-win", Garmeza.TOP_RIGHT_POSITION, achievementCb);
		// The game activity handed over with the achievement must reach the notification manager
		// before showWebView can start the web view activity from it.
		pump.until(() -> engine().getLwm().getActivityContext() == game);
		webApp.callNative("closeNotification");
		webApp.callNative("showWebView");
		pump.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(WebviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		webApp.callNative("appStoreURL", "https://store.example/app?id=com.example.game");
		pump.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		// The https store URL becomes a market URL that keeps only the id parameter,
		// com.example.game.
		assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());
		// "initialized" false disables the web app. The orientation check after it shows that
		// settings survive this, and the log check shows that the broken JSON was logged and
		// dropped.
		webApp.callNative("initialized", false);
		pump.until(() -> engine().getWebviewManager().getWebapp().getWebappState() == WebApp.GARMEZA_WEBAPP_STATE.DISABLED);
		assertEquals(GarmezaScreenOrientation.SCREEN_LANDSCAPE, engine().getScreenOrientation());
		// Of the web app's commands, only the achievement's success adds a callback;
		// closeNotification and showWebView add none.
		assertEquals("[onInitSuccess, onGarmezaSuccess]", calls.toString());
		assertTrue(Logs.getBufferDump().contains("decodeJSON: invalid call: {not json"));
	}

	@Test
	public void preKitkatResultsReachTheCallsTheyAnswer() throws Exception {
		init(KEY);
		// Records the command each answer belongs to, and throws on "fails" so the test can show
		// that a throwing response does not stop the next one from getting its result.
		class Answer extends GenericWebappResponse {
			public void onResponse(String message) {
				calls.add(getInputCmd() + " " + message);
				if (message.equals("fails")) throw new IllegalStateException(message);
			}
		}
		int sdk = Build.VERSION.SDK_INT;
		// With SDK_INT forced to 18, results come in through onData, and each is handed to the
		// oldest response still waiting. The field is static and is restored in finally.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try {
			// without a webview no script runs, so no result is awaited
			WebAppCallHandler noView = new WebviewManager(null).getWebapp().getWebappHandler();
			noView.callJSFunction("getSessionTokens", "{}", new Answer());
			noView.onData("late");
			// a response failing on its result still gives way to the next
			WebAppCallHandler handler = engine().getWebviewManager().getWebapp().getWebappHandler();
			handler.callJSFunction("first", "{}", new Answer());
			handler.callJSFunction("second", "{}", new Answer());
			handler.onData("fails");
			handler.onData("ok");
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// The call made without a web view and its late result add nothing. first gets "fails" and
		// second gets "ok", in call order.
		assertEquals("[onInitSuccess, first fails, second ok]", calls.toString());
	}

	@Test
	public void preKitkatQueueGivesEachPendingResultItsOwnWait() throws Exception {
		init(KEY);
		WebApp webapp = engine().getWebviewManager().getWebapp();
		AtomicInteger waits = new AtomicInteger();
		// Counts the handler's "waiting for callbackQueue" log lines, which are written only at
		// VERBOSE; the callback is cleared in finally.
		Logs.setLogCallback(line -> { if (line.contains("waiting for callbackQueue")) waits.incrementAndGet(); });
		GarmezaGlobals.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.VERBOSE);
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
		try {
			// the first result comes after three ticks; the second call goes out on the next
			webapp.queueJSFunction("first", new JSONObject(), null);
			webapp.queueJSFunction("second", new JSONObject(), null);
			// Three waiting ticks with no result, then an empty result answers first, which leaves
			// only second pending.
			pump.until(() -> waits.get() == 3);
			webapp.getWebappHandler().onData("");
			pump.until(() -> webapp.getWebappHandler().getCallbackListSize() == 1);
			// its wait starts anew: at the sixth waiting tick in all it is still awaited
			pump.until(() -> waits.get() == 6 || webapp.getWebappHandler().getCallbackListSize() == 0);
			assertEquals(1, webapp.getWebappHandler().getCallbackListSize());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
			Logs.setLogCallback(null);
		}
	}

	@Test
	public void commandQueueThreadsEndWhenFinishedOrInterrupted() throws Exception {
		init(KEY);
		WebviewManager wvm = engine().getWebviewManager();
		GarmezaJSCommandQueue old = new GarmezaJSCommandQueue(wvm, new ArrayList<JSCommand>());
		Thread finished = new Thread(old);
		finished.start();
		old.finishQueue(); // and a new queue is built before its thread sees that
		Thread interrupted = new Thread(new GarmezaJSCommandQueue(wvm, new ArrayList<JSCommand>()));
		interrupted.start();
		// Lets the second thread start running before it is interrupted.
		Thread.sleep(100);
		interrupted.interrupt();
		finished.join(3000);
		interrupted.join(3000);
		assertFalse(finished.isAlive());
		assertFalse(interrupted.isAlive());
	}

	@Test
	public void firstLocationFixIsSentToTheWebapp() throws Exception {
		init(KEY);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.5);
		fix.setLongitude(41.25);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The fix goes through the shadow LocationManager; its coordinates reach the web app as
		// text.
		shadowOf(lm).simulateLocation(fix);
		pump.until(() -> webApp.getLocation() != null);
		// Each coordinate is written with six decimals and separated by a comma: 12.5 and 41.25
		// become "12.500000,41.250000".
		assertEquals("12.500000,41.250000", webApp.getLocation());
	}

	@Test
	public void locationFixAfterDestroyIsDropped() throws Exception {
		init(KEY);
		Garmeza.onDestroy();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// A fix arriving after onDestroy must not reach the web app, so the web app's location
		// stays null.
		shadowOf(lm).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(webApp.getLocation());
	}

	@Test
	public void downloadSpeedIsMeasuredInKilobytesPerSecond() throws Exception {
		final int size = 100000;
		// Port 0 lets the system pick a free local port, read back below for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", exchange -> {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
			// HEAD answers with headers only; -1 sends no body, and the Content-Length header
			// still gives the size.
			if ("HEAD".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(200, -1);
			} else {
				try {
					// The GET body is held back 200 ms, which bounds the measured speed from
					// above.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					// Restores the interrupt flag, which catching InterruptedException clears.
					Thread.currentThread().interrupt();
				}
				exchange.sendResponseHeaders(200, size);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(new byte[size]);
				}
			}
			exchange.close();
		});
		server.start();
		try {
			float kbs = DownloadSpeedTest.testDownloadSpeed("http://127.0.0.1:" + server.getAddress().getPort() + "/file");
			// At least 200 ms for 100000 bytes gives at most 100000 / 200 = 500 bytes per
			// millisecond, the upper bound on the kilobytes-per-second result.
			assertTrue("speed " + kbs, kbs > 0 && kbs <= size / 200f);
		} finally {
			server.stop(0);
		}
	}
}
