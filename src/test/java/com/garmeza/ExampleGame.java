package com.garmeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garmeza.callbacks.model.IAchievementReached;
import com.garmeza.callbacks.model.IGetSessionTokens;
import com.garmeza.callbacks.model.IInitializationCallback;
import com.garmeza.webview.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import rewardswebapp.RewardsWebApp;

/**
 * The example game: an activity calls the SDK as a game does, against the rewards web app
 * stand-in, and prints what each callback received. Run: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExampleGame {

	public static class GameActivity extends Activity
			implements IInitializationCallback, IAchievementReached, IGetSessionTokens {

		final List<String> seen = new ArrayList<String>();

		private void print(String s) {
			seen.add(s);
			System.out.println("[game] " + s);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Garmeza.init(getApplication(), "example-game-key", this);
		}

		public void onInitSuccess() {
			print("onInitSuccess");
			Garmeza.AchievementReached(this, "first-win", Garmeza.TOP_RIGHT_POSITION, this);
		}

		public void onInitFailure() { print("onInitFailure"); }

		public void onGarmezaSuccess() {
			print("onGarmezaSuccess");
			Garmeza.getSessionTokens(this);
		}

		public void onGarmezaFailed() { print("onGarmezaFailed"); }

		public void onGarmezaGetSessionTokensSucess(String tokens) {
			print("onGarmezaGetSessionTokensSucess " + tokens);
			Garmeza.registerUserEmail("player@example.com");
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
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		pump.until(webApp::isPageOpen);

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

		assertEquals(4, game.seen.size());
		Thread.sleep(1100); // the SDK's worker threads end after their next 1 s tick
	}
}
