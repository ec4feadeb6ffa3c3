/*
 * On creation the application stores itself in a static field and builds the Mixpanel client for
 * MIXPANEL_TOKEN. Callers get that client through getMixpanelobj and play the key-click sound
 * through the static soundButton.
 */
package iis.production.musingo;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Application class: holds the analytics client and plays the button click.
 */
public class MusingoApp extends Application {

    static final String MIXPANEL_TOKEN = "musingo";

    private static MusingoApp instance;

    private MixpanelAPI mixpanel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
    }

    public MixpanelAPI getMixpanelobj() {
        return mixpanel;
    }

    /**
     * Needs onCreate to have run first, because it reads the static instance set there.
     */
    public static void soundButton() {
        AudioManager audioManager = (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
