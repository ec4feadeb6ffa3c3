/*
 * Tests the SDK's native windows, which are dialogs built from HTML and CSS: the notification for
 * an achievement, the rewards button, and pages and styles shown or parsed directly through the
 * shared NativeRenderManager. A shown window is found as the latest dialog, and its parts are
 * found by numeric view tags. Sizes and positions are checked against the 320 x 470 screen. Other
 * tests check float layout, steps keyframes, style blocks, nested divs, scale animation, and image
 * loading on and off the UI thread. Each test calls init first; tearDown destroys the engine and
 * waits for its worker threads.
 */
package com.garmeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.parser.CssElement;
import com.garmeza.parser.NativeParser;
import com.garmeza.parser.NativeRenderManager;
import com.garmeza.render.AnimationManager;
import com.garmeza.render.AnimationSetting;
import com.garmeza.render.ImageRender;
import com.garmeza.render.NativeRender;
import com.garmeza.webview.WebviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rewardswebapp.RewardsWebApp;

/** The SDK's native windows: the in-app notification (job 10) and the rewards button (job 13). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GarmezaWindowTest {

	private final List<String> calls = new ArrayList<String>();
	private final RewardsWebApp webApp = new RewardsWebApp().enableApp("game-key");
	private final WebAppPump pump = new WebAppPump(webApp);
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by init, after the engine has reported in; all windows are shown over this activity.
	 */
	private Activity game;

	private final IAchievementReached achievementCb = new IAchievementReached() {
		public void onGarmezaSuccess() { calls.add("onGarmezaSuccess"); }
		public void onGarmezaFailed() { calls.add("onGarmezaFailed"); }
		public void onGarmezaBarClosed() { calls.add("onGarmezaBarClosed"); }
		public void onGarmezaBarExpanded() { calls.add("onGarmezaBarExpanded"); }
	};

	/**
	 * Whether init succeeded is not checked here, but tests that assert the list expect
	 * onInitSuccess first.
	 */
	private void init() throws InterruptedException {
		Garmeza.init(app, "game-key", new IInitializationCallback() {
			public void onInitSuccess() { calls.add("onInitSuccess"); }
			public void onInitFailure() { calls.add("onInitFailure"); }
		});
		pump.until(() -> !calls.isEmpty());
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Dialog window() {
		// Returns the last dialog created, even after it is closed, and null if none was shown;
		// tests keep their own reference when they need one particular window.
		return ShadowDialog.getLatestDialog();
	}

	private void untilShown() throws InterruptedException {
		pump.until(() -> window() != null && window().isShowing());
	}

	/** Shows a window from the given HTML and CSS, as the SDK does with the web app's. */
	private void show(String html, String css) throws InterruptedException {
		// Hands the activity straight to the notification manager, so no achievement call is
		// needed, then waits until a dialog is showing.
		GarmezaManager.getInstance().getGarmeza().getLwm().setActivityContext(game);
		GarmezaManager.getInstance().getGarmeza().getLwm().showInAppNotification(html, css);
		untilShown();
	}

	/** Parses a page and its styles into the SDK's render, as for a window, without showing one. */
	private static NativeRenderManager parsed(String html, String css) {
		NativeRenderManager m = GarmezaManager.getInstance().getNativeRenderManager();
		m.setHtml(html);
		m.setCSS(css);
		// null parses the HTML and CSS set just before; a whole page can also be passed, as the
		// style-block test does.
		m.startParsing(null);
		return m;
	}

	/** A section of the shown window by its tag (100 for the first, 200 for the second ...). */
	private static View section(int tag) {
		// Tags such as 110 and 210 pick a child of sections 100 and 200; tag 0 is the view that
		// clicks go to.
		return window().getWindow().getDecorView().findViewWithTag(tag);
	}

	private static boolean imageLoaded(int tag) {
		// The drawable becomes a BitmapDrawable only once the image has loaded.
		return ((ImageView) section(tag)).getDrawable() instanceof BitmapDrawable;
	}

	private static String frame(View v) {
		// Written as "left,top widthxheight", for example "64,0 192x70".
		return v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight();
	}

	@After
	public void tearDown() throws InterruptedException {
		Garmeza.onDestroy();
		// One second and a bit, so that each worker thread reaches its next tick and ends.
		Thread.sleep(1100); // the engine's worker threads end after their next 1 s tick
	}

	@Test
	public void achievementShowsTheNotificationAnimatesItAndClosesIt() throws Exception {
		init();
		Garmeza.AchievementReached(game, "first-win", Garmeza.TOP_RIGHT_POSITION, achievementCb);
		untilShown();
		// top right, 80% x 15% of the 320 x 470 screen
		WindowManager.LayoutParams at = window().getWindow().getAttributes();
		// Masked, because the gravity may carry more bits than the two checked.
		assertEquals(Gravity.TOP | Gravity.RIGHT, at.gravity & (Gravity.TOP | Gravity.RIGHT));
		// 80% of 320 is 256 and 15% of 470 is 70.5, shown as 70.
		assertEquals("0,0 256x70", at.x + "," + at.y + " " + at.width + "x" + at.height);
		assertEquals("Achievement reached: first-win", ((TextView) section(210)).getText());
		assertEquals(0xff2a6ebb, ((ColorDrawable) section(200).getBackground()).getColor());
		// The badge and text sections share the 256 width as 64 + 192.
		assertEquals("0,0 64x70|64,0 192x70", frame(section(100)) + "|" + frame(section(200)));
		// the badge's image loads, the window slides in from above and closes when it has run
		pump.until(() -> imageLoaded(110));
		assertEquals(48, ((BitmapDrawable) ((ImageView) section(110)).getDrawable()).getBitmap().getWidth());
		Dialog shown = window();
		// A negative y at some point shows that the window started above its place.
		pump.until(() -> shown.getWindow().getAttributes().y < 0);
		pump.until(() -> !shown.isShowing());
		// The notification closing on its own adds no bar-closed callback.
		assertEquals("[onInitSuccess, onGarmezaSuccess]", calls.toString());
	}

	@Test
	public void garmezaButtonShowsHidesAndOpensTheRewardsOnClick() throws Exception {
		init();
		Garmeza.showGarmezaButton(game);
		untilShown();
		WindowManager.LayoutParams at = window().getWindow().getAttributes();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, at.gravity);
		assertEquals("96x47", at.width + "x" + at.height);
		assertEquals("Rewards", ((TextView) section(210)).getText());
		pump.until(() -> imageLoaded(110));
		Dialog shown = window();
		Garmeza.hideGarmezaButton(game);
		// Hiding closes the dialog that was shown; the next show must build a different one.
		pump.until(() -> !shown.isShowing());

		Garmeza.showGarmezaButton(game);
		pump.until(() -> window() != shown && window().isShowing());
		// its onClick function runs in the web app, which opens the rewards and drops the button
		section(0).performClick();
		Dialog again = window();
		pump.until(() -> !again.isShowing());
		assertEquals(WebviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void percentageSizesAndPositionsFloatsAndAClickWithoutOnClick() throws Exception {
		init();
		show("<html><body><div id=\"a\"><p class=\"t\">A</p></div><div id=\"b\"></div><div id=\"c\"></div></body></html>",
				"<style>body { position: absolute; bottom: 10%; left: 5%; width: 50%; height: 20%; }\n"
						+ "#a { float: left; width: 60%; height: 50%; }\n#b { float: right; width: 40%; height: 50%; }\n"
						+ "#c { float: left; width: 100%; height: 50%; background-color: rgb(0, 128, 0); }\n"
						+ "p.t { color: #ff0000; }</style>");
		// the body is sized by the screen (320 x 470) and placed by its own size; sections by the body
		WindowManager.LayoutParams at = window().getWindow().getAttributes();
		// The body is 50% of 320 = 160 wide and 20% of 470 = 94 high. Its offsets come from its
		// own size: 5% of 160 = 8 and 10% of 94 = 9.4, shown as 9.
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, at.gravity);
		assertEquals("8,9 160x94", at.x + "," + at.y + " " + at.width + "x" + at.height);
		// Sections are sized from the 160 x 94 body: #a is 96 x 47, #b is 64 x 47 at x 96, and #c
		// at full width wraps to y 47.
		assertEquals("0,0 96x47|96,0 64x47|0,47 160x47", frame(section(100)) + "|" + frame(section(200)) + "|" + frame(section(300)));
		// The p.t rule colours the text in section 100.
		assertEquals(0xffff0000, ((TextView) section(110)).getCurrentTextColor());
		// with no onClick function a click opens the web view itself
		section(0).performClick();
		pump.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(WebviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void floatsWrapBeforeTheOtherSidesFloatsAndBelowTheTallestOfTheirRow() throws Exception {
		init();
		show("<html><body><div id=\"a\"></div><div id=\"b\"></div><div id=\"c\"></div><div id=\"d\"></div><div id=\"e\"></div>"
				+ "<div id=\"f\"></div></body></html>",
				"<style>body { width: 200px; height: 90px; }\n"
						+ "#a { float: left; width: 150px; height: 10px; }\n#b { float: right; width: 100px; height: 20px; }\n"
						+ "#c { float: left; width: 50px; height: 40px; }\n#d { float: left; width: 100px; height: 10px; }\n"
						+ "#e { float: right; width: 100px; height: 30px; }\n#f { float: left; width: 200px; height: 10px; }</style>");
		// b and d don't fit beside the other side's floats; each row starts below the tallest float of the one before
		StringBuilder frames = new StringBuilder();
		for (int tag = 100; tag <= 600; tag += 100) {
			frames.append(frame(section(tag))).append('|');
		}
		// Traced with a 200 px body: a takes 150 px, so b (100) goes to the next row at y 10,
		// right-aligned at x 100. c (50) fits beside b. d (100) does not, and moves to y 10 +
		// max(20, 40) = 50. e fits beside d, and f starts at 50 + 30 = 80.
		assertEquals("0,0 150x10|100,10 100x20|0,10 50x40|0,50 100x10|100,50 100x30|0,80 200x10|", frames.toString());
	}

	@Test
	public void stepsKeyframesCarryEachPropertyInEqualSteps() throws Exception {
		init();
		NativeRenderManager m = parsed("<html><body><div id=\"s\"></div></body></html>",
				"<style>body { width: 100px; height: 100px; }\n#s { float: left; width: 10px; height: 10px;"
				+ " animation: run 1s steps(4) 1; }\n@keyframes run { from { background-position: -8px 4px; opacity: 0; }"
				+ " to { background-position: -40px 0px; opacity: 1; } }</style>");
		StringBuilder steps = new StringBuilder();
		// Reads the keyframes of the first animation set of the first element's animation view.
		for (AnimationSetting kf : m.getNativeRender().getCssElementList().get(0).getAnimationView().animationViewSetList.get(0).keyframes) {
			steps.append(Math.round(kf.percentage)).append("%:").append(kf.cssParam.backgroundPositionX.number().intValue())
					.append(',').append(kf.cssParam.backgroundPositionY.number().intValue())
					.append("px/").append(kf.cssParam.opacity.number().floatValue()).append(' ');
		}
		// positions move from the start position, not from 0
		assertEquals("0%:-8,4px/0.0 25%:-16,3px/0.25 50%:-24,2px/0.5 75%:-32,1px/0.75 100%:-40,0px/1.0 ", steps.toString());
	}

	@Test
	public void rulesOfEveryStyleBlockApply() throws Exception {
		init();
		// body comes from the first block and #a from the second, so #a is 50% of 100 by 50% of
		// 80.
		String styles = "<style>body { width: 100px; height: 80px; }</style><style>#a { float: left; width: 50%; height: 50%; }</style>";
		NativeRenderManager m = parsed("<html><body><div id=\"a\"></div></body></html>", styles);
		CssElement a = m.getNativeRender().getCssElementList().get(0);
		assertEquals("#a 50x40", a.getName() + " " + a.getWidth() + "x" + a.getHeight());
		// the same with the styles in the page itself
		m.startParsing("<html><head>" + styles + "</head><body><div id=\"a\"></div></body></html>");
		a = m.getNativeRender().getCssElementList().get(0);
		assertEquals("#a 50x40", a.getName() + " " + a.getWidth() + "x" + a.getHeight());
	}

	@Test
	public void nestedDivsBecomeOneSectionEachAndGetStuffListsThem() throws Exception {
		init();
		String html = "<html><body><div id=\"a\"><div id=\"b\"><p class=\"t\">B</p></div></div><div id=\"c\"></div></body></html>";
		String css = "<style>body { width: 100px; height: 100px; }\n#a { float: left; width: 50%; height: 50%; }\n"
				+ "#b { float: left; width: 50%; height: 50%; }\n#c { float: left; width: 50%; height: 50%; }\np.t { color: #ff0000; }</style>";
		NativeRenderManager m = parsed(html, css);
		StringBuilder names = new StringBuilder();
		for (CssElement e : m.getNativeRender().getCssElementList()) {
			names.append(e.getName()).append(' ');
		}
		// The nested #b appears between #a and #c, so nested divs are listed flat, in document
		// order.
		assertEquals("#a #b #c ", names.toString());
		// getParsedParamsJson, with a render there as after every parse, lists the divs' texts
		NativeParser parser = new NativeParser(m);
		parser.parse(html, css);
		assertEquals("[{\"#b textelement0\":\"B\"}]", parser.getParsedParamsJson());
	}

	@Test
	public void aScaleKeyframeSizesTheWindowEvenly() throws Exception {
		init();
		show("<html><body><div id=\"a\"></div></body></html>",
				"<style>body { top: 0; width: 100px; height: 100px; animation: grow 2s 1; }\n"
						+ "#a { float: left; width: 100%; height: 100%; background-image: url(" + RewardsWebApp.image("circle", "ff0000") + "); }\n"
						+ "@keyframes grow { 0% { transform: scale(1); } 50% { transform: scale(2); } }</style>");
		// the window grows to the 50% keyframe's 200 x 200 in even steps, through the sizes between
		Dialog shown = window();
		pump.until(() -> {
			WindowManager.LayoutParams at = shown.getWindow().getAttributes();
			// A size strictly between 150 and 200 on both sides shows that the window grows
			// through the sizes between, not in one jump.
			return at.width > 150 && at.width < 200 && at.height > 150 && at.height < 200;
		});
	}

	@Test
	public void aSectionWithNothingToPlayLetsTheAnimationFinish() throws Exception {
		init();
		NativeRenderManager m = parsed("<html><body><div id=\"s\"></div></body></html>",
				"<style>body { width: 100px; height: 100px; animation: move 0.2s 1; }\n"
				+ "#s { float: left; width: 10px; height: 10px; animation: show 1s 1; }\n"
				+ "@keyframes move { from { transform: translateY(0%); } to { transform: translateY(10%); } }\n"
				+ "@keyframes show { to { opacity: 1; } }</style>");
		// The sections are built into a plain container in the activity, with no dialog.
		RelativeLayout container = new RelativeLayout(game);
		game.setContentView(container);
		m.getNativeRender().garmezaBadgeHook(container, null);
		AnimationManager animations = new AnimationManager();
		animations.setAnimationDictionary(m.getNativeRender().getAnimationDictionary());
		// the section's single keyframe gives it nothing to play: it reaches the finish while the start callback runs
		List<String> events = Collections.synchronizedList(new ArrayList<String>());
		// The 300 ms sleep outlasts the body's 0.2 s animation, so finish falls due while start is
		// still running; the order checked shows that finish is reported only after start returns.
		animations.animateAll(container, new AnimationManager.IAnimationManagerCallback() {
			public void onAnimationStart() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
				events.add("start");
			}
			public void onAnimationFinish() { events.add("finish"); }
		});
		pump.until(() -> events.contains("finish"));
		assertEquals("[start, finish]", events.toString());
	}

	@Test
	public void anImageRendersForAnElementWithoutAViewAndFromABackgroundThread() throws Exception {
		init();
		NativeRenderManager m = parsed("<html><body><div id=\"a\"></div><div id=\"b\"></div></body></html>",
				"<style>body { width: 100px; height: 100px; }\n"
				+ "#a { float: left; width: 50px; height: 50px; background-image: url(" + RewardsWebApp.image("circle", "ff0000") + "); }\n"
				+ "#b { float: left; width: 50px; height: 50px; background-image: url(" + RewardsWebApp.image("square", "0000ff") + "); }</style>");
		NativeRender render = m.getNativeRender();
		CssElement a = render.getCssElementList().get(0), b = render.getCssElementList().get(1);
		// on the UI thread an element needs no image view; off it, the load is posted through the element's view
		new ImageRender(a, render);
		ImageView view = new ImageView(game);
		game.setContentView(view);
		b.setImageView(view);
		// Off the UI thread the load is posted through b's image view. get rethrows any failure
		// from the other thread.
		FutureTask<ImageRender> offUiThread = new FutureTask<ImageRender>(() -> new ImageRender(b, render));
		new Thread(offUiThread).start();
		offUiThread.get();
		// Both loads must finish: a keeps its bitmap and the view shows b's image.
		pump.until(() -> a.getRenderedBitmap() != null && view.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void anImageThatNeverLoadsClosesTheWindowWithoutAnimating() throws Exception {
		init();
		show("<html><body><div id=\"a\"></div><div id=\"b\"></div></body></html>",
				"<style>body { top: 0; width: 50%; height: 20%; animation: move 1s 1; }\n"
						+ "#a { float: left; width: 50%; height: 100%; background-image: url(" + RewardsWebApp.image("circle", "ff0000") + "); }\n"
						+ "#b { float: left; width: 50%; height: 100%; background-image: url(" + RewardsWebApp.image("star", "0000ff") + "); }\n"
						+ "@keyframes move { 0% { transform: translateY(-100%); } 100% { transform: translateY(0%); } }</style>");
		// The first image loads and the second never does.
		pump.until(() -> imageLoaded(110)); // the server draws no star: the second image fails
		Dialog shown = window();
		pump.until(() -> !shown.isShowing()); // after 10 s of waiting for it
		// y still 0 means the translateY keyframes were never applied before the window closed.
		assertEquals(0, shown.getWindow().getAttributes().y);
		assertFalse(imageLoaded(210));
	}

	@Test
	public void aWindowWithTwoImagesRunsItsAnimationOnceAndWhole() throws Exception {
		init();
		show("<html><body><div id=\"a\"></div><div id=\"b\"></div></body></html>",
				"<style>body { top: 0; width: 50%; height: 20%; animation: move 2s 1; }\n"
						+ "#a { float: left; width: 50%; height: 100%; background-image: url(" + RewardsWebApp.image("circle", "ff0000") + "); }\n"
						+ "#b { float: left; width: 50%; height: 100%; background-image: url(" + RewardsWebApp.image("square", "0000ff") + "); }\n"
						+ "@keyframes move { 0% { transform: translateY(-100%); } 50% { transform: translateY(100%); } 100% { transform: translateY(0%); } }</style>");
		// each image that loads asks for the animation: it runs once, and the window closes when its 2 s have run
		Dialog shown = window();
		// Timed from when the window is showing, so two seconds is a lower bound for the whole 2 s
		// animation.
		long start = System.currentTimeMillis();
		pump.until(() -> !shown.isShowing());
		assertTrue(System.currentTimeMillis() - start >= 2000);
	}

	@Test
	public void inGameHookWindowDisabledShowsNoNotificationNorButton() throws Exception {
		init();
		Garmeza.setConfiguration(Garmeza.GARMEZA_CONFIGURATION.DISABLE_IN_GAME_HOOK_WINDOW);
		Garmeza.AchievementReached(game, "first-win", Garmeza.TOP_RIGHT_POSITION, achievementCb);
		// With the hook window disabled the web app is still asked for the notification's CSS and
		// then the button's, but no dialog is built from either.
		pump.until(() -> String.valueOf(shadowOf(pump.webView()).getLastEvaluatedJavascript()).startsWith("getCSSElements"));
		Garmeza.showGarmezaButton(game);
		pump.until(() -> String.valueOf(shadowOf(pump.webView()).getLastEvaluatedJavascript()).startsWith("getGarmezaButtonCSS"));
		pump.until(() -> true);
		assertNull(window());
		// The achievement still reports success even though nothing was shown.
		assertEquals("[onInitSuccess, onGarmezaSuccess]", calls.toString());
	}
}
