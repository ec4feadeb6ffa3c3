/*
 * Checks the webapp's reply to the customized view HTML call but does nothing with valid content:
 * non-empty text is ignored and only a null or empty reply is logged as an error.
 */
package com.garmeza.webview.webapp.responses;

import com.garmeza.utils.Logs;
import com.garmeza.webview.webapp.WebApp;

public class GetViewHtmlCustomizedCallResponse extends GenericWebappResponse {
    private final String TAG = "GetViewHtmlCallResponse";
    
    private WebApp webapp;

    public GetViewHtmlCustomizedCallResponse (WebApp wa)
    {
       webapp = wa;
    }
    
    /*
     * called by javascript engine; only an invalid response is reported
     */
    @Override
    public void onResponse(String message) {  
        DebugLog("GarmezaEngine: showNotification: GetViewHtmlCustomizedCallResponse: onResponse: " + message);

        if (message == null || message.length() == 0)
            Logs.e(TAG, "showNotification: GetViewHtmlCustomizedCallResponse: onResponse: invalid response: " + message);
    }

}
