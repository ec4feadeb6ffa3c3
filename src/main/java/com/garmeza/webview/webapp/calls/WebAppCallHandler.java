package com.garmeza.webview.webapp.calls;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.garmeza.callbacks.model.IGarmezaWebappResponse;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Utilities;
import com.garmeza.webview.WebviewManager;
import com.garmeza.webview.webapp.WebApp;
import com.garmeza.webview.webapp.responses.GenericWebappResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calls javascript functions in the webapp and handles their responses  
 *
 */
public class WebAppCallHandler {
    private static final String TAG = "WebAppCallHandler";

    /**
     * FIFO of responses waiting for a pre-KitKat result. onData always consumes the head, so
     * entries must be added in the same order the scripts run. The KitKat path never adds here.
     */
    private List<GenericWebappResponse> callbackList;
    private WebApp webapp;
    private WebviewManager wvm;
    
    /**
     * Initialize an instance of WebAppCallHandler
     * 
     * @param webapp An reference to the Webapp instance
     */
    public WebAppCallHandler(WebApp webapp)
    {
        this.webapp = webapp;
        this.wvm = webapp.getWebViewManager();

        callbackList = Collections.synchronizedList(new ArrayList<GenericWebappResponse>());
    }

    /**
     * Counts pre-KitKat calls whose result has not come back yet. It stays at zero on KitKat and
     * later.
     */
    public int getCallbackListSize()
    {
        return callbackList.size();
    }
   
