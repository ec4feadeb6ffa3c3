package com.garmeza.webview.webapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.garmeza.GarmezaEngine;
import com.garmeza.GarmezaManager;
import com.garmeza.callbacks.model.IGarmezaNativeWebapp;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Utilities;
import com.garmeza.webview.WebviewActivity;
import com.garmeza.webview.WebviewManager;
import com.garmeza.webview.webapp.calls.AchievementReachedSequence;
import com.garmeza.webview.webapp.calls.GetSessionTokensSequence;
import com.garmeza.webview.webapp.calls.InitSequence;
import com.garmeza.webview.webapp.calls.GarmezaButtonSequence;
import com.garmeza.webview.webapp.calls.WebAppCallHandler;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApp implements IGarmezaNativeWebapp {
    private static final String TAG = "WebApp";
    
	/* javascript interface handle for Webview */
	public static final String WEBAPP_ANDROID_INTERFACE = "android";

	/* url prefixes for an app package on Google Play */
	public static final String WEBAPP_MARKET_URI = "market://details?id=";
	public static final String WEBAPP_MARKET_URL = "http://play.google.com/store/apps/details?id=";
		
	public static final String WEBAPP_PACKAGE_KEY = "id";

	/* New-style multiple-command calling on JS */
	public static final String WEBAPP_PREKITKAT_JSCMD_FUNCTION_NAME = "commandAppend";

	/* Javas script function names callable in webview */
	public static final String JS_FUNAME_INIT = "init";
	public static final String JS_FUNAME_INITREWARD = "initrewards";
	public static final String JS_FUNAME_SETRENDERINGMODE = "setRenderingMode";
	public static final String JS_FUNAME_GETAPISETTING = "getAPISetting";

	public static final String JS_FUNAME_GETCSSELEMENTS = "getCSSElements";
	public static final String JS_FUNAME_GETVIEWCSS = "getViewCSS";
    public static final String JS_FUNAME_GETVIEWHTML = "getViewHTML";
    public static final String JS_FUNAME_GETLOOTSIEBUTTONHTML = "getGarmezaButtonHtml";
    public static final String JS_FUNAME_GETLOOTSIEBUTTONCSS= "getGarmezaButtonCSS";	
	public static final String JS_FUNAME_GETSESSIONTOKENS = "getSessionTokens";
	public static final String JS_FUNAME_REGISTERUSER = "registerUser";
	public static final String JS_FUNAME_OPENPAGE = "openPage";
	public static final String JS_FUNAME_GETUSERACHIEVEMENTS = "getUserAchievements";
	public static final String JS_FUNAME_GETUSERREWARDS = "getUserRewards";
	public static final String JS_FUNAME_ACHIEVEMENTREACHED = "achievementReached";
	public static final String JS_FUNAME_ACHIEVEMENTCONFIRMED = "achievementConfirmed";
	public static final String JS_FUNAME_ACHIEVEMENTFAILED = "achievementFailed";
	public static final String JS_FUNAME_SENDUSERACTIVITY = "sendUserActivity";
	public static final String JS_FUNAME_APPSTOREURL = "appStoreURL";
	public static final String JS_FUNAME_SETLOCATION = "setLocation";
 
	/* Javas script function names called from webview */
	public static final String JS_FUNCTION_LOG = "log";
	public static final String JS_FUNCTION_DEBUG = "debug";
	public static final String JS_FUNCTION_WARN = "warn";
	public static final String JS_FUNCTION_ERROR = "error";
	public static final String JS_FUNCTION_INITIALIZED = "initialized";
	public static final String JS_FUNCTION_EXIT = "exit";
	public static final String JS_FUNCTION_SHOWLOOTSIE = "showWebView";
	public static final String JS_FUNCTION_CLOSE_NOTIFICATION = "closeNotification";

	/* Stock args that don't need to be created each time */
	public final static String SDK_ENABLED = "'sdk.enabled'";
	public static final String MSG_FALSE = "false";
	public static final String MSG_TRUE = "true";
	public static final String SHOW_NOTIFICATION_ARG = "{\"id\":\"notification\"}";

	public static final String JS_CMD_LIST_ARG = "{}";

	public static final String LOCATION_DEFAULT = "default";

	/* Javascript bridge */
	public static final String GARMEZA_JS_BRIDGE_PREFIX = "https://garmeza-bridge/";

	/* Prefetch reward images. Not sure if this is something we want on the webapp */
	public static final boolean PRE_CACHE_REWARD_IMAGES_OPTION = false;

	/*
	 * The current state of the webapp
	 */
	public enum GARMEZA_WEBAPP_STATE {
		DISABLED, INITIALIZING, INITIALIZED, ENABLED;
		@Override
		@SuppressLint("DefaultLocale")
		public String toString() {
			String orig = super.toString();
			// Keeps the first letter and lowercases the rest, e.g. ENABLED becomes "Enabled".
			return orig.substring(0, 1) + orig.substring(1).toLowerCase();
		}
	};

	private GarmezaEngine									garmeza;
	private WebviewManager									wvm;
	private boolean											webappInitialized	= false;
	private GARMEZA_WEBAPP_STATE							webappState 		= GARMEZA_WEBAPP_STATE.DISABLED;
	private InitSequence 									initCmdSequence;
	private AchievementReachedSequence						achievementReachedCmdSequence;
	private GarmezaButtonSequence   						garmezaButtonCmdSequence;
	private GetSessionTokensSequence  						getSessionTokensCmdSequence;
	private ArrayList<JSCommand>							webappComQueue		= new ArrayList<JSCommand>();
	private Thread											webappComThread		= null;
	private GarmezaJSCommandQueue							runnableQueue		= null;
	private ArrayList<String>								rewardImageUrls		= new ArrayList<String>();
	private WebAppCallHandler                            	webappHandler; 

	/*
	 * We have a lot of shared data back and forth between Java and Javascript.
	 * This class encapsulates all of that and the process to set it up.
	 */
	
	public WebApp(WebviewManager webviewManager) {
		wvm = webviewManager;
		garmeza = wvm.getGarmeza();
		this.webappInitialized = false;
		this.webappState = GARMEZA_WEBAPP_STATE.DISABLED;
		this.webappHandler = new WebAppCallHandler(this);
	}

	/*
	 * Puts the next javascript call on a dispatch queue. queueJSFunction is called by
	 * the sequences to set up the next call.
	 */
	public void queueJSFunction(String functionName, JSONObject json, GenericWebappResponse callback) {
		DebugLog("WebApp: queueJSFunction: " + functionName + " " + Utilities.getThreadSignature());

		// queue the call up
		JSCommand jsCommand = new JSCommand(functionName, json, callback);
		// Commands are only sent once setWebappState(ENABLED) starts the queue thread. Until then
		// they build up here in FIFO order.
		synchronized (webappComQueue) {
			webappComQueue.add(jsCommand);
		}
	}

	/*
	 * clears the commands and their callbacks. called on a webview close operation
	 */
	public void clearCmdQ() {
		// This drops unsent commands and the callbacks still waiting on sent ones.
		synchronized (webappComQueue) {
			webappComQueue.clear();
		}
		webappHandler.clearCallbacks();
	}

	/**
	 * finishQueue only sets a flag. The thread stops after its current pass and sleep, and unsent
	 * commands stay in the list.
	 */
	public void destroy() {
		// kill all webapp coms after the current webappcom is completed
		if (webappComThread != null) {
			if (GarmezaGlobals.getSequenceLogging()) {
				GarmezaGlobals.printSequence(TAG, "stop JSCommandQueue");
			}
			runnableQueue.finishQueue();
			webappComThread = null;
		}
	}

	/*
	 * Handles all javascript calls to Java. Most are lightweight (return a function that sets off a
	 * cascade) JSONException can be thrown when translating the args into local strings,... this is
	 * caught and logged here.
	 */
	@Override
	public void callAndroidFunction(String functionName, JSONArray argsArray) {
		// functionName must be non-null. Only JSONException is caught below, and getString(0)
		// throws it when argsArray is empty.
		DebugJSLog1(" Webapp calling native function %s", functionName);
        if (wvm == null) {
			Logs.e(TAG,  "WebApp: callNativeFunction: pointer to WebviewManager is null!");
			return;
		}
        
        try {  
        	// log message(s) from the javascript.
        	if (functionName.compareTo(JS_FUNCTION_LOG) == 0) {
                DebugJSLog("<<<javascript<<<: %s", argsArray.getString(0));
                if (GarmezaGlobals.getSequenceLogging())
                    GarmezaGlobals.printSequence(TAG, "log <-----");
                
        	} else if (functionName.compareTo(JS_FUNCTION_DEBUG) == 0) {
                DebugJSLog("<<<javascript<<<(DEBUG): %s", argsArray.getString(0));
        	} else if (functionName.compareTo(JS_FUNCTION_WARN) == 0) {
                DebugJSLog("<<<javascript<<<(WARN): %s", argsArray.getString(0));
        	} else if (functionName.compareTo(JS_FUNCTION_ERROR) == 0) {
                DebugJSLog("<<<javascript<<<(ERROR): %s", argsArray.getString(0));
                
                // process an exit. close the activity (could be via webview or notification)
        	} else if (functionName.compareTo(JS_FUNCTION_EXIT) == 0) {
        		DebugJSLog1("WebApp: javascript command: exiting webapp", "");
                if (GarmezaGlobals.getSequenceLogging())
                    GarmezaGlobals.printSequence(TAG, "exit<-----");

        		// Resuming first restarts the idle clock, so the 15 s monitor timeout counts from
        		// this exit. Persistence mode runs no monitor.
        		if (garmeza.getWebviewManager().getWebviewMonitor() != null) garmeza.getWebviewManager().getWebviewMonitor().resumeMonitor();
        		
				// for notifications and dialogs, the host activity context is the same....
        		garmeza.closeWebviewActivity();

        		// opens up the web view from a notification, if there is an activity context to use.
        	} else if (functionName.compareTo(JS_FUNCTION_SHOWLOOTSIE) == 0) {
        		DebugJSLog1("WebApp: javascript command: showWebView");
                if (GarmezaGlobals.getSequenceLogging())
                    GarmezaGlobals.printSequence(TAG, "showWebView<-----");

                Activity activityContext = garmeza.getLwm().getActivityContext();
        		if (activityContext == null){
        			Logs.e(TAG, "Error: activity context of GarmezaWindowManager is invalid!");
        		} else if (!(activityContext instanceof WebviewActivity)) {
        			// request to show webview from non-webview activity - need to activate webview activity!
        			DebugLog("WebApp: javascript command: showWebView not by webviewactivity ");
        			// Nothing happens when the current context is already a WebviewActivity.
        			GarmezaManager.showWebViewFromWebapp(activityContext);
        		}

        	} else if (functionName.compareTo(JS_FUNCTION_CLOSE_NOTIFICATION) == 0) {
                if (GarmezaGlobals.getSequenceLogging())
                    GarmezaGlobals.printSequence(TAG, "closeNotification<-----");

        		// close the notification window
        		try {
        			// Any failure to close is only logged, so the call still returns normally.
        			garmeza.getLwm().closeWindow();
        		} catch (Exception e) {
        			DebugLog("WebApp: javascript command: closeNotification failure: " + e.getMessage());
        		}

        		// all initialization is complete. JS is "ready to go"!
        	} else if (functionName.compareTo(JS_FUNCTION_INITIALIZED) == 0) {
        		// With no argument, neither the flag nor the state changes.
        		if (argsArray.length() > 0) {
        			webappInitialized = argsArray.getBoolean(0); 
        			if (isWebappInitialized()) {
        				webappState = GARMEZA_WEBAPP_STATE.INITIALIZED;
                        if (GarmezaGlobals.getSequenceLogging())
                            Logs.e(TAG,  "initialized true <-------  ");
                                              
                        // in the cache case, the sequence has already done it's get setup calls
						if (initCmdSequence == null){
							DebugLog("initCmdSequence is null. kill/resume with cache case");
							initCmdSequence = new InitSequence(this, true); 
						}

						// request the API settings
						initCmdSequence.getApiSettingJS();
        			} else {
                        if (GarmezaGlobals.getSequenceLogging())
                            Logs.e(TAG,  "initialized false <-------  ");
                        // An explicit false drops the state back to DISABLED, so the queue thread
                        // is not started.
                        webappState = GARMEZA_WEBAPP_STATE.DISABLED;
        			}
        		}

        		// rendering coming from javascript (might be different from the request on the javascript above). 
        	} else if (functionName.compareTo(JS_FUNAME_SETRENDERINGMODE) == 0) {
        		garmeza.setScreenOrientation(argsArray.getString(0));

        		// achievements
        	} else if (functionName.compareTo(JS_FUNAME_ACHIEVEMENTCONFIRMED) == 0) {
        		garmeza.getGarmezaGlobalCallbackHandler().getAchievementReachedCBHandler().onSuccess();
        		DebugJSLog1("WebApp: javascript command: achievementConfirmed");
        		
                // This command is only expected after initiateAchievementReachedCmd has created
                // the sequence. Without one, the success callback has already fired but no
                // notification is shown.
                if (achievementReachedCmdSequence == null) {
                	Logs.e("WebApp", "Achievement Reached sequence is NULL :Should Never Happen.. ");
                	return;
                }
        		achievementReachedCmdSequence.showNotification();
        	} else if (functionName.compareTo(JS_FUNAME_ACHIEVEMENTFAILED) == 0) {
        		garmeza.getGarmezaGlobalCallbackHandler().getAchievementReachedCBHandler().onfail();
        		DebugJSLog1("WebApp: javascript command: achievementFailed");
        		
        	} else if (functionName.compareTo(JS_FUNAME_APPSTOREURL) == 0 
        			&& wvm.getWebviewActivity()!=null) {
        		DebugJSLog1("WebApp: javascript command: appStoreURL");
        		String appPackageName = Uri.parse(argsArray.getString(0)).getQueryParameter(WebApp.WEBAPP_PACKAGE_KEY);
                try {
                	wvm.getWebviewActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebApp.WEBAPP_MARKET_URI + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                	// If no app handles market: URIs, this falls back to the web store page.
                	wvm.getWebviewActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebApp.WEBAPP_MARKET_URL + appPackageName)));
                }
        	}

		} catch (JSONException e) {
			Logs.e(TAG,  "JSONException: " + e.getMessage());
			e.printStackTrace();
    	}
	}

	// called when js file load is complete
	@Override
	public void webViewFinishedLoading(String url) {
		DebugLog("WebApp: webViewDidFinishLoad: %s", url);
        if (GarmezaGlobals.getSequenceLogging())
            GarmezaGlobals.printSequence(TAG, "url loaded <-----");
		// The flag is cleared just before the check, so every page load, including a reload of the
		// same page, restarts the init sequence.
		webappInitialized = false;
		webappState = GARMEZA_WEBAPP_STATE.DISABLED;

		// it is possible to load the same page multiple times, don't infinite loop on varying
		// responses
		if (webappInitialized == false) {
			initCmdSequence = null;
			// The state goes from DISABLED to INITIALIZING while the new sequence runs.
			webappState = GARMEZA_WEBAPP_STATE.INITIALIZING;
			initCmdSequence = new InitSequence(this);
			initCmdSequence.start();
		}
	}

	/**
	 * When an achievement is reached, a call is made to JS.
	 * 
	 * @param ctx
	 *            The activity context
	 * @param achievementId
	 *            identifier of the achievement reached
	 */
	public void initiateAchievementReachedCmd(Activity ctx, String achievementId) {
		// Starting a new sequence drops any earlier one. Later callbacks through the getter reach
		// only the newest sequence.
		achievementReachedCmdSequence = null;
		achievementReachedCmdSequence = new AchievementReachedSequence(this);
		achievementReachedCmdSequence.start(ctx, achievementId);
	}

	public void initiateGarmezaButtonCmd(Activity ctx) {
		garmezaButtonCmdSequence = null;
		garmezaButtonCmdSequence = new GarmezaButtonSequence(this);
		garmezaButtonCmdSequence.start(ctx);
	}
	
	public void initiateGetSessionTokensCmd() {
		getSessionTokensCmdSequence = null;
		getSessionTokensCmdSequence = new GetSessionTokensSequence(this);
		getSessionTokensCmdSequence.start();
	}
	
	public boolean isWebappInitialized() {
		// A false result is always logged as an error, so callers that only probe the flag add to
		// the log.
		if (webappInitialized == false) {
			Logs.e(TAG,  "WebApp is not Initialized properly!");
		}
		return webappInitialized;
	}

	public GARMEZA_WEBAPP_STATE getWebappState() {
		return webappState;
	}

	/*
	 * This needs some tweaking - disable the webapp from sending JS events and keeping queues going if it's not enabled
	 */
	public void setWebappState(GARMEZA_WEBAPP_STATE inputWebappState) {
		webappState = inputWebappState;
		// Each call with ENABLED starts a new queue thread on the same list. A thread started
		// earlier is not stopped here.
		if (webappState==GARMEZA_WEBAPP_STATE.ENABLED) {
			runnableQueue = new GarmezaJSCommandQueue(wvm, webappComQueue);
	        webappComThread = new Thread(runnableQueue);
	        webappComThread.start();
			if (GarmezaGlobals.getSequenceLogging())
				GarmezaGlobals.printSequence(TAG, "start JSCommandQueue: " + webappComQueue.size());
        }
		
	}	
	
	private void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 0)
			Logs.v(TAG, String.format(msg, args));
	}
	
	private void DebugLog1(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 1)
			Logs.v(TAG, String.format(msg, args));
	}
	
	private void DebugJSLog(String msg, Object... args) {
		if (GarmezaGlobals.debugJavascriptLevel > 0)
			Logs.v(TAG, String.format(msg, args));
	}

	private void DebugJSLog1(String msg, Object... args) {
		if (GarmezaGlobals.debugJavascriptLevel > 1)
			Logs.v(TAG, String.format(msg, args));
	}
	
	// getters
	public GarmezaEngine getGarmeza() {
		return garmeza;
	}
	
	public void initCmdDone(){
		initCmdSequence = null;
	}
	
	public AchievementReachedSequence getAchievementCmdSequence(){
		return achievementReachedCmdSequence;
	}

	public GarmezaButtonSequence getGarmezaButtonCmdSequence(){
		return garmezaButtonCmdSequence;
	}

	
	public GetSessionTokensSequence getSessionTokensCmdSequence(){
		return getSessionTokensCmdSequence;
	}

	public WebviewManager getWebViewManager(){
		return wvm;
	}

	public WebAppCallHandler getWebappHandler() {
		return webappHandler;
	}

	public void callJSFunction(String functionName, String json, GenericWebappResponse callback) {
		webappHandler.callJSFunction(functionName, json, callback);
	}
	
}
