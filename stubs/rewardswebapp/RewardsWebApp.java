package rewardswebapp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * STAND-IN for the rewards web app: the HTML/JavaScript page the SDK loads from the rewards
 * server into its WebView (the server can't be had here, and Robolectric's WebView runs no
 * JavaScript). It answers each javascript call the SDK makes, given as the script text
 * "name(args)", from its arguments, the way evaluateJavascript hands back a result (JSON text,
 * "null" for undefined), and makes the web app's own calls back through the page's WebViewClient
 * (the SDK's BrowserHook) as bridge URLs "https://garmeza-bridge/" + URL-encoded
 * {"functionName":name,"args":[...]}, posted to the main thread like a page's event loop.
 * A test or example feeds it the page loads and scripts it reads from the WebView.
 * The notification and button it describes in HTML/CSS show images: plain placeholders (one solid
 * shape of one colour each) drawn from their names and served by a small HTTP server bound to the
 * loopback address only.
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
			// one section per text: the SDK's renderer draws the first text of each section
			return "<html><body><div id=\"badge\"></div><div id=\"message\" onClick=\"openRewards\">"
					+ "<p class=\"title\">Achievement reached: " + lastAchievement + "</p></div></body></html>";
		case "getViewCSS":
			// the SDK reads its style sheets from <style> elements; the window slides in from the edge it sits at
			String at = json.optString("location");
			boolean portrait = !"landscape".equals(json.optString("orientation"));
			String in = at.startsWith("bottom") ? "100%" : "-100%";
			String out = at.startsWith("bottom") ? "-100%" : "100%";
			return "<style>body { " + place(at, portrait ? 80 : 50, portrait ? 15 : 20)
					+ " animation: notify 2s 1; }\n"
					+ "#badge { float: left; width: 25%; height: 100%; background-image: url(" + image("circle", "ffd700") + ");"
					+ " animation: pop 0.25s steps(4) 1; }\n"
					+ "#message { float: left; width: 75%; height: 100%; background-color: #2a6ebb; }\n"
					+ "p.title { color: #ffffff; font-size: 14px; text-align: center; }\n"
					+ "@keyframes notify { 0% { transform: translateY(" + in + "); } 10% { transform: translateY(" + out + "); }"
					+ " 100% { transform: translateY(0%); } }\n"
					+ "@keyframes pop { from { opacity: 0.2; } to { opacity: 1; } }</style>";
		case "getGarmezaButtonHtml":
			return "<html><body><div id=\"icon\" onClick=\"openRewards\"></div>"
					+ "<div id=\"button\"><p class=\"label\">Rewards</p></div></body></html>";
		case "getGarmezaButtonCSS":
			return "<style>body { " + place(json.optString("location"), 30, 10) + " }\n"
					+ "#icon { float: left; width: 30%; height: 100%; background-image: url(" + image("square", "2a9d8f") + "); }\n"
					+ "#button { float: right; width: 70%; height: 100%; background-color: #e05a00; }\n"
					+ "p.label { color: #ffffff; font-size: 14px; }</style>";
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

	/**
	 * Places the window for a location with its size in percent of the screen; the SDK centres an
	 * axis given no offset.
	 */
	private static String place(String location, int width, int height) {
		String v = location.startsWith("bottom") ? " bottom: 0;" : location.startsWith("center") ? "" : " top: 0;";
		String h = location.endsWith("Right") ? " right: 0;" : location.endsWith("Left") ? " left: 0;" : "";
		return "position: absolute;" + v + h + " width: " + width + "%; height: " + height + "%;";
	}

	/* the page's images, drawn from their names and served on this machine's loopback address only */
	private static HttpServer images;

	/** The URL of a placeholder image: one solid shape (circle or square) of an rrggbb colour. */
	public static synchronized String image(String shape, String rgb) {
		if (images == null) {
			try {
				images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			images.createContext("/img/", exchange -> {
				String[] name = exchange.getRequestURI().getPath().substring(5).split("[-.]");
				byte[] png = (name.length == 3 && "png".equals(name[2]) && name[1].matches("[0-9a-f]{6}"))
						? png(name[0], Integer.parseInt(name[1], 16), 48) : null;
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(png != null ? 200 : 404, png != null ? png.length : -1);
				if (png != null) {
					exchange.getResponseBody().write(png);
				}
				exchange.close();
			});
			images.start();
		}
		InetSocketAddress a = images.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/img/" + shape + "-" + rgb + ".png";
	}

	/** A size x size RGBA PNG of one shape in a colour on a transparent ground; null for an unknown shape. */
	static byte[] png(String shape, int rgb, int size) {
		if (!shape.equals("circle") && !shape.equals("square")) {
			return null;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		float r = size / 2f;
		for (int y = 0; y < size; y++) {
			pixels.write(0); // no filter
			for (int x = 0; x < size; x++) {
				boolean in = shape.equals("square") || (x + 0.5f - r) * (x + 0.5f - r) + (y + 0.5f - r) * (y + 0.5f - r) <= r * r;
				pixels.write(rgb >> 16 & 0xff);
				pixels.write(rgb >> 8 & 0xff);
				pixels.write(rgb & 0xff);
				pixels.write(in ? 0xff : 0);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(pixels.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 6, 0, 0, 0});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.US_ASCII));
		chunk(out, "IHDR", header.array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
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
