/*
 * Native-side contract for named calls with JSON arguments, plus page-load completion.
 */
package com.garmeza.callbacks.model;

import org.json.JSONArray;

public interface IGarmezaNativeWebapp {

	public void callAndroidFunction(String methodName , JSONArray args);

	public void webViewFinishedLoading(String url);

}
