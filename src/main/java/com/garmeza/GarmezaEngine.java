/*
 * Boots and runs the SDK core. A `GarmezaManager` builds it with an init callback; the constructor
 * registers the callback handlers and posts either a start with the saved webapp URL or a fresh
 * index JSON lookup. `start(url)` then builds the device, webview manager, native render manager,
 * window manager and orientation helper. The public APIs mostly forward requests to the webview
 * manager's webapp, and the `sdkEnabled` flag gates several of them. `wvm`, `lwm` and
 * `renderManager` stay null until `start` runs, and `terminate` tears them down together with the
 * callback handlers.
 */
package com.garmeza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.garmeza.callbacks.LootiseCallbackManager;
import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.callbacks.model.IGetSessionTokens;
import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.callbacks.model.ILogData;
import com.garmeza.callbacks.model.IGarmezaWebappResponse;
import com.garmeza.device.Device;
import com.garmeza.device.GarmezaScreenOrientation;
import com.garmeza.net.DownloadSpeedTest;
import com.garmeza.net.IndexJsonParsing;
import com.garmeza.parser.NativeRenderManager;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.PreferencesHandler;
import com.garmeza.webview.WebviewActivity;
import com.garmeza.webview.WebviewManager;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;
import com.garmeza.window.GarmezaWindowManager;

import org.json.JSONObject;

public class GarmezaEngine {
	
	private static final String TAG = "Garmeza Engine";
	/**
	 * Created in the constructor and set to null by `terminate`. The init, achievement-reached and
	 * session-token callbacks are registered and fired through it.
	 */
	private LootiseCallbackManager globalCallbackHandler;
	private GarmezaScreenOrientation screenOrientation;
	private Device device;
	
	private String webAppUrl = null;

	private WebviewManager wvm = null;
	private NativeRenderManager renderManager = null;
	private GarmezaWindowManager lwm = null;
	
	/**
	 * Reset to false whenever a new `WebviewManager` is created; only `setWebappLoaded` sets it
	 * back to true.
	 */
	private boolean webappLoaded = false;
	/**
	 * When false, `getUserAchievements`, `achievementReached`, `getSessionTokens`,
	 * `showGarmezaButton` and `hideGarmezaButton` skip their work. The first returns false, the
	 * next two fire their failure callback, and the last two only log.
	 */
	private boolean sdkEnabled = true;
	private boolean locationSvcEnabled = true;

	
	private GarmezaManager garmezaManager;
	

	/**
	 * Position used for achievement notifications; it falls back to `Garmeza.DEFAULT_POSITION`
	 * whenever `achievementReached` is given a null location.
	 */
	private String notificationLocation;
	private boolean inGameHookWindowEnabled;
	
	GarmezaEngine(GarmezaManager lm, IInitializationCallback initCallback) {
		DebugLog("GarmezaEngine:");
		garmezaManager = lm;
	    notificationLocation = Garmeza.DEFAULT_POSITION;
	    inGameHookWindowEnabled = true;
		
		// The handler manager must exist before the init callback can be registered on it in the
		// next line.
		registerCallbackHandlers();
		globalCallbackHandler.getInitCallbackHandler().register(initCallback);
		
		long currentTimeMs = System.currentTimeMillis();
		long lastResetTimeMs = PreferencesHandler.getLong(
				"GarmezaIndexJsonLastCheckTime", lm.getAppContext());
		
		// Integer division truncates, so 13.5 hours elapsed (48,600,000 ms) gives 13 and triggers
		// a new check. Just under 13 hours gives 12 and reuses the saved URL.
		long timeDiffHours = (currentTimeMs - lastResetTimeMs)/1000/60/60;
		// The index json is re-checked at most every 12 hours; otherwise the saved URL is used
		if (lastResetTimeMs != 0 && timeDiffHours <= 12) {
			DebugLog("GarmezaEngine: index json check skipped - not enough time has elapsed %d hours", timeDiffHours);
			// The Handler binds to the calling thread's Looper. Posting defers the start until
			// after this constructor has returned.
			Handler indexJsonHandler = new Handler();
			indexJsonHandler.post(new Runnable() {
				@Override
				public void run() {
					String webappURL = PreferencesHandler.getString(
							"GarmezaIndexJsonURL", lm.getAppContext());
					DebugLog("GarmezaEngine: starting using saved URL: %s",
							webappURL);
					GarmezaManager.getInstance().start(webappURL);
				}
			});
		} else {
			// The check time is saved before the lookup runs, so a failed lookup still blocks
			// another one for the next 12 hours.
			PreferencesHandler.saveLong(
					"GarmezaIndexJsonLastCheckTime", currentTimeMs,
					lm.getAppContext());
			DebugLog("GarmezaEngine: index json check at time %d", currentTimeMs);
			Handler indexJsonHandler = new Handler();
			indexJsonHandler.post(new Runnable() {
				@Override
				public void run() {
					IndexJsonParsing jsonIndexFinder = new IndexJsonParsing(lm.getAppContext());
					jsonIndexFinder.start();
				}
			});
		}
	}
	
