package com.garmeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.utils.GarmezaGlobals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rewardswebapp.RewardsWebApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarmezaTest {

	private static final String KEY = "game-key";
	private final List<String> calls = new ArrayList<String>();
	private final WebAppPump pump = new WebAppPump(new RewardsWebApp().enableApp(KEY));

	private final IInitializationCallback initCb = new IInitializationCallback() {
		public void onInitSuccess() { calls.add("onInitSuccess"); }
		public void onInitFailure() { calls.add("onInitFailure"); }
	};

	private void init(String key) throws InterruptedException {
		Garmeza.init(RuntimeEnvironment.getApplication(), key, initCb);
		pump.until(() -> !calls.isEmpty());
	}

	@After
	public void tearDown() throws InterruptedException {
		GarmezaManager.setConnected(true);
		Garmeza.onDestroy();
		GarmezaGlobals.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.NONE);
		Thread.sleep(1100); // the engine's worker threads end after their next 1 s tick
	}

	@Test
	public void initLoadsTheWebappAndReportsSuccess() throws Exception {
		init(KEY);
		assertEquals("[onInitSuccess]", calls.toString());
		assertTrue(Garmeza.isRunning());
		assertEquals("http://webapp.rewards.example/prod-default/index.html",
				org.robolectric.Shadows.shadowOf(pump.webView()).getLastLoadedUrl());
	}
}
