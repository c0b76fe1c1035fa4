/*
 * Runs as a sticky background service that checks RAM use every 11 minutes and posts a
 * notification when it passes 80 percent, unless the user has turned notifications off in shared
 * preferences. A Timer fires RamCheckTimerTask on its own thread, and that task hands the actual
 * check to a Handler on the thread that created the service. When the app's task is removed, the
 * service schedules an alarm to start itself again.
 */
package com.ralveren.memoryoptimizer.Service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.ralveren.memoryoptimizer.Activities.Launch.OptimizeActivity;
import com.ralveren.memoryoptimizer.Manager.RamDetails;
import com.ralveren.memoryoptimizer.R;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {

    /**
     * Created during construction, so it binds to the constructing thread's looper, which for a
     * service is the main thread.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    /**
     * 11 minutes in milliseconds, 660000.
     */
    public static final long NOTIFY_INTERVAL = 11 * 60 * 1000;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, without
        // redelivering the intent.
        return START_STICKY;
    }

    // Extending Service, hence must override following.
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }


    @Override    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());

        // FLAG_ONE_SHOT lets this pending intent fire only once; request code 1 distinguishes it
        // from other pending intents for the same service.
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so the restart fires 100 ms later or when the
        // device next wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePI);    }

    @Override
    public void onCreate() {
        super.onCreate();
        // cancel if already existed
        if(mTimer != null)
            mTimer.cancel();
        else
            mTimer = new Timer();   // recreate new
        // The first run is immediate (delay 0), then runs repeat every NOTIFY_INTERVAL measured
        // from the scheduled start, not from when the previous run ended.
        mTimer.scheduleAtFixedRate(new RamCheckTimerTask(), 0, NOTIFY_INTERVAL);    // schedule task
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further checks; without this the Timer thread would keep firing after the service
        // is gone.
        mTimer.cancel();
    }

    class RamCheckTimerTask extends TimerTask {
        @Override
        public void run() {
            // post the check to the handler's thread
            mHandler.post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    // usRam is total RAM divided by 1048576 minus the free size, and lev is that
                    // divided by one percent of the total, all in integer math: with 4000 after
                    // division and 600 free, usRam is 3400, oneP is 40 and lev is 85, which passes
                    // the check below.
                    int usRam = (int) (RamDetails.totalRamSize(getApplicationContext()) / 1048576 - RamDetails.getFreeMemorySize(getApplicationContext()));
                    int oneP = (int)(RamDetails.totalRamSize(getApplicationContext()) / 1048576 / 100);
                    int lev = usRam / oneP;
                    if (lev > 80) {
                        SharedPreferences pre = getSharedPreferences("com.ralveren.memoryoptimizer", Context.MODE_APPEND);

                        // A missing "notification_switch" key reads as true, so notifications stay
                        // on until the user turns them off.
                        boolean value = pre.getBoolean("notification_switch", true);

                        if (value) {

                            long when = System.currentTimeMillis();
                            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            Intent intent = new Intent(getApplicationContext(), OptimizeActivity.class);
                            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                            Notification notification = new Notification.Builder(getApplicationContext())
                                    .setContentTitle(getString(R.string.notify_content))
                                    .setContentText(getString(R.string.ram_usage) + " %" + lev)
                                    .setSmallIcon(R.drawable.space)
                                    .setContentIntent(pending)
                                    .setWhen(when)
                                    .setAutoCancel(true)
                                    .build();

                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            notification.defaults |= Notification.DEFAULT_SOUND;
                            // Always posts under id 0, so a new alert replaces any earlier one
                            // still showing; tapping it opens OptimizeActivity and dismisses it.
                            nm.notify(0, notification);
                        }
                    }
                }
            });
        }
    }
}