	void start(String url){
		if (GarmezaGlobals.getSequenceLogging()) {
			GarmezaGlobals.printSequence(TAG, "LEG-->SDK:Init");
		}
		
		// Stored before the speed-test thread starts, because that thread reads this field rather
		// than the parameter.
		webAppUrl = url;

		if(GarmezaGlobals.GARMEZA_ENABLE_DOWNLOAD_SPEED_TEST){
			Thread speedTestThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					DownloadSpeedTest.testDownloadSpeed(webAppUrl);
					
				}
			});
			speedTestThread.start();
		}
		
		device = new Device(this);
		
		startWebviewManager();

		renderManager = new NativeRenderManager(GarmezaManager.getApp());
		// The window manager comes from the render manager, so `getLwm` returns null until this
		// point.
		lwm = renderManager.getLootiseWindowManager();

		
		screenOrientation = new GarmezaScreenOrientation();
	}
	
	
	
	public void startWebviewManager(){
		// A fresh webview manager has no page loaded yet, so the flag is cleared to match it.
		webappLoaded = false;
		wvm = new WebviewManager(this);
	}
	

	private void registerCallbackHandlers() {
		globalCallbackHandler = new LootiseCallbackManager();
		globalCallbackHandler.register();
	}
	private void unRegisterCallbackHandlers() {
		globalCallbackHandler.destroyAllHandlers();
		globalCallbackHandler = null;
	}

	/**
	 * Opens `WebviewActivity` and disables the window manager while it is shown;
	 * `closeWebviewActivity` re-enables it.
	 */
	public void displayWebview(Activity fromActivity) {
		if(wvm==null){
			wvm = new WebviewManager(this);
		}
		
		DebugLog("GarmezaEngine: WebviewActivity called by %s",
				fromActivity.getLocalClassName());
		
		Intent intent = new Intent(GarmezaManager.getApp(),
				WebviewActivity.class);
		
		// Read through the manager singleton's engine rather than this object's own field.
		GarmezaWindowManager lwm = GarmezaManager.getInstance().getGarmeza().getLwm(); 
		lwm.disableLWM();
		
		// `NEW_TASK` allows starting from the base context, which is not an Activity. `CLEAR_TOP`
		// finishes any activities above an existing `WebviewActivity` in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.getBaseContext().startActivity(intent);
		
		
	}
	
	public void saveCurrentlyRunningWebActivity(Activity fromActivity){
		if( wvm==null || fromActivity==null ){
			Logs.e(TAG, "WebviewManager is down or calling webview activity is null");
			return;
		}
		wvm.setWebviewActivity(fromActivity);
	}

	public WebviewManager getWebviewManager() {
		return wvm;
	}

	public GarmezaWindowManager getLwm() {
		return lwm;
	}

	public Application getApp() {
		return GarmezaManager.getApp();
	}

	public String getAppKey() {
		return this.garmezaManager.getAppKey();
	}

	public LootiseCallbackManager getGarmezaGlobalCallbackHandler() {
		return globalCallbackHandler;
	}

	/********************* Manager APIs start **********************/
	boolean getUserAchievements(IGarmezaWebappResponse callback) {
		// Stays false when the SDK is disabled. It becomes true once the request is queued, before
		// any response arrives.
		boolean result = false;

		DebugLog("GarmezaEngine: getUserAchievements:");
		if (!sdkEnabled) {
			DebugLog("GarmezaEngine: SDK is NOT ENABLED for this application");
		} else {
			JSONObject obj = new JSONObject();
			// Adapts the caller's interface to the `GenericWebappResponse` type that the queue
			// expects, forwarding the webapp's reply string unchanged.
			class EncapsulatedWebappResponse extends GenericWebappResponse {
				IGarmezaWebappResponse callback;

				public EncapsulatedWebappResponse(IGarmezaWebappResponse inputCallback) {
					this.callback = inputCallback;
				}

				@Override
				public void onResponse(String message) {
					callback.onResponse(message);
				}

			}
			EncapsulatedWebappResponse encapsulatedCallback = new EncapsulatedWebappResponse(callback);
			// The call is queued on the webview manager with an empty JSON argument; the reply
			// reaches the caller asynchronously through `onResponse`.
			wvm.queueJSFunction("getUserAchievements", obj, encapsulatedCallback);
			result = true;
		}
		return result;
	}

	/**
	 * Queued with no response callback. It returns true whatever the `sdkEnabled` setting, and
	 * requires `start` to have created `wvm`.
	 */
	boolean sendUserActivity(JSONObject json) {
		DebugLog("GarmezaEngine: sendUserActivity:");
		wvm.queueJSFunction("sendUserActivity", json, null);
		return true;

	}

	/**
	 * Same queue pattern as `sendUserActivity`: no callback, and always true.
	 */
	boolean setLocation(JSONObject json) {
		DebugLog("GarmezaEngine: setLocation");

		if (GarmezaGlobals.getSequenceLogging()) {
			GarmezaGlobals.printSequence(TAG, "set location ----->");
		}
		wvm.queueJSFunction("setLocation", json, null);
		return true;

	}

	void achievementReached(Activity ctx, String achievementId, IAchievementReached callback) {
		DebugLog("GarmezaEngine: achievementReached:%s", achievementId);
		// A null location makes the four-argument overload use the default position.
		achievementReached(ctx, achievementId, null, callback);
	}

	public void achievementReached(Activity ctx, String achievementId,
			String location, IAchievementReached callback) {
		DebugLog("GarmezaEngine: achievementReached:%s", achievementId);

		if (location == null) {
			notificationLocation = Garmeza.DEFAULT_POSITION;
		} else {
			notificationLocation = location;
		}

		// The callback is registered before the enabled check, so the disabled path can report
		// `onfail` through the handler.
		globalCallbackHandler.getAchievementReachedCBHandler().register(callback);
		if (!sdkEnabled){
			DebugLog("GarmezaEngine: SDK is NOT ENABLED for this application");
			globalCallbackHandler.getAchievementReachedCBHandler().onfail();
		}
		else {
			// Without a webview manager or loaded webapp object the method returns here, and the
			// registered callback receives no call.
			if(wvm==null || wvm.getWebapp()==null){
				return;
			}
			wvm.getWebapp().initiateAchievementReachedCmd(ctx, achievementId);
		}
	}

	public void registerUserEmail(String emailStr) {

		DebugLog("GarmezaEngine: registerUserEmail:%s", emailStr);

		// `JSONObject.quote` wraps and escapes the address as a JSON string literal, so quotes or
		// backslashes in it cannot break the object.
		String jsonStr = "{\"email\":" + JSONObject.quote(emailStr) + "}";
		DebugLog("GarmezaButtonSequence: getGarmezaButtonCSS: json: %s",
				jsonStr);

		if (GarmezaGlobals.getSequenceLogging()) {
			GarmezaGlobals.printSequence(TAG, "registerUser ----->");
		}
        // Invokes the JS function directly through the webapp handler instead of the queue used by
        // `sendUserActivity`, so the webapp object must already exist.
        wvm.getWebapp().getWebappHandler().callJSFunction(
            "registerUser", jsonStr, null);
	}

	/**
	 * This API gives you the session and game tokens. These can then be used to
	 * call the Webservice APIS
	 * 
	 * @param callback
	 */
	public void getSessionTokens(IGetSessionTokens callback) {
		DebugLog("GarmezaEngine: getSessionTokens");
		
		// Results, or the failure when the SDK is disabled, are delivered through the
		// session-token handler rather than returned.
		globalCallbackHandler.getSessionTokensCBHandler().register(callback);
		if (!sdkEnabled){
			DebugLog("GarmezaEngine: SDK is NOT ENABLED for this application");
			globalCallbackHandler.getSessionTokensCBHandler().onGarmezaGetSessionTokensFailed();
		}
		else {		
			wvm.getWebapp().initiateGetSessionTokensCmd();
		}
	}

	/********************* Manager APIs end **********************/

	/********************* Debug Menu APIs start **********************/
	public void showGarmezaButton(Activity ctx) {
		DebugLog("GarmezaEngine: showGarmezaButton:");
		if (!sdkEnabled){
			DebugLog("GarmezaEngine: SDK is NOT ENABLED for this application");
		}
		else {
			wvm.getWebapp().initiateGarmezaButtonCmd(ctx);
		}
	}
	
	public void hideGarmezaButton(Activity ctx){
		DebugLog("GarmezaEngine: hideGarmezaButton:");
		if (!sdkEnabled){
			DebugLog("GarmezaEngine: SDK is NOT ENABLED for this application");
		} else {
			try {
				// Before `start`, `getLwm()` is null and the resulting `NullPointerException` is
				// caught and logged like any other failure here.
				this.getLwm().closeWindow();
			} catch (Exception e) {
				DebugLog("GarmezaEngine: hideGarmezaButton failure: "
					+ e.getMessage());
			}
		}
	}
	
	public void setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL loglevel) {
	    GarmezaGlobals.setLogLevel(loglevel);
	}
	
	public String getLogBuffer(){
		return Logs.getBufferDump();
	}
	
	public void setLogCallback(ILogData callback) {
		Logs.setLogCallback(callback);
	}

	public void onConfigurationChanged(Activity activity){
		if(lwm != null)
			lwm.onConfigurationChanged(activity);
	}
	
	/****************Debug Menu APIs end *********************/

	public void closeWebviewActivity(){
		if( wvm == null){
			Logs.e(TAG, "WebView Manager is NULL.This can never happen!!");
			return;
		}
		if( wvm.getWebviewActivity() == null){
			Logs.e(TAG, "WebView Activity is NULL.Some thing is wrong!! May be its system performance issue!");
			return;
		}
		wvm.getWebviewActivity().finish();
		wvm.setWebviewActivity(null);
		wvm.clearCallbacks(); // Clear all call backs as web view is closed.
		
		globalCallbackHandler.getAchievementReachedCBHandler().onclose();
		GarmezaWindowManager lwm = GarmezaManager.getInstance().getGarmeza().getLwm(); 
		lwm.enableLWM();
	}
	
	public void callJS(String commands){
		DebugLog("GarmezaEngine: callJS: %s", commands);
		// `split` drops trailing empty pieces, so "a;b;" calls `a` and `b`, each with an empty
		// JSON object as argument.
		String cmdList[] =  commands.split(";");
		for (int cmdIndex = 0; cmdIndex < cmdList.length ; cmdIndex ++){
			DebugLog("GarmezaEngine: callJS: %s", cmdList[cmdIndex]);
			wvm.getWebapp().getWebappHandler().callJSFunction(cmdList[cmdIndex], "{}", null);
		}
	}

    public NativeRenderManager getRenderManager(){
    	return renderManager;
    }

	public GarmezaManager getGarmezaManager() {
		return garmezaManager;
	}

	public String getNotificationLocation() {
		return notificationLocation;
	}
	public void setNotificationLocation(String location) {
		notificationLocation = location;
	}

	/**
	 * Requires `start` to have run, since `wvm` and `renderManager` are dereferenced directly.
	 * Afterwards the callback handler getter returns null.
	 */
	void terminate() {
		wvm.destroy();
        renderManager.destroy();
		unRegisterCallbackHandlers();
	}

	public boolean isWebappLoaded() {
		// Logs an error on each false read but still just reports the flag.
		if(!webappLoaded)
			Logs.e(TAG, "WebApp is not loaded properly!");
		return webappLoaded;
	}

	public void setWebappLoaded(boolean waLoaded) {
		this.webappLoaded = waLoaded;
	}

	public void setScreenOrientation(int requestedState) {
		if(screenOrientation != null) screenOrientation.setRequestedScreenOrientation(requestedState);
	}

	public void setConfiguration(Garmeza.GARMEZA_CONFIGURATION requestedConfiguration) {
		DebugLog("GarmezaEngine: setConfiguration: %s", requestedConfiguration.toString());
		// `DEFAULT` sets both flags to true; every other value changes only the one flag it names.
		switch(requestedConfiguration) {
			case DEFAULT:
				locationSvcEnabled = true;
				inGameHookWindowEnabled = true;
				break;
			case ENABLE_GPS:
				locationSvcEnabled = true;
				break;
			case ENABLE_IN_GAME_HOOK_WINDOW:
				inGameHookWindowEnabled = true;
				break;
			case DISABLE_GPS:
				locationSvcEnabled = false;
				break;
			case DISABLE_IN_GAME_HOOK_WINDOW:
				inGameHookWindowEnabled = false;
				break;
			default:
				break;
		}
	}
	
	public boolean isInGameHookWindowEnabled() {
		return inGameHookWindowEnabled;
	}

	public void setInGameHookWindowEnabled(boolean inGameHookWindowEnabled) {
		this.inGameHookWindowEnabled = inGameHookWindowEnabled;
	}

	public void setScreenOrientation(String requestedState) {
		if(screenOrientation != null) screenOrientation.setRequestedScreenOrientation(requestedState);
		
	}
	public void renderWebviewWith(Activity act){
		if(screenOrientation != null) screenOrientation.renderScreenWith(act);
	}

	public int getScreenOrientation() {
		// `SCREEN_AUTO` is returned before `start` has created the orientation helper.
		int orientationState =  GarmezaScreenOrientation.SCREEN_AUTO;
		if(screenOrientation != null) {
			orientationState = screenOrientation.getOrientationState();
		} else {
			Logs.e(TAG, "Orientation class is not running. never happen ever !!");
		}
		return orientationState;
	}
    /**
     * `String.format` runs only when `debugLevel` is above 0, so the arguments are not formatted
     * at the default level.
     */
    private void DebugLog(String msg, Object ... args) {
        if (GarmezaGlobals.debugLevel > 0)         
            Logs.v(TAG, String
                    .format(msg, args));
    }

	public String getWebAppURL() {
		return webAppUrl;
	}

	public boolean getLocationSvcEnabled() {
		return locationSvcEnabled;
	}

	public void setSDKEnabled(boolean enabled) {
		sdkEnabled = enabled;
	}

	public boolean getSDKEnabled() {
		return sdkEnabled;
	}
	
	public Device getDevice() {
		return device;
	}
}
