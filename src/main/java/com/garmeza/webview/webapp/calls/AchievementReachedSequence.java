/*
 * Drives an achievement notification as a chain of asynchronous web app calls, where each response
 * handler passes its payload to the next step of the sequence object the web app returns. start()
 * records the activity and fires achievementReached; showNotification() is called separately and
 * begins the fetch chain. Each step stores the payload it received into one field before sending
 * the next request, so the fields fill in the order portrait HTML, landscape HTML, portrait CSS,
 * landscape CSS. A null or empty response at any step logs an error and ends the chain there,
 * leaving later fields unset.
 */
package com.garmeza.webview.webapp.calls;

import android.app.Activity;

import com.garmeza.GarmezaEngine;
import com.garmeza.parser.NativeParser;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.webapp.WebApp;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;
import com.garmeza.webview.webapp.responses.GetViewHtmlCustomizedCallResponse;
import com.garmeza.window.GarmezaWindowManager;

import org.json.JSONException;
import org.json.JSONObject;

// ----------------------------------------------------------------------------
//
// ACHIEVEMENT REACHED SEQUENCE
//
// start() queues achievementReached in the webapp.
//
// showNotification() with the in game hook window enabled chains:
//    getViewHTML portrait -> getViewHTML landscape -> getViewCSS portrait -> getViewCSS landscape
// and finally stores the collected html/css in the window manager.
// With the in game hook window disabled it asks for getCSSElements instead.
//
// ----------------------------------------------------------------------------	

public class AchievementReachedSequence {
	
	/**
	 * Outer tag for sequence logging; the two HTML response classes use it, while the two CSS
	 * response classes shadow it with their own TAG.
	 */
	private final String TAG = "AchievementReachedSequence";
	private final String JSONKEY_ID = "id";
	
	/**
	 * Activity saved by start() and handed to the window manager in showNotification_Final(); it
	 * stays null until start() has run.
	 */
	private Activity ctx;
	
    private WebApp webapp;
    
    /**
     * Opening of the request JSON shared by getViewHTML and getViewCSS; each caller appends the
     * notification location and an orientation key, so a location of top gives
     * {"id":"notification","location":"top","orientation":"portrait"} for the portrait request.
     */
    private final String WEBAPP_GETVIEWCSS_ID_PREFIX = "{\"id\":\"notification\",\"location\":\"";
    private final String WEBAPP_GETVIEWCSS_ID_POSTFIX = "\"}" ;
    
    /**
     * Each payload is written by the step after the one that requested it, so all four are set
     * only once the landscape CSS response has arrived.
     */
    private String htmlPortrait;
    private String htmlLandscape;
    private String cssPortrait;
    private String cssLandscape;
    
    /**
     * A fresh instance holds no payloads, so nothing can be stored before the chain has run.
     */
    public AchievementReachedSequence(WebApp webApp) {
        webapp = webApp;
        htmlPortrait = null;
        htmlLandscape = null;
        cssPortrait = null;
        cssLandscape = null;      
    }
	
    /**
     * Must run before showNotification_Final() reaches the enabled-window branch, because that
     * branch reads the activity saved here.
     */
    public void start(Activity activityContext,String achievementId) {
    	
    	DebugLog("AchievementReachedSequence: start: %s",achievementId);
    	
    	ctx=activityContext;
    	
    	// If adding the id throws, the global achievement callback's onfail() runs and nothing is
    	// queued.
    	JSONObject json = new JSONObject();
        try {
            json.put(JSONKEY_ID,achievementId);
        } catch (JSONException e) {
            webapp.getGarmeza().getGarmezaGlobalCallbackHandler().getAchievementReachedCBHandler().onfail();
            e.printStackTrace();
            return;
        }
        
        if(GarmezaGlobals.getSequenceLogging())
        	GarmezaGlobals.printSequence(TAG,"achievementReached ----->");

        // Queued with a null response handler, so this call starts no chain; fetching begins only
        // when showNotification() is called.
        webapp.getWebViewManager().queueJSFunction("achievementReached", json, null);
  
    }
    
