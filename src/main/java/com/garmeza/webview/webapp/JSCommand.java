/*
 * Carries one JavaScript call, with its function name, JSON arguments and response callback, from
 * WebApp.queueJSFunction to the command queue thread.
 */
package com.garmeza.webview.webapp;

import com.garmeza.webview.webapp.responses.GenericWebappResponse;

import org.json.JSONObject;

public class JSCommand {
	String					functionName;
	/**
	 * The queue sends this as a string, using json.toString().
	 */
	JSONObject				json;
	GenericWebappResponse	callback;

	public JSCommand(String functionName, JSONObject json, GenericWebappResponse callback) {
		super();
		this.functionName = functionName;
		this.json = json;
		this.callback = callback;
	}
}
