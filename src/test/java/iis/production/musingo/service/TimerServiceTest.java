/*
 * Checks that TimerService clears the "timerService" flag in the "settings" preferences 15 minutes
 * after it starts, and that destroying it sooner leaves the flag set. startTimer sets the flag,
 * then creates and starts the service. idleFor then moves the main looper's clock forward, so
 * delayed work comes due without real waiting.
 */
package iis.production.musingo.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    private SharedPreferences startTimer(ServiceController<TimerService> service) {
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", Context.MODE_PRIVATE);
        settings.edit().putBoolean("timerService", true).commit();
        // startCommand passes flags 0 and start id 1.
        service.create().startCommand(0, 1);
        return settings;
    }

    @Test
    public void clearsTheFlagAfterFifteenMinutes() {
        SharedPreferences settings = startTimer(Robolectric.buildService(TimerService.class));
        // At 14 minutes the flag is still set, and by 15 minutes it is cleared, so the clear falls
        // after 14 and no later than 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(settings.getBoolean("timerService", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(settings.getBoolean("timerService", true));
    }

    @Test
    public void destroyedEarlyLeavesTheFlag() {
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class);
        SharedPreferences settings = startTimer(service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The service is destroyed at 10 minutes, and the clock is then moved on to 20 minutes,
        // past the 15-minute mark. The flag still being set shows that destroy stops the pending
        // clear.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(settings.getBoolean("timerService", false));
    }
}
