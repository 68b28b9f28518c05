/*
 * BitmapLoader calls this with the loaded bitmap; a positive radius rounds all four corners before
 * the bitmap becomes the view's background drawable, while a failure is only logged and leaves the
 * background as it was.
 */
package com.igexin.push.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.igexin.log.LogHelper;

// Puts a loaded image behind a view of the popup, with the view's rounded corners.
final class BackgroundImageCallback implements BitmapLoader.ResultCallback<Bitmap> {
    final PopupActivityHandler owner;
    final View view;
    final int radius;

    public BackgroundImageCallback(PopupActivityHandler owner, View view, int radius) {
        this.owner = owner;
        this.view = view;
        this.radius = radius;
    }

    @Override
    public final void onSuccess(Bitmap bitmap) {
        // A radius of zero or less uses the bitmap as it was loaded.
        if (radius > 0) {
            bitmap = BitmapLoader.roundBitmap(bitmap, radius, true, true, true, true);
        }
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    @Override
    public final void onFailure(Throwable throwable) {
        LogHelper.logException(throwable);
    }
}
