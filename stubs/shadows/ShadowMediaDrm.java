package shadows;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;

/** Plain stand-in for the DRM device under Robolectric: a unique id drawn once per process. */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    private static final byte[] DEVICE_UNIQUE_ID = new byte[32];

    static {
        new SecureRandom().nextBytes(DEVICE_UNIQUE_ID);
    }

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        return MediaDrm.PROPERTY_DEVICE_UNIQUE_ID.equals(propertyName) ? DEVICE_UNIQUE_ID.clone() : null;
    }
}
