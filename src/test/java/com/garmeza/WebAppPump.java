package com.garmeza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import rewardswebapp.RewardsWebApp;

/**
 * Runs the main looper task by task and plays the rewards web app stand-in in the SDK's WebView
 * (Robolectric's WebView loads no page and runs no script): a newly loaded page is finished through
 * the view's client, and each script the SDK evaluates is answered by the stand-in through the
 * script's own callback.
 */
public class WebAppPump {

	public final RewardsWebApp webApp;
	private WebView loaded;
	private ValueCallback<String> answered;

	public WebAppPump(RewardsWebApp webApp) {
		this.webApp = webApp;
	}

	public WebView webView() {
		GarmezaManager m = GarmezaManager.getInstance();
		if (m == null || m.getGarmeza() == null || m.getGarmeza().getWebviewManager() == null) {
			return null;
		}
		return m.getGarmeza().getWebviewManager().getWebview();
	}

	/**
	 * Pumps until done holds; fails after 20 s. The looper clock follows the real one, so delayed
	 * messages (Picasso's batches, window moves) come due as they would on a device.
	 */
	public void until(BooleanSupplier done) throws InterruptedException {
		long start = System.currentTimeMillis(), end = start + 20000, ticked = start;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			long now = System.currentTimeMillis();
			ShadowSystemClock.advanceBy(Duration.ofMillis(now - ticked));
			ticked = now;
			step();
			while (!looper.isIdle()) {
				looper.runOneTask();
				step();
			}
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out pumping the web app");
			}
			Thread.sleep(10);
		}
	}

	private void step() {
		WebView view = webView();
		if (view == null) {
			return;
		}
		ShadowWebView shadow = shadowOf(view);
		if (view != loaded && shadow.getLastLoadedUrl() != null) {
			loaded = view;
			webApp.pageLoaded(view);
			view.getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
		}
		ValueCallback<String> cb = shadow.getLastEvaluatedJavascriptCallback();
		if (cb != null && cb != answered) {
			answered = cb;
			cb.onReceiveValue(webApp.evaluate(shadow.getLastEvaluatedJavascript()));
		}
	}
}
