package T2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement of the emulator detector library: build properties, known emulator
 * packages and, when asked, the telephony operator name mark an emulator.
 */
public final class a_2 {
    /** Receives the result of a check. */
    public interface b_2 {
        void a(boolean isEmulator);
    }

    private final Context context;
    private final List<String> packages = new ArrayList<>();
    private boolean checkTelephony;
    private boolean debug;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 x(Context context) {
        return new a_2(context);
    }

    public a_2 v(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public a_2 c(List<String> packages) {
        this.packages.addAll(packages);
        return this;
    }

    public a_2 w(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void p(b_2 callback) {
        boolean isEmulator = hasEmulatorBuild() || hasEmulatorPackage() || (checkTelephony && hasEmulatorOperator());
        if (debug) Log.d("EmulatorDetector", "isEmulator: " + isEmulator);
        callback.a(isEmulator);
    }

    private static boolean hasEmulatorBuild() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    private boolean hasEmulatorPackage() {
        for (String packageName : packages) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // not this one
            }
        }
        return false;
    }

    private boolean hasEmulatorOperator() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && "Android".equalsIgnoreCase(telephony.getNetworkOperatorName());
    }
}
