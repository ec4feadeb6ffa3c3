/*
 * Receives the CSS the webapp returned for the notification view and hands any non-empty text to
 * showNotification_Final on the achievement command sequence.
 */
package com.garmeza.webview.webapp.responses;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.webapp.WebApp;

public class GetViewCSSCallResponse extends GenericWebappResponse {
    private final String TAG = "GetViewCSSCallResponse";

    private WebApp webapp;
 
    public GetViewCSSCallResponse(WebApp wa)
    {
        webapp = wa;
    }

    /*
     * called by javascript engine in the show notification sequence,
     * after the view html has been received
     */
    @Override
    public void onResponse(String message) {
        DebugLog("  GetViewCSSCallback: onResponse: %s", message);
 
           // Printed before the check, so the sequence trace shows the reply even when it is
           // empty.
           if (GarmezaGlobals.getSequenceLogging())
              GarmezaGlobals.printSequence("GetViewCSSCallResponse", "css <-----");

        // Any non-empty text is taken as CSS without further checks; null or empty only logs an
        // error and nothing else is called.
        if (message != null && message.length() != 0)
        {
            String css = message;  

            webapp.getAchievementCmdSequence().showNotification_Final(css);
                
        }
        else {
            Logs.e(TAG, "showNotification: GetViewCSSCallback: onResponse: invalid response: " + message);
        }
    }
}
