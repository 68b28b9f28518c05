/*
 * Tests media and file utilities: video metadata and thumbnail scaling through MediaMetadataHelper
 * fed by ShadowMediaMetadataRetriever, URI naming, copying and reading, range headers and lengths,
 * stream copying, temp files and MIME types. Reply collects MethodChannel results so a test can
 * tell from one list which path the helper took.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records results in call order: the value on success, the code on error and null for
     * notImplemented, so an empty list means nothing was reported.
     */
    static final class Reply implements MethodChannel.Result {
        final List<Object> replies = new ArrayList<>();

        public void success(Object result) {
            replies.add(result);
        }

        public void error(String code, String message, Object details) {
            replies.add(code);
        }

        public void notImplemented() {
            replies.add(null);
        }
    }

    @Test
    public void metadataHelperReadsVideoInfoAndScalesThumbnails() throws Exception {
        File video = new File(context.getCacheDir(), "clip.mp4");
        // An empty file is enough, since the shadow serves metadata and frames registered against
        // this file's data source.
        new FileOutputStream(video).close();
        DataSource source = DataSource.toDataSource(context, Uri.fromFile(video));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // "failed" is the error code the helper passes to Reply.error, as the unreadable case
        // shows.
        MediaMetadataHelper helper = new MediaMetadataHelper("failed");
        JSONObject info = helper.getVideoInfo(context, video.getPath());
        // Every key is the hidden "", so the last value written, the rotation, is what remains.
        assertEquals(90, info.getInt(""));
        assertTrue(helper.isUpright(0));

        // A 1024×256 frame at time 1000 comes back as 512×128, halved in both dimensions so the
        // 4:1 ratio is kept, and no reply is sent.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000, Bitmap.createBitmap(1024, 256, Bitmap.Config.ARGB_8888));
        Reply reply = new Reply();
        Bitmap thumbnail = helper.getVideoThumbnail(video.getPath(), 1000, reply);
        assertEquals(512, thumbnail.getWidth());
        assertEquals(128, thumbnail.getHeight());
        assertTrue(reply.replies.isEmpty());
        // The shadow throws for this source, so the helper returns null and reports the error code
        // once.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/no/clip.mp4"), new IllegalArgumentException());
        Reply unreadable = new Reply();
        assertNull(helper.getVideoThumbnail("/no/clip.mp4", 1000, unreadable));
        assertEquals(List.of("failed"), unreadable.replies);

        File dir = context.getExternalFilesDir("");
        new File(dir, "old").createNewFile();
        // The reply list is still empty here, so the TRUE from checkExternalFilesDir with a file
        // present in the directory is its first entry.
        helper.checkExternalFilesDir(context, reply);
        assertEquals(Boolean.TRUE, reply.replies.get(0));
    }

    @Test
    public void uriFileUtilsNamesAndReadsFilesButRefusesCachePathsBuiltWithHiddenSeparators() throws Exception {
        Uri uri = Uri.parse("content://files/docs/report.pdf");
        byte[] bytes = {1, 2, 3, 4, 5};
        Shadows.shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        assertEquals("report.pdf", UriFileUtils.getFileName(uri, context));
        // The separators are the hidden "", so the copy's path lands beside the cache directory and is refused.
        assertNull(UriFileUtils.cacheUriToFile(context, uri, true));

        File file = new File(context.getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // readFileBytes fills the builder, and the built file holds exactly the five written
        // bytes.
        CachedFile.CachedFileBuilder builder = new CachedFile.CachedFileBuilder();
        UriFileUtils.readFileBytes(file, builder);
        assertArrayEquals(bytes, builder.build().bytes);
        // clearCache returns true after removing the cache contents, including report.pdf.
        assertTrue(UriFileUtils.clearCache(context));
    }

    @Test
    public void contentRangesAndLengths() {
        // A length of -1 yields no header at all.
        assertNull(ContentRangeUtil.buildRangeHeader(0, -1));
        assertEquals("514", ContentRangeUtil.buildRangeHeader(5, 10));
        assertEquals(12, ContentRangeUtil.resolveLength("12", null));
        // A non-numeric length and a null range both resolve to -1.
        assertEquals(-1, ContentRangeUtil.resolveLength("twelve", null));
        assertEquals(-1, ContentRangeUtil.parseLengthFromRange(null));
    }

    @Test
    public void streamCopiesReadEverythingAndTheNullStreamChecksBounds() throws Exception {
        // 50000 bytes from a fixed seed, so the data is the same on every run.
        byte[] data = new byte[50000];
        new Random(1).nextBytes(data);
        assertArrayEquals(data, StreamUtils.toByteArray(new ByteArrayInputStream(data)));
        // Writing 20 bytes from offset 10 is in range and is discarded without error.
        StreamUtils.NULL_OUTPUT_STREAM.write(data, 10, 20);
        try {
            // Offset 49990 plus 20 bytes ends at 50010, past the 50000-byte array, so the stream
            // must throw before writing.
            StreamUtils.NULL_OUTPUT_STREAM.write(data, 49990, 20);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void tempFilesAndMimeTypes() {
        // The temp file is created directly in the cache directory.
        File temp = TempFileFactory.instance.createTempFile(context);
        assertEquals(context.getCacheDir(), temp.getParentFile());
        assertEquals("image/png", MimeTypes.getMimeType("photo.png"));
        // A name with no extension has no MIME type.
        assertNull(MimeTypes.getMimeType("notes"));
    }
}
