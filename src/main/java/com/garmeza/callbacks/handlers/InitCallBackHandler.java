/*
 * Passes initialization success or failure on to one IInitializationCallback; register replaces
 * it, and with none set both events are ignored.
 */
package com.garmeza.callbacks.handlers;

import com.garmeza.callbacks.model.IInitializationCallback;

public class InitCallBackHandler {
    private IInitializationCallback initCallback = null;

    public void register (IInitializationCallback cb) {

    	this.initCallback = cb;
    }

    public void onInitSuccess () {
    	if ( initCallback != null )
    		initCallback.onInitSuccess();
    }

    public void onInitFailure () {

    	if ( initCallback != null )
    		initCallback.onInitFailure();
    }

    public void unregister() {
    	this.initCallback = null;
    }
}
