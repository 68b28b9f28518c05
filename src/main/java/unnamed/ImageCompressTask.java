/*
 * Compresses image bytes received through a platform method call off the calling thread, then
 * replies with the compressed bytes or with null. The constructor keeps the call and hands the
 * result to BaseMethodHandler. startCompressAsync queues compressImageTask on the shared executor,
 * which reads nine positional arguments and may add the angle read from the image's EXIF data. It
 * then picks a compressor by format index and writes into an in-memory stream. The reply carries
 * bytes on success, and null when no compressor matches or compression throws.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.fluttercandies.flutter_image_compress.exception.CompressError;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class ImageCompressTask extends BaseMethodHandler {
    public final MethodCall methodCall;
    public ImageCompressTask(MethodCall methodCall, MethodChannel.Result result) {
        super(result);
        NullChecks.checkNotNullParameter(methodCall, StringDecoder.decode("").intern());
        NullChecks.checkNotNullParameter(result, StringDecoder.decode("").intern());
        this.methodCall = methodCall;
    }

    /**
     * Returns at once; the work runs on the executor shared through BaseMethodHandler.Companion,
     * so the reply is sent from that thread.
     */
    public final void startCompressAsync(Context context) {
        NullChecks.checkNotNullParameter(context, StringDecoder.decode("").intern());
        BaseMethodHandler.Companion.executor().execute(() -> {
            compressImageTask(this, context);
        });
    }

    /**
     * Arguments are read by position: image bytes, width, height, quality, extra rotation,
     * auto-correct flag, format index, keep-EXIF flag, sample size. Each one is null-checked and
     * then cast, so a missing or wrongly typed value throws before any reply is made.
     */
    public static final void compressImageTask(ImageCompressTask imageCompressTask, Context context) {
        try {
            NullChecks.checkNotNullParameter(imageCompressTask, StringDecoder.decode("").intern());
            NullChecks.checkNotNullParameter(context, StringDecoder.decode("").intern());
            Object arguments = imageCompressTask.methodCall.arguments;
            NullChecks.checkNotNull(arguments, StringDecoder.decode("").intern());
            List args = (List) arguments;
            // Stays 0 unless auto-correction is requested, in which case the image's own
            // orientation is taken into account.
            int exifAngle = 0;
            Object imageArg = args.get(0);
            NullChecks.checkNotNull(imageArg, StringDecoder.decode("").intern());
            byte[] imageBytes = (byte[]) imageArg;
            Object widthArg = args.get(1);
            String intCastMessage = StringDecoder.decode("").intern();
            NullChecks.checkNotNull(widthArg, intCastMessage);
            int width = (Integer) widthArg;
            Object heightArg = args.get(2);
            NullChecks.checkNotNull(heightArg, intCastMessage);
            int height = (Integer) heightArg;
            Object qualityArg = args.get(3);
            NullChecks.checkNotNull(qualityArg, intCastMessage);
            int quality = (Integer) qualityArg;
            Object rotationArg = args.get(4);
            NullChecks.checkNotNull(rotationArg, intCastMessage);
            int rotation = (Integer) rotationArg;
            Object autoCorrectArg = args.get(5);
            String booleanCastMessage = StringDecoder.decode("").intern();
            NullChecks.checkNotNull(autoCorrectArg, booleanCastMessage);
            boolean autoCorrectAngle = (Boolean) autoCorrectArg;
            Object formatArg = args.get(6);
            NullChecks.checkNotNull(formatArg, intCastMessage);
            int formatIndex = (Integer) formatArg;
            Object keepExifArg = args.get(7);
            NullChecks.checkNotNull(keepExifArg, booleanCastMessage);
            boolean keepExif = (Boolean) keepExifArg;
            Object sampleSizeArg = args.get(8);
            NullChecks.checkNotNull(sampleSizeArg, intCastMessage);
            int sampleSize = (Integer) sampleSizeArg;
            if (autoCorrectAngle) {
                exifAngle = ExifOrientation.INSTANCE.fromBytes(imageBytes);
            }
            // Width and height trade places when the image is turned sideways.
            int targetWidth;
            // The width variable is reused for the second dimension. Example: with angle 90, width
            // 800 and height 600, the compressor gets 600 then 800; with angle 0 or 180 it gets
            // 800 then 600.
            if (exifAngle != 90 && exifAngle != 270) {
                targetWidth = width;
                width = height;
            } else {
                targetWidth = height;
            }
            FormatCompressor imageCompressor = CompressorRegistry.INSTANCE.find(formatIndex);
            // A null lookup means no compressor is registered for the format index; this is
            // reported and answered with null before any stream is opened.
            if (imageCompressor == null) {
                ErrorReporter.report("");
                imageCompressTask.sendResult(null);
                return;
            }
            // Example: rotation 90 plus an EXIF angle of 270 passes 360; the sum is not reduced
            // modulo 360 here.
            int totalRotation = rotation + exifAngle;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                // Lets the CompressError handler below compile; the compressor does not declare it.
                if (false) {
                    throw (CompressError) null;
                }
                imageCompressor.compressBytes(context, imageBytes, outputStream, targetWidth, width, quality, totalRotation, keepExif, sampleSize);
                imageCompressTask.sendResult(outputStream.toByteArray());
            } catch (CompressError e) {
                ErrorReporter.report(e.getMessage());
                if (DebugConfig.Companion.isEnabled()) {
                    e.printStackTrace();
                }
                imageCompressTask.sendResult(null);
            } catch (Exception e2) {
                if (DebugConfig.Companion.isEnabled()) {
                    e2.printStackTrace();
                }
                imageCompressTask.sendResult(null);
            } finally {
                outputStream.close();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Passes checked exceptions on without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased, so the original throwable itself is thrown. The declared
        // RuntimeException is never returned; it only lets the caller write a throw statement.
        throw (T) thrown;
    }
}
