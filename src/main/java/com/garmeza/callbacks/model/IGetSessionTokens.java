/*
 * Listener that receives token JSON on success, or a failure.
 */
package com.garmeza.callbacks.model;

public interface IGetSessionTokens {
	public void onGarmezaGetSessionTokensSucess(String jsonStr);
	public void onGarmezaGetSessionTokensFailed();
}
