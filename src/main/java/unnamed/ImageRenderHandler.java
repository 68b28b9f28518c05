/*
 * Serves two method-channel calls that compress an image found at a path. One answers with the
 * encoded bytes, the other writes them to a target file and answers with that path.
 * startRenderToBytes and startRenderToFile hand the work to the shared executor. The static
 * workers unpack a positional argument list and pick a compressor by format. They then fold the
 * EXIF angle into the target size and rotation and answer through sendResult. A missing compressor
 * or a compression error answers null, while bad arguments or read errors are rethrown without any
 * answer.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public final class ImageRenderHandler extends BaseMethodHandler {

    /**
     * The incoming call; only its arguments field is read.
     */
    public final MethodCall request;

    public ImageRenderHandler(
            MethodCall request,
            MethodChannel.Result result) {
        // The base class takes the result first because Java requires the super call before any
        // other statement, so the null checks follow it.
        super(result);
        NullChecks.checkParameterNotNull(
                request,
                StringDecoder._se_v1("")
                        .intern());
        NullChecks.checkParameterNotNull(
                result,
                StringDecoder._se_v1("")
                        .intern());
        this.request = request;
    }

    public static final void renderToBytes(
            ImageRenderHandler imageRenderHandler,
            Context context) {
        try {
            NullChecks.checkParameterNotNull(
                    imageRenderHandler,
                    StringDecoder._se_v1("")
                            .intern());
            NullChecks.checkParameterNotNull(
                    context,
                    StringDecoder._se_v1("")
                            .intern());
            // Must be a List ordered as path, width, height, quality, extra rotation, auto-rotate
            // flag, format, keep-metadata flag, sample size, retry count (indices 0 to 9). A
            // shorter list, a null entry or a wrong type throws, and no result is sent.
            Object arguments = imageRenderHandler.request.arguments;
            NullChecks.checkNotNull(
                    arguments,
                    StringDecoder._se_v1("")
                            .intern());
            // The arguments arrive as a positional list.
            List list = (List) arguments;
            int rotation = 0;
            Object pathValue = list.get(0);
            NullChecks.checkNotNull(
                    pathValue,
                    StringDecoder._se_v1("")
                            .intern());
            String path = (String) pathValue;
            Object widthValue = list.get(1);
            String intMessage = StringDecoder._se_v1("")
                    .intern();
            NullChecks.checkNotNull(widthValue, intMessage);
            int width = (Integer) widthValue;
            Object heightValue = list.get(2);
            NullChecks.checkNotNull(heightValue, intMessage);
            int height = (Integer) heightValue;
            Object qualityValue = list.get(3);
            NullChecks.checkNotNull(qualityValue, intMessage);
            int quality = (Integer) qualityValue;
            Object extraRotationValue = list.get(4);
            NullChecks.checkNotNull(extraRotationValue, intMessage);
            int extraRotation = (Integer) extraRotationValue;
            Object autoRotateValue = list.get(5);
            String booleanMessage = StringDecoder._se_v1("")
                    .intern();
            NullChecks.checkNotNull(autoRotateValue, booleanMessage);
            boolean autoRotate = (Boolean) autoRotateValue;
            Object formatValue = list.get(6);
            NullChecks.checkNotNull(formatValue, intMessage);
            int format = (Integer) formatValue;
            Object keepMetadataValue = list.get(7);
            NullChecks.checkNotNull(keepMetadataValue, booleanMessage);
            boolean keepMetadata = (Boolean) keepMetadataValue;
            Object sampleSizeValue = list.get(8);
            NullChecks.checkNotNull(sampleSizeValue, intMessage);
            int sampleSize = (Integer) sampleSizeValue;
            Object retryCountValue = list.get(9);
            NullChecks.checkNotNull(retryCountValue, intMessage);
            int retryCount = (Integer) retryCountValue;
            // An unknown format is reported and answered with null rather than thrown, so the
            // caller still gets a reply.
            ImageCompressor compressor = CompressorRegistry.INSTANCE.find(format);
            if (compressor == null) {
                ErrorReporter.report(StringDecoder._se_v1("")
                        .intern());
                imageRenderHandler.sendResult(null);
                return;
            }
            // Only with auto-rotate is the whole source file read into memory to get the EXIF
            // angle. A read failure here is outside the inner try, so it propagates instead of
            // answering null.
            if (autoRotate) {
                byte[] byteArray = FileUtils.readBytes(new File(path));
                rotation = ExifOrientation.INSTANCE.fromBytes(byteArray);
            }
            // A quarter turn swaps the target width and height.
            if (rotation == 90 || rotation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
            // Example: an EXIF angle of 90 with width 800 and height 600 targets 600 by 800, and
            // an extra rotation of 180 gives a total of 270 for the compressor.
            int totalRotation = extraRotation + rotation;
            // The encoded image is collected in memory so it can be answered as one byte array.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                compressor.compressFile(context, path, byteArrayOutputStream, width, height, quality, totalRotation, keepMetadata, sampleSize, retryCount);
                byte[] byteArray2 = byteArrayOutputStream.toByteArray();
                imageRenderHandler.sendResult(byteArray2);
            } catch (Exception e) {
                // Stack traces print only when debugging is enabled. Either way the caller is
                // answered with null instead of being left waiting.
                if (DebugConfig.Companion.isEnabled()) {
                    e.printStackTrace();
                }
                imageRenderHandler.sendResult(null);
            } finally {
                byteArrayOutputStream.close();
            }
        } catch (Throwable thrown) {
            // Anything thrown outside the inner catch, including checked exceptions from file
            // reads and closes, is rethrown unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public static final void renderToFile(
            ImageRenderHandler imageRenderHandler,
            Context context) {
        try {
            NullChecks.checkParameterNotNull(
                    imageRenderHandler,
                    StringDecoder._se_v1("")
                            .intern());
            NullChecks.checkParameterNotNull(
                    context,
                    StringDecoder._se_v1("")
                            .intern());
            // The layout differs from renderToBytes: index 4 is the target path, so extra
            // rotation, auto-rotate, format, keep-metadata, sample size and retry count move to
            // indices 5 through 10.
            Object arguments = imageRenderHandler.request.arguments;
            NullChecks.checkNotNull(
                    arguments,
                    StringDecoder._se_v1("")
                            .intern());
            // The arguments arrive as a positional list.
            List list = (List) arguments;
            int rotation = 0;
            Object pathValue = list.get(0);
            String stringMessage = StringDecoder._se_v1("")
                    .intern();
            NullChecks.checkNotNull(pathValue, stringMessage);
            String path = (String) pathValue;
            Object widthValue = list.get(1);
            String intMessage = StringDecoder._se_v1("")
                    .intern();
            NullChecks.checkNotNull(widthValue, intMessage);
            int width = (Integer) widthValue;
            Object heightValue = list.get(2);
            NullChecks.checkNotNull(heightValue, intMessage);
            int height = (Integer) heightValue;
            Object qualityValue = list.get(3);
            NullChecks.checkNotNull(qualityValue, intMessage);
            int quality = (Integer) qualityValue;
            Object targetPathValue = list.get(4);
            NullChecks.checkNotNull(targetPathValue, stringMessage);
            String targetPath = (String) targetPathValue;
            Object extraRotationValue = list.get(5);
            NullChecks.checkNotNull(extraRotationValue, intMessage);
            int extraRotation = (Integer) extraRotationValue;
            Object autoRotateValue = list.get(6);
            String booleanMessage = StringDecoder._se_v1("")
                    .intern();
            NullChecks.checkNotNull(autoRotateValue, booleanMessage);
            // The EXIF angle is read straight from the file here, before the format or the
            // remaining arguments are checked.
            if ((Boolean) autoRotateValue) {
                rotation = ExifOrientation.INSTANCE.fromFile(new File(path));
            }
            Object formatValue = list.get(7);
            NullChecks.checkNotNull(formatValue, intMessage);
            int format = (Integer) formatValue;
            Object keepMetadataValue = list.get(8);
            NullChecks.checkNotNull(keepMetadataValue, booleanMessage);
            boolean keepMetadata = (Boolean) keepMetadataValue;
            Object sampleSizeValue = list.get(9);
            NullChecks.checkNotNull(sampleSizeValue, intMessage);
            int sampleSize = (Integer) sampleSizeValue;
            Object retryCountValue = list.get(10);
            NullChecks.checkNotNull(retryCountValue, intMessage);
            int retryCount = (Integer) retryCountValue;
            ImageCompressor compressor = CompressorRegistry.INSTANCE.find(format);
            // Starts as null so the finally block can tell whether the target file was ever
            // opened.
            OutputStream outputStream = null;
            if (compressor == null) {
                ErrorReporter.report(StringDecoder._se_v1("")
                        .intern());
                imageRenderHandler.sendResult(null);
                return;
            }
            // A quarter turn swaps the target width and height.
            if (rotation == 90 || rotation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
            int totalRotation = extraRotation + rotation;
            try {
                // FileOutputStream creates or truncates the target. If opening it or compressing
                // fails, the caller is answered with null.
                outputStream = new FileOutputStream(
                        new File(targetPath));
                compressor.compressFile(context, path, outputStream, width, height, quality, totalRotation, keepMetadata, sampleSize, retryCount);
                // Success answers with the target path, not with the bytes.
                imageRenderHandler.sendResult(targetPath);
            } catch (Exception e) {
                if (DebugConfig.Companion.isEnabled()) {
                    e.printStackTrace();
                }
                imageRenderHandler.sendResult(null);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void startRenderToBytes(
            Context context) {
        NullChecks.checkParameterNotNull(
                context,
                StringDecoder._se_v1("")
                        .intern());
        // The work runs on the shared executor so that decoding and encoding stay off the calling
        // thread. The lambda captures this handler and the context.
        BaseMethodHandler.Companion.executor().execute(
                () -> renderToBytes(this, context));
    }

    public final void startRenderToFile(
            Context context) {
        NullChecks.checkParameterNotNull(
                context,
                StringDecoder._se_v1("")
                        .intern());
        BaseMethodHandler.Companion.executor().execute(
                () -> renderToFile(this, context));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
