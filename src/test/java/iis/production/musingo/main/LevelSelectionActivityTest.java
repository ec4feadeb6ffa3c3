/*
 * Tests the level selection screen: filtering the package list by tag, and unlocking the second
 * package, Rock, with stars or tokens through the dialog opened by tapping its row. Before each
 * test the activity is built and shown, and the list and the "settings" preferences are kept for
 * the tests to seed and read. pressUnlockButton drives the dialog, and rockUnlocked reads the
 * result back from the package table, not from the screen.
 */
package iis.production.musingo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import iis.production.musingo.R;
import iis.production.musingo.db.DatabaseHelper;
import iis.production.musingo.db.PackageTable;
import iis.production.musingo.main.more.TokenShopActivity;
import iis.production.musingo.objects.Package;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionActivityTest {

    private LevelSelectionActivity activity;
    private ListView list;
    private SharedPreferences settings;

    @Before
    public void openLevelSelection() {
        activity = Robolectric.buildActivity(LevelSelectionActivity.class).setup().visible().get();
        list = (ListView) activity.findViewById(R.id.packageList);
        settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Taps Rock (30 stars, 20 tokens) and presses one of the unlock dialog's buttons. */
    private Dialog pressUnlockButton(int buttonId) {
        // Position 1 with id 1 is the second row, Rock.
        list.performItemClick(null, 1, 1);
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(buttonId).performClick();
        // Moving the main looper 100 ms forward runs the work posted by the click, such as closing
        // the dialog or showing an alert, before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return unlock;
    }

    private boolean rockUnlocked() {
        return new PackageTable(activity).isUnlocked("Rock");
    }

    @Test
    public void tagFilterNarrowsTheListAndAnEmptyTagShowsAll() throws InterruptedException {
        EditText tagFilter = (EditText) activity.findViewById(R.id.tagFilter);
        tagFilter.setText("RAP");
        // The filtered count may only settle after later looper runs, so the test waits for it
        // instead of reading it at once.
        awaitCount(1);
        assertEquals("Hip Hop", ((Package) list.getAdapter().getItem(0)).getName());
        tagFilter.setText("opera");
        awaitCount(0);
        tagFilter.setText("");
        // An empty tag removes the filter, and all four packages show again.
        awaitCount(4);
    }

    private void awaitCount(int count) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 s), and idles the main looper each round.
        // The final assert then reports the real count if it never matched.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void enoughStarsUnlockThePackage() {
        // Seeds two played songs for package_id 1 with 12 and 18 stars. They total 30, which is
        // exactly Rock's star price, so the unlock succeeds at the limit.
        new DatabaseHelper(activity).getWritableDatabase().execSQL(
                "INSERT INTO play_songs (package_id, song_id, stars) VALUES (1, 'song1', 12), (1, 'song2', 18)");
        Dialog unlock = pressUnlockButton(R.id.starButton);
        assertTrue(rockUnlocked());
        assertFalse(unlock.isShowing());
    }

    @Test
    public void tooFewStarsShowTheLockAlertWithTheStarCount() {
        // With no stars seeded, the unlock fails. The alert message ends with the detail text,
        // where "#" is replaced by the required 30.
        pressUnlockButton(R.id.starButton);
        assertFalse(rockUnlocked());
        ShadowAlertDialog alert = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.lock_package_title), alert.getTitle().toString());
        assertTrue(alert.getMessage().toString().endsWith(
                activity.getString(R.string.lock_package_detail).replace("#", "30")));
    }

    @Test
    public void enoughTokensAreDebitedAndUnlock() {
        // Rock costs 20 tokens, so 50 tokens leave 30 after the unlock.
        settings.edit().putInt("tokens", 50).commit();
        pressUnlockButton(R.id.tokenButton);
        assertTrue(rockUnlocked());
        assertEquals(30, settings.getInt("tokens", 0));
    }

    @Test
    public void tooFewTokensShowTheCoinsAlertThatLeadsToTheShop() {
        // 19 is one token short of the price, so nothing is debited, and the alert that offers the
        // shop cannot be cancelled.
        settings.edit().putInt("tokens", 19).commit();
        pressUnlockButton(R.id.tokenButton);
        assertFalse(rockUnlocked());
        assertEquals(19, settings.getInt("tokens", 0));
        AlertDialog coins = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(coins).isCancelable());
        coins.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the dialog button's click posted before the test checks which
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TokenShopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
