/*
 * Owns one GarmezaWebView and its lifecycle for a host that loads a single web app URL.
 * startWebview stores the URL and response handler and calls loadWebview. loadWebview builds a
 * fresh view with a BrowserHook client, optionally registers a JsObject bridge, resets or keeps
 * the cache, applies settings and loads the URL, all while the view stays hidden. attachWebview
 * then makes the view visible and ready for a layout, detachWebview hides it and removes it from
 * its parent, and destroy tears it down. onPause, onResume, detachWebview and destroy log and
 * return when no view exists, while attachWebview rebuilds one first.
 */
package com.garmeza.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garmeza.GarmezaManager;
import com.garmeza.callbacks.model.IGarmezaNativeWebapp;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.PreferencesHandler;

/**
 * Holds the view, its client, the bridge object and the URL and handler from the last startWebview
 * call, so attachWebview can rebuild the view from them after destroy.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class GarmezaWebviewManager  {

	private static final String TAG = "GarmezaWebview";
	/**
	 * Null until loadWebview runs and again after destroy; each loadWebview call replaces it with
	 * a new instance.
	 */
	private GarmezaWebView webview;
		
    private BrowserHook wvClient; 
    private JsObject jsObject;
    private Context context;
    /**
     * A null URL makes loadWebview stop after creating the view, before any settings are applied
     * or anything is loaded.
     */
    private String webviewUrl;
    private IGarmezaNativeWebapp responseHandler;
    private static final String WEBAPP_JS_ANDROID_INTERFACE_INSTANCE = "android";
    private static final String WEBAPP_DATABASE = "cache_database";
    /**
     * Only stored and returned here; WebviewManager.setWebviewActivity passes the activity in.
     */
    private Activity hostActivity;
    
    /**
     * Only nulls fields and keeps ctx; no view exists until startWebview is called.
     */
    GarmezaWebviewManager(Context ctx) {    	

    	wvClient = null;
    	jsObject = null;
        webviewUrl = null;
        
        responseHandler = null;

	    DebugLog("GarmezaWebviewManager:");
        context = ctx;
        hostActivity = null;
    }

    
	public GarmezaWebView getWebview() {
		return webview;
	}

    /**
     * The cast throws ClassCastException if the given view is not a GarmezaWebView.
     */
    public void setWebview(WebView webview) {
		this.webview =  (GarmezaWebView) webview;
	}
	
    
    /**
     * Called by loadWebview after the cache step and before loadUrl, so these settings apply to
     * the first page load.
     */
    @SuppressLint("JavascriptInterface")
	private void setWebviewSettings() {
    	
        webview.getSettings().setUseWideViewPort(true);

        // Below KitKat this manager itself is exposed to page scripts as "android", and a private
        // app directory becomes the web database path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webview.addJavascriptInterface(this, "android");
            String databasePath = context.getDir(WEBAPP_DATABASE, Context.MODE_PRIVATE).getPath();
            webview.getSettings().setDatabasePath(databasePath);
        }

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setInitialScale(1);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setAppCacheEnabled(true);

        webview.getSettings().setLoadsImagesAutomatically(true);
	}

    /**
     * setWebContentsDebuggingEnabled is static and affects every WebView in the process; the
     * runtime check keeps older versions from calling an API they lack.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT) 
    private void setWebviewSettingsKitkat() {
    	
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
            GarmezaWebView.setWebContentsDebuggingEnabled(true);
    	}
    }
    
    
	/**
	 * Records url and handler first, so later rebuilds through attachWebview reuse them, then
	 * loads.
	 */
	public void startWebview(String url, IGarmezaNativeWebapp inputResponseHandler) {
    	
	    DebugLog("GarmezaWebviewManager: startWebview: %s", url);

	    webviewUrl = url;
	    responseHandler = inputResponseHandler;
	    
	    loadWebview();
	}
	
    
	public void loadWebview() {
		
    	// context is replaced by whatever GarmezaManager.getApp returns; that context also backs
    	// the preference reads below.
    	context = GarmezaManager.getApp();
        webview = new GarmezaWebView(context);
        
        // The client gets the response handler current at this moment; JsObject.JSResponse
        // forwards to whatever client this field holds when it is called.
        wvClient  = new BrowserHook( responseHandler );
        webview.setWebViewClient(wvClient);
        
        if (GarmezaGlobals.GARMEZA_ENABLE_JAVASCRIPT_INTERFACE) {
        	jsObject = new JsObject();
        	webview.addJavascriptInterface(jsObject, "AndroidInterface" );
        }
        
        // Kept hidden until it is attached
        webview.setVisibility(View.GONE);
        
        webview.getSettings().setDomStorageEnabled(true);

        // This check comes after the view, client and bridge exist, so with a null URL getWebview
        // still returns a hidden, unconfigured view.
        if (webviewUrl == null) {
            Logs.e(TAG, "GarmezaWebviewManager: loadWebview: URL is invalid!");
            return;
        }
        
        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(true);

      	if (GarmezaGlobals.WEBVIEW_CACHE_RESET_PERIOD_ENABLED) {
      		
        	long currentTime = System.currentTimeMillis();
    		long lastResetTime = PreferencesHandler.getLong("GarmezaWebviewCacheLastResetTime", context);
    		// Elapsed whole hours, truncated: 30 hours since the last reset gives 30, which is
    		// over 24 and clears; 24 hours 50 minutes gives 24 and keeps the disk cache.
    		long diff = (currentTime - lastResetTime)/1000/60/60;
	
        	// A stored time of zero counts as no previous reset, so the first run clears and
        	// records the time.
        	if ( (lastResetTime == 0L) || (diff > 24)) {
        		
            webview.clearCache(true);
            PreferencesHandler.saveLong("GarmezaWebviewCacheLastResetTime", currentTime, context);
            DebugLog("GarmezaWebviewManager: loadWebview: clearCache at time %d", currentTime);
        		
        	} else {
        		
            // Keep the disk cache
    	    DebugLog("GarmezaWebviewManager: loadWebview: clearCache skipped - not enough time has elapsed %d hours", diff);
            // clearCache(false) clears only the in-memory cache and leaves disk files.
            webview.clearCache(false);
        	}
        } else {
        	
        	// Always clear the cache at initialization 
    		webview.clearCache(true);
        }
        
        setWebviewSettings();
        setWebviewSettingsKitkat();

	    if (GarmezaGlobals.getSequenceLogging()) GarmezaGlobals.printSequence(TAG, "load(index.html) -------> ");
        webview.loadUrl(webviewUrl);
    }
    
    /**
     * Returns the view ready for the caller to add to a layout; if it was destroyed, it is rebuilt
     * from the stored URL and handler first.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public GarmezaWebView attachWebview(){
            
            if (webview == null) {
            	Logs.e(TAG, "GarmezaWebviewManager: attchWebview: webview is uninitialized!");
            	
            	this.startWebview(webviewUrl, responseHandler);
            }
            
            // A view can have only one parent, so any existing parent is emptied; removeAllViews
            // also drops any other children of that parent.
            if (webview.getParent() != null) {
            	Logs.e(TAG, "GarmezaWebviewManager: attchWebview: This webview has a parent view still");
                    ViewGroup parent = (ViewGroup) webview.getParent();
                    parent.removeAllViews();
            }
                    
            webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            webview.setVisibility(View.VISIBLE);
            webview.getSettings().setBuiltInZoomControls(false);
            webview.getSettings().setSupportZoom(true);
            webview.setLongClickable(true);
            // Returning true marks every long press as handled, so the view runs no long-press
            // handling of its own while attached; detachWebview turns long-click off again.
            webview.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override  
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            
            webview.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            
            return webview;
    }
    
    /**
     * Hides and unparents the view without destroying it, so a later attachWebview can show the
     * same page again.
     */
    public void detachWebview(){

	    if (webview == null) {
	    	Logs.e(TAG, "GarmezaWebviewManager: detachWebview: webview is uninitialized!");
	    	return;
	    }
	    
        webview.setVisibility(View.GONE);
        if (webview != null) {
            final ViewGroup parentViewGroup = (ViewGroup) webview.getParent();
            if (parentViewGroup != null) {
                  // removeAllViewsInLayout removes the children without requesting a new layout
                  // pass of the parent.
                  parentViewGroup.removeAllViewsInLayout();
            }
        }
        
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.setLongClickable(false);
        
	    DebugLog("GarmezaWebviewManager: detachWebview: This webview is detached/destroyed");
}
    
    
    public Activity getWebviewActivity() {
		return hostActivity;
	}

	public void setWebviewActivity(Activity webviewActivity) {
		hostActivity = webviewActivity;
	}
    
    
    /**
     * pauseTimers pauses JavaScript timers and layout for all WebViews in the process, not only
     * this one; onResume resumes them.
     */
    public void onPause() {

	    if (webview == null) {
	    	Logs.e(TAG, "GarmezaWebviewManager: onPause: webview is uninitialized!");
	    	return;
	    }
    	
        webview.onPause();
        webview.pauseTimers();
        webview.clearFocus();
    }
    
    public void onResume() {

	    if (webview == null) {
	    	Logs.e(TAG, "GarmezaWebviewManager: onResume: webview is uninitialized!");
	    	return;
	    }
    	
        webview.onResume();
        webview.resumeTimers();
        webview.requestFocus(View.FOCUS_DOWN);
    }

    
    /**
     * Child views are removed before destroy, and the field is nulled so later lifecycle calls log
     * and return instead of touching a destroyed view.
     */
    public void destroy() {
        
	    DebugLog("GarmezaWebviewManager: destroy");

	    if (webview == null) {
	    	Logs.e(TAG, "GarmezaWebview: destroy: webview is uninitialized!");
	    	return;
	    }

	    webview.removeAllViews();
	    
	    webview.destroy();
	    webview = null;
    }
    
    public void reset() {
        Logs.e(TAG, "GarmezaWebviewManager: reset: JS has been restarted");
    }

    
    /**
     * Bridge registered as "AndroidInterface" when the global flag is on; page script can call
     * only the methods annotated with JavascriptInterface.
     */
    class JsObject {
        public JsObject() {
        	Logs.i(TAG, "JsObject: AndroidInterface");
        }
        
        @Override
        @JavascriptInterface
        public String toString() {
                return "JsObject";
        }
        
        @JavascriptInterface
        public void JSResponse(String jsonStr){
            Logs.i(TAG, "AndroidInterface: " + jsonStr );
            wvClient.decodeJSON(jsonStr);
        }
    }
    
    // ********* Debug Log Helpers ********* ////
    
    private static void DebugLog(String msg, Object...args){
	    // The format string is expanded only when debugLevel is above zero.
	    if (GarmezaGlobals.debugLevel > 0) {
	    	Logs.v(TAG, String.format( msg, args ) ); 
	    }
    }
}
