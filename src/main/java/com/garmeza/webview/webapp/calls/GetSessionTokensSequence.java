/*
 * Asks the web app for session tokens and reports the outcome through the global session token
 * callback handler. start() queues getSessionTokens with an empty JSON object. A non-empty
 * response is routed through the web app's session token sequence to getSessionTokensResponse(),
 * which passes the string unchanged to the success callback. A null or empty response triggers the
 * failure callback instead.
 */
package com.garmeza.webview.webapp.calls;

import com.garmeza.GarmezaEngine;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.webview.webapp.WebApp;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;

import org.json.JSONObject;

public class GetSessionTokensSequence {

    private final static String TAG = GetSessionTokensSequence.class.getName();
    private WebApp webapp;
    private String html;


    public GetSessionTokensSequence(WebApp webApp) {
        webapp = webApp;
        html = null;
    }

    /**
     * Each call creates a new handler and queues a new request; no state here tracks whether one
     * is already pending.
     */
    public void start() {

        GetSessionTokensCallResponse callback = new GetSessionTokensCallResponse(webapp);

        JSONObject json = new JSONObject();

        webapp.getWebViewManager().queueJSFunction("getSessionTokens", json, callback);
    }

    /**
     * Forwards the raw response string as the tokens; no parsing happens here.
     */
    public void getSessionTokensResponse(String tokenStr){
        final GarmezaEngine garmeza = webapp.getGarmeza();
        garmeza.getGarmezaGlobalCallbackHandler().getSessionTokensCBHandler().onGarmezaGetSessionTokensSucess(tokenStr);
    }

    private void DebugLog(String msg, Object... args) {
		 if(GarmezaGlobals.debugLevel > 0) Logs.v(TAG, String.format(msg, args));
	};

    class GetSessionTokensCallResponse extends GenericWebappResponse {

        private WebApp webapp;

        public GetSessionTokensCallResponse(WebApp webApp) {
            webapp = webApp;
        }

        @Override
        public void onResponse(String message) {

            // the tokens themselves are not logged
            DebugLog("GetSessionTokensCallResponse: onResponse: length %d", message == null ? 0 : message.length());

        	if(GarmezaGlobals.getSequenceLogging())
        		GarmezaGlobals.printSequence(TAG,"html <-----");

            // This branch runs only for null or empty input, so the error log cannot contain a
            // token value.
            if (message == null || message.length() == 0) {
                Logs.e(TAG, "GetSessionTokensCallResponse: onResponse: invalid response: "+message);
                final GarmezaEngine garmeza = webapp.getGarmeza();
                garmeza.getGarmezaGlobalCallbackHandler().getSessionTokensCBHandler().onGarmezaGetSessionTokensFailed();
                return;
            }

            webapp.getSessionTokensCmdSequence().getSessionTokensResponse(message);

        }

    } // GetSessionTokensCallResponse
}
