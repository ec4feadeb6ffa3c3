/*
 * Coordinates the engine's web app with a GarmezaWebviewManager, deciding when a web view is
 * created, exposing it, and forwarding lifecycle and JavaScript calls. Construction posts
 * startWebview to a Handler. In persistence mode the view is built at once; otherwise it is built
 * only if a command was recorded within the last five seconds, and queueJSFunction records that
 * time and builds the view on demand. In non-persistent mode a WebviewMonitor thread watches for
 * timeouts; receivedJSResponse resets it and attachWebview suspends it. destroy tears down the
 * command queue, the monitor and the view together.
 */
package com.garmeza.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.garmeza.GarmezaEngine;
import com.garmeza.GarmezaManager;
import com.garmeza.callbacks.model.IGarmezaNativeWebapp;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.PreferencesHandler;
import com.garmeza.webview.webapp.WebApp;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;

import org.json.JSONObject;

public class WebviewManager  {

	private static final String TAG = WebviewManager.class.getName();
	    
    private IGarmezaNativeWebapp mResponseHandler;
    /**
     * Local handle copied from garmezaWeb after each initialization and cleared in destroy.
     */
    private WebView webview;
	
	GarmezaWebviewManager garmezaWeb;
	private Context context;
	
	private GarmezaEngine garmeza;
    private WebApp webapp;
    
	private Handler handler;

	private WebviewMonitor garmezaMonitor;
	private Thread garmezaMonitorThread;
    
    public WebviewManager(GarmezaEngine engine) {
        mResponseHandler = null;
        webview = null;
        
	    garmezaWeb = null;
    	context = null;
	
    	handler = null;

    	garmezaMonitor = null;
    	garmezaMonitorThread = null;

        DebugLog("WebviewManager:");
        
        context = GarmezaManager.getApp();
        
        garmeza = engine;
        webapp = new WebApp(this);
        // The Handler binds to the constructing thread's Looper, which must exist, so startWebview
        // runs on that thread after the constructor returns.
        handler = new Handler();
      	
    	Runnable bgd = new Runnable() {
    		@Override
    		public void run() {
    			startWebview();
    	   	}
        };
    	
    	handler.post(bgd);
    }
    
    public void startWebview() {

        if (garmeza == null) return;

        // Nothing is built when called off the main thread or when no internet is reported.
        if (Looper.myLooper() != Looper.getMainLooper()) {
	        Logs.e(TAG, "WebViewManager: startWebview:" + garmeza.getWebAppURL() + " ERROR function not called on the main thread!");
        } else if (!GarmezaManager.isInternetAvailable()) {
            Logs.e(TAG, "WebViewManager: Internet not available .Webview is not going to start!! Aborted");
        } else if (GarmezaGlobals.webview_persistance_mode) {
            
        	garmezaWeb = new GarmezaWebviewManager(context);
    		initializeLocalWebView();
    		
        } else {
        	long currentTime = System.currentTimeMillis();
    		long lastResetTime = PreferencesHandler.getLong("GarmezaWebviewLastEventTime", context);
    		// Example: a last event 3 s ago gives diffSec 3, under 5, so the view starts and the
    		// time is refreshed; 10 s gives 10 and the start is skipped until queueJSFunction
    		// triggers one.
    		long diffSec = (currentTime - lastResetTime)/1000;

    		// A stored time of zero counts as a fresh event.
    		if ( (lastResetTime == 0L) || (diffSec < 5L)) {

            	PreferencesHandler.saveLong("GarmezaWebviewLastEventTime", currentTime, context);
        	    DebugLog("GarmezaWebviewManager: startWebview: event at time %d", currentTime);

        	    garmezaWeb = new GarmezaWebviewManager(context);
        		initializeLocalWebView();
        		
        	} else {
        	    DebugLog("GarmezaWebviewManager: startWebview: skipped - too much time has elapsed since last cmd %d timeDiffSec", diffSec);
        	}
        }
    }

    private void initializeLocalWebView() {

    	if (garmezaWeb == null) {
    		Logs.e(TAG, "WebviewManager: initializeLocalWebView: garmezaWeb isn't initialized!");
    		return;
    	}
    	
		// The web app serves as the response handler for the client built here.
		garmezaWeb.startWebview(garmeza.getWebAppURL(), webapp);
        webview = garmezaWeb.getWebview();		// retrieve local webview handle

        // Below KitKat the web app's handler is exposed to page script as "android".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	webview.addJavascriptInterface(webapp.getWebappHandler(), "android");     
        }
        
