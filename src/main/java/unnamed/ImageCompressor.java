/*
 * Re-encodes an image, given as encoded bytes or as a file path, into PNG, WEBP or JPEG and writes
 * it to a caller's stream; the format is fixed by the type code at construction. Both entry points
 * decode in RGB_565 at a caller-chosen sample size, scale toward the requested dimensions, rotate
 * by exifRotation and compress at the given quality. compressBytes does this through
 * scaleAndCompress, and compressFile through BitmapUtils.scaleRotateAndCompress. For JPEG with
 * keepExif set, the compressed bytes and the original source go through CacheRoundTrip, whose
 * output is what gets written.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import apkmanager.stringen.v1.H299b8be0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCompressor implements FormatCompressor {
    public final String mimeType;
    public final CompressFormat format;
    // 1 selects PNG, 3 selects WEBP, any other value JPEG.
    public final int type;

    public ImageCompressor(int type) {
        super();
        this.type = type;
        // The mime type strings follow the same 1/3/other branching as format below, so mimeType
        // and format always describe the same encoding.
        this.mimeType = this.getType() == 1 ? H299b8be0._se_v1("").intern() : (this.getType() == 3 ? H299b8be0._se_v1("").intern() : H299b8be0._se_v1("").intern());
        this.format = getType() == 1 ? CompressFormat.PNG : (this.getType() == 3 ? CompressFormat.WEBP : CompressFormat.JPEG);
    }




    /**
     * Decodes and re-encodes in a single attempt with no retry, so an OutOfMemoryError raised
     * while decoding reaches the caller.
     */
    @Override
    public void compressBytes(Context context, byte[] image, OutputStream stream, int minWidth, int minHeight, int quality, int exifRotation, boolean keepExif, int startingInSamplerSize) throws IOException {
        NullChecks.checkParameterNotNull(context, H299b8be0._se_v1("").intern());
        NullChecks.checkParameterNotNull(image, H299b8be0._se_v1("").intern());
        NullChecks.checkParameterNotNull(stream, H299b8be0._se_v1("").intern());
        byte[] byteArray = this.scaleAndCompress(image, minWidth, minHeight, quality, exifRotation, startingInSamplerSize);
        // Only JPEG output goes through CacheRoundTrip; for PNG and WEBP, keepExif has no effect.
        if (keepExif && this.format == CompressFormat.JPEG) {
            ByteArrayOutputStream rawOutput = new ByteArrayOutputStream();
            rawOutput.write(byteArray);
            byteArray =(new CacheRoundTrip(image)).roundTripThroughCache(context, rawOutput).toByteArray();
        }

        stream.write(byteArray);
    }

    @Override
    public void compressFile(Context context, String fileNameToCompress, OutputStream stream, int desWidth, int desHeight, int quality, int exifRotation, boolean keepExif, int startingInSamplerSize, int retryCount) throws IOException {
        Bitmap image;
        NullChecks.checkParameterNotNull(context, H299b8be0._se_v1("").intern());
        NullChecks.checkParameterNotNull(fileNameToCompress, H299b8be0._se_v1("").intern());
        NullChecks.checkParameterNotNull(stream,H299b8be0._se_v1("").intern());
        // Reached once every allowed attempt has run out of memory. With retryCount 3 and sample
        // size 1, decoding is tried at sizes 1, 2 and 4, and the fourth call, with retryCount 0,
        // throws.
        if (retryCount <= 0) {
            throw new IOException();
        } else {
            try {
                Options options = new Options();
                options.inJustDecodeBounds = false;
                // RGB_565 stores two bytes per pixel instead of four. inSampleSize 2 reads every
                // second pixel on each axis, leaving a quarter of the pixels.
                options.inPreferredConfig = Config.RGB_565;
                options.inSampleSize = startingInSamplerSize;
                image = BitmapFactory.decodeFile(fileNameToCompress, options);
                NullChecks.checkNotNull(image);
                byte[] byteArray = BitmapUtils.scaleRotateAndCompress(image, desWidth, desHeight, quality, exifRotation, this.getType());
                if (keepExif && this.format == CompressFormat.JPEG) {
                    ByteArrayOutputStream rawOutput = new ByteArrayOutputStream();
                    rawOutput.write(byteArray);
                    byteArray = (new CacheRoundTrip(fileNameToCompress)).roundTripThroughCache(context, rawOutput).toByteArray();
                }

                stream.write(byteArray);
            } catch (OutOfMemoryError e) {//RETRY
                // Requests a garbage collection, then retries with twice the sample size, which
                // quarters the pixel count of the next decode.
                System.gc();
                this.compressFile(context, fileNameToCompress, stream, desWidth, desHeight, quality, exifRotation, keepExif, startingInSamplerSize* 2, retryCount - 1);

            }
        }
    }


	@Override
	public int getType() {
		return type;
	}

    public final byte[] scaleAndCompress(byte[]image, int desWidth, int desHeight, int quality, int exifRotation, int startingInSamplerSize) {
        Options options = new Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Config.RGB_565;
        options.inSampleSize = startingInSamplerSize;
        Bitmap scaledBitmap = null;
		scaledBitmap = BitmapFactory.decodeByteArray(image,0, image.length,options);
        byte[] imageBytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        float orgWidth = scaledBitmap.getWidth();
        float orgHeight = scaledBitmap.getHeight();
		ErrorReporter.log(H299b8be0._se_v1("").intern() + orgWidth);
		ErrorReporter.log(H299b8be0._se_v1("").intern() + orgHeight);
        NullChecks.checkNotNull(scaledBitmap);
        float actualMinifyRatio = BitmapUtils.computeScaleRatio(scaledBitmap, desWidth, desHeight);
		ErrorReporter.log(H299b8be0._se_v1("").intern() + actualMinifyRatio);
        // Both sides are divided by the same ratio, so the aspect ratio is kept. For example, a
        // 4000x3000 decode with ratio 2.5 becomes 1600x1200, and the int casts below drop any
        // fractional part.
        float temporaryWidth = orgWidth / actualMinifyRatio;
        float temporaryHeight = orgHeight / actualMinifyRatio;
		ErrorReporter.log(H299b8be0._se_v1("").intern() + temporaryWidth);
		ErrorReporter.log(H299b8be0._se_v1("").intern() + temporaryHeight);
        Bitmap scaledUnOriented = Bitmap.createScaledBitmap(scaledBitmap, (int)temporaryWidth, (int)temporaryHeight, true);
        NullChecks.checkResultNotNull(scaledUnOriented, H299b8be0._se_v1("").intern());
        Bitmap orientedBm = BitmapUtils.rotate(scaledUnOriented, exifRotation);
        // Uses the format chosen in the constructor; the platform encoder ignores quality for
        // lossless PNG.
        orientedBm.compress(this.format, quality, baos);
        imageBytes = baos.toByteArray();
        NullChecks.checkResultNotNull(imageBytes,H299b8be0._se_v1("").intern());
        return imageBytes;
    }
}
