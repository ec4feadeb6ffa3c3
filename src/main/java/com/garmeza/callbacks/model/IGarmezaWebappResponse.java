/*
 * Single-method callback that receives a response as a plain string.
 */
package com.garmeza.callbacks.model;

public interface IGarmezaWebappResponse {

	public void onResponse(String response);

}
