package com.facebook.react.devsupport;

import android.content.Context;

/** Plain stand-in for React Native's dev server helper: keeps whether the inspector connection to the packager host is open. */
public class k_2 {
    final String packagerHost;
    boolean inspectorConnected;

    public k_2(q2.a_2 settings, Context context, String packagerHost) {
        this.packagerHost = packagerHost;
    }

    public void i() {
        inspectorConnected = true;
    }

    public void A() {
        inspectorConnected = false;
    }
}
