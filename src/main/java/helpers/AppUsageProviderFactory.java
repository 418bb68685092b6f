/*
 * Static entry points over AppUsageProvider. One checks the two permissions a session overlay
 * needs, and the others build a provider from the system UsageStatsManager and measure usage
 * through it.
 */
package helpers;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

public final class AppUsageProviderFactory {
    private AppUsageProviderFactory() {
    }

    /** Usage access and the overlay permission are both needed to show a session widget. */
    public static boolean canShowWidget(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, and any mode other than MODE_ALLOWED,
        // MODE_DEFAULT included, counts as not allowed.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED && Settings.canDrawOverlays(context);
    }

    public static AppUsageProvider create(Context context) {
        return new AppUsageProvider((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
    }

    public static double getAppUsageDuration(Context context, String packageName, long start, long end) {
        return create(context).getAppUsageDuration(packageName, start, end);
    }
}