        // Start the timeout monitor thread when the webview is not persistent
        if ((garmezaMonitor == null) && !GarmezaGlobals.webview_persistance_mode) {
        	garmezaMonitor = new WebviewMonitor();
        	garmezaMonitor.setWebviewManager(this);
    		garmezaMonitorThread = new Thread(garmezaMonitor);
    		garmezaMonitorThread.start();
        } 
	}


    public void loadUrl(String url){
    	if (GarmezaGlobals.getSequenceLogging()) GarmezaGlobals.printSequence(TAG, "load url ----->");
    	// Requires an initialized view; webview is null before initialization and after destroy.
    	webview.loadUrl(url);
    }

    public void receivedJSResponse() {
    	
    	if (garmezaMonitor != null) garmezaMonitor.resetTimeout();
    }
    
	/**
	 * Pending commands are dropped first, then the monitor is stopped, then the view is destroyed;
	 * nulling garmezaWeb lets queueJSFunction build a new one in non-persistent mode.
	 */
	public void destroy() {

        DebugLog("WebviewManager: destroy");
    	if (GarmezaGlobals.getSequenceLogging()) GarmezaGlobals.printSequence(TAG, "destroy webview ---->");
    	
    	if (webapp != null) {
    		webapp.clearCmdQ();
    		webapp.destroy();
    	}
    	
        if (garmezaMonitor != null) {
            garmezaMonitor.finishMonitor();
            garmezaMonitor = null;
            garmezaMonitorThread = null;
        }
        
        if (garmezaWeb != null) {
            garmezaWeb.destroy();
            garmezaWeb = null;
            webview = null;
        } else {
        	Logs.e(TAG, "WebviewManager: destroy: webview is uninitialized!");
        }
    }
    
    public GarmezaWebView attachWebview() {
    	
        DebugLog("WebviewManager: attchWebview");
        
        if (garmezaWeb == null) {
        	Logs.e(TAG, "WebviewManager: attchWebview: webview is uninitialized!");
        	return null;
        } else {
        	// In non-persistent mode the timeout monitor is suspended while the view is handed out
        	// for display.
        	if (!GarmezaGlobals.webview_persistance_mode)
        		if (garmezaMonitor != null) garmezaMonitor.suspendMonitor();
            return garmezaWeb.attachWebview();
        }
    }
    
    public void detachWebview(){
    	
        DebugLog("WebviewManager: detachWebview");
        
        if (garmezaWeb != null) {
            garmezaWeb.detachWebview();
        } else {
        	Logs.e(TAG, "WebviewManager: detachWebview: webview is uninitialized!");
        }
    }
    
    public WebviewMonitor getWebviewMonitor() {
    	return garmezaMonitor;
    }

    public void onPause() {
        
        if (garmezaWeb != null) {
            garmezaWeb.onPause();
        } else {
        	Logs.e(TAG, "WebviewManager: onPause: webview is uninitialized!");
        }
    }
    
    public void onResume() {
        
        if (garmezaWeb != null) {
            garmezaWeb.onResume();
        } else {
        	Logs.e(TAG, "WebviewManager: onResume: webview is uninitialized!");
        }
    }

	public Activity getWebviewActivity() {
		Activity webviewActivity = null;
		
        if (garmezaWeb != null) {
        	webviewActivity = garmezaWeb.getWebviewActivity();
        } else {
        	Logs.e(TAG, "WebviewManager: onResume: webview is uninitialized!");
        }
        
		return webviewActivity;
	}

	public WebApp getWebapp() {
		return webapp;
	}
	
    public WebView getWebview() {
		return webview;
	}

	public void setWebapp(WebApp webapp) {
		this.webapp = webapp;
	}


	public void setWebviewActivity(Activity webviewActivity) {
		
        if (garmezaWeb != null) {
            garmezaWeb.setWebviewActivity(webviewActivity);
        } else {
        	Logs.e(TAG, "WebviewManager: setWebviewActivity: webview is uninitialized!");
        }
	}

	/**
	 * Unlike destroy, this destroys only the inner view and keeps garmezaWeb, the monitor and the
	 * command queue; a later attachWebview on that manager rebuilds the view.
	 */
	public void onDestroy() {
        
        if (garmezaWeb != null) {
            garmezaWeb.destroy();
        } else {
        	Logs.e(TAG, "WebviewManager: onDestroy: webview is uninitialized!");
        }
	}

	public IGarmezaNativeWebapp getmResponseHandler() {
		return mResponseHandler;
	}

	public void setmResponseHandler(IGarmezaNativeWebapp mResponseHandler) {
		this.mResponseHandler = mResponseHandler;
	}
    
    public GarmezaEngine getGarmeza() {
		return garmeza;
	}
    
	/**
	 * Sends the call straight through the web app and always returns an empty string.
	 */
	public String callJSFunction(String functionName, JSONObject json, GenericWebappResponse callback) {
		
		DebugJSLog("callJSFunction: %s (%s)", functionName, json.toString());
		webapp.callJSFunction( functionName, json.toString(), callback );
		
		return "";
	}

	public void queueJSFunction(String functionName, JSONObject json, GenericWebappResponse callback) {

		DebugJSLog("queueJSFunction: %s (%s)", functionName, json.toString());
		webapp.queueJSFunction( functionName, json, callback );
    	
	    // In non-persistent mode a queued command is what restarts a view: the event time is
	    // stored and, if no manager exists, one is built; the command is queued first either way.
	    if (!GarmezaGlobals.webview_persistance_mode && garmezaWeb == null ) {
	    	
	        long currentTime = System.currentTimeMillis();
		    PreferencesHandler.saveLong("GarmezaWebviewLastEventTime", currentTime, context);
    	    DebugLog("GarmezaWebviewManager: queueJSFunction -> startWebview: event at time %d", currentTime);

    	    garmezaWeb = new GarmezaWebviewManager(context);
    		initializeLocalWebView();
    		
	    }
	}

	public void clearCallbacks() {
		
		// Drops queued commands only; the view and monitor are left as they are.
		webapp.clearCmdQ();		 
	}
    
    
    private void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 0) {
			Logs.v(TAG, String.format(msg, args)); 
		}
	}

	private void DebugLog1(String msg, Object... args){
		if (GarmezaGlobals.debugLevel > 1) { 
			Logs.v(TAG, String.format(msg, args)); 
		}
	}

    /**
     * Governed by the separate JavaScript debug level rather than debugLevel.
     */
    private void DebugJSLog(String msg, Object...args) {
	    if (GarmezaGlobals.debugJavascriptLevel > 0) {
		    Logs.v(TAG, String.format( msg, args ) ); 
	    }
    }

}
