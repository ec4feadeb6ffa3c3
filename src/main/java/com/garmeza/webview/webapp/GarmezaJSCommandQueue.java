package com.garmeza.webview.webapp;

import android.os.AsyncTask;
import android.os.Build;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Utilities;
import com.garmeza.webview.WebviewManager;

import java.util.ArrayList;

public class GarmezaJSCommandQueue implements Runnable {

	/**
	 * Each queue has its own list and flag, so building a new queue leaves an older one that was
	 * told to finish stopping. The list is shared with WebApp, which adds and clears under its lock.
	 */
	private ArrayList<JSCommand>		webappComQueue	= null;
	private volatile boolean			finished		= false;
	private static String				TAG				= GarmezaJSCommandQueue.class.getName();
	private WebviewManager				wvm				= null;

	public GarmezaJSCommandQueue(WebviewManager inputWVM, ArrayList<JSCommand> inputCommandQueue) {
		finished = false;
		wvm = inputWVM;
		webappComQueue = inputCommandQueue;
	}

	public void finishQueue() {
		finished = true;
	}

	@Override
	public void run() {
		int queueFullChecks = 0;
		int queueDrainCheckLimit = 5;
		DebugLog("GarmezaEngine: GarmezaJSCommandQueue: starting ");
		while (!Thread.interrupted() && !finished) {
			try {
				// check to see if the callback queue has anything in it before we add the next
				// instruction
				int callbackQueueSize = wvm.getWebapp().getWebappHandler().getCallbackListSize();
				// This counts one-second ticks with pending callbacks since the list was last
				// empty. Ticks 1 to 5 only log; the 6th clears the callbacks.
				if (callbackQueueSize > 0 && wvm.getWebapp().getWebappState() == WebApp.GARMEZA_WEBAPP_STATE.ENABLED) {
					// 5 seconds
					if (queueFullChecks < queueDrainCheckLimit) {
						DebugLog("GarmezaJSCommandQueue: waiting for callbackQueue to drain: %d", callbackQueueSize);
						queueFullChecks++;
					}
					// give up and clear instructions
					else {
						queueFullChecks = 0;
						DebugLog("GarmezaJSCommandQueue: clearing callbackQueue");
						wvm.getWebapp().getWebappHandler().clearCallbacks();
					}
				} else if (callbackQueueSize == 0) {
					queueFullChecks = 0;
				}

				// ---------- checks for pre 4.4, if prior commands are not processed, don't send another one out!
				synchronized (webappComQueue) {
					if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && webappComQueue.size() > 0 && callbackQueueSize == 0)
							|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && webappComQueue.size() > 0)) {
						final JSCommand jsCommand = webappComQueue.get(0);

						DebugLog1("GarmezaEngine: webappComThread(outer): " + jsCommand.functionName + " "
								+ Utilities.getThreadSignature());

						class PostJSFunctionTask extends AsyncTask<String, Void, String> {
							@Override
							protected String doInBackground(String... arg0) {
								return null;
							}

							@Override
							protected void onPostExecute(String result) {
								// This runs on the main thread, outside this loop's catch.
								DebugLog1("GarmezaEngine: webappComThread(inner): " + jsCommand.functionName + " "
										+ Utilities.getThreadSignature());
								wvm.getWebapp().callJSFunction(jsCommand.functionName, jsCommand.json.toString(),
										jsCommand.callback);
							}
						}
						new PostJSFunctionTask().execute("");

						// The task keeps its own reference, so removing the head here does not affect
						// the call it will make.
						webappComQueue.remove(0);
					}
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				DebugLog("GarmezaEngine: webappComThread: thread interrupted! " + Utilities.getThreadSignature());
				Logs.e(TAG, "GarmezaJSCommandQueue: run exception " + e.getMessage());
				e.printStackTrace();
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
			}
		}
		DebugLog("GarmezaEngine: GarmezaJSCommandQueue: finished ");
	}

	private void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 0)
			Logs.v(TAG, String.format(msg, args));
	}

	private void DebugLog1(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 1)
			Logs.v(TAG, String.format(msg, args));
	}
}