    /**
     * Each callback continues on webapp.getAchievementCmdSequence(), not on this object directly.
     * The chain's state only accumulates correctly if that getter returns this instance.
     */
    public void showNotification() {
    	
    	// Only one of the two handlers is used: the portrait HTML handler when the in-game hook
    	// window is enabled, the customized handler otherwise.
    	GetViewHtmlPortraitCallResponse callback = new GetViewHtmlPortraitCallResponse(webapp);
        
        GetViewHtmlCustomizedCallResponse cb = new GetViewHtmlCustomizedCallResponse(webapp);
        
        
        if(webapp.getGarmeza().isInGameHookWindowEnabled() == true) {
        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"getViewHTML ----->");
        	
    		// First request of the chain; the location is read again at every later step rather
    		// than kept here.
    		String jsonStr = WEBAPP_GETVIEWCSS_ID_PREFIX+webapp.getGarmeza().getNotificationLocation()+"\",\"orientation\":\"portrait\"}";
    		
           	webapp.getWebappHandler().callJSFunction("getViewHTML", jsonStr, callback);   
        }
        else {
        	
        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"getCSSElements ----->");
        	
        	// Asks for CSS elements by the notification id alone, with no location or orientation;
        	// what follows depends on the customized response handler.
        	webapp.getWebappHandler().callJSFunction("getCSSElements","{\"id\":\"notification\"}", cb);
        }
        
    }
    
    /**
     * Second step: keeps the portrait HTML from the previous response, then requests the landscape
     * HTML for the same location.
     */
    public void showNotification_GetViewHtmlLandscape(String htmlStr) {
    	UpdateHTMLPortrait(htmlStr);

    	GetViewHtmlLandscapeCallResponse callback = new GetViewHtmlLandscapeCallResponse(webapp);
        
    	if(GarmezaGlobals.getSequenceLogging())
    		GarmezaGlobals.printSequence(TAG,"getViewHTML ----->");
    	
    	String jsonStr = WEBAPP_GETVIEWCSS_ID_PREFIX+webapp.getGarmeza().getNotificationLocation()+"\",\"orientation\":\"landscape\"}";
    	
       	webapp.getWebappHandler().callJSFunction("getViewHTML", jsonStr, callback);       
    }
    
    /**
     * Logs an error and does nothing else; the chain runs through the portrait and landscape CSS
     * steps instead.
     */
    public void showNotification_GetViewCSS(String htmlStr) {
    	Logs.e(TAG,"AchievementReachedSequence: ERROR: showNotification_GetViewCSS has been deprecated! Use showNotification_GetViewCSSPortrait and showNotification_GetViewCSSLandscape isntead!");
    }
    
    /**
     * Third step: receives the landscape HTML, stores it, then requests the portrait CSS.
     */
    public void showNotification_GetViewCSSPortrait(String htmlStr) {
    	UpdateHTMLLandscape(htmlStr);
       	
     	DebugLog("AchievementReachedSequence: In Game hook location : %s",webapp.getGarmeza().getNotificationLocation());
    	
    	String jsonStr = WEBAPP_GETVIEWCSS_ID_PREFIX+webapp.getGarmeza().getNotificationLocation()+"\",\"orientation\":\"portrait\"}";
    	
    	DebugLog("AchievementReachedSequence: showNotification: getViewCSS: json: %s",jsonStr);  	
    	
    	if(GarmezaGlobals.getSequenceLogging())
    		GarmezaGlobals.printSequence(TAG,"getViewCSS ----->");
    	
       	GetViewCSSPortraitCallResponse response = new GetViewCSSPortraitCallResponse(webapp);
        webapp.getWebappHandler().callJSFunction("getViewCSS", jsonStr, response);
    }
    
    /**
     * Fourth step: stores the portrait CSS and requests the landscape CSS, whose handler calls
     * showNotification_Final().
     */
    public void showNotification_GetViewCSSLandscape(String cssStr) {
    	UpdateCSSPortrait(cssStr);
    	
     	DebugLog("AchievementReachedSequence: In Game hook location : %s",webapp.getGarmeza().getNotificationLocation());
    	
    	String jsonStr = WEBAPP_GETVIEWCSS_ID_PREFIX+webapp.getGarmeza().getNotificationLocation()+"\",\"orientation\":\"landscape\"}";
    	
    	DebugLog("AchievementReachedSequence: showNotification: getViewCSS: json: %s",jsonStr);  	
    	
    	if(GarmezaGlobals.getSequenceLogging())
    		GarmezaGlobals.printSequence(TAG,"getViewCSS ----->");
    	
       	GetViewCSSLandscapeCallResponse response = new GetViewCSSLandscapeCallResponse(webapp);
        webapp.getWebappHandler().callJSFunction("getViewCSS", jsonStr, response);
    }

    /**
     * Last step: stores the landscape CSS and gives both orientation pairs to the window manager
     * before choosing how to show the notification, so the stores happen in both branches.
     */
    public void showNotification_Final(String css) {
    	
    	UpdateCSSLandscape(css);
    	
        GarmezaEngine garmeza = webapp.getGarmeza();
        GarmezaWindowManager lwm = garmeza.getLwm();

        lwm.storePortraitParameters(htmlPortrait,cssPortrait);
        lwm.storeLandscapeParameters(htmlLandscape,cssLandscape);
        
        if (garmeza.isInGameHookWindowEnabled() == true) {
        	DebugLog("AchievementReachedSequence: in game hook window enabled!");
            
        	// The window is prepared only when the manager is enabled; ctx must have been set by
        	// start(), since a null ctx would throw at its toString() below.
        	if(lwm.isEnabled()==true) {
        		DebugLog("AchievementReachedSequence: context: %s",ctx.toString()); 
        		webapp.getGarmeza().getLwm().setActivityContext(ctx);
        		lwm.prepareShowInAppNotification();
        	}
        	else {
        		DebugLog("AchievementReachedSequence: lwm has been disabled - webapp may be using context"); 
        	}
        }
        else {
        	DebugLog("AchievementReachedSequence: showNotification_Final in game hook window disabled!");
            // Without the hook window, only the portrait HTML and CSS are passed on.
            showNotificationWithoutInGameHookWindow(htmlPortrait,cssPortrait);
        }
    }

    
    /**
     * Parses the given HTML and CSS with a NativeParser bound to the render manager and logs the
     * resulting parameter JSON.
     */
    public void showNotificationWithoutInGameHookWindow(String htmlStr,String cssStr) {
        NativeParser parser = new NativeParser(webapp.getGarmeza().getRenderManager());
        parser.parse(htmlStr, cssStr);
        String jsonStr = parser.getParsedParamsJson();
        DebugLog("AchievementReachedSequence: json from getstuff: %s",jsonStr);
    }
    
    /**
     * Each Update helper overwrites one payload field; they run in chain order, one per step.
     */
    private void  UpdateHTMLPortrait(String htmlStr) {
    	htmlPortrait=htmlStr;
    }
    
    private void  UpdateHTMLLandscape(String htmlStr) {
    	htmlLandscape=htmlStr;
    }
    
    private void  UpdateCSSPortrait(String cssStr) {
    	cssPortrait=cssStr;
    }
    
    private void  UpdateCSSLandscape(String cssStr) {
    	cssLandscape=cssStr;
    }
    
    /**
     * Either getter returns null until its step of the chain has run.
     */
    public String getHtmlPortrait() {
        return htmlPortrait;
    }

    public String getHtmlLandscape() {
        return htmlLandscape;
    }
    
    /**
     * Logs only when the global debug level is above 0; DebugLog1 below needs a level above 1 and
     * is used for full response bodies.
     */
    private void DebugLog(String msg, Object... args) {
		 if(GarmezaGlobals.debugLevel > 0) Logs.v("AchievementReachedSequence", String.format(msg, args));
	};

    private void DebugLog1(String msg, Object... args) {
		 if(GarmezaGlobals.debugLevel > 1) Logs.v("AchievementReachedSequence", String.format(msg, args));
	};
    
    // ------------------------------------------------
    // Notications: 
    // ------------------------------------------------
    class GetViewCSSLandscapeCallResponse extends GenericWebappResponse {
    	private final String TAG = "GetViewCSSCallResponse";
        private WebApp webapp;

        public GetViewCSSLandscapeCallResponse(WebApp webApp) {
            webapp = webApp;
        }

        /**
         * Final handler: a non-empty landscape CSS response completes the chain by calling
         * showNotification_Final().
         */
        @Override
        public void onResponse(String message) {
        	
        	// Logs at most the first 20 characters: a 50-character message shows its first 20, a
        	// 5-character one shows all 5, and a null message logs null without calling substring.
        	DebugLog("AchievementReachedSequence: GetViewCSSLandscapeCallback: onResponse: %s ...",message == null ? null : message.substring(0,Math.min(message.length(),20)) );
        	DebugLog1("AchievementReachedSequence: GetViewCSSLandscapeCallback: onResponse: %s",message);
        	
        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"css <-----");
            
            // An empty or null response stops here, so showNotification_Final() is never called
            // and the window manager receives nothing from this run.
            if (message == null || message.length() == 0) {
                Logs.e(TAG, "showNotification: GetViewCSSLandscapeCallback: onResponse: invalid response: "+message);
                return;
            }
            String css = message;
            webapp.getAchievementCmdSequence().showNotification_Final(css);
        }
    } // GetViewCSSLandscapeCallResponse
    
    class GetViewCSSPortraitCallResponse extends GenericWebappResponse {
    	private final String TAG = "GetViewCSSCallResponse";
        private WebApp webapp;

        public GetViewCSSPortraitCallResponse(WebApp webApp) {
            webapp = webApp;
        }

        /**
         * Portrait CSS handler: passes a non-empty response on to the landscape CSS step, which
         * stores it.
         */
        @Override
        public void onResponse(String message) {
        	
        	DebugLog("AchievementReachedSequence: GetViewCSSPortraitCallback: onResponse: %s ...",message == null ? null : message.substring(0,Math.min(message.length(),20)) );
        	DebugLog1("AchievementReachedSequence: GetViewCSSPortraitCallback: onResponse: %s",message);
        	
        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"css <-----");
            
            // Stopping here means the landscape CSS is never requested.
            if (message == null || message.length() == 0) {
                Logs.e(TAG, "showNotification: GetViewCSSPortraitCallback: onResponse: invalid response: "+message);
                return;
            }
            webapp.getAchievementCmdSequence().showNotification_GetViewCSSLandscape(message);
        }
    } // GetViewCSSPortraitCallResponse
    
    
    class GetViewHtmlLandscapeCallResponse extends GenericWebappResponse {
        private WebApp webapp;

        public GetViewHtmlLandscapeCallResponse(WebApp webApp) {
            webapp = webApp;
        }

        /**
         * Landscape HTML handler; its log lines use the outer class TAG because it declares none
         * of its own.
         */
        @Override
        public void onResponse(String message) {
        	
        	DebugLog("AchievementReachedSequence: GetViewHtmlLandscapeCallback: onResponse: %s ...",message == null ? null : message.substring(0,Math.min(message.length(),20)));
        	DebugLog1("AchievementReachedSequence:  GetViewHtmlLandscapeCallback: onResponse: %s",message);
        	
        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"html <-----");
            
            if (message == null || message.length() == 0) {
                Logs.e(TAG, "showNotification: GetViewHtmlLandscapeCallback: onResponse: invalid response: "+message);
                return;
            }
            // The landscape HTML travels as the argument of the portrait CSS step, which is where
            // it gets stored.
            webapp.getAchievementCmdSequence().showNotification_GetViewCSSPortrait(message);
        }
    } // GetViewHtmlLandscapeCallResponse
    
    class GetViewHtmlPortraitCallResponse extends GenericWebappResponse {
        private WebApp webapp;

        public GetViewHtmlPortraitCallResponse(WebApp webApp) {
            webapp = webApp;
        }

        /**
         * First handler of the chain: a non-empty portrait HTML response moves on to the landscape
         * HTML request.
         */
        @Override
        public void onResponse(String message) {
        	
        	DebugLog("AchievementReachedSequence: GetViewHtmlPortraitCallback: onResponse: %s ...",message == null ? null : message.substring(0,Math.min(message.length(),20)));
        	DebugLog1("AchievementReachedSequence: GetViewHtmlPortraitCallback: onResponse: %s",message);
        	
        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"html <-----");
            
            if (message == null || message.length() == 0) {
                Logs.e(TAG, "showNotification: GetViewHtmlPortraitCallback: onResponse: invalid response: "+message);
                return;
            }
            // The portrait HTML is stored by the receiving step, not by this handler.
            webapp.getAchievementCmdSequence().showNotification_GetViewHtmlLandscape(message);
        }
    } // GetViewHtmlPortraitCallResponse

} // AchievementReachedSequence
