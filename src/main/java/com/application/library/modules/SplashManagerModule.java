/*
 * Bridge module that lets JavaScript hide the splash screen by handing its promise to
 * SplashScreenController.
 */
package com.application.library.modules;

import splash.SplashScreenController;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import l2.a_2;

@a_2(name = SplashManagerModule.NAME)
public class SplashManagerModule extends ReactContextBaseJavaModule {

    public static final String NAME = "SplashUtils";

    public SplashManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void hideSplash(Promise promise) {
        // This method never resolves the promise itself; settling it is left to
        // SplashScreenController.hide.
        SplashScreenController.hide(promise);
    }
}
