/*
 * Builds the library's ten native modules for React Native. Each one is created on the same
 * ReactApplicationContext, so all of them share its lifecycle and its current activity.
 * HostExample stores them by getName, and PackageTest checks the ten names.
 */
package com.application.library;

import com.application.library.modules.AppPositionWidgetModule;
import com.application.library.modules.AppSessionWidgetModule;
import com.application.library.modules.BundlesModule;
import com.application.library.modules.DeviceIdModule;
import com.application.library.modules.EmulatorDetectorModule;
import com.application.library.modules.FileShareModule;
import com.application.library.modules.IdfaModule;
import com.application.library.modules.OverlaySettingsModule;
import com.application.library.modules.SignatureModule;
import com.application.library.modules.SplashManagerModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/** The start: React Native asks this package for the library's native modules. */
public class LibraryPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers can replace entries but cannot add
        // or remove any. Each call creates new module instances.
        return Arrays.asList(
                new AppPositionWidgetModule(reactContext),
                new AppSessionWidgetModule(reactContext),
                new BundlesModule(reactContext),
                new DeviceIdModule(reactContext),
                new EmulatorDetectorModule(reactContext),
                new FileShareModule(reactContext),
                new IdfaModule(reactContext),
                new OverlaySettingsModule(reactContext),
                new SignatureModule(reactContext),
                new SplashManagerModule(reactContext));
    }
}
