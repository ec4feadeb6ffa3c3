/*
 * Listener that gets one of two initialization outcomes: success or failure.
 */
package com.garmeza.callbacks.model;

public interface IInitializationCallback {
    void onInitSuccess ();
    void onInitFailure ();
}
