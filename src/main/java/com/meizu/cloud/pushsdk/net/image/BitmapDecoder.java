/*
 * Turns HTTP responses into bitmaps or files, and fills PushErrorInfo failures. decodeBitmap
 * buffers the whole body and reads only the bounds first. It derives a target per axis, decodes
 * with a power-of-two sample size, then scales down if the result is still too large. A null
 * bitmap becomes a failure through markFailed. saveToFile streams the body to disk instead.
 */
package com.meizu.cloud.pushsdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;
import android.widget.ImageView;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.net.common.Request;
import com.meizu.cloud.pushsdk.net.error.PushErrorInfo;
import com.meizu.cloud.pushsdk.net.http.Response;
import com.meizu.cloud.pushsdk.net.util.Streams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class BitmapDecoder {
    /**
     * Doubles the ratio while it stays within the smaller of the two reduction factors, so neither
     * axis drops below the request. Example: 4000x3000 to 1000x1000 gives min(4.0, 3.0) = 3.0, and
     * the ratio goes 1, 2, then stops, returning 2.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        float ratio = 1f;
        final double destToSampleRatio = Math.min((double) width / reqWidth, (double) height / reqHeight);
        while (ratio * 2 <= destToSampleRatio) {
            ratio *= 2;
        }
        return (int) ratio;
    }

    /**
     * Solves one axis; callers swap the arguments to solve the other. A zero limit means
     * unconstrained: both zero keeps the source size, FIT_XY takes the limit, and one zero scales
     * by the other axis. Otherwise CENTER_CROP grows to cover both limits, and other types shrink
     * to fit. Example: bitmap 400x200 (ratio 0.5) with limits 100x100: 100*0.5 < 100, so
     * CENTER_CROP returns 200 and the others return 100.
     */
    private static int computeTargetSize(int width, int height, int bitmapWidth, int bitmapHeight, ImageView.ScaleType scaleType) {
        if (width == 0 && height == 0) {
            return bitmapWidth;
        }
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            if (width == 0) {
                return bitmapWidth;
            }
            return width;
        }
        if (width == 0) {
            return (int) (bitmapWidth * ((double) height / bitmapHeight));
        }
        if (height == 0) {
            return width;
        }
        double ratio = (double) bitmapHeight / (double) bitmapWidth;
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (width * ratio < height) {
                return (int) (height / ratio);
            }
            return width;
        } else {
            if (width * ratio > height) {
                return (int) (height / ratio);
            }
            return width;
        }
    }

    public static PushResult<Bitmap> decodeBitmap(Response response, int maxWith, int maxHeight,
                                                  Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
        byte[] bytes = new byte[0];
        // A read failure is only printed, and decoding proceeds on the empty array.
        try {
            bytes = Streams.buffer(response.body().source()).readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap decodedBitmap;
        Bitmap bitmap;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // decodeConfig is applied only on this full-size path.
        if (maxWith == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = decodeConfig;
            decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes
                    .length, decodeOptions);
        } else {
            // A bounds-only decode fills outWidth/outHeight without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes
                    .length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            int desiredWidth = computeTargetSize(maxWith, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = computeTargetSize(maxHeight, maxWith, actualHeight, actualWidth, scaleType);
            // This must be reset, or the next decode would again return only bounds.
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes
                    .length, decodeOptions);
            // Sampling can leave the image above the target, so it is scaled exactly here, and the
            // intermediate bitmap is recycled at once.
            if (isLargerThan(tempBitmap, desiredWidth, desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
                        desiredHeight, true);
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
            decodedBitmap = bitmap;
        }

        bitmap = decodedBitmap;
        if (bitmap == null) {
            return PushResult.failure(markFailed(new PushErrorInfo(response)));
        } else {
            return PushResult.success(bitmap);
        }
    }

    /**
     * Mutates and returns the same object, with code 0 and its message copied into the body.
     */
    public static PushErrorInfo markError(PushErrorInfo pushErrorInfo) {
        pushErrorInfo.setErrorDetail(H299b8be0._se_v1("").intern());
        pushErrorInfo.setErrorCode(0);
        pushErrorInfo.setErrorBody(pushErrorInfo.getMessage());
        return pushErrorInfo;
    }


    /**
     * The request parses the error first, and the HTTP code and detail are then stamped onto
     * whatever it returns.
     */
    public static PushErrorInfo wrapResponse(PushErrorInfo pushErrorInfo, Request chain, int code) {
        PushErrorInfo errorInfo = chain.parseError(pushErrorInfo);
        errorInfo.setErrorCode(code);
        errorInfo.setErrorDetail(H299b8be0._se_v1("").intern());
        return errorInfo;
    }

    /**
     * Android throws NetworkOnMainThreadException for network I/O on the main thread, so it gets
     * its own detail.
     */
    public static PushErrorInfo fromException(Exception e) {
        PushErrorInfo pushErrorInfo = new PushErrorInfo(e);
        if(e instanceof NetworkOnMainThreadException) {
            pushErrorInfo.setErrorDetail(H299b8be0._se_v1("").intern());
        } else {
            pushErrorInfo.setErrorDetail(H299b8be0._se_v1("").intern());
        }
        pushErrorInfo.setErrorCode(0);
        return pushErrorInfo;
    }


    /**
     * Looks up the type from the URL's file name, with a fixed fallback when it is unknown.
     */
    public static String getMimeType(String url) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(url);
        if (type == null) {
            return H299b8be0._se_v1("").intern();
        }
        return type;
    }

    /**
     * Copies in 2 KB chunks and overwrites any existing file. Read and write errors propagate.
     * Close errors are only printed, and each stream is closed separately.
     */
    public static void saveToFile(Response response, String path, String fileName) throws IOException {
        byte[] b = new byte[2048];
        int len;
        FileOutputStream os = null;
        InputStream is = null;
        try {
            is = response.body().byteStream();
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File file = new File(destDir, fileName);
            os = new FileOutputStream(file);
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.flush();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null source counts as not larger, so decodeBitmap keeps the null and reports failure.
     */
    private static boolean isLargerThan(Bitmap source, int maxWidth, int maxHeight) {
        if (source == null) {
            return false;
        }
        if (source.getWidth() > maxWidth || source.getHeight() > maxHeight) {
            return true;
        }
        return false;
    }

    /**
     * Same shape as markError, with its own detail text.
     */
    public static PushErrorInfo markFailed(PushErrorInfo pushErrorInfo) {
        pushErrorInfo.setErrorCode(0);
        pushErrorInfo.setErrorDetail(H299b8be0._se_v1("").intern());
        pushErrorInfo.setErrorBody(pushErrorInfo.getMessage());
        return pushErrorInfo;
    }

}
