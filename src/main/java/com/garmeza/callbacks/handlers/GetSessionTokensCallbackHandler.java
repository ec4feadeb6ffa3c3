/*
 * Forwards a session-token result, with its JSON string on success, to the single registered
 * IGetSessionTokens listener; with no listener set, events are dropped.
 */
package com.garmeza.callbacks.handlers;

import com.garmeza.callbacks.model.IGetSessionTokens;

public class GetSessionTokensCallbackHandler {

	private IGetSessionTokens callback = null;

	public void register (IGetSessionTokens cb) {
		this.callback = cb;
	}

	public void onGarmezaGetSessionTokensSucess(String jsonStr) {
		if (callback != null)
			callback.onGarmezaGetSessionTokensSucess(jsonStr);
	}

	public void onGarmezaGetSessionTokensFailed() {
		if (callback != null)
			callback.onGarmezaGetSessionTokensFailed();
	}

	public void unregister() {
		this.callback = null;
	}
}
