package com.facebook.react.devsupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Plain stand-in for React Native's dev settings, kept in the app's default shared preferences. */
public class j_2 implements q2.a_2 {
    /** Told when the dev settings change. */
    public interface a_2 {
        void a();
    }

    private final SharedPreferences preferences;

    /**
     * The listener is ignored here, while React Native's settings notify it.
     */
    public j_2(Context context, a_2 listener) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public String j() {
        return preferences.getString("debug_http_host", "localhost:8081");
    }
}
