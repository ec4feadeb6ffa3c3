/*
 * Gathers facts about the device: model, OS release, locale, ANDROID_ID, Wi-Fi MAC, screen size
 * and density. It serializes them to JSON. The constructor fills in defaults and screen metrics.
 * build() then overwrites them with live values and, on request, starts a LocationUpdates whose
 * first fix appears in getJsonRepresentation. The width and height getters re-read the display on
 * each call, but the JSON uses whatever was last stored. The orientation helpers read the current
 * configuration or display rotation.
 */
package com.garmeza.device;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.garmeza.GarmezaEngine;
import com.garmeza.GarmezaManager;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Device.
 */
public class Device {
	public final static String TAG = "Device";
	final String PLATFORM_DEFAULT = "Android";
    final String COUNTRY_DEFAULT = "US";
    final String LANGUAGE_DEFAULT = "English";
	/**
	 * Stays null unless build(true) is called, and build(false) leaves an existing instance in
	 * place.
	 */
	private LocationUpdates location = null;


	/** The garmeza. */
	private GarmezaEngine garmeza;

	private String platform, device, firmware, language, country, idfa, idfv;
	private int screenWidth, screenHeight, screenDpi;
	private float deviceDensity;


	/**
	 * GarmezaManager.getApp() must already return a context, because setDeviceDimensions uses it
	 * even though the density values come from the engine's app.
	 */
	public Device(GarmezaEngine garmezaEngine) {

		garmeza = garmezaEngine;
		platform = PLATFORM_DEFAULT;
		device = "";
		firmware = "";
		language = LANGUAGE_DEFAULT;
		country = COUNTRY_DEFAULT;
		idfa = "";
		idfv = "";
		setDeviceDimensions();

		// Both values are raw and not bucketed: a 3.0-density screen stores 480 dpi and density
		// 3.0.
		screenDpi = garmeza.getApp().getResources().getDisplayMetrics().densityDpi;
		deviceDensity = garmeza.getApp().getResources().getDisplayMetrics().density;

		// location is only created in build()
		location = null;
	}
	/**
	 * Snaps the raw density to 1.0, 1.5 or 2.0; for example, 1.2 gives 1.0, 1.3 gives 1.5 and 3.0
	 * gives 2.0. Values at or below 0.75, and values in (1.5, 1.7], match no branch and come back
	 * unchanged, so 1.6 stays 1.6.
	 */
	private float calculateDensity() {
		float densTemp = garmeza.getApp().getResources().getDisplayMetrics().density;
		float deviceDensity = densTemp;
		if ( densTemp > 0.75 && densTemp <= 1.0 ) {
			deviceDensity = 1.0f;
		}
		else if ( densTemp > 1.0 && densTemp <= 1.25 ) {
			deviceDensity = 1.0f;
		}
		else if ( densTemp > 1.25 && densTemp <= 1.5 ) {
			deviceDensity = 1.5f;
		}
		else if ( densTemp > 1.7 && densTemp <= 2.0 ) {
			deviceDensity = 2.0f;
		}
		else if ( densTemp > 2.0 ) {
			deviceDensity = 2.0f;
		}
		return deviceDensity;
	}

