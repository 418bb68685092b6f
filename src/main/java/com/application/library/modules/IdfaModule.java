/*
 * Bridge module that resolves the device advertising id from Google Play services, or an empty
 * string when the id cannot be read.
 */
package com.application.library.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import l2.a_2;

@a_2(name = IdfaModule.NAME)
public class IdfaModule extends ReactContextBaseJavaModule {

    public static final String NAME = "Idfa";

    public IdfaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void fetch(Promise promise) {
        // Runs synchronously on the calling thread, because getAdvertisingIdInfo blocks until Play
        // services answers.
        promise.resolve(getAdvertisingId());
    }

    public String getAdvertisingId() {
        String result = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.getReactApplicationContext());
            // A null Info resolves the empty string. Any exception is swallowed and leaves the
            // same empty-string default, so failures resolve "" and never reject.
            result = adInfo == null ? "" : adInfo.getId();
        } catch (Exception ignore) {
        }
        return result;
    }
}
