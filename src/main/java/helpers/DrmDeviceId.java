/*
 * Derives a stable device id from the MediaDrm unique-id property and returns only its SHA-256
 * hex, never the raw bytes.
 */
package helpers;

import android.media.MediaDrm;

import java.util.UUID;

public final class DrmDeviceId {
    private static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    private DrmDeviceId() {
    }

    /** The DRM device's unique id, hashed with SHA-256, as lowercase hex. */
    public static String get() throws Exception {
        MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
        try {
            byte[] deviceId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (deviceId == null) throw new IllegalStateException("The DRM device gives no id");
            return SignatureHelper.sha256Hex(deviceId);
        } finally {
            // Releases the MediaDrm instance on every path, including the throw for a null id.
            mediaDrm.release();
        }
    }
}
