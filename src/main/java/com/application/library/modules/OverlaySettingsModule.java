/*
 * Bridge module that reports whether this app may draw overlays and opens the system screen where
 * the user can grant that permission.
 */
package com.application.library.modules;

import resources.Strings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import l2.a_2;

@a_2(name = OverlaySettingsModule.NAME)
public class OverlaySettingsModule extends ReactContextBaseJavaModule {

    public static final String NAME = "OverlaySettings";

    public OverlaySettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void canShow(Promise promise) {
        Context context = this.getReactApplicationContext();
        // Reads the current grant on every call, so JavaScript must call this again after
        // returning from the settings screen.
        promise.resolve(Settings.canDrawOverlays(context));
    }

    @ReactMethod
    public void askForPermission(Promise promise) {
        Context context = this.getReactApplicationContext();
        Activity activity = getCurrentActivity();
        // The toast uses the current activity, or the application context when no activity is
        // in the foreground.
        Toast.makeText(activity != null ? activity : context, context.getString(Strings.overlayPermissionMessage), Toast.LENGTH_LONG).show();

        // The "package:" URI scopes the overlay-permission screen to this app.
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context starts the activity.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getReactApplicationContext().startActivity(intent);
        // Resolves false right after opening the screen, whatever the user later chooses. The
        // grant has to be checked again with canShow.
        promise.resolve(false);
    }
}
