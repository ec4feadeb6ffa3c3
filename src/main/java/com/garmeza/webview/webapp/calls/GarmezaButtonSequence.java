/*
 * Fetches the markup and styling for a button shown through the in-game window and hands them to
 * the window manager. start() gives the window manager the activity at once and queues
 * getGarmezaButtonHtml with an empty JSON object. The HTML response is stored by
 * getGarmezaButtonCSS(), which then requests the CSS for the button at the notification location,
 * and the CSS response reaches showNotification_Final(). Each handler forwards to the sequence
 * object the web app returns, and a null or empty response logs an error and stops the chain.
 */
package com.garmeza.webview.webapp.calls;

import android.app.Activity;

import com.garmeza.GarmezaEngine;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.webapp.WebApp;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;
import com.garmeza.window.GarmezaWindowManager;

import org.json.JSONObject;

public class GarmezaButtonSequence {

    private final static String TAG = GarmezaButtonSequence.class.getName();
    private WebApp webapp;
    /**
     * HTML from the first response, kept until the CSS arrives; null before then.
     */
    private String html;


    public GarmezaButtonSequence(WebApp webApp) {
        webapp = webApp;
        html = null;
    }

    public void start(Activity ctx) 
    {
        DebugLog("GarmezaButtonSequence: start:");
        // The activity is set before any request, so it is already in place when the final step
        // prepares the window.
        webapp.getGarmeza().getLwm().setActivityContext(ctx);
        
        JSONObject json = new JSONObject();

        if(GarmezaGlobals.getSequenceLogging())
        	GarmezaGlobals.printSequence(TAG,"getGarmezaButtonHtml ----->");
        
        GetGarmezaButtonHtmlCallResponse callback = new GetGarmezaButtonHtmlCallResponse(webapp);
        webapp.getWebViewManager().queueJSFunction("getGarmezaButtonHtml", json, callback);
    }

    public void getGarmezaButtonCSS(String htmlStr) 
    {
    	UpdateHTML(htmlStr);
    	
     	DebugLog("In Game hook location : "+webapp.getGarmeza().getNotificationLocation());
     	
    	// For a location of top this gives {"id":"button","location":"top"}.
    	String jsonStr = "{\"id\":\"button\",\"location\":\""+webapp.getGarmeza().getNotificationLocation()+"\"}";
    	
    	DebugLog("GarmezaButtonSequence: getGarmezaButtonCSS: json: "+jsonStr);  	
    	
    	if(GarmezaGlobals.getSequenceLogging())
    		GarmezaGlobals.printSequence(TAG,"getGarmezaButtonCSS ----->");
    	
       	GetGarmezaButtonCSSCallResponse response = new GetGarmezaButtonCSSCallResponse(webapp);
        webapp.getWebappHandler().callJSFunction("getGarmezaButtonCSS", jsonStr, response);     
    }
    
    /**
     * The same HTML and CSS are stored for both portrait and landscape; when the in-game hook
     * window is disabled, nothing is stored or shown.
     */
    public void showNotification_Final(String css) {
    	
        GarmezaEngine garmeza = webapp.getGarmeza();
        GarmezaWindowManager lwm = garmeza.getLwm();

        if (garmeza.isInGameHookWindowEnabled() == true) {
            DebugLog("in game hook window enabled!");
            lwm.storePortraitParameters(html,css);
            lwm.storeLandscapeParameters(html,css);
            lwm.prepareShowInAppNotification();
        }
    }
    
    private void  UpdateHTML(String htmlStr) {
    	html=htmlStr;
    }
    
    private void DebugLog(String msg, Object... args) {
        // Gated at a debug level above 1, a higher threshold than the DebugLog of the other
        // sequences.
        if(GarmezaGlobals.debugLevel > 1) Logs.v(TAG, String.format(msg, args));
    }

    // ------------------------------------------------
    // Notications: 
    // ------------------------------------------------
    class GetGarmezaButtonCSSCallResponse extends GenericWebappResponse {
    	private final String TAG = "GetViewCSSCallResponse";
        private WebApp webapp;

        public GetGarmezaButtonCSSCallResponse(WebApp webApp) {
            webapp = webApp;
        }

        /**
         * Its log lines use the shadowing TAG declared above rather than the class name.
         */
        @Override
        public void onResponse(String message) {
        	
        	DebugLog(" GetGarmezaButtonCSSCallback: onResponse: %s",message);
        	
        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"css <-----");
            
            if (message == null || message.length() == 0) {
                Logs.e(TAG, "GetGarmezaButtonCSSCallback: onResponse: invalid response: "+message);
                return;
            }
            String css = message;
            // This goes through webapp.getGarmezaButtonCmdSequence(), which must be the instance
            // holding the stored html.
            webapp.getGarmezaButtonCmdSequence().showNotification_Final(css);
        }
    } // GetGarmezaButtonCSSCallResponse
    
    class GetGarmezaButtonHtmlCallResponse extends GenericWebappResponse {
        private WebApp webapp;

        public GetGarmezaButtonHtmlCallResponse(WebApp webApp) {
            webapp = webApp;
        }

        @Override
        public void onResponse(String message) {

            DebugLog("GetGarmezaButtonHtmlCallback: onResponse: %s", message );

        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"html <-----");

            if (message == null || message.length() == 0) {
                Logs.e(TAG, "GetGarmezaButtonHtmlCallback: onResponse: invalid response: "+message);
                return;
            }
            // Passes the HTML to the next step, which stores it and requests the CSS.
            webapp.getGarmezaButtonCmdSequence().getGarmezaButtonCSS(message);
        }
    } // GetGarmezaButtonHtmlCallResponse

}
