/*
 * Reports init failure when the webapp's init call returns anything other than true, in any letter
 * case; a true reply triggers nothing here.
 */
package com.garmeza.webview.webapp.responses;

import com.garmeza.utils.Logs;
import com.garmeza.webview.webapp.WebApp;

public class InitCallResponse extends GenericWebappResponse {
    private final String TAG = "InitCallResponse";

    private WebApp webapp;

    public InitCallResponse(WebApp wa)
    {
        webapp = wa;
    }

    
    // called by javascript engine after the init call
    @Override
    public void onResponse(String message) {
        DebugLog("GarmezaEngine: initJS: InitJSCallback: onResponse: %s", message);

        // Null or empty only logs an error with no init callback; the text null is non-empty, so
        // it counts as failure.
        if (message != null && message.length() != 0) {

            if (!message.equalsIgnoreCase("true")) {
                webapp.getGarmeza().getGarmezaGlobalCallbackHandler().getInitCallbackHandler().onInitFailure();            
            }

        } else
            Logs.e(TAG, "GarmezaEngine: initJS: InitJSCallback: onResponse: invalid response: "+message);
    }
}
