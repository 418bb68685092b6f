/*
 * Robolectric tests for the package and for the Bundles and DeviceId modules. They cover the ten
 * module names, filtering a mixed list down to installed packages, checking and launching one
 * package, and saving, reading and clearing a stored id. Before each test, com.a and com.b are
 * installed on the shadow package manager.
 */
package com.application.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.application.library.modules.BundlesModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {
    private final HostExample host = new HostExample();

    @Before
    public void start() {
        host.start();
        for (String name : new String[] {"com.a", "com.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(host.context.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void packageGivesTheTenModulesByName() {
        assertEquals(Set.of("AppPositionWidget", "AppSessionWidget", "Bundles", "DeviceId", "EmulatorDetector",
                "FileShareUtils", "Idfa", "OverlaySettings", "Signature", "SplashUtils"), host.modules.keySet());
    }

    @Test
    public void checkMultipleAListsInstalledStringsInRequestOrder() {
        Object[] names = {"com.b", "com.missing", 7, "com.a"};
        // A number and a missing name are mixed into the list, so the module meets a non-string
        // entry and an uninstalled package in a known order.
        ReadableArray packages = new ReadableArray() {
            public int size() {
                return names.length;
            }

            public ReadableType getType(int index) {
                return names[index] instanceof String ? ReadableType.String : ReadableType.Number;
            }

            public String getString(int index) {
                return (String) names[index];
            }
        };
        // Calls the module directly, because HostExample can only build arrays of strings from
        // words.
        HostExample.PrintingPromise promise = host.new PrintingPromise("Bundles.checkMultipleA");
        ((BundlesModule) host.modules.get("Bundles")).checkMultipleA(packages, promise);
        // Installed strings keep the request order, com.b before com.a, while com.missing and the
        // number 7 are dropped.
        assertEquals("resolved [com.b, com.a]", promise.outcome);
    }

    @Test
    public void checkOneAAndLaunchApp() {
        assertEquals("resolved true", host.call("Bundles.checkOneA com.a"));
        assertEquals("resolved false", host.call("Bundles.checkOneA com.missing"));
        // Being installed is not enough to launch: with no launcher activity resolved for com.a,
        // the result is false.
        assertEquals("resolved false", host.call("Bundles.launchApp com.a"));

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.a";
        launcher.activityInfo.name = "com.a.Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.a");
        // Registers a MAIN/LAUNCHER activity for com.a, after which launchApp resolves true and
        // starts that component.
        shadowOf(host.context.getPackageManager()).addResolveInfoForIntent(main, launcher);
        assertEquals("resolved true", host.call("Bundles.launchApp com.a"));
        assertEquals("com.a.Main", host.startedActivities.get(0).getComponent().getClassName());
    }

    @Test
    public void deviceIdIsSavedFetchedAndReset() {
        assertEquals("resolved true", host.call("DeviceId.saveDeviceId id-1"));
        assertEquals("resolved id-1", host.call("DeviceId.fetchDeviceId"));
        assertEquals("resolved true", host.call("DeviceId.resetDeviceId"));
        // After the reset, the fetched id is an empty string, not "null".
        assertEquals("resolved ", host.call("DeviceId.fetchDeviceId"));
    }
}
