/*
 * Ends a session from usage data instead of a clock. Each start stores the package, the length and
 * the time already watched. A check on the main looper then runs every second and adds the
 * package's foreground time since the start to the watched time. When the sum reaches the length,
 * it sends the same finish broadcast as AppSessionWidget, marked not interrupted, and stops.
 * stopTimer ends it early and sends no broadcast.
 */
package com.application.library.widgets;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import helpers.AppUsageProviderFactory;

/** Finishes a session once the package's usage, with the time already watched, reaches its length. */
public class UsageStatsTimerService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = this::check;
    private String packageName;
    private long sessionLengthMs;
    private long watchTime;
    private long startTime;

    public static void stopTimer(Context context) {
        context.stopService(new Intent(context, UsageStatsTimerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        packageName = intent.getStringExtra("EXTRA_PACKAGE");
        // Seconds are converted to milliseconds. A missing extra gives 0, so the first check
        // finishes the session.
        sessionLengthMs = intent.getIntExtra("EXTRA_SESSION_LENGTH", 0) * 1000L;
        watchTime = intent.getLongExtra("EXTRA_WATCH_TIME", 0);
        // Uses wall-clock time because usage events and stats carry currentTimeMillis timestamps.
        startTime = System.currentTimeMillis();
        handler.postDelayed(check, 1000);
        return START_NOT_STICKY;
    }

    private void check() {
        double used = watchTime + AppUsageProviderFactory.getAppUsageDuration(this, packageName, startTime, System.currentTimeMillis());
        if (used >= sessionLengthMs) {
            AppSessionWidget.sendSessionFinish(this, packageName, false);
            stopSelf();
        } else {
            handler.postDelayed(check, 1000);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }
}
