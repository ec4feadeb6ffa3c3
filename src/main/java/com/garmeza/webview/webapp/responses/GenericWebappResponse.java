/*
 * Base response for a JavaScript call: onResponse here only logs the message, and subclasses
 * override it to act on the result.
 */
package com.garmeza.webview.webapp.responses;

import com.garmeza.callbacks.model.IGarmezaWebappResponse;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

public class GenericWebappResponse implements IGarmezaWebappResponse {
    private final String TAG = "GenericWebappResponse";

    /**
     * Holds the called function's name as given to setInputCmd; stays "unknown" if that is never
     * called.
     */
    String jscommand = "unknown";
 
    public GenericWebappResponse()
    {

    }

    @Override
    public void onResponse (String message)
    {
        DebugLog ("GarmezaEngine: GenericWebappResponse: onResponse: %s", message);
    }
    
    public void setInputCmd (String inputCmd)
    {
        jscommand = inputCmd;
    }
    
    public String getInputCmd ()
    {
        return jscommand;
    }
    
    protected void DebugLog(String msg, Object... args) {

        if (GarmezaGlobals.debugLevel > 0) {
            Logs.v(TAG, String.format(msg, args));
        }
    }
}
