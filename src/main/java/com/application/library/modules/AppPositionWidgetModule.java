/*
 * Bridge module that lets JavaScript start the AppPositionWidget service, passing the position and
 * image URI it receives as intent extras.
 */
package com.application.library.modules;

import android.content.Intent;

import com.application.library.widgets.AppPositionWidget;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import l2.a_2;

@a_2(name = AppPositionWidgetModule.NAME)
public class AppPositionWidgetModule extends ReactContextBaseJavaModule {

    protected static final String NAME = "AppPositionWidget";

    public AppPositionWidgetModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void show(String appPosition, String imageUri, Promise promise) {
        // The promise resolves true as soon as startService returns, before the widget has done
        // anything, so true only means the start request was sent. The extra keys "image_URI" and
        // "app_position" must match the keys the widget service reads.
        Intent intent = new Intent(this.getReactApplicationContext(), AppPositionWidget.class);
        intent.putExtra("image_URI", imageUri);
        intent.putExtra("app_position", appPosition);
        this.getReactApplicationContext().startService(intent);
        promise.resolve(true);
    }
}
