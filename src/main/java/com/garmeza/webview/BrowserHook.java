package com.garmeza.webview;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmeza.callbacks.model.IGarmezaNativeWebapp;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.webapp.WebApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The webview's client. A finished page goes to webViewFinishedLoading. The webapp calls the SDK
 * with JSON naming a function and its arguments, {"functionName":"exit","args":[]}, either through
 * the AndroidInterface javascript interface (decodeJSON) or by loading GARMEZA_JS_BRIDGE_PREFIX
 * followed by the URL-encoded JSON; both reach callAndroidFunction on the main thread.
 */
public class BrowserHook extends WebViewClient {

	private static final String TAG = "BrowserHook";
	public static final String JSON_KEY_FUNCTION = "functionName";
	public static final String JSON_KEY_ARGS = "args";

	private IGarmezaNativeWebapp webapp;

	public BrowserHook(IGarmezaNativeWebapp nativeWebapp) {
		webapp = nativeWebapp;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		DebugLog("BrowserHook: onPageFinished: %s", url);
		if (webapp != null) {
			webapp.webViewFinishedLoading(url);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(WebApp.GARMEZA_JS_BRIDGE_PREFIX)) {
			decodeJSON(Uri.decode(url.substring(WebApp.GARMEZA_JS_BRIDGE_PREFIX.length())));
			return true;
		}
		return false;
	}

	/**
	 * Decodes one call of the webapp and hands it to callAndroidFunction, posted to the main
	 * thread when it arrives on another (the javascript interface runs on its own thread).
	 */
	public void decodeJSON(String jsonStr) {
		final String functionName;
		final JSONArray args;
		try {
			JSONObject json = new JSONObject(jsonStr);
			functionName = json.getString(JSON_KEY_FUNCTION);
			JSONArray givenArgs = json.optJSONArray(JSON_KEY_ARGS);
			args = (givenArgs != null) ? givenArgs : new JSONArray();
		} catch (JSONException e) {
			Logs.e(TAG, "BrowserHook: decodeJSON: invalid call: " + jsonStr);
			return;
		}
		if (webapp == null) {
			Logs.e(TAG, "BrowserHook: decodeJSON: no webapp for " + functionName);
			return;
		}
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			webapp.callAndroidFunction(functionName, args);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					webapp.callAndroidFunction(functionName, args);
				}
			});
		}
	}

	private static void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugJavascriptLevel > 0) {
			Logs.v(TAG, String.format(msg, args));
		}
	}
}
