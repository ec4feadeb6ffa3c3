/*
 * Keeps the orientation the web app requested as one of three int codes and applies it to an
 * Activity when asked. String requests match case-insensitively, and any unrecognised string falls
 * back to auto. renderScreenWith maps the stored code to an ActivityInfo constant: portrait,
 * landscape, or sensor-driven for everything else.
 */
package com.garmeza.device;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

public class GarmezaScreenOrientation {
    private static final String TAG 				= "GarmezaScreenOrientation";

    /**
     * The codes are public static but not final, so other code can reassign them. renderScreenWith
     * compares against their current values.
     */
    public  static int  SCREEN_PORTRAIT = 1;
	public 	static  int 	SCREEN_LANDSCAPE = 2;
	public 	static 	int 	SCREEN_AUTO = 4; // AUTO means no orientation specified.

	/*
	 * The screen orientation names sent by the webapp.
	 * 1 - Portrait ; 2 - Landscape ; 4 - (Orientation set to) Auto
	 */
	private String WEBAPP_SCREEN_PORTRAIT		= "portrait";
	private String WEBAPP_SCREEN_LANDSCAPE 		= "landscape";
	private String WEBAPP_SCREEN_AUTO   		= "automatic";

	/**
	 * Starts as auto, so rendering before any request lets the sensor decide.
	 */
	private int reqScreenOrientation 		    = SCREEN_AUTO;

	public int getOrientationState() {

		return reqScreenOrientation;
	}

	/*
	 * Sets the requested orientation state explicitly.
	 */
	public void setRequestedScreenOrientation(int reqOrientationState) {

		DebugLog("GarmezaScreenOrientation: Orientation requested set to %d",reqOrientationState);
		this.reqScreenOrientation = reqOrientationState;
	}

	public void setRequestedScreenOrientation(String requestedState) {

		DebugLog("GarmezaScreenOrientation: Webapp requested Orientation : %s", requestedState);

		int reqOrientationState = SCREEN_AUTO;

		// requestedState must not be null, because equalsIgnoreCase is called on it. For example,
		// "Landscape" gives 2 and "upside" gives 4.
		if ( requestedState.equalsIgnoreCase(WEBAPP_SCREEN_PORTRAIT) )
			reqOrientationState = SCREEN_PORTRAIT;
		else if ( requestedState.equalsIgnoreCase(WEBAPP_SCREEN_LANDSCAPE) )
			reqOrientationState = SCREEN_LANDSCAPE;
		else if ( requestedState.equalsIgnoreCase(WEBAPP_SCREEN_AUTO) )
			reqOrientationState = SCREEN_AUTO;
		setRequestedScreenOrientation(reqOrientationState);
	}

	// Set the device orientation
	public void renderScreenWith(Activity act) {

		// A null activity is only logged; the stored request stays in place for a later call with
		// a real activity.
		if ( act == null ){
		    Logs.e(TAG,"Activity context null , No further action is required for rendering");
        }
		else {
			if (this.reqScreenOrientation == SCREEN_PORTRAIT)
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else if (this.reqScreenOrientation == SCREEN_LANDSCAPE)
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}


	}


	private void DebugLog(String msg, Object...args) {

		if (GarmezaGlobals.debugLevel > 0) {

			Logs.v(TAG, String.format(msg, args));
		}
	}

}
