/*
 * Listener for the four events that AchievementReachedHandler relays.
 */
package com.garmeza.callbacks.model;

public interface IAchievementReached {
    public void onGarmezaSuccess ();
    public void onGarmezaFailed();
    public void onGarmezaBarClosed();
    public void onGarmezaBarExpanded();
}
