/*
 * Relays four achievement events to at most one IAchievementReached listener and does nothing
 * while none is set. Failure and success also print a sequence trace when sequence logging is on.
 */
package com.garmeza.callbacks.handlers;

import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.utils.GarmezaGlobals;

public class AchievementReachedHandler {
	/**
	 * Package-private, so classes in this package can read or replace the listener without
	 * register().
	 */
	IAchievementReached callback;

	private static final String TAG = "AchievementReachedHandler";

	public void register(IAchievementReached cb) {
		callback = cb;
	}

	public void onfail() {
		if ( GarmezaGlobals.getSequenceLogging() )
			GarmezaGlobals.printSequence(TAG, "achievementFailed <-----");

		if (callback != null)
			callback.onGarmezaFailed();
	}

	public void onclose() {
		if (callback != null)
			callback.onGarmezaBarClosed();
	}

	public void onexpand() {
		if (callback != null)
			callback.onGarmezaBarExpanded();
	}

	public void onSuccess() {
		if ( GarmezaGlobals.getSequenceLogging() )
			GarmezaGlobals.printSequence(TAG, "achievementConfirmed <-----");

		if (callback != null)
			callback.onGarmezaSuccess();
	}

	public void unregister() {
		this.callback = null;
	}
}
