/*
 * Tests font fetching from a content provider, the status rules for fetched fonts,
 * single-character predicates and a file resource helper, all under Robolectric. The font test
 * first asks for an authority that no provider serves, then registers the Fonts provider with both
 * the shadow package manager and the content resolver, then seeds FontRequestWorker's cache so
 * that the third request is answered without the provider. Since typefaceCache is static, an entry
 * put by one test stays visible to later requests in the same run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.FontsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FontsTextTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** A font provider with one font file. */
    public static class Fonts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Two rows: ids 1 and 2, file ids 5 and 6, weights 400 and 700, and result codes 0 and
            // 3; the non-zero code on the second row is what the worker reports.
            MatrixCursor cursor = new MatrixCursor(new String[]{FontsContract.Columns._ID, FontsContract.Columns.FILE_ID,
                    FontsContract.Columns.WEIGHT, FontsContract.Columns.ITALIC, FontsContract.Columns.RESULT_CODE});
            cursor.addRow(new Object[]{1, 5, 400, 0, 0});
            cursor.addRow(new Object[]{2, 6, 700, 0, 3});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each file is named after the URI's last segment and filled with 64 zero bytes,
                // enough for a readable descriptor but not a real font.
                File file = new File(getContext().getCacheDir(), "font" + uri.getLastPathSegment());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[64]);
                }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                // IOException is rewrapped because openFile may only declare
                // FileNotFoundException.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void fontRequestWorkerAsksTheProviderAndAnswersFromItsCache() {
        List<FontRequestWorker.FontResult> results = new ArrayList<>();
        FontRequest missing = new FontRequest("fonts.none", context.getPackageName(), "name=Sans");
        // No provider serves this authority, so the sync request returns null and reports result
        // code -1 through the callback.
        assertNull(FontRequestWorker.requestFontSync(context, missing, results::add, 0, -1));
        assertEquals(-1, results.get(0).resultCode);

        ProviderInfo info = new ProviderInfo();
        info.authority = "fonts.test";
        info.packageName = context.getPackageName();
        info.name = Fonts.class.getName();
        Shadows.shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        // The provider is made known both to the package manager, for lookup by authority, and to
        // the resolver, which answers the queries.
        Robolectric.setupContentProvider(Fonts.class, "fonts.test");
        FontRequest request = new FontRequest("fonts.test", context.getPackageName(), "name=Sans");
        // The provider answers two files; the second is not there (result code 3), so the request gets that code.
        assertNull(FontRequestWorker.requestFontSync(context, request, results::add, Typeface.BOLD, -1));
        assertEquals(3, results.get(1).resultCode);

        // cacheKey pairs the request with the style; seeding the static cache under the bold key
        // makes the next call return that typeface, and the callback reports success.
        FontRequestWorker.typefaceCache.put(FontRequestWorker.cacheKey(request, Typeface.BOLD), Typeface.DEFAULT);
        assertSame(Typeface.DEFAULT, FontRequestWorker.requestFontSync(context, request, results::add, Typeface.BOLD, 1000));
        assertTrue(results.get(2).isSuccess());
    }

    /**
     * Builds a fetch status with the given provider code and one file entry per file result code,
     * each with an empty URI, weight 400 and not italic.
     */
    static FontFetchResult.FontFetchStatus status(int code, int... fileResults) {
        FontFetchResult.FontFileEntry[] files = new FontFetchResult.FontFileEntry[fileResults.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new FontFetchResult.FontFileEntry(Uri.EMPTY, 0, 400, false, fileResults[i]);
        }
        return new FontFetchResult.FontFetchStatus(code, files);
    }

    @Test
    public void fontStatusCodesFollowTheProviderAndItsFiles() {
        // Rules traced: provider 0 with all files 0 gives 0; provider 0 with no files gives 1; a
        // file code of 3 passes through; a negative file code becomes -3; provider code 1 gives -2
        // and provider code 2 gives -3.
        assertEquals(0, FontRequestWorker.getStatusCode(status(0, 0, 0)));
        assertEquals(1, FontRequestWorker.getStatusCode(status(0)));
        assertEquals(3, FontRequestWorker.getStatusCode(status(0, 0, 3)));
        assertEquals(-3, FontRequestWorker.getStatusCode(status(0, -5)));
        assertEquals(-2, FontRequestWorker.getStatusCode(status(1)));
        assertEquals(-3, FontRequestWorker.getStatusCode(status(2)));
    }

    @Test
    public void charPredicatesFindCharactersButTheirNamesAreHidden() {
        // indexIn searches from the start index: from 0 it finds the 'a' at 1, from 2 nothing is
        // left to match, and none() matches nothing at all.
        assertEquals(1, CharPredicate.forChar('a').indexIn("bab", 0));
        assertEquals(-1, CharPredicate.forChar('a').indexIn("bab", 2));
        assertEquals(-1, CharPredicate.none().indexIn("bab", 0));
        assertTrue(CharPredicate.forChar('x').apply('x'));
        try {
            // A start of 4 lies past the end of the three-character string, so indexIn throws
            // rather than returning -1.
            CharPredicate.forChar('a').indexIn("bab", 4);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        // The hex digits of the escape are hidden, so there is none to write.
        try {
            CharPredicate.forChar('a').toString();
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // Index 0 gives an empty string and a negative index gives null.
        assertEquals("", StringTable.getString(0));
        assertNull(StringTable.getString(-1));
    }

    @Test
    public void resourceHelperKeepsPathsInsideItsBaseAndTakesEveryFileForGzip() throws Exception {
        File base = context.getCacheDir();
        // resolveChild canonicalises the joined path, returns null when the path climbs out of
        // base, and otherwise returns the canonical child.
        assertNull(ResourceHelper.resolveChild(base, "../escape"));
        assertEquals(new File(base, "a/b").getCanonicalFile(), ResourceHelper.resolveChild(base, "a/b"));
        assertEquals("x", ResourceHelper.stripLeadingSlash("/x"));
        // The MIME type is taken from the file extension; getBaseDir gives the app's data
        // directory.
        assertEquals("image/png", ResourceHelper.getMimeOrDefault("photo.png"));
        assertEquals(context.getDataDir(), ResourceHelper.getBaseDir(context));
        File plain = new File(base, "plain.txt");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Files ending in the hidden "" are taken as gzip, and every name does.
        try {
            // These three bytes do not start with the gzip magic number, so opening the file
            // throws ZipException.
            ResourceHelper.openFileStream(plain);
            fail();
        } catch (ZipException expected) {
        }
    }
}
