/*
 * Bridge module that checks which packages are installed and launches an app through its launch
 * intent. Each check fetches a fresh getInstalledApplications list and compares package names by
 * exact string equality.
 */
package com.application.library.modules;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;

import java.util.List;

import l2.a_2;

@a_2(name = BundlesModule.NAME)
public class BundlesModule extends ReactContextBaseJavaModule {
    public static final String NAME = "Bundles";

    public BundlesModule(ReactApplicationContext reactcontext) {
        super(reactcontext);
    }

    @Override
    public String getName() {
        return BundlesModule.NAME;
    }

    @ReactMethod
    public void checkMultipleA(ReadableArray packages, Promise promise) {
        List<ApplicationInfo> installedPackages =
                getReactApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        WritableArray arr = Arguments.createArray();

        // The labelled continue moves to the next requested name as soon as one match is pushed,
        // so each input entry adds at most one result. Output keeps input order and repeats
        // duplicates: ["a","b","a"] with only a installed yields ["a","a"]. Non-string entries are
        // skipped without error. The cost is requests times installed apps.
        out:
        for(int i = 0; i< packages.size(); i++) {
            if(packages.getType(i) != ReadableType.String) continue;
            String pack = packages.getString(i);

            for (ApplicationInfo packageInfo : installedPackages) {
                if (packageInfo.packageName.equals(pack)) {
                    arr.pushString(pack);
                    continue out;
                }
            }
        }

        promise.resolve(arr);
    }

    @ReactMethod
    public void checkOneA(String packageName, Promise promise) {
        List<ApplicationInfo> installedPackages =
                getReactApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        boolean isInstalled = false;
        // Linear scan that stops at the first match. An empty or unknown name resolves false.
        for (ApplicationInfo packageInfo : installedPackages) {
            if (packageInfo.packageName.equals(packageName)) {
                isInstalled = true;
                break;
            }
        }

        promise.resolve(isInstalled);
    }

    @ReactMethod
    public void launchApp(String packageName, Promise promise) {
        PackageManager pm = getReactApplicationContext().getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and that case resolves false instead of throwing.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            getReactApplicationContext().startActivity(launchIntent);
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }

    }
}
