/*
 * Acts on the webapp's answer to the API settings call. The text true, in any letter case, turns
 * the SDK on and reports init success, while any other non-empty answer turns it off and reports
 * init failure. Both outcomes then call initCmdDone.
 */
package com.garmeza.webview.webapp.responses;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.webapp.WebApp;

public class GetApiSettingsCallResponse extends GenericWebappResponse {
    private final String TAG = "GetApiSettingsCallResponse";

    private WebApp webapp;

    public GetApiSettingsCallResponse(WebApp wa)
    {
        webapp = wa;
    }
    
    // called by javascript engine
    @Override
    public void onResponse(String message) {
        DebugLog("GarmezaEngine: getApiSettingJS: onResponse: %s", message);

        // Null, empty or the text null counts as no answer: only an error is logged, no init
        // callback fires and initCmdDone is not called.
        if (message != null && !message.equalsIgnoreCase("null") && message.length() != 0)
        {

            // Example: TRUE or true enables; false or 0 disables.
            if (message.equalsIgnoreCase("true")) {
                // The enabled and loaded flags are set before onInitSuccess fires and before the
                // state becomes ENABLED.
                webapp.getGarmeza().setSDKEnabled(true);
                webapp.getGarmeza().setWebappLoaded(true);
                
                webapp.getGarmeza().getGarmezaGlobalCallbackHandler().getInitCallbackHandler().onInitSuccess();            
                
                webapp.setWebappState(WebApp.GARMEZA_WEBAPP_STATE.ENABLED);
                
                if (GarmezaGlobals.getSequenceLogging())
                    GarmezaGlobals.printSequence("GetApiSettingsCallResponse", "sdk Enabled <-----");
            }
            else {
                webapp.getGarmeza().setSDKEnabled(false);

                webapp.getGarmeza().getGarmezaGlobalCallbackHandler().getInitCallbackHandler().onInitFailure();            
                
                if (GarmezaGlobals.getSequenceLogging())
                    GarmezaGlobals.printSequence("GetApiSettingsCallResponse", "sdk Disabled <-----");
            }

            webapp.initCmdDone();

        } else
        {
            Logs.e(TAG, "getApiSettingJS: invalid response: " + message);

            GarmezaGlobals.printSequence("GetApiSettingsCallResponse", "sdk Disabled <-----");
        }
    }
    
  

}
