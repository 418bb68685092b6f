/*
 * Bridge module that keeps one device id string in a private SharedPreferences file and also
 * exposes a DRM-based id from DrmDeviceId. The stored id is whatever JavaScript saves; nothing
 * here generates it.
 */
package com.application.library.modules;

import helpers.DrmDeviceId;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import l2.a_2;

import org.jetbrains.annotations.NotNull;

@a_2(name = DeviceIdModule.NAME)
@SuppressWarnings("unused")
public class DeviceIdModule extends ReactContextBaseJavaModule {

    public static final String NAME = "DeviceId";
    private static final String DEVICE_INFO_PREFS_NAME = "DEVICE_INFO_PREFS";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String DEVICE_ID_ERROR = "DEVICE_ID_ERROR";
    /**
     * Opened once in the constructor. Every method reads or writes the single DEVICE_ID key.
     */
    private final SharedPreferences prefs;


    public DeviceIdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        prefs = reactContext.getSharedPreferences(DEVICE_INFO_PREFS_NAME, Context.MODE_PRIVATE);
    }

    @NotNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void fetchDeviceId(Promise promise) {
        // Resolves an empty string both before any save and after resetDeviceId, so callers cannot
        // tell those two states apart.
        promise.resolve(prefs.getString(DEVICE_ID, ""));
    }

    @ReactMethod
    public void fetchDrmDeviceId(Promise promise) {
        try {
            promise.resolve(DrmDeviceId.get());
        } catch (Exception e) {
            // A failure rejects with DEVICE_ID_ERROR and a message that joins getMessage and
            // toString, so a null message appears as "null, " followed by the exception text.
            promise.reject(DEVICE_ID_ERROR, e.getMessage() + ", " + e.toString());
        }
    }

    @ReactMethod
    public void saveDeviceId(String id, Promise promise) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // fetchDeviceId made right after resolves the new id.
        prefs.edit().putString(DEVICE_ID, id).apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void resetDeviceId(Promise promise) {
        prefs.edit().remove(DEVICE_ID).apply();
        promise.resolve(true);
    }
}
