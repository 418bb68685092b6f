/*
 * Bridge module that resolves the value SignatureHelper computes for the app's context and passes
 * it to JavaScript unchanged.
 */
package com.application.library.modules;

import helpers.SignatureHelper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import l2.a_2;

@a_2(name = SignatureModule.NAME)
public class SignatureModule extends ReactContextBaseJavaModule {

    public static final String NAME = "Signature";

    public SignatureModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getSignature(Promise promise) {
        // A new SignatureHelper is built for every call, and nothing is cached between calls.
        promise.resolve(new SignatureHelper().getSignature(this.getReactApplicationContext()));
    }
}
