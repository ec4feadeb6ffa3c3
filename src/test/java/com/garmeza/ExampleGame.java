/*
 * Robolectric test that drives the Garmeza SDK from an activity. GameActivity's onCreate calls
 * init, and its callbacks record their names and start the next step: the achievement after init,
 * and the e-mail and web view after tokens arrive. The test method waits on conditions through
 * WebAppPump, inspects and renders the notification dialog, and asks for tokens. It then follows
 * the started WebviewActivity until the page is closed. Native graphics mode lets the dialog draw
 * into a real bitmap.
 */
package com.garmeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.callbacks.model.IGetSessionTokens;
import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.webview.WebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import rewardswebapp.RewardsWebApp;

/**
 * The example game: an activity calls the SDK as a game does, against the rewards web app
 * stand-in, and prints what each callback received and the notification window of its reached
 * achievement (also written to target/notification.png). Run: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGame {

	public static class GameActivity extends Activity
			implements IInitializationCallback, IAchievementReached, IGetSessionTokens {

		/**
		 * Callback names in the order they arrive; the test polls this list for onGarmezaBarClosed
		 * and checks its size at the end.
		 */
		final List<String> seen = new ArrayList<String>();

		private void print(String s) {
			seen.add(s);
			System.out.println("[game] " + s);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Passing this registers the activity for the init callbacks, and the key must be the
			// one the test enables on the web app.
			Garmeza.init(getApplication(), "example-game-key", this);
		}

		public void onInitSuccess() {
			print("onInitSuccess");
			// The achievement is requested only after init succeeds, with this as its listener,
			// and asks for the top-right position that the test later reads back from the window
			// gravity.
			Garmeza.AchievementReached(this, "first-win", Garmeza.TOP_RIGHT_POSITION, this);
		}

		public void onInitFailure() { print("onInitFailure"); }

		public void onGarmezaSuccess() { print("onGarmezaSuccess"); }

		public void onGarmezaFailed() { print("onGarmezaFailed"); }

		public void onGarmezaGetSessionTokensSucess(String tokens) {
			print("onGarmezaGetSessionTokensSucess " + tokens);
			Garmeza.registerUserEmail("player@example.com");
			// Registers the e-mail before opening the web view; the test later prints it as the
			// page's user.
			Garmeza.showWebView(this);
		}

		public void onGarmezaGetSessionTokensFailed() { print("onGarmezaGetSessionTokensFailed"); }

		public void onGarmezaBarClosed() { print("onGarmezaBarClosed"); }

		public void onGarmezaBarExpanded() { print("onGarmezaBarExpanded"); }
	}

	@Test
	public void play() throws Exception {
		RewardsWebApp webApp = new RewardsWebApp().enableApp("example-game-key");
		WebAppPump pump = new WebAppPump(webApp);
		// setup() runs create, start and resume, so init has been called before the first wait.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

		// the notification of the reached achievement: its views, its screen as PNG, its closing
		pump.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog notification = ShadowDialog.getLatestDialog();
		// The notification's sections sit under the view tagged 0, and the loop below walks them.
		ViewGroup body = (ViewGroup) notification.getWindow().getDecorView().findViewWithTag(0);
		// Waits until the image tagged 110 has a drawable, so that the printed size and the PNG
		// include it.
		pump.until(() -> ((ImageView) body.findViewWithTag(110)).getDrawable() != null);
		WindowManager.LayoutParams at = notification.getWindow().getAttributes();
		// Each mask keeps one axis of the window gravity; e.g. Gravity.TOP | Gravity.RIGHT prints
		// "top right", and any other value on an axis prints "centre".
		String v = (at.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top" : (at.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? "bottom" : "centre";
		String h = (at.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? "right" : (at.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? "left" : "centre";
		System.out.println("[game] notification window: " + v + " " + h + ", " + at.width + "x" + at.height);
		for (int i = 0; i < body.getChildCount(); i++) {
			// Each section must be a ViewGroup whose first child is a TextView or an ImageView;
			// any other type fails a cast.
			View section = body.getChildAt(i), content = ((ViewGroup) section).getChildAt(0);
			System.out.println("[game]   section " + section.getTag() + " at " + section.getLeft() + "," + section.getTop() + " "
					+ section.getWidth() + "x" + section.getHeight() + ": " + (content instanceof TextView
					? "text \"" + ((TextView) content).getText() + "\"" : "image " + ((ImageView) content).getDrawable().getIntrinsicWidth() + "px"));
		}
		Bitmap screen = Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888);
		notification.getWindow().getDecorView().draw(new Canvas(screen));
		File png = new File("target/notification.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[game] notification screen written to " + png.getPath());
		// Waits for the dialog to close by itself; nothing in this test closes it.
		pump.until(() -> !notification.isShowing());
		System.out.println("[game] notification closed after its animation");

		Garmeza.getSessionTokens(game); // the game carries on: tokens, e-mail, the rewards page
		pump.until(webApp::isPageOpen);

		// Robolectric records started activities instead of launching them, so the web activity is
		// built from the intent the SDK started.
		ActivityController<WebviewActivity> web = Robolectric.buildActivity(WebviewActivity.class,
				shadowOf(game.getApplication()).getNextStartedActivity()).setup();
		System.out.println("[game] web view open: " + web.get().getLocalClassName() + " shows "
				+ pump.webView().getClass().getSimpleName() + " " + pump.webView().getUrl()
				+ ", user " + webApp.getEmail());
		webApp.tapClose(); // the user closes the rewards page
		pump.until(() -> game.seen.contains("onGarmezaBarClosed"));
		web.pause().stop().destroy();
		System.out.println("[game] web view closed: finishing " + web.get().isFinishing());
		Garmeza.onDestroy();

		// The whole run must have recorded exactly four callbacks.
		assertEquals(4, game.seen.size());
		Thread.sleep(1100); // the SDK's worker threads end after their next 1 s tick
	}
}
