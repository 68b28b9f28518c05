/*
 * Reads EXIF from whichever source the constructor was given, a file path or image bytes, then
 * works on a temporary cache file: the compressed bytes go in, the listed tags are set,
 * saveAttributes rewrites the file, and its bytes come back as a new stream. Any IOException
 * reaches the caller.
 */
package unnamed;

import android.content.Context;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

// Keeps the source image's EXIF on a compressed JPEG: writes it to a cache file, copies the source's EXIF into that
// file and reads it back. The orientation is not copied, for the pixels are already turned.
public final class CacheRoundTrip {
    /**
     * Only these tags are copied; a tag the source lacks is skipped rather than written empty.
     */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF};

    private final byte[] image;
    private final String path;

    public CacheRoundTrip(byte[] image) {
        this.image = image;
        // Exactly one of image and path is non-null, which is what picks the EXIF source.
        this.path = null;
    }

    public CacheRoundTrip(String path) {
        this.image = null;
        this.path = path;
    }

    public final ByteArrayOutputStream roundTripThroughCache(Context context, ByteArrayOutputStream compressed) throws IOException {
        ExifInterface from = path != null ? new ExifInterface(path) : new ExifInterface(new ByteArrayInputStream(image));
        // A random name keeps concurrent calls from sharing a file in the cache directory.
        File file = new File(context.getCacheDir(), UUID.randomUUID().toString());
        try {
            // Closed before ExifInterface opens the file, so it sees every byte.
            try (FileOutputStream output = new FileOutputStream(file)) {
                compressed.writeTo(output);
            }
            // Opened on a path because saveAttributes only rewrites a file the interface was
            // opened on.
            ExifInterface to = new ExifInterface(file.getPath());
            for (String tag : TAGS) {
                String value = from.getAttribute(tag);
                if (value != null) {
                    to.setAttribute(tag, value);
                }
            }
            to.saveAttributes();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            result.write(FileUtils.readBytes(file));
            return result;
        } finally {
            // In finally so the temporary file goes even when reading or saving EXIF throws; a
            // failed delete is ignored.
            file.delete();
        }
    }
}
