/*
 * Tests image loading and caching helpers under Robolectric: the Glide-based helper that scales
 * and compresses bitmaps, a pooled bitmap resource, a content-URI model loader, the cache
 * directory factory and the cache option keys. png() writes each input image as a solid red PNG in
 * the cache directory, named by its width so images of different sizes do not overwrite each
 * other. Compression results are collected in a Reply's replies list and read back by index.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    final Context context = RuntimeEnvironment.getApplication();

    File png(int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), "image" + width + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void glideHelperLoadsScaledBitmapsAndCompressesThem() throws Exception {
        File file = png(200, 100);
        // The 200x100 image is fitted into a 50x50 box with its aspect ratio kept: both sides are
        // divided by 4, giving 50x25.
        Bitmap loaded = GlideBitmapHelper.INSTANCE.loadBitmap(context, file.getPath(), new BitmapRequestParams(50, 50, 1000))
                .get();
        assertEquals(50, loaded.getWidth());
        assertEquals(25, loaded.getHeight());

        MediaFilesTest.Reply reply = new MediaFilesTest.Reply();
        // Compressing to 20x20 as PNG delivers the encoded bytes as the first reply, and decoding
        // them shows a width of 20.
        GlideBitmapHelper.INSTANCE.compressBitmap(context, new BitmapSource(file.getPath(), 1L), 20, 20,
                Bitmap.CompressFormat.PNG, 90, 1000, new BitmapCallback(reply));
        byte[] bytes = (byte[]) reply.replies.get(0);
        assertEquals(20, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());

        // After the memory cache is cleared, a path that does not exist makes the callback answer
        // with an error value instead of bytes.
        GlideBitmapHelper.INSTANCE.clearMemoryCache(context);
        MediaFilesTest.Reply failed = new MediaFilesTest.Reply();
        GlideBitmapHelper.INSTANCE.compressBitmap(context, new BitmapSource(file.getPath() + ".missing", 1L), 20, 20,
                Bitmap.CompressFormat.PNG, 90, 1000, new BitmapCallback(failed));
        assertEquals("", failed.replies.get(0));
    }

    @Test
    public void bitmapResourceGivesItsBitmapBackToThePool() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<Bitmap> pool = new ArrayList<>();
        BitmapResource resource = BitmapResource.wrap(bitmap, pool::add);
        assertSame(bitmap, resource.get());
        // A 4x4 ARGB_8888 bitmap has 16 pixels at 4 bytes each, so its size is 64 bytes.
        assertEquals(64, resource.getSize());
        // recycle hands the bitmap to the pool callback; wrapping null returns null instead of a
        // resource.
        resource.recycle();
        assertEquals(1, pool.size());
        assertNull(BitmapResource.wrap(null, pool::add));
    }

    @Test
    public void contentUriLoaderOpensTheUriButItsSchemesAreHidden() throws Exception {
        Uri uri = Uri.parse("content://media/7");
        byte[] bytes = {4, 5, 6};
        Shadows.shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        ModelLoader<Uri, InputStream> loader =
                new ContentUriLoader.InputStreamFactory(context.getContentResolver()).build(null);
        // The supported schemes are the hidden "", so no real URI is taken.
        assertFalse(loader.handles(uri));
        // buildLoadData works even though handles() refuses the URI: its key is a signature built
        // from the URI, and its fetcher opens the stream registered with the shadow resolver.
        ModelLoader.LoadData<InputStream> data = loader.buildLoadData(uri, 10, 10, null);
        assertEquals(new GlideSignature(uri), data.sourceKey);
        byte[] read = new byte[3];
        assertEquals(3, data.fetcher.loadData().read(read));
        assertArrayEquals(bytes, read);
    }

    @Test
    public void cacheFactorySignatureAndOptionKeys() {
        // build creates the named subdirectory under the cache directory and returns it.
        File dir = new AppCacheFactory(context, "thumbs", 1024).build();
        assertEquals(new File(context.getCacheDir(), "thumbs"), dir);
        assertTrue(dir.isDirectory());
        // Two calls with the same context return the very same object.
        assertSame(PackageVersionCache.getOrCreate(context), PackageVersionCache.getOrCreate(context));

        // Equality looks only at the key: an option with a value equals a bare option with the
        // same key, and getBytes is just the key encoded in KeyConstants.CHARSET.
        assertEquals(Option.withValue("size", 3), Option.withoutValue("size"));
        assertArrayEquals("size".getBytes(KeyConstants.CHARSET), Option.withValue("size", 3).getBytes());
        try {
            Option.withoutValue("");
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }
}