    /**
     * handles the callback after a javascript function has finished running
     * @param message Callback string
     */
    @JavascriptInterface
    public void onData(final String message) {
        
        
        // This is invoked through the WebView JavaScript bridge, so it may run off the UI thread.
        DebugJSLog ("WebAppCallHandler: JavascriptInterface: onData: %s", message);

        String normalizedMessage = message;
        
        // Null, "" and "null" in any case, and exactly "undefined", all become "", so every
        // response sees the same empty value. Example: "NULL" becomes "", but "Undefined" passes
        // through unchanged.
        if (normalizedMessage == null)
        {
            Logs.e(TAG, "WebAppCallHandler: JavascriptInterface: onData: NULL Message");
            normalizedMessage = "";
        }

        if (normalizedMessage != null)
        {
            if (normalizedMessage.equalsIgnoreCase("") || normalizedMessage.equalsIgnoreCase("null"))
                normalizedMessage = "";
            else if (normalizedMessage.compareTo("undefined") == 0)
                normalizedMessage = "";
        }
        
        final String messageInput = normalizedMessage;
        
        if (GarmezaGlobals.WEBVIEW_CALLBACKS_ON_MAIN_THREAD)
        {
            // On the main looper the response is handled at once; otherwise it is posted to the UI
            // thread.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                deliverToFirstCallback(messageInput);
            } 
            else {
                // --- Run the callback on the UI thread ---
                DebugJSLog ("WebAppCallHandler: onData called from non ui thread: %s", Utilities.getThreadSignature());

                // doInBackground does nothing. The task exists only so that onPostExecute runs
                // deliverToFirstCallback on the UI thread.
                class RunOnUIThreadTask extends AsyncTask<String, Void, String> {

                    String messageInThread = null;

                    public RunOnUIThreadTask (String messageInput)
                    {
                        super();
                        messageInThread = messageInput;
                    }

                    // this method runs in the background thread
                    @Override
                    protected String doInBackground(String... args) {
                        return null;
                    }

                    // this method runs in the UI thread 
                    @Override
                    protected void onPostExecute(String result) {

                        deliverToFirstCallback(messageInThread);
                    }
                }
                
                // The execute argument is ignored; only the message captured in the constructor is
                // used.
                new RunOnUIThreadTask(messageInput).execute(new String[] { "" });
            }
        }
        else
            deliverToFirstCallback(messageInput);
    }

    /**
     * handles the callback after a javascript function has finished running
     * @param message Callback string
     */
    private void deliverToFirstCallback(final String message) {

        try {

            DebugJSLog ("WebAppCallHandler: JavascriptInterface: callbacks: %d", callbackList.size());

            for (int i=0 ; i<callbackList.size() ; ++i)
            {
                GenericWebappResponse cb = callbackList.get(i);
                if (cb != null)
                    DebugJSLog ("WebAppCallHandler: JavascriptInterface: callback[%d]: %s -> %s", i, cb.getInputCmd(), cb.getClass().getName());
                else
                    DebugJSLog ("WebAppCallHandler: JavascriptInterface: callback[%d]: is null!", i);
            }

            // With an empty queue the message is dropped with only a debug log.
            if (callbackList.size() > 0)
            {
                // Removed before onResponse, so an entry whose onResponse throws still gives way
                // to the next message.
                IGarmezaWebappResponse action = callbackList.remove(0);

                // A null entry still consumes one message, which keeps later results matched to
                // their calls.
                if (action != null)
                    action.onResponse(message);
            }
            else
            {
                DebugJSLog ("WebAppCallHandler: JavascriptInterface: no callback exists for message");
            }

        } catch (Exception e) {
            Logs.e(TAG, "WebAppCallHandler: JavascriptInterface: excecption "+e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Runs functionName(arguments) in the page and hands the result to garmezaCallback. Both paths
     * return "", so results only arrive through the callback.
     */
    @JavascriptInterface
    public String callJSFunction(final String functionName, final String arguments, GenericWebappResponse garmezaCallback) {

        DebugJSLog ("callJSFunction: %s (%s)", functionName, arguments);
        
        String res = "";
        
        // A null callback is replaced so the pre-KitKat queue still gets one entry per call and
        // stays aligned with onData.
        if (garmezaCallback == null)
            garmezaCallback = new GenericWebappResponse();

        garmezaCallback.setInputCmd(functionName);
        
        // evaluateJavascript exists from API 19 (KitKat). Older versions run a javascript: URL
        // whose result is sent back through android.onData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            callJsFunction_preKitkat (functionName, arguments, garmezaCallback);
        } else {
             res = callJSFunction_Kitkat (functionName, arguments, garmezaCallback);
        }
        
        return res;
    }
    
    // before kitkat
    private void callJsFunction_preKitkat(final String functionName, final String arguments, GenericWebappResponse garmezaCallback)
    {
        // Arguments are spliced in as raw JavaScript, so they must already be quoted. Example:
        // "init" with "'abc',1" gives "javascript:android.onData(init('abc',1))".
        String jsFuncCall = "javascript:android.onData("+ functionName + "(" + arguments + "))";

        // Queued before the script is loaded so the entry is in place when onData arrives.
        callbackList.add(garmezaCallback);

        if (GarmezaGlobals.WEBVIEW_CALL_JS_FUNCTION_ON_MAIN_THREAD) {
            // CHECKING TO SEE iF WE ARE CALLING FROM THE UI THREAD
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                if (wvm.getWebview() != null)
                    wvm.getWebview().loadUrl(jsFuncCall);
                else {
                    Logs.e(TAG, TAG + ": callJsFunction_preKitkat webview is invalid!");
                    callbackList.remove(garmezaCallback);
                }
            } else {
                // --- Run the callback on the UI thread ---

                class RunOnUIThreadTask extends AsyncTask<String, Void, String> {

                    // this method runs in the background thread
                    @Override
                    protected String doInBackground(String... args) {
                        return null;
                    }

                    // this method runs in the UI thread
                    @Override
                    protected void onPostExecute(String result) {
                        DebugJSLog(TAG + ": callJsFunction_preKitkat called from thread: %s", Utilities.getThreadSignature());

                        if (wvm.getWebview() != null)
                            wvm.getWebview().loadUrl(jsFuncCall);
                        else {
                            Logs.e(TAG, TAG + ": callJsFunction_preKitkat webview is invalid!");
                            callbackList.remove(garmezaCallback);
                        }
                    }
                }

                new RunOnUIThreadTask().execute(new String[]{""});
            }
        }
        else
            wvm.getWebview().loadUrl(jsFuncCall);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String callJSFunction_Kitkat(final String functionName, final String arguments, final IGarmezaWebappResponse garmezaCallback) {
        DebugJSLog ("callJSFunction_Kitkat: %s (%s)", functionName, arguments);

        // evaluateJavascript returns the result JSON-encoded on the UI thread, so this callback
        // decodes it itself instead of going through callbackList.
        class Callback implements ValueCallback<String> {

            String jscommand = "unknown";

            Callback ()
            {
            }

            public void setInputCmd (String inputCmd)
            {
                jscommand = inputCmd;
            }

            @Override
            public void onReceiveValue(String value) {
                DebugJSLog1("WebviewManager: callJSFunction_Kitkat: ValueCallback: onReceiveValue: %s", value);
                wvm.receivedJSResponse(); // the webapp answered: the idle monitor restarts its timeout

                if (garmezaCallback != null) {
                /*
                 * json cleanup: replace different encoding of json characters into the
                 * same ASCII codes
                 */
                    // Unescape \" first, then drop one outer quote at each end. Example:
                    // "{\"a\":1}" with its outer quotes becomes {"a":1}. An undefined JavaScript
                    // result arrives as the text null and passes through unchanged. Only these
                    // escapes are undone; others such as \\ or \t stay as they are.
                    String decoded = value.replaceAll("\\\\\"", "\""); // replace '\"' ->  '"'
                    decoded = decoded.replaceAll("^\"", ""); // if string starts with quote, remove it
                    decoded = decoded.replaceAll("\"$", ""); // if string ends with quote, remove it
                    decoded = decoded.replaceAll("\\\\u003C", "<"); // replace escaped less-than -> '<'
                    decoded = decoded.replaceAll("\\\\u003E", ">"); // replace escaped greater-than -> '>'
                    decoded = decoded.replaceAll("\\\\n", "\n"); // replace escaped newline -> new line feed
 

                    // Math.min keeps substring in range for results shorter than 20 characters.
                    DebugJSLog ("WebviewManager: callJSFunction_Kitkat: ValueCallback: onReceiveValue: %s -> decoded: %s ...", jscommand, decoded.substring(0, Math.min(decoded.length(), 20)));

                    DebugJSLog1 ("WebviewManager: callJSFunction_Kitkat: ValueCallback: onReceiveValue: %s -> decoded: %s", jscommand, decoded);

                    garmezaCallback.onResponse(decoded);
                }
            }

        }

        Callback cb = new Callback();

        // CHECKING TO SEE iF WE ARE CALLING FROM THE UI THREAD
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            DebugJSLog ("WebviewManager: callJSFunction_Kitkat called from UI thread: %s", Utilities.getThreadSignature());
 
            // --- Run on the UI Thread ---
            cb.setInputCmd(functionName);          

            if (wvm.getWebview() != null)
                wvm.getWebview().evaluateJavascript(functionName + "(" + arguments + ")", cb);
            else
                Logs.e(TAG, TAG + ": callJSFunction_Kitkat webview is invalid!");
        } else {
            // --- Run the callback on the UI thread ---

            class RunOnUIThreadTask extends AsyncTask<String, Void, String> {

                // this method runs in the background thread
                @Override
                protected String doInBackground(String... args) {
                    return null;
                }

                // this method runs in the UI thread
                @Override
                protected void onPostExecute(String result) {
                    DebugJSLog ("WebviewManager: callJSFunction_Kitkat called from thread: %s", Utilities.getThreadSignature());

                     if (wvm.getWebview() != null)
                        wvm.getWebview().evaluateJavascript(functionName + "(" + arguments + ")", cb);
                     else
                        Logs.e(TAG, TAG + ": callJSFunction_Kitkat webview is invalid!");
                }
            }

            new RunOnUIThreadTask().execute(new String[] { "" });
        }

        return "";
    }
   

    /*
    * prints debug statements related to injecting javascript when the javascript debug level is above 0
    */
    private static void DebugJSLog(String msg, Object... args) {

        // msg is a String.format pattern, formatted only when the level is above 0, so a literal %
        // must be written %%.
        if (GarmezaGlobals.debugJavascriptLevel > 0) {
            Logs.v(TAG, String.format(msg, args));
        }
    }

    // verbose variant, prints only when the javascript debug level is above 1
    private void DebugJSLog1(String msg, Object... args) {

        if (GarmezaGlobals.debugJavascriptLevel > 1) {
            Logs.v(TAG, String.format(msg, args));
        }
    }
         
    /**
     * Pre-KitKat results still in flight will afterwards be matched against whatever is queued
     * next, or dropped if the queue is empty.
     */
    public void clearCallbacks() {
        callbackList.clear();
    }

}
