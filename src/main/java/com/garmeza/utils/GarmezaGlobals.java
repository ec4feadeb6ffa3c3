package com.garmeza.utils;

/**
 * Flags and debug levels read across the SDK. The defaults keep every feature on and the debug
 * output off; setLogLevel sets the levels from a GARMEZA_LOGGING_LEVEL.
 */
public class GarmezaGlobals {

	public enum GARMEZA_LOGGING_LEVEL {
		NONE, SEQUENCE, VERBOSE, ALL
	};

	/* debug levels: 0 off, 1 verbose, 2 everything */
	public static int debugLevel = 0;
	public static int debugJavascriptLevel = 0;
	public static int debugParserLevel = 0;
	public static int debugRenderLevel = 0;
	public static int debugAnimationLevel = 0;
	private static boolean sequenceLogging = false;

	/* webview: false destroys the webview when idle and when its activity closes, and builds it
	 * again on the next queued call */
	public static boolean webview_persistance_mode = false;
	public static boolean webview_activity_detach_mode = false;
	public static boolean WEBVIEW_CACHE_RESET_PERIOD_ENABLED = true;
	public static boolean WEBVIEW_CALLBACKS_ON_MAIN_THREAD = true;
	public static boolean WEBVIEW_CALL_JS_FUNCTION_ON_MAIN_THREAD = true;

	/* features */
	public static boolean GARMEZA_ENABLE_JAVASCRIPT_INTERFACE = true;
	public static boolean GARMEZA_ENABLE_DOWNLOAD_SPEED_TEST = false;
	public static boolean GARMEZA_ENABLE_RENDERER_MARGINS = true;
	public static boolean GARMEZA_FORCE_TOP_OFFSET = false;
	public static boolean webapp_3_0_compatible_notification_mode = true;

	private static boolean bannerHook = false;
	private static boolean testBanner = false;
	private static boolean networkFeature = true;

	public static void setLogLevel(GARMEZA_LOGGING_LEVEL level) {
		int l = (level == GARMEZA_LOGGING_LEVEL.ALL) ? 2 : (level == GARMEZA_LOGGING_LEVEL.VERBOSE) ? 1 : 0;
		debugLevel = l;
		debugJavascriptLevel = l;
		debugParserLevel = l;
		debugRenderLevel = l;
		debugAnimationLevel = l;
		sequenceLogging = (level != GARMEZA_LOGGING_LEVEL.NONE);
	}

	public static boolean getSequenceLogging() {
		return sequenceLogging;
	}

	/**
	 * One step of a call sequence between the SDK and the webapp, e.g. "init ---->".
	 */
	public static void printSequence(String tag, String msg) {
		Logs.i(tag, "SEQUENCE: " + msg);
	}

	public static boolean getBannerHook() {
		return bannerHook;
	}

	public static boolean getTestBanner() {
		return testBanner;
	}

	public static void setTestBanner(boolean test) {
		testBanner = test;
	}

	public static boolean getNetworkFeature() {
		return networkFeature;
	}
}
