/*
 * Bridge module whose check method passes the application context, two boolean settings and a
 * fixed list of package names to T2.a_2. It then resolves the promise with the boolean that
 * arrives in the callback.
 */
package com.application.library.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Arrays;

import l2.a_2;

@a_2(name = EmulatorDetectorModule.NAME)
public class EmulatorDetectorModule extends ReactContextBaseJavaModule {

    public static final String NAME = "EmulatorDetector";

    public EmulatorDetectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void check(Promise promise) {
        // Package names of apps that ship with known emulators
        T2.a_2.x(getReactApplicationContext())
                .v(false)
                .c(Arrays.asList(
                "com.microvirt.tools",
                "com.microvirt.download",
                "com.mumu.store",
                "com.google.android.launcher.layouts.genymotion",
                "com.bluestacks",
                "com.bluestacks.appmart",
                "com.bignox.app",
                "com.vphone.launcher"
                        )
                )
                .w(true)
                .p(new T2.a_2.b_2() {
                    // The promise is settled only here. check returns before any answer exists,
                    // and the JavaScript side waits until the callback's a is invoked.
                    @Override
                    public void a(boolean isEmulator) {
                        promise.resolve(isEmulator);
                    }
                });
    }
}
