/*
 * Receives the view HTML from the webapp during the show-notification sequence and passes any
 * non-empty text to showNotification_GetViewCSS, which continues the sequence.
 */
package com.garmeza.webview.webapp.responses;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.webapp.WebApp;

public class GetViewHtmlCallResponse extends GenericWebappResponse {
    private final String TAG = "GetViewHtmlCallResponse";

    private WebApp webapp;

    public GetViewHtmlCallResponse (WebApp wa)
    {
       webapp = wa;
    }
    
    /*
     * called by javascript engine in the show notification sequence;
     * on success the view css is requested next
     */
    @Override
    public void onResponse(String message) {  
        DebugLog("GarmezaEngine: showNotification: GetViewHtmlCallback: onResponse: " + message);

        // Printed before validation, so an empty reply still shows in the sequence trace.
        if (GarmezaGlobals.getSequenceLogging())
            GarmezaGlobals.printSequence("GetViewHtmlCallResponse", "html <-----");

        // Null or empty stops here with an error log, so the CSS step is never reached from this
        // response.
        if (message != null && message.length() != 0)
        {
            String html = message;

            webapp.getAchievementCmdSequence().showNotification_GetViewCSS (html);
        } else
            Logs.e(TAG, "showNotification: GetViewHtmlCallback: onResponse: invalid response: " + message);
    }

}
