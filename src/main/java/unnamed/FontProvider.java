/*
 * Resolves the request's authority to a content provider and checks that it belongs to the
 * requested package. It then queries that provider with the request's query string and turns each
 * row into a FontFileEntry. Optional columns fall back through intColumn to fixed defaults. A
 * provider that cannot be found, or that belongs to another package, throws NameNotFoundException;
 * otherwise the status is always 0.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.FontsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a font provider for the fonts that match a request (the font provider contract of android.provider.FontsContract).
 */
public final class FontProvider {
    private FontProvider() {
    }

    public static FontFetchResult.FontFetchStatus fetchFonts(Context context, FontRequest request,
            CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(request.providerAuthority, 0);
        // A package mismatch is handled like an unknown authority, so a provider with the same
        // authority from another package is never queried.
        if (provider == null || !provider.packageName.equals(request.providerPackage)) {
            throw new PackageManager.NameNotFoundException(request.providerAuthority);
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(provider.authority).build();
        // File URIs sit under a file path, so a file id of 5 becomes the base URI plus /file/5.
        Uri fileBaseUri = uri.buildUpon().appendPath("file").build();
        List<FontFetchResult.FontFileEntry> fonts = new ArrayList<>();
        String[] projection = {FontsContract.Columns._ID, FontsContract.Columns.FILE_ID,
                FontsContract.Columns.TTC_INDEX, FontsContract.Columns.WEIGHT, FontsContract.Columns.ITALIC,
                FontsContract.Columns.RESULT_CODE};
        // The query goes in as the single selection argument. try-with-resources closes the
        // cursor, and a null cursor just yields no fonts.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, "query = ?",
                new String[]{request.query}, null, cancellationSignal)) {
            while (cursor != null && cursor.moveToNext()) {
                // The column index is looked up again on every row; -1 means the provider has no
                // file id column.
                int fileIdColumn = cursor.getColumnIndex(FontsContract.Columns.FILE_ID);
                // Without file ids, the row id is appended to the base URI itself, so row 7 gives
                // the base URI plus /7.
                Uri fontUri = fileIdColumn == -1
                        ? ContentUris.withAppendedId(uri, cursor.getLong(cursor.getColumnIndex(FontsContract.Columns._ID)))
                        : ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn));
                // Defaults are collection index 0, weight 400, upright and result code 0, so a
                // provider that leaves out these columns still yields entries that
                // FontBufferLoader will map.
                fonts.add(new FontFetchResult.FontFileEntry(fontUri, intColumn(cursor, FontsContract.Columns.TTC_INDEX, 0),
                        intColumn(cursor, FontsContract.Columns.WEIGHT, 400),
                        intColumn(cursor, FontsContract.Columns.ITALIC, 0) == 1,
                        intColumn(cursor, FontsContract.Columns.RESULT_CODE, 0)));
            }
        }
        // Status 0 is returned even when there are no rows, so an empty list is not reported as an
        // error.
        return new FontFetchResult.FontFetchStatus(0, fonts.toArray(new FontFetchResult.FontFileEntry[0]));
    }

    /**
     * Reads an int column by name, or returns defaultValue when the cursor has no such column.
     */
    static int intColumn(Cursor cursor, String name, int defaultValue) {
        int column = cursor.getColumnIndex(name);
        return column == -1 ? defaultValue : cursor.getInt(column);
    }
}
