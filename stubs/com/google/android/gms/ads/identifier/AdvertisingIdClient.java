package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/** Plain stand-in for Play services' advertising-id client: one random id for the process. */
public class AdvertisingIdClient {
    private static final Info INFO = new Info(UUID.randomUUID().toString());

    /**
     * Unlike Play services, this never blocks or throws.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return INFO;
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
