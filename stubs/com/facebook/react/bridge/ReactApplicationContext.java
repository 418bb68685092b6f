package com.facebook.react.bridge;

import android.content.Context;

/** Plain stand-in for React Native's ReactApplicationContext: the context that modules are made with. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
