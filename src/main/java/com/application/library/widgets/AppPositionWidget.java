/*
 * Builds a small overlay row from two intent extras, an image URI and a position string, and hands
 * it to OverlayService, which first removes any overlay it showed before. Tapping the row removes
 * the overlay and stops the service.
 */
package com.application.library.widgets;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows the app's image and its position in an overlay; a tap closes it. */
public class AppPositionWidget extends OverlayService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String imageUri = intent.getStringExtra("image_URI");
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.rgb(25, 118, 210));
        ImageView image = new ImageView(this);
        // A missing extra leaves the image empty, because Uri.parse would throw on null.
        image.setImageURI(imageUri == null ? null : Uri.parse(imageUri));
        layout.addView(image, new LinearLayout.LayoutParams(96, 96));
        TextView position = new TextView(this);
        position.setTextColor(Color.WHITE);
        position.setTextSize(24);
        position.setText(intent.getStringExtra("app_position"));
        layout.addView(position);
        layout.setOnClickListener(view -> close());
        showOverlay(layout);
        return START_NOT_STICKY;
    }
}
