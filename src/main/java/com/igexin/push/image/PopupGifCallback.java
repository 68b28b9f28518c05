/*
 * Takes downloaded image bytes from a BitmapLoader result callback and decodes them as an animated
 * GIF at the given width and height. It then shows the GIF in the GifImageView, restarts playback
 * from the first frame and records the decode task in the handler's item list. Any error along the
 * way is logged and swallowed, so the popup keeps running without the image.
 */
package com.igexin.push.image;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.core.image.gif.GifDecodeTask;
import com.igexin.push.core.image.gif.GifDecoder;
import com.igexin.push.core.image.gif.GifDrawable;
import com.igexin.push.core.image.gif.GifState;
import com.igexin.push.core.image.gif.Preconditions;

import java.nio.ByteBuffer;

/**
 * All fields are final and set once, so each instance serves one image request for one view.
 */
final class PopupGifCallback implements BitmapLoader.ResultCallback<byte[]> {
    final PopupActivityHandler      handler;
    final PopupActionBean.MessageNode messageNode;
    final Context                   context;
    final int                       width;
    final int                       height;
    final GifImageView              imageView;

    public PopupGifCallback(PopupActivityHandler handler, PopupActionBean.MessageNode
            messageNode, Context context, int width, int height, GifImageView
                             imageView) {
        this.handler = handler;
        this.messageNode = messageNode;
        this.context = context;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    /**
     * Runs the same decode, display and start steps as onSuccess, inside its own catch.
     */
    private void decodeAndShowGif(byte[] bArr) {
        try {
            LogHelper.logDebug(StringDecoder._se_v1("").intern(),
                    new StringBuilder(StringDecoder._se_v1("").intern()).append
                            (messageNode.imageUrl).toString());
            GifDecoder gifDecoder = new
                    GifDecoder(context);
            // ByteBuffer.wrap shares bArr rather than copying it, so the decoder reads the
            // caller's array directly.
            GifDecodeTask gifDecodeTask = gifDecoder.decode(ByteBuffer.wrap(bArr),
                        width, height);
            gifDecodeTask.initialize();
            GifDrawable gifDrawable = (GifDrawable) gifDecodeTask.get();
            imageView.setImageDrawable(gifDrawable);
            // A failed check throws into the catch below. The drawable then stays set on the view
            // but is never started, and the task is not recorded.
            Preconditions.checkArgument(!gifDrawable.recycled, StringDecoder._se_v1("").intern());
            GifState gifState = gifDrawable.state.gifState;
            Preconditions.checkArgument(!gifState.running,
                        StringDecoder._se_v1("").intern());
            // Restart playback from the first frame and drop any pending frame.
            gifState.startFromFirstFrame = true;
            if (gifState.pendingTarget != null) {
                gifState.pendingTarget = null;
            }
            gifDrawable.start();
            PopupActivityHandler.getItems(handler).add(gifDecodeTask);
        } catch (Throwable th) {
            LogHelper.logException(th);
        }
    }

    @Override
    public final void onSuccess(byte[] bArr) {
        try {
            LogHelper.logDebug(StringDecoder._se_v1("").intern(),
                    new StringBuilder(StringDecoder._se_v1("").intern()).append
                            (messageNode.imageUrl).toString());
            GifDecoder gifDecoder = new
                    GifDecoder(context);
            GifDecodeTask gifDecodeTask = gifDecoder.decode(ByteBuffer.wrap(bArr),
                        width, height);
            gifDecodeTask.initialize();
            GifDrawable gifDrawable = (GifDrawable) gifDecodeTask.get();
            imageView.setImageDrawable(gifDrawable);
            Preconditions.checkArgument(!gifDrawable.recycled, StringDecoder._se_v1("").intern());
            GifState gifState = gifDrawable.state.gifState;
            Preconditions.checkArgument(!gifState.running,
                        StringDecoder._se_v1("").intern());
            // Restart playback from the first frame and drop any pending frame.
            gifState.startFromFirstFrame = true;
            if (gifState.pendingTarget != null) {
                gifState.pendingTarget = null;
            }
            gifDrawable.start();
            // The task is recorded only after start succeeds, so the handler's list holds only
            // tasks whose GIF began playing.
            PopupActivityHandler.getItems(handler).add(gifDecodeTask);
        } catch (Throwable e2) {
            LogHelper.logException(e2);
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        // A failed download is only logged, and the image view keeps whatever it showed before.
        LogHelper.logException(th);
    }
}
