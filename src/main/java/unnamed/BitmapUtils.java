/*
 * Static helpers: scaleRotateAndCompress chains computeScaleRatio, createScaledBitmap, rotate and
 * Bitmap.compress into one byte array, taking the format from CompressorRegistry by type number.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

// Scaling, turning and compressing of bitmaps.
public final class BitmapUtils {
    private BitmapUtils() {
    }

    // How many times smaller the bitmap can get and still cover minWidth x minHeight; at least 1, so it never grows.
    public static float computeScaleRatio(Bitmap bitmap, int minWidth, int minHeight) {
        // Example: 4000 x 3000 with a 1000 x 1000 minimum gives min(4, 3) = 3; the smaller ratio
        // keeps both sides at or above their minimums.
        float ratio = Math.min(bitmap.getWidth() / (float) minWidth, bitmap.getHeight() / (float) minHeight);
        return Math.max(ratio, 1f);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Multiples of 360, such as 0, 360 or -720, return the same instance instead of a copy.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // The filter flag smooths the turned pixels; at 90 or 270 degrees width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] scaleRotateAndCompress(Bitmap bitmap, int minWidth, int minHeight, int quality, int degrees, int type) {
        float ratio = computeScaleRatio(bitmap, minWidth, minHeight);
        // The casts truncate: 4000 / 3 gives 1333 and 3000 / 3 gives 1000.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / ratio), (int) (bitmap.getHeight() / ratio), true);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // find returns null for a type with no compressor, such as 2, and this line then throws
        // NullPointerException; quality goes to Bitmap.compress, which takes 0 to 100.
        rotate(scaled, degrees).compress(CompressorRegistry.INSTANCE.find(type).format, quality, output);
        return output.toByteArray();
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // Allocation size, which can exceed the pixel size when the bitmap reuses a larger buffer.
        return bitmap.getAllocationByteCount();
    }
}
