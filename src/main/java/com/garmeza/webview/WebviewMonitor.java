package com.garmeza.webview;

import android.os.AsyncTask;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Utilities;

public class WebviewMonitor implements Runnable {

	private final String	TAG			= WebviewMonitor.class.getName();

	/**
	 * Each monitor has its own timer and flags, set from the main thread and read by its loop.
	 */
	private volatile long		lastEventTimeMs	= 0;
	private volatile boolean	suspended	= false;
	private volatile boolean	finished	= false;

	private WebviewManager	wvm			= null;

	public WebviewMonitor() {
		lastEventTimeMs = System.currentTimeMillis();
		suspended = false;
		finished = false;
		DebugLog("WebviewMonitor:");
	}

	public void setWebviewManager(WebviewManager inputWvm) {
		wvm = inputWvm;
	}

	// called when webview is called.
	// timer resets
	public void resetTimeout() {
		lastEventTimeMs = System.currentTimeMillis();
	}

	// when we go into debug land, our window might be put in the background...
	// so suspend until we get a call from webview. if no call, bail on timer
	public void suspendMonitor() {
		DebugLog("WebviewMonitor: suspendMonitor");
		suspended = true;
	}

	public void resumeMonitor() {
		DebugLog("WebviewMonitor: resumeMonitor");
		// Restarting the clock here means time spent suspended never counts toward the timeout.
		lastEventTimeMs = System.currentTimeMillis();
		suspended = false;
	}

	public void finishMonitor() {
		DebugLog("WebviewMonitor: finishMonitor");
		lastEventTimeMs = System.currentTimeMillis();
		finished = true;
	}

	@Override
	public void run() {
		while (!Thread.interrupted() && !finished) {
			try {
				if (!suspended) {
					long newtime = System.currentTimeMillis();
					long diff_sec = (newtime - lastEventTimeMs) / 1000;

					// destroy the webview manager after 15 seconds without events
					if (diff_sec > 15) {
						DebugLog("WebviewMonitor: timeout after %d seconds", diff_sec);
						// This is set before the destroy so the loop ends after this pass and the
						// destroy is requested only once.
						finished = true;
						if (wvm != null) {
							destroyWebViewManager();
						}
					}
				}

				Thread.sleep(1000);
			} catch (Exception e) {
				Logs.e(TAG, "WebviewMonitor: run exception " + e.getMessage());
				e.printStackTrace();
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
			}
		}
	}

	private void destroyWebViewManager() {
		// doInBackground does nothing. The task only serves to run wvm.destroy() in onPostExecute
		// on the main thread.
		class DestroyWebviewManagerTask extends AsyncTask<String, Void, String> {
			@Override
			protected String doInBackground(String... arg0) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				DebugLog("WebviewMonitor: destroyWebViewManager(inner): " + Utilities.getThreadSignature());
				wvm.destroy();
			}
		}
		new DestroyWebviewManagerTask().execute("");
	}

	private void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 0)
			Logs.v(TAG, String.format(msg, args));
	}
}
