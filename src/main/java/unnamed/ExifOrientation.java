/*
 * Reads the orientation tag through android.media.ExifInterface, from a byte array or from a file,
 * and maps it to 0, 90, 180 or 270. Both entry points share read. fromFile opens and closes its
 * own stream, while the byte array stream needs no closing.
 */
package unnamed;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// The turn, in degrees, that an image's EXIF orientation asks for; 0 when it names none or can't be read.
public final class ExifOrientation {
    public static final ExifOrientation INSTANCE = new ExifOrientation();

    private ExifOrientation() {
    }

    public final int fromBytes(byte[] image) {
        return read(new ByteArrayInputStream(image));
    }

    public final int fromFile(File file) {
        try (InputStream input = new FileInputStream(file)) {
            return read(input);
        } catch (IOException e) {
            // A file that cannot be opened gives 0, the same as an unreadable header inside read.
            return 0;
        }
    }

    private static int read(InputStream input) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL and so falls through to 0.
            switch (new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also give 0, since only the three pure
                // rotations are mapped.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
