/*
 * Callback that receives each logged event as a string.
 */
package com.garmeza.callbacks.model;

public interface ILogData {
    public void onLogEvent(String event);
}
