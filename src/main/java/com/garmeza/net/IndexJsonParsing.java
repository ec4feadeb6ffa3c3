/*
 * Resolves which web-app URL to launch. start() checks connectivity and fetches an index JSON on a
 * background AsyncTask through NetworkIO.get, and the result comes back on the UI thread to
 * jsonLookup. jsonLookup takes the URL stored under a fixed version key and uses a built-in
 * default when the fetch fails, the key is absent or the JSON is invalid. It then makes sure the
 * URL contains /index.html, saves it to preferences and starts GarmezaManager with it. A static
 * flag stops a second fetch from starting while one is in flight.
 */
package com.garmeza.net;

import android.app.Application;
import android.os.AsyncTask;

import com.garmeza.GarmezaManager;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.PreferencesHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexJsonParsing {

	/**
	 * Static, so the context from the most recently constructed instance is the one used by every
	 * later preference save.
	 */
	private static Application appContext = null;
	protected static final String TAG = "IndexJsonParsing";
	/**
	 * Shared across instances; it is set when a task is about to run and cleared when its result
	 * arrives, which lets fetch() skip overlapping requests.
	 */
	private static boolean isRunningFetchTask = false;
	
	public IndexJsonParsing(Application inputAppContext) {
		appContext = inputAppContext;
		// Resetting the shared flag means a task still running from an earlier instance no longer
		// blocks a new fetch.
		isRunningFetchTask = false;
	}
	public void start() {
		if (!GarmezaManager.isInternetAvailable()) {
			Logs.e(TAG, "Internet not available .Garmeza is not going to start!! Abort");
			return;
		}
		DebugLog("Garmeza initiating Index json parsing");		
		fetch("https://webapp.rewards.example/index.json");		
	}

	private void fetch(String URL) {			
		//Check whether internet connection available		
		if (GarmezaManager.isInternetAvailable() && !isRunningFetchTask) {			
			startFetchTask(URL);
		}
		else
			Logs.e(TAG, "Index.Json parsing aborted for network unavialability reasons");		
	}



	private void jsonLookup(String json) {
		try {
			String webappURL = null;
			if (json == null) {
				webappURL = "http://webapp.rewards.example/prod-default";
				DebugLog("IndexJsonParsing: jsonLookup: json is null! using default webappURL:%s", webappURL);
			} else {
				JSONObject jsonObj = new JSONObject(json);
				String shortSDKVersion = "3.2";
				if (jsonObj.has(shortSDKVersion)) {
					webappURL = jsonObj.getString(shortSDKVersion);
					DebugLog("IndexJsonParsing: jsonLookup: %s => webappURL:%s", shortSDKVersion, webappURL);				
				} else {
					DebugLog("IndexJsonParsing: jsonLookup: %s => not found!", shortSDKVersion);				
				}
				// Reached with null when the version key is absent, so the default URL applies.
				if (webappURL == null) {
					webappURL = "http://webapp.rewards.example/prod-default";
					DebugLog("IndexJsonParsing: jsonLookup: %s failed, using default webappURL:%s", shortSDKVersion, webappURL);
				}
			}
			// Appends only when the text appears nowhere in the URL: a value ending in /app
			// becomes /app/index.html, while one already containing /index.html is kept as it is.
			if (webappURL.indexOf("/index.html") == -1) {
				webappURL = webappURL.concat("/index.html");
			}
			
			DebugLog("IndexJsonParsing: current webapp url %s", webappURL);
			PreferencesHandler.saveString("GarmezaIndexJsonURL", webappURL, appContext);			
			GarmezaManager.getInstance().start(webappURL);
		} catch (JSONException e) {
			e.printStackTrace();
			// The retry with null takes the default branch, which parses no JSON, so this
			// recursion stops after one step.
			jsonLookup(null);
		}
	}

	private void startFetchTask(String URL){
		// Each call creates a new task, since an AsyncTask instance can be executed only once.
		new FetchTask().execute(URL);		
	}

	private class FetchTask extends AsyncTask<String, Void, String>{

		public void onPreExecute ()  {
			// onPreExecute runs on the calling thread before doInBackground starts.
			isRunningFetchTask = true;
		}

		public void onPostExecute(String response) {			
			isRunningFetchTask = false;	
			// "fail" is the marker doInBackground returns for every failure; mapping it to null
			// sends jsonLookup down the default-URL path.
			if(!response.equals("fail"))
				jsonLookup(response);
			else
				jsonLookup(null);

		}
		@Override
		protected String doInBackground(String... url) {
			try {
				String s = NetworkIO.get(url[0]); 
				DebugLog("index json return status %s", s);
				// NetworkIO.get reports HTTP failures as strings starting with "error"; a response
				// containing that substring anywhere is also treated as a failure.
				if(!s.contains("error"))
					return s;									
			} catch (Exception e) {}							
			// Reached on an error string or on any exception from the request, which is swallowed
			// here.
			return "fail";			
		}
	}

	private void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 0) {
			Logs.v(TAG, String.format(msg, args));
		}		
	}
	
}
