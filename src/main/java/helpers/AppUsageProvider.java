/*
 * Measures a package's foreground time with UsageStatsManager. When events exist for the last day,
 * it pairs each resume of the package with its next pause or stop. Otherwise it sums the
 * foreground totals of the stats buckets returned for the window.
 */
package helpers;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

public class AppUsageProvider {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private final UsageStatsManager usageStatsManager;

    AppUsageProvider(UsageStatsManager usageStatsManager) {
        this.usageStatsManager = usageStatsManager;
    }

    /**
     * An empty last day counts as no event support, so a device that has events but no use in the
     * past 24 hours takes the stats path.
     */
    public boolean isQueryEventsSupported() {
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - DAY_MS, now);
        return events != null && events.hasNextEvent();
    }

    /** The package's foreground time in [start, end], in milliseconds. */
    public double getAppUsageDuration(String packageName, long start, long end) {
        long total = 0;
        if (!isQueryEventsSupported()) {
            for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, start, end)) {
                if (packageName.equals(stats.getPackageName())) total += stats.getTotalTimeInForeground();
            }
            return total;
        }
        UsageEvents events = usageStatsManager.queryEvents(start, end);
        UsageEvents.Event event = new UsageEvents.Event();
        long openedAt = -1;
        while (events.getNextEvent(event)) {
            if (!packageName.equals(event.getPackageName())) continue;
            int type = event.getEventType();
            if (type == UsageEvents.Event.ACTIVITY_RESUMED) {
                // Only the first resume opens a span, and later resumes before a pause are
                // ignored, so overlapping activities are not counted twice.
                if (openedAt < 0) openedAt = event.getTimeStamp();
            } else if ((type == UsageEvents.Event.ACTIVITY_PAUSED || type == UsageEvents.Event.ACTIVITY_STOPPED) && openedAt >= 0) {
                total += event.getTimeStamp() - openedAt;
                openedAt = -1;
            }
        }
        // A resume with no closing pause or stop counts up to end, as when the app is still in
        // front.
        if (openedAt >= 0) total += end - openedAt;
        return total;
    }
}
