/*
 * Exposes the SDK's static game-facing API and routes each call to one GarmezaEngine held by a
 * singleton manager. init() stores the Application, saves the app key in the default
 * SharedPreferences and creates the manager. The manager's constructor refreshes the cached
 * network state and builds the engine only when the OS-level and connectivity checks pass. Most
 * entry points first go through isRunning(), which needs the manager, a true connectivity flag and
 * the engine; many then post their work to a Handler on the caller's looper, so it runs after the
 * current message. onDestroy() tears down the engine, the network receiver and the singleton,
 * while the static context and the stored key remain for restart().
 */
package com.garmeza;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.callbacks.model.IGetSessionTokens;
import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.callbacks.model.IGarmezaWebappResponse;
import com.garmeza.net.NetworkChecker;
import com.garmeza.parser.NativeRenderManager;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Utilities;
import com.garmeza.webview.GarmezaWebView;
import com.garmeza.webview.WebviewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that forwards the static game-facing API to a single GarmezaEngine. The
 * engine exists only after the OS and network checks pass.
 */
public class GarmezaManager
{
    private final static String TAG = GarmezaManager.class.getName();
    private static Application garmezaAppcontext = null;
    /**
     * Cached connectivity flag shared by every static call and instance. It changes only through
     * setConnected(), which updateNetWorkStatus() calls, so between refreshes it can differ from
     * the live network state.
     */
    private static boolean isConnected = false;
    /**
     * Set true when preInitializationChecks() passes; that method never clears it, and terminate()
     * leaves it as it is.
     */
    public static boolean preInitPass = false;

    /**
     * The singleton. It is null before init() and again after terminate(), so getInstance() can
     * return null and callers must check it.
     */
    private static GarmezaManager garmezaManager = null;

    private static final String APP_KEY = "appkey";

    /**
     * Default preferences of the stored Application; null until initializeGarmezaEngine() runs.
     */
    private SharedPreferences garmezaPrefs = null;
    private NetworkChecker network;
    private String appKey;
    /**
     * Built at most once per manager, and only after the pre-initialization checks pass. While it
     * is null, isRunning() reports false.
     */
    private GarmezaEngine garmeza = null;
    /**
     * Static so that a later init() can replace it; it reaches the engine only when the engine is
     * first constructed.
     */
    private static IInitializationCallback initcb;

    private GarmezaManager()
    {
        DebugLog("GarmezaManager");

        // Runs the whole startup chain here, so by the time init() returns, the engine either
        // exists or the checks failed.
        initializeGarmezaEngine();
    }

    /**
     * Stores the context before setApplicationKey(), because that call opens preferences from it.
     * The key and the callback are updated even when the manager already exists; the early return
     * then skips everything else, so a second call changes the stored values but builds nothing
     * new.
     */
    public static void init(final Application app, String applicationKey, IInitializationCallback callback)
    {
        garmezaAppcontext = app;
        setApplicationKey(applicationKey); // remember this app key
        initcb        = callback;

        if(null != garmezaManager)
        {
            DebugLog("Garmeza is already initialized");
            return;
        }

        garmezaManager = new GarmezaManager();
    }

    public Application getAppContext()
    {
        return garmezaAppcontext;
    }

    /**
     * Needs a context stored by an earlier init(). With an existing manager, it re-runs
     * initializeGarmezaEngine(), which re-reads the key, refreshes connectivity and builds the
     * engine only if none exists. A freshly created manager runs that chain twice, first in the
     * constructor and then here, and the second pass reuses any engine the first pass built.
     */
    public static void restart()
    {
        if(garmezaAppcontext == null)
        {
            Logs.e(TAG, "App context is null .We cannot restart Garmeza Manager at this point.");
            return ;
        }

        if(null == garmezaManager)
        {
            Logs.e(TAG, "Lm is null,so fresh starting");
            garmezaManager = new GarmezaManager();
        }
        garmezaManager.initializeGarmezaEngine();
    }