	/**
	 * build()
	 *
	 * Builds devices data
	 *
	 * @return void
	 */
	public void build(boolean locationSvcEnabled) {

        // A second build(true) replaces the earlier LocationUpdates object, which loses its stored
        // fix status.
        DebugLog("Device: build: locationSvcEnabled: %s",String.valueOf(locationSvcEnabled));
        if ( locationSvcEnabled == true ) {
            this.location = new LocationUpdates();
        }
		device = android.os.Build.MODEL;
		firmware = android.os.Build.VERSION.RELEASE;

		// getLanguage() returns a lowercase ISO code such as "en", replacing the "English"
		// default; the country is taken from the app configuration's locale, for example "US".
		language = Locale.getDefault().getLanguage();
			Configuration config = GarmezaManager.getApp().getResources().getConfiguration();
			this.country = config.locale.getCountry();
		// idfa holds the Settings.Secure ANDROID_ID, and idfv below holds the MAC address from the
		// current Wi-Fi connection info.
		idfa = android.provider.Settings.Secure.getString(GarmezaManager.getApp().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		WifiManager manager = (WifiManager) GarmezaManager.getApp().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();

		idfv = info.getMacAddress();



		// Get the device location
        if ( this.location != null ) {
            // Fixes arrive asynchronously, so the JSON usually has no real coordinates right after
            // build().
            this.location.getCurrentLocation();
        }
	}

	/**
	 * Stores the default display size from getSize; width and height swap when the device rotates,
	 * which is why the two getters refresh before returning.
	 */
	private void setDeviceDimensions() {

		WindowManager wm = (WindowManager) GarmezaManager.getApp().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
	}

	/**
	 * Refreshing here also updates the stored field, so later JSON reflects the size at the most
	 * recent getter call.
	 */
	public int getScreenWidth() {
		setDeviceDimensions();
		return screenWidth;
	}

	public int getScreenDpi() {
		return screenDpi;
	}

	public float getDeviceDensity() { return deviceDensity; }

	public int getScreenHeight() {
		setDeviceDimensions();
		return screenHeight;
	}

	/**
	 * Overwrites screenDpi with densityDpi times density, for example 320 × 2.0 = 640. The return
	 * value depends on the debug level: with debugLevel above 0, any value other than LDPI, MDPI,
	 * HDPI or XHDPI becomes DENSITY_DEFAULT (160), so 480 returns 160; with debugging off, 480 is
	 * returned unchanged.
	 */
	private int calculateScreenDensity() {
		Context ctx = GarmezaManager.getApp();
		int densityDPI = ctx.getResources().getDisplayMetrics().densityDpi;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        screenDpi = (int) (densityDPI * metrics.density);
        DebugLog("Device: Device densityDPI is %d ",densityDPI);
		DebugLog("Device: Device density is  %f",ctx.getResources().getDisplayMetrics().density);
        DebugLog("Device: Screen DPi %d ",screenDpi);
		if (GarmezaGlobals.debugLevel > 0) {
			switch (densityDPI) {
				case DisplayMetrics.DENSITY_LOW:
					DebugLog("Device: Device density is LDPI %d", densityDPI);
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					DebugLog("Device: Device density is MDPI %d", densityDPI);
					break;
				case DisplayMetrics.DENSITY_HIGH:
					DebugLog("Device: Device density is HDPI %d", densityDPI);
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					DebugLog("Device: Device density is XHDPI %d", densityDPI);
					break;
				default:
					densityDPI = DisplayMetrics.DENSITY_DEFAULT;
					DebugLog("Device: Device density is  %d", densityDPI);
			}
		}
        return densityDPI;
	}



	/**
	 * getJsonRepresentation()
	 *
	 * Returns the JsonObjectectRepresentation of the device
	 *
	 * @return JsonObjectect
	 */
	public JSONObject getJsonRepresentation() {

		JSONObject obj = new JSONObject();

		try {
			obj.put("country", country);

            // LocationUpdates.getLocation() returns null before its first fix, and Android's
            // JSONObject.put with a null value removes the key, so "location" is absent until
            // then. With tracking off, the fixed string "-1.0,-1.0" is used instead.
            if ( this.location != null )
			    obj.put("location", this.location.getLocation());
            else
                obj.put("location","-1.0,-1.0");
			obj.put("platform", platform);
			obj.put("device", device);
			obj.put("firmware", firmware);
			obj.put("language", language);
			obj.put("country", country);
			obj.put("idfa", idfa);
			obj.put("idfv", idfv);
			obj.put("nativeSDKVersion", "2.2.20141111");
			// These are the stored values, not refreshed here, so they can lag behind a rotation
			// that happened since the last getter call.
			obj.put("screenwidth", screenWidth);
			obj.put("screenheight", screenHeight);
			obj.put("screendpi", screenDpi);
			obj.put("deviceDensity", deviceDensity);
		} catch (JSONException e) {

			// The partly filled object is still returned, holding whatever keys were added before
			// the exception.
			Logs.e(TAG, "Device: getJsonRepresentation: json exception: " + e);
		}

		return obj;
	}

	/**
	 * Formatting happens only when debugLevel is above 0, so the argument types are checked
	 * against the format only in debug runs.
	 */
	private void DebugLog(String msg, Object...args) {

		if (GarmezaGlobals.debugLevel > 0) {

			Logs.v(TAG, String.format(msg, args));
		}
	}

	/**
	 * Returns a Configuration orientation constant, for example ORIENTATION_PORTRAIT or
	 * ORIENTATION_LANDSCAPE.
	 */
	public int getScreenOrientation() {

		Context ctx   = GarmezaManager.getApp();

		return ctx.getResources().getConfiguration().orientation;
	}

	/**
	 * Infers the natural orientation from rotation plus the current width and height, then maps
	 * the pair to an ActivityInfo screen orientation.
	 */
	public int getOrientation() {
		Context context = GarmezaManager.getApp();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = display.getRotation();
		int orientation;
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// At rotation 0 or 180, a display wider than it is tall means a landscape-natural device
		// (logged as a tablet), so rotation 0 maps to LANDSCAPE and rotation 180 to
		// REVERSE_LANDSCAPE.
		if ( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			if (width > height) {
				DebugLog("Device: We have a tablet");

				if (rotation == Surface.ROTATION_0) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			} else {
				DebugLog("Device: We have a phone");
				if (rotation == Surface.ROTATION_0) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
			}
		}
		else {
			// A 1080x1920 phone turned to ROTATION_90 reports 1920x1080, so it maps to LANDSCAPE,
			// and ROTATION_270 maps to REVERSE_LANDSCAPE. A 1920x1200 tablet at ROTATION_90
			// reports 1200x1920, so it maps to REVERSE_PORTRAIT.
			if (width > height) {
				DebugLog("Device: We have a phone");
				if (rotation == Surface.ROTATION_90) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			} else {
				DebugLog("Device: We have a tablet");
				if (rotation == Surface.ROTATION_90) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
			}
		}

		return orientation;
	}
}
