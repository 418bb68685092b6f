/*
 * Base class for the overlay widgets. A subclass builds a view in onStartCommand and passes it to
 * showOverlay, which keeps at most one view added to the WindowManager. close removes that view
 * and stops the service, and onDestroy removes it too, so the window does not outlive the service.
 */
package com.application.library.widgets;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/** A started service that shows one overlay view above other apps. */
abstract class OverlayService extends Service {
    private View overlay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Shows the view in place of the one shown before. */
    void showOverlay(View view) {
        removeOverlay();
        overlay = view;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, params);
    }

    void removeOverlay() {
        // The null check lets close and onDestroy both call this without removing the same view
        // twice.
        if (overlay == null) return;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
        overlay = null;
    }

    void close() {
        removeOverlay();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        removeOverlay();
        super.onDestroy();
    }
}