    /**
     * Gates engine creation in a fixed order: first devices below KitKat (API 19) are refused,
     * then a cached offline state. The connectivity test reads the static flag, so
     * updateNetWorkStatus() must run first, as initializeGarmezaEngine() does.
     */
    private boolean preInitializationChecks()
    {


        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            Logs.e(TAG, "Garmeza Engine cannot be started as the device OS is not in the acceptable range ");
            return false;
        }

        if(!isInternetAvailable())
        {
            Logs.e(TAG, "Garmeza Engine cannot be started as net is down ");
            return false;
        }

        preInitPass = true;
        return true;
    }

    public static boolean isInternetAvailable()
    {
        return isConnected;
    }

    public static void setConnected(final boolean isConnected)
    {
        GarmezaManager.isConnected = isConnected;
    }

    /**
     * Creates the checker lazily and registers its broadcast receiver only at that creation, so
     * repeated calls never register twice. Every call then copies the checker's current answer
     * into the static flag.
     */
    public void updateNetWorkStatus()
    {
        if(null == network)
        {
            DebugLog("Network checker is NULL, creating new one ");
            network = new NetworkChecker(getApp());
            registerNetworkReceiver(); // at this point we need to register for network broadcast receiver
        }

        setConnected(network.isInternetAvailable());

        DebugLog("Updated network status : %s", isConnected);
    }

    /**
     * A no-op when the network feature flag is off or no checker exists yet.
     */
    public void registerNetworkReceiver()
    {
        /*
         * Register network change receiver only when the network feature is enabled
         */
        if(GarmezaGlobals.getNetworkFeature())
        {
            if(null != network)
            {
                network.registerNetworkReceiver();
            }
        }
    }

    public void unRegisterNetworkReceiver()
    {
        if(null != network)
        {
            network.unRegisterNetworkReceiver();
        }
    }

    /**
     * Two-argument entry point. It returns silently unless isRunning() passes, and when the web
     * app is not loaded it only logs and still posts the request. The engine call runs through a
     * Handler bound to the calling thread's looper, with a null location and a null callback.
     */
    public static void AchievementReached(final Activity activity, final String achievementId)
    {
        DebugLog("AchievementReached: %s", achievementId);
        if(!isRunning())
        {
            return;
        }

        if(!isWebAppLoaded())
        {
            Logs.e(TAG, "AchievementReached:Garmeza SDK is not running, we'll queue this achievement");
        }

        // new Handler() binds to the current thread's looper, and it throws on a thread that has
        // none.
        final Handler achievementReachedHandler = new Handler();
        achievementReachedHandler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DebugLog("GarmezaManager: handler starting Achievement reached in game hook");
                        getInstance().getGarmeza().achievementReached(activity, achievementId, null, null);
                    }
                });
    }

    /**
     * Moves the call to the main thread. AsyncTask runs onPostExecute on the main thread, so the
     * empty background step exists only to get there. From there, the four-argument
     * AchievementReached passes its thread check and posts normally.
     */
    private static void AchievementReachedFromBackgroundThread(final Activity activity, final String achievementId, final String location,
                                                               final IAchievementReached callback)
    {
        /*
         * Using AsyncTask<input ,progress percentage,output value>
         */
    class AchievementReachedTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            /*
             * We don't want the out value for this task so return null
             */

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            DebugLog("GarmezaEngine: AchievementReached(inner): %s %s", achievementId, Utilities.getThreadSignature());

            AchievementReached(activity, achievementId, location, callback);
        }

    }

    // The single empty-string argument is ignored by doInBackground.
    new AchievementReachedTask().execute("");
}

    /**
     * Unlike the two-argument form, this one checks the thread. Off the main looper, it reroutes
     * through AchievementReachedFromBackgroundThread and returns, so the Handler created below is
     * always bound to the main looper.
     */
    public static void AchievementReached(final Activity activity,
            final String achievementId,
            final String location,
            final IAchievementReached callback)
    {
        DebugLog("AchievementReached: %s", achievementId);
        if(!isRunning())
        {
            return;
        }

        /*
         * check if achievement reached happens on the main thread or not
         */
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Logs.w(TAG, "GarmezaManager: AchievementReached:" + achievementId + " function not called on the main thread!");
            AchievementReachedFromBackgroundThread(activity, achievementId, location, callback);
            return;
        }

        final Handler achievementReachedHandler = new Handler();
        if(!isWebAppLoaded())
        {
            DebugLog("AchievementReached:Garmeza SDK is not running, we'll queue this achievement");
        }

        achievementReachedHandler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DebugLog("GarmezaManager: handler starting Achievement reached in game hook");
                        // Runs after the current main-thread message finishes; getInstance() is
                        // looked up again at that moment, not captured when the call was posted.
                        getInstance().getGarmeza().achievementReached(activity, achievementId, location, callback);
                    }
                });
    }

    public static void onConfigurationChanged(final Activity activity)
    {
        if(!isRunning())
        {
            return;
        }
        getInstance().getGarmeza().onConfigurationChanged(activity);
    }

    public static void registerUserEmail(final String emailStr)
    {
        DebugLog("GarmezaManager: registerUserEmail: %s", emailStr);
        if(!isRunning())
        {
            return;
        }
        getInstance().getGarmeza().registerUserEmail(emailStr);
    }

    /**
     * Both failure paths answer synchronously through onGarmezaGetSessionTokensFailed(), and skip
     * that call for a null callback. The thread test comes before isRunning(), so a background
     * call fails even when the engine is up. On success, the request is posted and the callback is
     * handed to the engine.
     */
    public static void getSessionTokens(final IGetSessionTokens callback)
    {
        DebugLog("GarmezaManager: getSessionTokens");

    /*
         * check if getSessionTokens is called on the main thread or not
         */
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Logs.w(TAG, "GarmezaManager: getSessionTokens function not called on the main thread!");
            if(null != callback)
            {
                callback.onGarmezaGetSessionTokensFailed();
            }
            return;
        }

        if(!isRunning())
        {
            if(null != callback)
            {
                callback.onGarmezaGetSessionTokensFailed();
            }
            return;
        }

        final Handler getSessionTokenHandler = new Handler();

        if(!isWebAppLoaded())
        {
            Logs.e(TAG, "GarmezaManager: getSessionTokens: Garmeza SDK is not running, we'll queue this achievement");
        }

        getSessionTokenHandler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DebugLog("GarmezaManager: handler starting Achievement reached in game hook");
                        getInstance().getGarmeza().getSessionTokens(callback);
                    }
                });
    }

    /**
     * The only gate is isWebAppLoaded(), which already includes isRunning(). The posted runnable
     * queues the openPage call and then displays the web view for the given activity.
     */
    public static void showWebView(final Activity activity)
    {
        DebugLog("GarmezaManager: showWebView");

        final Handler showWebviewHandler = new Handler();
        // The try covers only the check and the post; the runnable runs later, outside it.
        try
        {
            if(!isWebAppLoaded())
            {
                Logs.e(TAG, "showWebView:WebApp not loaded, No action is taken at this moment returning back");
                return;
            }
            showWebviewHandler.post(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            DebugLog("GarmezaManager:  Handler starting the lootsiewebview");
                            if(GarmezaGlobals.getSequenceLogging())
                            {
                                GarmezaGlobals.printSequence(TAG, "openPage ----->");
                            }

                /*
                 * If anyone call webview start then we have to send openPage again
                 */

                            JSONObject obj = new JSONObject();

                            getInstance().getGarmeza().getWebviewManager().
                                queueJSFunction(
                                            "openPage", obj, null);
                            // Reads the engine field directly instead of through getGarmeza();
                            // both give the same reference.
                            getInstance().garmeza.displayWebview(activity);

                        }
                    });
        } catch(Exception e)
        {
            Logs.e(TAG, "showWebView: unknown Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same gating and posting as showWebView(), but it displays the web view without queueing
     * openPage.
     */
    public static void showWebViewFromWebapp(final Activity activity)
    {
        DebugLog("GarmezaManager: showWebViewFromWebapp");

        final Handler showWebviewHandler = new Handler();
        try
        {
            if(!isWebAppLoaded())
            {
                Logs.e(TAG, "showWebView:WebApp not loaded, No action is taken at this moment returning back");
                return;
            }
            showWebviewHandler.post(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            DebugLog("GarmezaManager: Handler starting the lootsiewebview");

                            getInstance().garmeza.displayWebview(activity);
                        }
                    });
        } catch(Exception e)
        {
            Logs.e(TAG, "showWebView: unknown Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Guarded only by isRunning(), so it runs whether or not the web app has loaded, and on the
     * caller's thread.
     */
    public static void showGarmezaButton(final Activity activity)
    {
        DebugLog("GarmezaManager: showGarmezaButton");
        if(!isRunning())
        {
            return;
        }

        getInstance().getGarmeza().showGarmezaButton(activity);
    }

    public static void hideGarmezaButton(final Activity activity)
    {
        DebugLog("GarmezaManager: showGarmezaButton");
        if(!isRunning())
        {
            return;
        }

        getInstance().getGarmeza().hideGarmezaButton(activity);
    }

    /**
     * Forwards the int unchanged to setScreenOrientation(); the value is not checked here.
     */
    public static void setRenderingMode(final int requestedState)
    {
        if(!isRunning())
        {
            Logs.e(TAG, "setRenderingMode:Garmeza SDK is not running OOPS!! NoAction is required!! ");
            return;
        }

        getInstance().getGarmeza().setScreenOrientation(requestedState);
    }

    public static void setConfiguration(final Garmeza.GARMEZA_CONFIGURATION requestedConfiguration)
    {
        if(!isRunning())
        {
            Logs.e(TAG,"setConfiguration SDK is not running OOPS!! NoAction is required!! ");
            return;
        }

        getInstance().getGarmeza().setConfiguration(requestedConfiguration);
    }

    /**
     * Checks three things in order: the manager, the cached connectivity flag and the engine,
     * logging an error at the first one that fails. Because connectivity is part of the test,
     * every guarded call becomes a no-op while offline, even if the engine was built earlier.
     */
    public static boolean isRunning()
    {
        if (null == getInstance())
        {
            Logs.e(TAG, "Garmeza Manager is not running !!!");
            return false;
        }

        if (!isInternetAvailable())
        {
            Logs.e(TAG, "Internet is down!!!");
            return false;
        }

        if (null == getInstance().getGarmeza())
        {
            Logs.e(TAG, "Garmeza Engine is not running !!!");
            return false;
        }

        return true;

    }

    public static GarmezaManager getInstance()
    {
        return garmezaManager;
    }

    /**
     * The answer depends on webview_persistance_mode. With the mode on, it is the engine's
     * isWebappLoaded(); with it off, any running SDK counts as loaded. Example: with the mode off
     * and isRunning() true, the result is true; with isRunning() false, the result is false in
     * either mode.
     */
    private static boolean isWebAppLoaded()
    {

        if(isRunning() && GarmezaGlobals.webview_persistance_mode)
        {
            return getInstance().getGarmeza().isWebappLoaded();
        }else if(!GarmezaGlobals.webview_persistance_mode && isRunning())
        {
            return true;
        }

        return false;
    }

    public static void onDestroy()
    {
        // Teardown also runs while the network is down or the engine was never built.
        if(null == getInstance())
        {
            return;
        }

        getInstance().terminate();
    }

    public static void setLogLevel(final GarmezaGlobals.GARMEZA_LOGGING_LEVEL loglevel)
    {
        DebugLog("setLogLevel");
        if(!isRunning())
        {
            return;
        }

        getInstance().getGarmeza().setLogLevel(loglevel);
    }

    /**
     * Returns null instead of a buffer when isRunning() fails, so callers must handle null.
     */
    public static String getLogBuffer()
    {
        if(!isRunning())
        {
            return null;
        }
        return getInstance().getGarmeza().getLogBuffer();
    }

    /**
     * Shared by the constructor and restart(). It re-reads the stored key, opens preferences and
     * refreshes connectivity, creating and registering the checker on first use. It then builds
     * the engine only if the checks pass and no engine exists; a failed check leaves any earlier
     * engine untouched.
     */
    private void initializeGarmezaEngine()
    {
        appKey = getApplicationKey();

        garmezaPrefs = PreferenceManager.getDefaultSharedPreferences(garmezaAppcontext);

        updateNetWorkStatus();

        if(preInitializationChecks())
        {
            DebugLog("Garmeza pre-initialization checks are met.Initializing Garmeza Engine");
            /*
             * Start garmeza engine only if it's pre-initialization checks passes!!
             */
            if(null == garmeza)
            {
                garmeza = new GarmezaEngine(this ,initcb);
            }

        }

    }

    public void start(final String webappURL)
    {
        // Posts to the caller's looper; garmeza must be non-null when the runnable runs.
        final Handler garmezaEngineStarter = new Handler();
        garmezaEngineStarter.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DebugLog("GarmezaManager: started garmeza handler");
                        garmeza.start(webappURL);
                    }
                });
    }

    /**
     * With persistence mode off, a running SDK forwards the request at once. Otherwise, the engine
     * must also report the web app as loaded. On failure, it only logs and never calls the
     * callback.
     */
    public void getUserAchievements(final IGarmezaWebappResponse callback)
    {
        DebugLog("getUserAchievements");
        if(!GarmezaGlobals.webview_persistance_mode && isRunning())
        {
            garmeza.getUserAchievements(callback);
            return;
        }

        if(!isRunning() || !isWebAppLoaded())
        {
            Logs.e(
                    TAG, "Either Garmeza is not up and running or Webapp is not loaded!!Not taking any further action");
            return;
        }
        garmeza.getUserAchievements(callback);
    }
    private void sendSessionTime(String type)
    {
        JSONObject json = new JSONObject();

        try
        {
            // The metric name is the type passed in, and the value is always 1.
            json.put("metric", type);
            // Seconds since the epoch, truncated to int: for example, 98,765,432 ms becomes
            // 98,765.
            json.put("time", (int) (System.currentTimeMillis() / 1000));
            json.put("value", 1);
        } catch(JSONException e)
        {
            e.printStackTrace();
        }

        sendUserActivity(json);
    }

    /**
     * Sends a SessionEndTimestamp metric. Like onResume(), it is dropped with only a log line when
     * isRunning() fails.
     */
    public void onPause()
    {
        sendSessionTime("SessionEndTimestamp");
    }

    public void onResume()
    {
        sendSessionTime("SessionBeginTimestamp");
    }

    private void sendUserActivity(final JSONObject json)
    {
        DebugLog("sendUserActivity");
        if(!isRunning())
        {
            Logs.e(TAG, "sendUserActivity:Garmeza Engine not running , No action is taken at this moment returning back");
            return;
        }
        garmeza.sendUserActivity(json);
    }

    /**
     * Calls the engine without an isRunning() check, so the engine must already exist when this is
     * called.
     */
    public void setLocation(final JSONObject json)
    {
        DebugLog("setLocation");
        garmeza.setLocation(json);
    }

    public void saveWebviewActivity(final Activity activity)
    {
        DebugLog("saveWebviewActivity");
        if(!isRunning())
        {
            Logs.e(TAG, "saveWebviewActivity:Garmeza Engine not running , No action is taken at this moment returning back");
            return;
        }
        garmeza.saveCurrentlyRunningWebActivity(activity);
    }

    /**
     * Returns null when the SDK is not running or the engine has no WebviewManager; otherwise, the
     * manager's attachWebview() supplies the view.
     */
    public GarmezaWebView getWebview() throws Exception
    {
        if(!isRunning())
        {
            Logs.e(TAG, "getWebview:Garmeza Engine not running , No action is taken at this moment returning back");
            return null;
        }

        GarmezaWebView webview = null;

        if(null != garmeza.getWebviewManager())
        {
            webview = garmeza.getWebviewManager().attachWebview();
        }
        return webview;
    }

    /**
     * Needs both a running SDK and the webview_activity_detach_mode flag; if either is missing,
     * the call only logs and returns.
     */
    public void detachWebview()
    {
        if(!isRunning())
        {
            Logs.e(TAG, "detachWebview: Garmeza Engine not running , No action is taken at this moment returning back");
            return;
        }

        if(!GarmezaGlobals.webview_activity_detach_mode)
        {
            DebugLog("GarmezaManager: detachWebview disabled - cannot detach!");
            return;
        }

        garmeza.getWebviewManager().detachWebview();
    }

    public void destroyWebview()
    {
        if(!isRunning())
        {
            Logs.e(TAG, "destroyWebview: Garmeza Engine not running , No action is taken at this moment returning back");
            return;
        }

        garmeza.getWebviewManager().destroy();
    }

    public WebviewManager getWebviewManager()
    {
        if(!isRunning())
        {

            Logs.e(TAG, "getWebviewManager:Garmeza Engine not running , No action is taken at this moment returning back");
            return null;
        }
        return garmeza.getWebviewManager();
    }

    public NativeRenderManager getNativeRenderManager()
    {
        if(!isRunning())
        {

            Logs.e(TAG, "getNativeRenderManager:Garmeza Engine not running , No action is taken at this moment returning back");
            return null;
        }
        return garmeza.getRenderManager();
    }



    public GarmezaEngine getGarmeza()
    {
        return garmeza;
    }

    /**
     * Reached only through onDestroy(). The engine is terminated first. The receiver is then
     * unregistered while network is still set, because unRegisterNetworkReceiver() does nothing
     * for a null checker. Clearing garmezaManager lets the next init() build a new manager, while
     * the stored context and the preference key stay in place.
     */
    private void terminate()
    {
        if(null != garmezaManager.garmeza)
        {
            garmezaManager.garmeza.terminate();
        }

        unRegisterNetworkReceiver();
        garmeza        = null;
        garmezaManager = null;
        network        = null;
    }

    public static Application getApp()
    {
        return garmezaAppcontext;
    }

    /**
     * Captured at the last initializeGarmezaEngine(). A later init() on an existing manager
     * updates preferences, but not this field, until restart().
     */
    public String getAppKey()
    {
        return appKey;
    }

    /**
     * Returns null when init() has never stored a key.
     */
    private static String getApplicationKey()
    {
        return PreferenceManager.getDefaultSharedPreferences(garmezaAppcontext).getString(APP_KEY, null);
    }

    /**
     * commit() writes synchronously, so the key is saved before init() builds the manager that
     * reads it back; its boolean result is ignored.
     */
    private static void setApplicationKey(final String appKey)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(garmezaAppcontext);
        SharedPreferences.Editor editorPref = preferences.edit();

        editorPref.putString(APP_KEY, appKey);
        editorPref.commit();
    }

    public SharedPreferences getGarmezaPrefs()
    {
        return garmezaPrefs;
    }

    /**
     * Calls String.format only when debugLevel is above 0, so formatting costs nothing otherwise.
     */
    private static void DebugLog(final String msg, final Object... args)
    {
        if(GarmezaGlobals.debugLevel > 0)
        {
            Logs.v(TAG, String.format(msg, args));
        }
    }

    /**
     * Same as DebugLog, but only when debugLevel is above 1.
     */
    private void DebugLog1(final String msg, final Object... args)
    {
        if(GarmezaGlobals.debugLevel > 1)
        {
            Logs.v(TAG, String.format(msg, args));
        }
    }

}
