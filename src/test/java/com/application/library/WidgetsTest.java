/*
 * Robolectric tests for the overlay widgets, usage measurement, permission prompts and the splash,
 * all driven through HostExample. Overlays are read back from the shadow WindowManager, and usage
 * comes from events added to the shadow UsageStatsManager. Prompts are read from started
 * activities and toasts, and permissions are switched through the shadow AppOps and settings.
 */
package com.application.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final HostExample host = new HostExample();
    private UsageStatsManager usageStats;

    @Before
    public void start() {
        host.start();
        usageStats = (UsageStatsManager) host.context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    private View lastOverlay() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(host.context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The newest added view is last, so this reads the overlay from the most recent
        // showOverlay.
        return views.get(views.size() - 1);
    }

    private String sessionOverlayText() {
        return ((TextView) lastOverlay()).getText().toString();
    }

    @Test
    public void sessionResolvesTrueWhenTimeRunsOutAndFalseWhenTapped() {
        // A 2-second session ends within call's looper turns, so its finish broadcast settles the
        // promise with true.
        assertEquals("resolved true", host.call("AppSessionWidget.show com.x 2"));
        // A 600-second session outlasts call's 60 s of looper time, so the call comes back
        // pending.
        assertEquals("pending", host.call("AppSessionWidget.show com.x 600"));
        assertTrue(sessionOverlayText().matches("\\d+:\\d\\d"));
        lastOverlay().performClick();
        // The tap sends an interrupted finish and stops the service, and this pass lets the
        // pending promise settle with false.
        host.runServicesAndActivities();
        assertEquals("AppSessionWidget.show -> resolved false", host.printed.get(host.printed.size() - 1));
    }

    @Test
    public void secondShowAndHostResumeResolvePendingSessionsFalse() {
        host.call("AppSessionWidget.show com.x 600");
        // Starting a second session settles the first one with false.
        host.call("AppSessionWidget.show com.y 600");
        assertTrue(host.printed.contains("AppSessionWidget.show -> resolved false"));
        // A host resume settles the second pending session with false as well, and leaves the
        // failure overlay showing.
        host.call("host.resume");
        assertEquals(2, host.printed.stream().filter("AppSessionWidget.show -> resolved false"::equals).count());
        assertEquals(host.context.getString(R.string.session_failed), sessionOverlayText());
    }

    @Test
    public void usageTimerFinishesPendingSessionFromUsageEvents() throws InterruptedException {
        host.call("AppSessionWidget.show com.x 600");
        assertEquals("resolved true", host.call("AppSessionWidget.startUsageStatsTimer com.x 1 990 0"));
        // A resume stamped now with no pause after it stays open, so the provider counts it up to
        // the check's end time.
        shadowOf(usageStats).addEvent("com.x", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        Thread.sleep(20);
        // One second of looper time fires the timer's first check, which was posted a second after
        // the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.runServicesAndActivities();
        assertTrue(host.printed.contains("AppSessionWidget.show -> resolved true"));
        assertEquals("resolved true", host.call("AppSessionWidget.stopUsageStatsTimer"));
    }

    @Test
    public void usageDurationAndEventSupportComeFromUsageEvents() {
        // With no events in the last day, the support check reports false.
        assertEquals("resolved false", host.call("AppSessionWidget.isQueryEventsSupported"));
        long now = System.currentTimeMillis();
        shadowOf(usageStats).addEvent("com.x", now - 5000, UsageEvents.Event.ACTIVITY_RESUMED);
        // The pause belongs to another package, so the provider skips it by package name.
        shadowOf(usageStats).addEvent("com.y", now - 4500, UsageEvents.Event.ACTIVITY_PAUSED);
        shadowOf(usageStats).addEvent("com.x", now - 3000, UsageEvents.Event.ACTIVITY_STOPPED);
        shadowOf(usageStats).addEvent("com.x", now - 2000, UsageEvents.Event.ACTIVITY_RESUMED);
        assertEquals("resolved true", host.call("AppSessionWidget.isQueryEventsSupported"));
        // In the window from -9000 to -1000, the resume at -5000 and the stop at -3000 give 2000.
        // The resume at -2000 stays open until -1000 and adds 1000, which gives 3000.0.
        assertEquals("resolved 3000.0", host.call("AppSessionWidget.getAppUsageDuration com.x " + (now - 9000) + " " + (now - 1000)));
    }

    @Test
    public void canShowWidgetNeedsUsageAccessAndOverlayPermission() {
        AppOpsManager appOps = (AppOpsManager) host.context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), host.context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("resolved true", host.call("AppSessionWidget.canShowWidget"));
        // Usage access alone is not enough: with overlay drawing off, the result turns false.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("resolved false", host.call("AppSessionWidget.canShowWidget"));
    }

    /**
     * Makes an intent resolve to a settings activity, so the module treats that screen as
     * available.
     */
    private void resolvable(Intent intent) {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(host.context.getPackageManager()).addResolveInfoForIntent(intent, settings);
    }

    @Test
    public void askForUsageAccessTriesSettingsThenFallbackThenToasts() {
        // The usage-access screen is tried first, then the app details screen, and only when
        // neither resolves does the module show the toast.
        assertEquals("resolved false", host.call("AppSessionWidget.askForPermission"));
        assertEquals(host.context.getString(R.string.usage_access_unavailable), ShadowToast.getTextOfLatestToast());

        Uri app = Uri.fromParts("package", host.context.getPackageName(), null);
        resolvable(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app));
        assertEquals("resolved true", host.call("AppSessionWidget.askForPermission"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.startedActivities.get(0).getAction());

        // Once the usage-access screen also resolves, it is chosen over the details screen, so the
        // second started activity is that screen.
        resolvable(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        assertEquals("resolved true", host.call("AppSessionWidget.askForPermission"));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, host.startedActivities.get(1).getAction());
    }

    @Test
    public void positionWidgetShowsThePositionInAnOverlay() {
        assertEquals("resolved true", host.call("AppPositionWidget.show 3 file:///icon.png"));
        Intent started = host.startedServices.get(0);
        assertEquals("file:///icon.png", started.getStringExtra("image_URI"));
        assertEquals("3", started.getStringExtra("app_position"));
        // Child 1 is the TextView, which was added after the ImageView.
        assertEquals("3", ((TextView) ((ViewGroup) lastOverlay()).getChildAt(1)).getText().toString());
    }

    @Test
    public void overlaySettingsFollowAndAskForThePermission() {
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals("resolved true", host.call("OverlaySettings.canShow"));
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals("resolved false", host.call("OverlaySettings.canShow"));
        assertEquals("resolved false", host.call("OverlaySettings.askForPermission"));
        assertEquals(host.context.getString(R.string.overlay_permission_message), ShadowToast.getTextOfLatestToast());
        Intent opened = host.startedActivities.get(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertEquals("package:com.application.library", opened.getDataString());
        // Destroying the host ends its lifecycle, yet askForPermission still settles instead of
        // staying pending.
        host.call("host.destroy");
        assertEquals("resolved false", host.call("OverlaySettings.askForPermission"));
    }

    @Test
    public void hideSplashHidesTheLaunchSplash() {
        // start showed the splash, so the latest dialog is that splash.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("resolved true", host.call("SplashUtils.hideSplash"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
