package helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** This app's details screen, where usage access can be reached when its own screen can't. */
public final class UsageAccessFallback {
    private UsageAccessFallback() {
    }

    private static Intent intent(Context context) {
        // NEW_TASK lets this start from a context that isn't an activity, such as the application
        // context.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static boolean isAvailable(Context context) {
        // Checked first because startActivity throws when nothing resolves the intent.
        return intent(context).resolveActivity(context.getPackageManager()) != null;
    }

    public static void open(Context context) {
        context.startActivity(intent(context));
    }
}
