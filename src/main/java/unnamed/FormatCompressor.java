/*
 * Each implementation names its format through getType. Both compress methods write to the given
 * stream using minimum sizes, quality, rotation, EXIF keeping and sample size, and compressFile
 * also takes a retry count.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

// A compressor to one image format: image bytes or an image file in, the compressed image out.
public interface FormatCompressor {
    void compressBytes(Context context, byte[] image, OutputStream stream, int minWidth, int minHeight, int quality, int rotation, boolean keepExif, int inSampleSize) throws IOException;

    void compressFile(Context context, String path, OutputStream stream, int minWidth, int minHeight, int quality, int rotation, boolean keepExif, int inSampleSize, int retryCount) throws IOException;

    int getType();
}
