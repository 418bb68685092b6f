/*
 * Bridges JavaScript to the usage-access permission screens, to app usage queries and to two
 * services, AppSessionWidget and UsageStatsTimerService. show starts the session widget for one
 * package and keeps two things in the shared fields: its promise and a local broadcast receiver
 * for that package's finish action. finishAppSession settles that promise at most once. A finish
 * broadcast settles it with true or false. It is settled with false when a new show call replaces
 * it, when the host resumes or when the host is destroyed. Usage figures come from
 * AppUsageProviderFactory, and the timer service is started and stopped apart from any session
 * state.
 */
package com.application.library.modules;

import resources.Strings;

import helpers.AppUsageProviderFactory;
import helpers.UsageAccessFallback;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.application.library.widgets.AppSessionWidget;
import com.application.library.widgets.UsageStatsTimerService;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

import l2.a_2;

@a_2(name = AppSessionWidgetModule.NAME)
public class AppSessionWidgetModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    public static final String NAME = "AppSessionWidget";
    /**
     * State of the one pending session. show sets all three fields together and finishAppSession
     * clears them together, so at most one session promise is outstanding.
     */
    private BroadcastReceiver appSessionReceiver;
    private Intent appSessionServiceIntent = null;
    private Promise appSessionPromise = null;

    @Override
    public String getName() {
        return NAME;
    }

    public AppSessionWidgetModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }


    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     * askForPermission uses it to choose a fallback before calling startActivity.
     */
    private static boolean canPerformIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @ReactMethod
    private void askForPermission(Promise promise) {
        Context context = this.getReactApplicationContext();
        // Screens are tried in this order: the package-scoped usage-access screen, then the
        // generic one, then UsageAccessFallback, and last a toast with false. The promise only
        // reports whether a screen was opened, not whether access was granted.
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context starts the activity.
        Intent intent = new Intent(
                Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // First, try opening the app specific settings directly if possible
        if (!canPerformIntent(context, intent)) {
            // Fallback to general settings
            intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (canPerformIntent(context, intent)) {
            Toast.makeText(context, context.getString(Strings.usageAccessMessage) + " AppStart", Toast.LENGTH_LONG).show();
            context.startActivity(intent);
            promise.resolve(true);
        } else if (UsageAccessFallback.isAvailable(context)) {
            UsageAccessFallback.open(context);
            promise.resolve(true);
        } else {
            Toast.makeText(context, context.getString(Strings.usageAccessUnavailable), Toast.LENGTH_LONG).show();
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void canShowWidget(Promise promise) {
        promise.resolve(AppUsageProviderFactory.canShowWidget(this.getReactApplicationContext()));
    }


    @ReactMethod
    public void isQueryEventsSupported(Promise promise) {
        // A new provider is created on every call, and nothing is cached in this module.
        promise.resolve(AppUsageProviderFactory.create(this.getReactApplicationContext()).isQueryEventsSupported());
    }

    /**
     * While a session promise is pending, any resume of the React host sends the SHOW_FAIL action
     * to the widget service and then settles the promise with false. So a session counts as failed
     * if the host resumes before the finish broadcast arrives.
     */
    @Override
    public void onHostResume() {
        // Without this guard, every ordinary resume would send SHOW_FAIL to the service even when
        // no session was started.
        if (this.appSessionPromise == null) return;
        Intent intent = new Intent(this.getReactApplicationContext(), AppSessionWidget.class);
        intent.setAction("com.application.library.widgets.AppSessionWidget.SHOW_FAIL");
        this.getReactApplicationContext().startService(intent);
        finishAppSession(false);
    }

    @Override
    public void onHostPause() {
    }

    /**
     * Settling with false and unregistering here keeps the pending promise and the receiver from
     * outliving the host.
     */
    @Override
    public void onHostDestroy() {
        finishAppSession(false);
    }

    /**
     * Each step checks for null first, so repeated calls unregister the receiver once and resolve
     * the promise once. Later calls only clear the intent. Setting the promise to null right after
     * resolving it is what limits it to a single resolution.
     */
    private void finishAppSession(Boolean result) {
        if(this.appSessionReceiver != null) {
            LocalBroadcastManager.getInstance(getReactApplicationContext()).unregisterReceiver(this.appSessionReceiver);
            this.appSessionReceiver = null;
        }

        if (this.appSessionPromise != null) {
            this.appSessionPromise.resolve(result);
            this.appSessionPromise = null;
        }

        this.appSessionServiceIntent = null;
    }

    /**
     * Compares the fully qualified class name with every service that ActivityManager reports.
     * Integer.MAX_VALUE asks for the whole list instead of a capped number of entries.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getReactApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @ReactMethod
    public void show(String packageName, int length, Promise promise) {
        Context context = this.getReactApplicationContext();
        Intent intent = new Intent(context, AppSessionWidget.class);
        intent.putExtra("EXTRA_PACKAGE", packageName);
        intent.putExtra("EXTRA_SESSION_LENGTH", length);

        // stopService matches on the component and ignores extras, so this freshly built intent
        // stops any running instance before the widget is started again.
        if (isServiceRunning(AppSessionWidget.class)) {
            context.stopService(intent);
        }

        // This runs before the new promise is stored. A previous caller's promise therefore
        // resolves false and its receiver is removed, instead of being overwritten and left
        // pending forever.
        finishAppSession(false);
        this.appSessionPromise = promise;
        this.appSessionServiceIntent = intent;

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // A missing "interrupted" extra counts as false. A plain finish broadcast resolves the
        // promise with true, and one flagged as interrupted resolves it with false.
        this.appSessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean interrupted = intent.getBooleanExtra("interrupted", false);
                finishAppSession(!interrupted);
            }
        };
        IntentFilter filter = new IntentFilter();
        // The action is scoped to the package. For example, show for com.example.app listens for
        // com.application.library.intent.session_finish.com.example.app, so a finish broadcast for
        // any other package is ignored.
        filter.addAction("com.application.library.intent.session_finish." + packageName);
        // The receiver is registered before startService, so a finish broadcast sent right after
        // the service starts is not missed.
        broadcastManager.registerReceiver(this.appSessionReceiver, filter);

        context.startService(intent);
    }



    @ReactMethod
    public void getAppUsageDuration(String packageName, Double timeStart, Double timeEnd, Promise promise) {
        try {
            // JavaScript numbers arrive as Double, and longValue drops any fractional part, so
            // 1500.9 becomes 1500. Any exception, including a null argument, resolves null instead
            // of rejecting.
            double duration = AppUsageProviderFactory.getAppUsageDuration(this.getReactApplicationContext(), packageName, timeStart.longValue(), timeEnd.longValue());
            promise.resolve(duration);
        } catch (Exception er) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void startUsageStatsTimer(String packageName, int sessionLength, double watchTime, double watchStartTime, Promise promise) {
        try {
            Context context = getReactApplicationContext();
            Intent serviceIntent = new Intent(context, UsageStatsTimerService.class);
            serviceIntent.putExtra("EXTRA_PACKAGE", packageName);
            serviceIntent.putExtra("EXTRA_SESSION_LENGTH", sessionLength);
            // watchTime is truncated to a long the same way. The promise resolves true once the
            // start request is issued, and a thrown exception rejects with the start-failed code.
            serviceIntent.putExtra("EXTRA_WATCH_TIME", (long) watchTime);
            context.startService(serviceIntent);
            promise.resolve(true);
        } catch (Exception error) {
            promise.reject("usage_stats_timer_start_failed", error);
        }
    }

    @ReactMethod
    public void stopUsageStatsTimer(Promise promise) {
        try {
            // Stopping goes through the service's static helper and does not touch any pending
            // session promise.
            UsageStatsTimerService.stopTimer(getReactApplicationContext());
            promise.resolve(true);
        } catch (Exception error) {
            promise.reject("usage_stats_timer_stop_failed", error);
        }
    }
}
