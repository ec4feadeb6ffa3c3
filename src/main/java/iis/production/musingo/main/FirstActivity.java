/*
 * Launcher activity that initializes the MobileAppTracker into a public static field, starts
 * LevelSelectionActivity and then finishes itself, so going back does not return to it.
 */
package iis.production.musingo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobileapptracker.MobileAppTracker;

/**
 * Launcher: sets up the attribution tracker, then opens the level selection.
 */
public class FirstActivity extends Activity {

    public static MobileAppTracker mobileAppTracker = null;

    static final String MAT_ADVERTISER_ID = "musingo";
    static final String MAT_CONVERSION_KEY = "musingo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context, so the static field does not keep this finished activity
        // alive.
        mobileAppTracker = MobileAppTracker.init(getApplicationContext(), MAT_ADVERTISER_ID, MAT_CONVERSION_KEY);

        startActivity(new Intent(this, LevelSelectionActivity.class));
        finish();
    }
}
