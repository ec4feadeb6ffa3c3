package com.garmeza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.callbacks.model.IGetSessionTokens;
import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

/**
 * Static entry point. Each call forwards to GarmezaManager and catches any Exception, so a failure
 * is logged and printed but never reaches the calling game.
 */
public class Garmeza {

	private static final String TAG = "Garmeza Library";

	public enum GARMEZA_CONFIGURATION {
		DEFAULT, ENABLE_GPS, ENABLE_IN_GAME_HOOK_WINDOW, DISABLE_GPS, DISABLE_IN_GAME_HOOK_WINDOW;

		@SuppressLint("DefaultLocale")
		public String toString() {
			String s = super.toString();
			// Keeps the first letter and lowercases the rest, e.g. ENABLE_GPS gives "Enable_gps".
			// Enum names are never empty, so substring(0, 1) cannot throw.
			return s.substring(0, 1) + s.substring(1).toLowerCase();
		}
	};

	/**
	 * Use one of these constants for the desired window position of the "In-Game Hook"
	 * window.
	 */
	public static final String TOP_RIGHT_POSITION = "topRight";
	public static final String TOP_LEFT_POSITION = "topLeft";
	public static final String BOTTOM_RIGHT_POSITION = "bottomRight";
	public static final String BOTTOM_LEFT_POSITION = "bottomLeft";
	public static final String CENTER_LEFT_POSITION = "centerLeft";
	public static final String CENTER_RIGHT_POSITION = "centerRight";
	public static final String DEFAULT_POSITION = "default";

	/**
	 * These values are passed to setRenderingMode. This class does not check that a value is one
	 * of these constants.
	 */
	public static final int RENDER_DEFAULT = 4;
	public static final int RENDER_PORTRAIT = 1;
	public static final int RENDER_LANDSCAPE = 2;

	/**
	 * Initializes the Garmeza engine with the game specific developer key.
	 * 
	 * @param app
	 *            - The Application being passed along from the Activity Lifecycle
	 *            callbacks.
	 * @param developerKey
	 *            - An unique developer key, which has been previously generated through
	 *            the developer portal account.
	 */
	public static void init(Application app, String developerKey, IInitializationCallback cb) {
		try {
			// The success message below is logged only when GarmezaManager.init returns without
			// throwing.
			GarmezaManager.init(app, developerKey, cb);
			DebugLog("Garmeza has been registered successfully !");
		} catch (Exception exc) {
			Logs.e(TAG, "init:Some Unexpected exception" + " during init()");
			exc.printStackTrace();
		}
	}

	/**
	 * Initializes the Garmeza engine with the game specific developer key.
	 * 
	 * @param app
	 *            - The Application being passed along from the Activity Lifecycle
	 *            callbacks.
	 * @param developerKey
	 *            - An unique developer key, which has been previously generated through
	 *            the developer portal account.
	 */
	public static void init(Application app, String developerKey) {
		try {
			// This variant passes a null callback, so the caller gets no callback from
			// initialization.
			GarmezaManager.init(app, developerKey, null);
			DebugLog("Garmeza has been registered successfully !");
		} catch (Exception exc) {
			Logs.e(TAG, "init:Some Unexpected exception" + " during init()");
			exc.printStackTrace();
		}
	}

