/*
 * A started, non-bindable service that runs a 15-minute countdown and then writes false to the
 * "timerService" flag in the "settings" preferences. Each start command calls startTimer, which
 * cancels any running countdown and begins a new one, so repeated starts push the finish time
 * back. onDestroy cancels the countdown, so the flag is not changed after the service stops, and
 * logs the timer state to Crashlytics.
 */
package iis.production.musingo.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class TimerService extends Service {

    public static final String APP_PREFERENCES = "settings";
    SharedPreferences mSettings;

    Activity activity;

    CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        mSettings = getSharedPreferences(APP_PREFERENCES,MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startTimer();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Crashlytics.log(Log.VERBOSE, "Musingo", "timer : "+timer);
        if(timer!=null){
            Crashlytics.log(Log.VERBOSE, "Musingo", "timer : "+"cancel");
            timer.cancel();
            Crashlytics.log(Log.VERBOSE, "Musingo", "timer cancel : "+timer);
        }

    }

    public void startTimer(){
        //Timer for 15 minutes
        long timerValue = 1000*60*15;

        if(timer!=null){
            timer.cancel();
        }
        // Ticks every second but onTick does nothing; only onFinish has an effect.
        timer = new CountDownTimer(timerValue,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // commit writes synchronously, so the flag is stored before onFinish returns.
                mSettings.edit().putBoolean("timerService",false).commit();
            }
        };
        timer.start();
    }
}
