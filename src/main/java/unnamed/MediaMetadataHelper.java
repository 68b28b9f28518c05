/*
 * Video file utilities behind a Flutter method channel: reading metadata into a JSONObject,
 * grabbing a thumbnail frame whose longer side is scaled to at most 512 pixels, and deleting a
 * file or the external files directory. errorCode is the code on every error getVideoThumbnail
 * reports. When getVideoThumbnail returns a bitmap, it has not answered the Result unless release
 * failed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import apkmanager.stringen.v1.H299b8be0;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaMetadataHelper {
    public final String errorCode;

    public MediaMetadataHelper(String errorCode) {
        NullChecks.checkNotNullParameter(errorCode, H299b8be0._se_v1("").intern());
        this.errorCode = errorCode;
    }

    /**
     * Only 90 and 270 count as sideways; 0, 180 or any other value counts as upright.
     */
    public final boolean isUpright(int orientation) {
        return !(orientation == 90 || orientation == 270);
    }

    public final void checkExternalFilesDir(Context context, MethodChannel.Result result) {
        NullChecks.checkNotNullParameter(context, H299b8be0._se_v1("").intern());
        NullChecks.checkNotNullParameter(result, H299b8be0._se_v1("").intern());
        // getExternalFilesDir returns null when the storage is unavailable, and the reply is then
        // null instead of a deletion result.
        File externalFilesDir = context.getExternalFilesDir(H299b8be0._se_v1("").intern());
        Boolean valueOf = externalFilesDir == null ? null : FileUtil.deleteRecursively(externalFilesDir);
        result.success(valueOf);
    }

    public final JSONObject getVideoInfo(Context context, String path) throws IOException, JSONException {
        NullChecks.checkNotNullParameter(context, H299b8be0._se_v1("").intern());
        // The same string is the parameter name in the null check and the JSON key for the path.
        String uriStr = H299b8be0._se_v1("").intern();
        NullChecks.checkNotNullParameter(path, uriStr);
        File file = new File(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.fromFile(file));

        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        if (title == null) {
            title = "";
        }
        String author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
        if (author == null) {
            author = "";
        }
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // Duration, width and height must be present, since parseLong throws NumberFormatException
        // on null or non-numeric text, while a missing title or author becomes an empty string.
        long parsedDuration = Long.parseLong(duration);
        long width1 = Long.parseLong(width);
        long height1 = Long.parseLong(height);
        long size = file.length();
        String rawOrientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // With no usable rotation, no swap happens and no rotation key is written; for example,
        // 1920x1080 with rotation 90 is reported as width 1080, height 1920.
        Integer orientation = rawOrientation != null ? StringParsing.toIntOrNull(rawOrientation) : null;
        if (orientation != null && !this.isUpright(orientation)) {
            long temp = width1;
            width1 = height1;
            height1 = temp;
        }
        retriever.release();

        JSONObject result = new JSONObject();
        result.put(uriStr, path);
        result.put(H299b8be0._se_v1("").intern(), title);
        result.put(H299b8be0._se_v1("").intern(), author);
        result.put(H299b8be0._se_v1("").intern(), width1);
        result.put(H299b8be0._se_v1("").intern(), height1);
        result.put(H299b8be0._se_v1("").intern(), parsedDuration);
        result.put(H299b8be0._se_v1("").intern(), size);
        if (orientation != null) {
            result.put(H299b8be0._se_v1("").intern(), orientation.intValue());
        }
        return result;
    }

    public final void deleteFile(File file) {
        NullChecks.checkNotNullParameter(file, H299b8be0._se_v1("").intern());
        // A missing file is skipped, and the result of delete is not reported.
        if (file.exists()) {
            file.delete();
        }
    }
    public final Bitmap getVideoThumbnail(String path, long position, MethodChannel.Result result) throws IOException {
        String cannotFindMsg = H299b8be0._se_v1("").intern();
        String docMsg = H299b8be0._se_v1("").intern();
        NullChecks.checkNotNullParameter(path, H299b8be0._se_v1("").intern());
        Bitmap bitmap1 = null;
        NullChecks.checkNotNullParameter(result, H299b8be0._se_v1("").intern());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(path);
            // getFrameAtTime takes the position in microseconds, and OPTION_CLOSEST_SYNC returns
            // the sync frame nearest to it rather than the exact frame.
            bitmap1 = retriever.getFrameAtTime(position, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            // Any failure while reading replies with errorCode and the not-found message, then
            // returns null.
            result.error(errorCode, cannotFindMsg, null);
            return null;
        } catch (RuntimeException e) {
            result.error(errorCode, cannotFindMsg, null);
            return null;
        } finally {
            try {
                // Runs on every path; if release throws, the Result also gets errorCode with the
                // other message.
                retriever.release();
            } catch (RuntimeException e) {
                result.error(errorCode, docMsg, null);
            }
        }
        // No frame at that position counts as success and is answered with an empty array.
        if (bitmap1 == null) {
            result.success(new Integer[0]);
            return null;
        }
        NullChecks.checkNotNull(bitmap1);
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();
        int max = Math.max(width, height);
        // Scale down so that the longer side is at most 512 pixels.
        if (max > 512) {
            float scale = 512.0f / max;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, w, h, true);
        }
        Bitmap bitmap = bitmap1;
        NullChecks.checkNotNull(bitmap);
        return bitmap;
    }

}
