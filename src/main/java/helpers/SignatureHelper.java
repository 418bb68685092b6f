/*
 * Hex-encodes SHA-256 digests: the public method for this app's first signing certificate, and the
 * package-private sha256Hex for DrmDeviceId as well.
 */
package helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHelper {
    /** The SHA-256 of this app's first signing certificate, or null when there is none. */
    public String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return null;
            return sha256Hex(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static String sha256Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            // %02x writes each signed byte as two lowercase hex digits (for example, -1 becomes
            // ff), so the 32-byte digest gives 64 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only turns a checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
