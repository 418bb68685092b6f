/*
 * Keeps one static full-screen Dialog as the launch splash. show builds and shows it on the
 * activity's UI thread. hide dismisses it on the main looper and resolves the promise with true
 * whether or not a splash was showing.
 */
package splash;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.Promise;

/** The splash that the app shows at launch, until JS hides it. */
public final class SplashScreenController {
    private static Dialog splash;

    private SplashScreenController() {
    }

    public static void show(Activity activity) {
        activity.runOnUiThread(() -> {
            View placeholder = new View(activity);
            placeholder.setBackgroundColor(Color.rgb(63, 81, 181));
            splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            splash.setContentView(placeholder);
            // Not cancelable, so the back key does not dismiss the splash before hide does.
            splash.setCancelable(false);
            splash.show();
        });
    }

    public static void hide(Promise promise) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splash != null) {
                splash.dismiss();
                // Clearing the field lets a second hide resolve without touching a dismissed
                // dialog.
                splash = null;
            }
            promise.resolve(true);
        });
    }
}