	public static void setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL loglevel) {
		GarmezaManager.setLogLevel(loglevel);
	}

	public static boolean isRunning() {
		// Stays false when the check throws, so a failure reads as "not running".
		boolean rtn = false;
		try {
			rtn = GarmezaManager.isRunning();
		} catch (Exception exc) {
			Logs.e(TAG, "isRunning:Some Unexpected exception" + " during isRunning()");
			exc.printStackTrace();

		}
		return rtn;
	}

	/**
	 * Communicates with GarmezaSDK that an achievement has been reached by the currently
	 * active player.
	 * 
	 * @param activity
	 *            - The activity pass along destroy and resume messages from an activity
	 *            lifecycle.
	 * @param achievementTag
	 *            - the name of the achievement that has been completed.
	 * @param windowPosition
	 *            - An instruction to position the in-game-message in a specific
	 *            position.
	 * @param achvCb
	 *            - An achievement reached callback interface, through which GarmezaSDK
	 *            will reply.
	 */
	public static void AchievementReached(Activity activity, String achievementTag, String windowPosition,
			IAchievementReached achvCb) {
		try {
			// Exceptions are logged here and not rethrown, so the caller is not told when the call
			// fails.
			GarmezaManager.AchievementReached(activity, achievementTag, windowPosition, achvCb);
		} catch (Exception exc) {
			Logs.e(TAG, "ARwithCb:Some Unexpected exception" + " during AchievementReached()");
			exc.printStackTrace();
		}
	}

	/**
	 * Communicates with GarmezaSDK that an achievement has been reached by the currently
	 * active player. Triggers the use of a default achievement position.
	 * 
	 * @param activity
	 *            - The activity pass along destroy and resume messages from an activity
	 *            lifecycle.
	 * @param achievementTag
	 *            - The name of the achievement that has been completed.
	 */
	public static void AchievementReached(Activity activity, String achievementTag) {
		try {
			// This variant supplies no position and no callback.
			GarmezaManager.AchievementReached(activity, achievementTag);
		} catch (Exception exc) {
			Logs.e(TAG, "AR:Some Unexpected exception" + " during AchievementReached()");
			exc.printStackTrace();
		}
	}

	/**
	 * Communicates with GarmezaSDK that an rotation change has occurred. Required for
	 * correct positioning and rendering of the 'Garmeza Button'.
	 * 
	 * @param activity
	 *            - The activity pass along destroy and resume messages from an activity
	 *            lifecycle.
	 */
	public static void onConfigurationChanged(Activity activity) {
		try {
			// Call this on every rotation change. A failure is only logged.
			GarmezaManager.onConfigurationChanged(activity);
		} catch (Exception exc) {
			Logs.e(TAG, "AR:Some Unexpected exception" + " during onConfigurationChanged()");
			exc.printStackTrace();
		}
	}

	/**
	 * Method used for registering a players email, originating from the game level.
	 * 
	 * @param emailStr
	 *            a formated ASCII email address.
	 */
	public static void registerUserEmail(String emailStr) {
		try {
			GarmezaManager.registerUserEmail(emailStr);
		} catch (Exception exc) {
			Logs.e(TAG, "registerUserEmail: Some Unexpected exception");
			exc.printStackTrace();
		}
	}

	/**
	 * Requests the session tokens, which are delivered through the given callback.
	 */
	public static void getSessionTokens(final IGetSessionTokens cb) {
		try {
			GarmezaManager.getSessionTokens(cb);
		} catch (Exception exc) {
			Logs.e(TAG, "getSessionTokens: Some Unexpected exception");
			exc.printStackTrace();
		}
	}

	/**
	 * Allows the developer to show the Garmeza web view.
	 */
	public static void showWebView(final Activity activity) {
		try {
			GarmezaManager.showWebView(activity);
		} catch (Exception exc) {
			Logs.e(TAG, "AR:Some Unexpected exception");
			exc.printStackTrace();
		}
	}

	/**
	 * Allows the developer to trigger into the loading of the garmeza button.
	 */
	public static void showGarmezaButton(final Activity activity) {
		try {
			GarmezaManager.showGarmezaButton(activity);
		} catch (Exception exc) {
			Logs.e(TAG, "AR:Some Unexpected exception");
			exc.printStackTrace();
		}
	}

	/**
	 * Allows the developer to hide the Garmeza button.
	 */
	public static void hideGarmezaButton(final Activity activity) {
		try {
			GarmezaManager.hideGarmezaButton(activity);
		} catch (Exception exc) {
			Logs.e(TAG, "AR:Some Unexpected exception");
			exc.printStackTrace();
		}
	}

	public static void onDestroy() {
		try {
			// Takes no Activity, unlike the other lifecycle calls.
			GarmezaManager.onDestroy();
		} catch (Exception exc) {
			Logs.e(TAG, "ondestroy:Some Unexpected exception");
			exc.printStackTrace();
		}

	}

	public static void setRenderingMode(int requestedState) {
		try {
			// The value is passed through unchecked. Use one of the RENDER_ constants.
			GarmezaManager.setRenderingMode(requestedState);
		} catch (Exception exc) {
			Logs.e(TAG, "rendering:Some Unexpected exception");
			exc.printStackTrace();
		}
	}



	public static void setConfiguration(GARMEZA_CONFIGURATION requestedConfiguration) {
		try {
			GarmezaManager.setConfiguration(requestedConfiguration);
		} catch (Exception exc) {
			Logs.e(TAG, "rendering:Some Unexpected exception");
			exc.printStackTrace();
		}
	}

	/**
	 * msg is a format string, so a literal percent sign must be written as "%%". It is formatted
	 * only when debugLevel is above zero.
	 */
	private static void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugLevel > 0) {
			// String.format throws on a malformed pattern or mismatched arguments, and nothing
			// here catches that.
			Logs.v(TAG, String.format(msg, args));
		}
	}
}
