package rewardswebapp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the rewards web app: the HTML/JavaScript page the SDK loads from the rewards
 * server into its WebView (the server can't be had here, and Robolectric's WebView runs no
 * JavaScript). It answers each javascript call the SDK makes, given as the script text
 * "name(args)", from its arguments, the way evaluateJavascript hands back a result (JSON text,
 * "null" for undefined), and makes the web app's own calls back through the page's WebViewClient
 * (the SDK's BrowserHook) as bridge URLs "https://garmeza-bridge/" + URL-encoded
 * {"functionName":name,"args":[...]}, posted to the main thread like a page's event loop.
 * A test or example feeds it the page loads and scripts it reads from the WebView.
 */
public class RewardsWebApp {

	static final String BRIDGE_PREFIX = "https://garmeza-bridge/";

	private final Set<String> enabledApps = new HashSet<String>();
	private WebView page;

	/* one session, opened by init */
	private String appKey;
	private JSONObject device;
	private String sessionToken;
	private String email;
	private String location;
	private boolean pageOpen;
	private String lastAchievement;
	private final List<String> achievements = new ArrayList<String>();

	/** The server's setting sdk.enabled is true only for apps enabled here. */
	public RewardsWebApp enableApp(String key) {
		enabledApps.add(key);
		return this;
	}

	/** The SDK's WebView has loaded this page; its calls back go through the view's client. */
	public void pageLoaded(WebView view) {
		page = view;
		sessionToken = null;
		pageOpen = false;
	}

	/** Runs one script "name(args)" and returns its result as evaluateJavascript does. */
	public String evaluate(String script) {
		int open = script.indexOf('(');
		String name = script.substring(0, open).trim();
		String argText = script.substring(open + 1, script.lastIndexOf(')')).trim();
		try {
			Object arg = argText.isEmpty() ? null : new JSONTokener(argText).nextValue();
			JSONObject json = (arg instanceof JSONObject) ? (JSONObject) arg : new JSONObject();
			return encode(call(name, arg, json));
		} catch (JSONException e) {
			return "null";
		}
	}

	private Object call(String name, Object arg, JSONObject json) throws JSONException {
		switch (name) {
		case "init":
			appKey = json.optString("appKey", "");
			if (appKey.isEmpty()) {
				return false;
			}
			device = json;
			sessionToken = UUID.randomUUID().toString();
			callNative("initialized", true);
			return true;
		case "getAPISetting":
			if ("sdk.enabled".equals(arg)) {
				return sessionToken != null && enabledApps.contains(appKey);
			}
			return null;
		case "achievementReached":
			String id = json.optString("id", "");
			if (sessionToken == null || id.isEmpty() || achievements.contains(id)) {
				callNative("achievementFailed", id);
			} else {
				achievements.add(id);
				lastAchievement = id;
				callNative("achievementConfirmed", id);
			}
			return null;
		case "getViewHTML":
			return "<html><body><div id=\"notification\" onClick=\"openRewards\">"
					+ "<p class=\"title\">Achievement reached</p><p class=\"name\">" + lastAchievement
					+ "</p></div></body></html>";
		case "getViewCSS":
			boolean portrait = !"landscape".equals(json.optString("orientation"));
			// the SDK reads its style sheets from <style> elements
			return "<style>body { " + place(json.optString("location"), portrait ? 80 : 50, portrait ? 15 : 20) + " }\n"
					+ "#notification { float: left; width: 100%; height: 100%; background-color: rgb(42, 110, 187);"
					+ " animation: notify 3s steps(3) 1; }\n"
					+ "p.title { color: rgb(255, 255, 255); font-size: 14px; }\n"
					+ "p.name { color: rgb(255, 215, 0); font-size: 18px; }\n"
					+ "@keyframes notify { 0% { opacity: 0; } 50% { opacity: 1; } 100% { opacity: 0; } }</style>";
		case "getGarmezaButtonHtml":
			return "<html><body><div id=\"button\" onClick=\"openRewards\">"
					+ "<p class=\"label\">Rewards</p></div></body></html>";
		case "getGarmezaButtonCSS":
			return "<style>body { " + place(json.optString("location"), 20, 10) + " }\n"
					+ "#button { float: left; width: 100%; height: 100%; background-color: rgb(224, 90, 0); }\n"
					+ "p.label { color: rgb(255, 255, 255); font-size: 14px; }</style>";
		case "getSessionTokens":
			if (sessionToken == null) {
				return "";
			}
			JSONObject tokens = new JSONObject().put("sessionToken", sessionToken)
					.put("gameToken", Integer.toHexString((appKey + ":" + device.optString("idfa")).hashCode()));
			return (email != null) ? tokens.put("email", email) : tokens;
		case "registerUser":
			email = json.optString("email", null);
			return email != null;
		case "openPage":
			pageOpen = true;
			return true;
		case "sendUserActivity":
			return json.has("metric");
		case "setLocation":
			location = json.optString("location", null);
			return location != null;
		case "getUserAchievements":
			return new JSONObject().put("achievements", new JSONArray(achievements));
		case "openRewards":
			// the notification's or button's onClick: open the rewards page, drop the notification
			callNative("showWebView");
			callNative("closeNotification");
			return true;
		default:
			return null; // not a function of this page
		}
	}

	/** The user taps the close button of the rewards page. */
	public void tapClose() {
		if (pageOpen) {
			pageOpen = false;
			callNative("exit");
		}
	}

	/** The server drops the session, e.g. when it expires. */
	public void endSession() {
		sessionToken = null;
	}

	public boolean isPageOpen() {
		return pageOpen;
	}

	public String getLocation() {
		return location;
	}

	public String getEmail() {
		return email;
	}

	/** The page calls the SDK: a bridge URL handed to the view's client on the main thread. */
	public void callNative(String functionName, Object... args) {
		final String url = BRIDGE_PREFIX + Uri.encode(bridgeJSON(functionName, args));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				page.getWebViewClient().shouldOverrideUrlLoading(page, url);
			}
		});
	}

	public static String bridgeJSON(String functionName, Object... args) {
		JSONArray a = new JSONArray();
		for (Object o : args) {
			a.put(o);
		}
		try {
			return new JSONObject().put("functionName", functionName).put("args", a).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Places the window for a location with its size in percent of the screen. */
	private static String place(String location, int width, int height) {
		String v = location.startsWith("bottom") ? "bottom: 0;" : location.startsWith("center") ? "top: " + (50 - height / 2) + "%;" : "top: 0;";
		String h = location.endsWith("Right") ? "right: 0;" : location.endsWith("Left") ? "left: 0;" : "left: " + (50 - width / 2) + "%;";
		return "position: absolute; " + v + " " + h + " width: " + width + "%; height: " + height + "%;";
	}

	/** A value as evaluateJavascript gives it: JSON, strings escaped as the browser does. */
	private static String encode(Object value) {
		if (value == null) {
			return "null";
		}
		if (!(value instanceof String)) {
			return value.toString();
		}
		String s = (String) value;
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04X", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}
}
