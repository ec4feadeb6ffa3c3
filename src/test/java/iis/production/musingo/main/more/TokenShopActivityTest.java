/*
 * Tests the token shop: a purchase granted through IabHelper, a tap with no purchase granted, and
 * the back button. Setup first runs FirstActivity and takes its pending for-result start off the
 * queue, then opens the shop. It also takes the app's MixpanelAPI, whose tracked events and people
 * charges the tests inspect. The purchase test also reads the static
 * FirstActivity.mobileAppTracker.
 */
package iis.production.musingo.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobileapptracker.MobileAppTracker;

import iis.production.musingo.MusingoApp;
import iis.production.musingo.R;
import iis.production.musingo.billing_.IabHelper;
import iis.production.musingo.main.FirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenShopActivityTest {

    private TokenShopActivity shop;
    private MixpanelAPI mixpanel;

    @Before
    public void openShopFromTheLauncher() {
        // Taking FirstActivity's pending for-result start off the queue stops the shop's later
        // getNextStartedActivityForResult checks, such as the assertNull below, from seeing it.
        shadowOf(Robolectric.setupActivity(FirstActivity.class)).getNextStartedActivityForResult();
        shop = Robolectric.setupActivity(TokenShopActivity.class);
        mixpanel = ((MusingoApp) shop.getApplication()).getMixpanelobj();
    }

    private int tokens() {
        return shop.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("tokens", 0);
    }

    @Test
    public void grantedPurchaseIsConsumedCreditedAndTracked() {
        // IabHelper is armed to grant the next purchase of id_token_125. Tapping image125 then
        // starts a store activity for a result.
        IabHelper.grantNextPurchase("id_token_125");
        shop.findViewById(R.id.image125).performClick();
        Intent store = shadowOf(shop).getNextStartedActivityForResult().intent;
        // The store intent is fed back as the OK result, which completes the purchase. The balance
        // goes from 0 to 125, and a charge of 1.99 is recorded in both trackers.
        shadowOf(shop).receiveResult(store, Activity.RESULT_OK, store);

        assertEquals(125, tokens());
        assertTrue(mixpanel.getTracked().get(0).contains("125 Music for Good Tokens"));
        assertEquals(1.99, mixpanel.getPeople().getCharges().get(0), 0.001);
        MobileAppTracker.Action action = FirstActivity.mobileAppTracker.getMeasuredActions().get(0);
        assertEquals("purchase", action.event);
        assertEquals("id_token_125", action.items.get(0).item);
        assertEquals(1.99, action.revenue, 0.001);
    }

    @Test
    public void unpaidPurchaseCreditsNothing() {
        // With no purchase granted, tapping image50 starts nothing for a result. The tap is
        // tracked, but no tokens and no charge are recorded.
        shop.findViewById(R.id.image50).performClick();
        assertNull(shadowOf(shop).getNextStartedActivityForResult());
        assertEquals(0, tokens());
        assertTrue(mixpanel.getTracked().get(0).contains("Token Package Tapped"));
        assertTrue(mixpanel.getPeople().getCharges().isEmpty());
    }

    @Test
    public void backReturnsTokenToTheCaller() {
        // Back finishes the shop with RESULT_OK and a "token" extra of 100.
        shop.findViewById(R.id.backButton).performClick();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals(100, shadowOf(shop).getResultIntent().getIntExtra("token", 0));
    }
}
