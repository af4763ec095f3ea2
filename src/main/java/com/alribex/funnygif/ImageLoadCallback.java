/*
 * Shows downloaded bytes as a bitmap in the given ImageView and hides the owning OtherActivity's
 * loading view.
 */
package com.alribex.funnygif;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

class ImageLoadCallback implements ByteArrayCallback {
    final OtherActivity activity;
    private final ImageView imageView;

    ImageLoadCallback(OtherActivity owner, ImageView view) {
        activity = owner;
        imageView = view;
    }

    @Override
    public void onBytes(byte[] bytes) {
        // decodeByteArray returns null for bytes it cannot decode, which leaves the view without
        // an image.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        activity.loadingView.setVisibility(View.INVISIBLE);
    }
}
