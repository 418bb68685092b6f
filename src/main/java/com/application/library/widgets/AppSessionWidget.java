/*
 * Runs a session countdown as an overlay. A start intent carries the package and a length in
 * seconds, and a main-looper Runnable redraws the remaining time and reschedules itself. The end
 * is reported as a local broadcast whose action ends with the package name, and a tap before the
 * end reports it as interrupted. The SHOW_FAIL action shows a fixed failure text that only closes,
 * and UsageStatsTimerService reuses sendSessionFinish to end the same session.
 */
package com.application.library.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import resources.Strings;

/** Counts a session down in an overlay and tells the module when it finishes. */
public class AppSessionWidget extends OverlayService {
    static final String ACTION_SHOW_FAIL = "com.application.library.widgets.AppSessionWidget.SHOW_FAIL";
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that removeCallbacks cancels exactly the pending redraw.
     */
    private final Runnable update = this::update;
    private TextView text;
    private String packageName;
    private long endsAt;

    /** The broadcast that settles the module's pending session for this package. */
    static void sendSessionFinish(Context context, String packageName, boolean interrupted) {
        Intent intent = new Intent("com.application.library.intent.session_finish." + packageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent.putExtra("interrupted", interrupted));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start cancels the previous countdown before it replaces the view, so the old loop
        // stops redrawing a detached TextView.
        handler.removeCallbacks(update);
        text = new TextView(this);
        text.setBackgroundColor(Color.argb(220, 33, 33, 33));
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        if (ACTION_SHOW_FAIL.equals(intent.getAction())) {
            text.setText(Strings.sessionFailed);
            text.setOnClickListener(view -> close());
        } else {
            packageName = intent.getStringExtra("EXTRA_PACKAGE");
            // The length is in seconds, and a missing extra gives 0, so the first update finishes
            // the session at once. Multiplying by 1000L keeps the arithmetic in long.
            endsAt = SystemClock.uptimeMillis() + intent.getIntExtra("EXTRA_SESSION_LENGTH", 0) * 1000L;
            text.setOnClickListener(view -> finishSession(true));
            update();
        }
        showOverlay(text);
        return START_NOT_STICKY;
    }

    private void update() {
        long remaining = endsAt - SystemClock.uptimeMillis();
        if (remaining <= 0) {
            finishSession(false);
            return;
        }
        // Rounds up, so the display reads 0:01 until the last millisecond. For example, 1500 ms
        // left gives (1500 + 999) / 1000 = 2 and shows 0:02.
        long seconds = (remaining + 999) / 1000;
        text.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        // Waits one second, or less when under a second remains, so the finish lands close to
        // endsAt.
        handler.postDelayed(update, Math.min(1000, remaining));
    }

    private void finishSession(boolean interrupted) {
        handler.removeCallbacks(update);
        sendSessionFinish(this, packageName, interrupted);
        close();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(update);
        super.onDestroy();
    }
}
