/*
 * Sends the one-time init call to the web app and, separately, requests an API setting. start()
 * builds the device description, adds the app key and calls init with the resulting JSON string; a
 * flag makes later calls return early. getApiSettingJS() requires the web app to report itself
 * initialized and then asks for the sdk.enabled setting.
 */
package com.garmeza.webview.webapp.calls;

import com.garmeza.device.Device;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.WebviewManager;
import com.garmeza.webview.webapp.WebApp;
import com.garmeza.webview.webapp.responses.GetApiSettingsCallResponse;
import com.garmeza.webview.webapp.responses.InitCallResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InitSequence {
    private final static String TAG = "InitJS";
    private final String JSON_KEY_APPKEY = "appKey";
    /**
     * Set only after init has been sent; the second constructor lets the caller preset it, and
     * true makes start() do nothing.
     */
    private boolean initJSCalled;

    private WebApp webapp;

    public InitSequence(WebApp webApp) {
        webapp = webApp;
        initJSCalled = false;
    }
    
    public InitSequence(WebApp webApp, boolean jsCalled) {
        webapp = webApp;
        initJSCalled = jsCalled;
    }

    public void start() {
    	DebugLog("GarmezaEngine: initJS:");

        WebviewManager wvm = webapp.getGarmeza().getWebviewManager();	
        
        // The manager is only checked here; the calls themselves go through the web app handler.
        if(wvm==null) {
        	Logs.e(TAG, "GarmezaEngine: initJS:  webviewmanager not initialized!");  	 
        	return;
        }
        
        if (initJSCalled == true) {
        	Logs.e(TAG, "GarmezaEngine: initJS: was already called!");  	
            return;
        }

        Device device = webapp.getGarmeza().getDevice();
        device.build(webapp.getGarmeza().getLocationSvcEnabled());
        JSONObject obj = device.getJsonRepresentation();
        try {
            obj.put(JSON_KEY_APPKEY, webapp.getGarmeza().getAppKey());
            if(GarmezaGlobals.getSequenceLogging())
            	GarmezaGlobals.printSequence(TAG,"Init ----> ");
            InitCallResponse callback = new InitCallResponse(webapp);
            webapp.getWebappHandler().callJSFunction("init", obj.toString(), callback);
            // Set after the call, so a JSONException from put leaves the flag false and start()
            // can be tried again.
            initJSCalled = true;
        } catch (JSONException e) {
            Logs.e(TAG, "GarmezaEngine: initJS: json exception: "+e);  	
            e.printStackTrace();
        }
 
    }

	public void getApiSettingJS() {

	    DebugLog("GarmezaEngine: getApiSettingJS:");
		
		// Checks the web app's own initialized state rather than initJSCalled, so sending init
		// alone is not enough.
		if(webapp.isWebappInitialized()==false) {
            Logs.e(TAG, "getApiSettingJS:  webapp is not initialized!");  
            return;
		}
		
        WebviewManager wvm = webapp.getGarmeza().getWebviewManager();	
        
        if(wvm==null) {
        	Logs.e(TAG, "getApiSettingJS:  webviewmanager not initialized!");  	 
        	return;
        }
        
		GetApiSettingsCallResponse callback = new GetApiSettingsCallResponse(webapp);
        // The argument is a single-quoted string literal, not a JSON object; the sequence log line
        // is printed after the call has been sent.
        webapp.getWebappHandler().callJSFunction("getAPISetting", "'sdk.enabled'", callback);
        if(GarmezaGlobals.getSequenceLogging())
        	GarmezaGlobals.printSequence(TAG,"ApiSettings ----> ");
	} // getApiSettingJS

    private void DebugLog(String msg, Object... args) {
        if(GarmezaGlobals.debugLevel > 0) Logs.v(TAG, String.format(msg, args));
    }

}
