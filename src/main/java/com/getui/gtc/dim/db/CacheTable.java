/*
 * Stores one encrypted record per package name in a database table, plus a marker row that holds a
 * device version string. saveRecord serialises an object with FileCodec, encrypts it with
 * SecureCryptTools and Base64-encodes it, and loadRecord reverses those steps. Ciphertext longer
 * than 5120 characters goes to a file in the cache directory, named by a hex digest of the package
 * name plus a suffix, and the row stores a marker string instead. refreshSchema compares the
 * stored version string with the current one and, when they differ, blanks the data of a fixed set
 * of rows.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.dim.cache.CacheEntry;
import com.getui.gtc.dim.pkgquery.FileCodec;
import com.getui.gtc.dim.pkgquery.DimLogger;

import java.io.File;

/**
 * 缓存表
 */

public class CacheTable extends AbstractTable {

    /**
     * Returns null when no row exists for the package. Otherwise it returns a CacheEntry that
     * carries the stored timestamp. Its value stays null when the data column is empty or when
     * reading, decoding, decrypting or deserialising fails, because the entry is created before
     * those steps and every Throwable is caught.
     */
    public final CacheEntry loadRecord(String packageName) {
        Cursor cursor = null;
        String columnData = H299b8be0._se_v1("").intern();
        String columnLastModify = H299b8be0._se_v1("").intern();
        CacheEntry record = null;
        try {
            cursor = getReadableDatabase().query(H299b8be0._se_v1("").intern(),
                    new String[]{columnLastModify, columnData},
                    H299b8be0._se_v1("").intern(), new String[]{String.valueOf(packageName)},
                    null, null, null);

            // Only the first matching row is read.
            if (cursor != null && cursor.moveToNext()) {
                String cipherText = cursor.getString(cursor.getColumnIndex(columnData));
                long lastModified = cursor.getLong(cursor.getColumnIndex(columnLastModify));
                record = new CacheEntry(null, lastModified);

                if (!TextUtils.isEmpty(cipherText)) {
                    // The marker means the data lives in a file, looked up by a name built the way
                    // saveRecord builds it: a hex digest of the package name plus a suffix. If the
                    // file is missing, the marker text itself goes on to Base64.decode.
                    if (cipherText.equals(H299b8be0._se_v1("").intern())) {
                        File file = new File(GtcProvider.context().getCacheDir(),
                                CryptTools.digestToHexString(
                                        H299b8be0._se_v1("").intern(), (packageName + H299b8be0._se_v1("").intern())
                                                .getBytes()));
                        if (file.exists()) {
                            cipherText = new String(IOUtils.readFile(file));
                        }
                    }
                    // Base64 decoding comes first, then decryption, then deserialisation, which is
                    // the reverse of saveRecord's order.
                    byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
                    record.value = FileCodec.deserialize(
                            SecureCryptTools.getInstance().decrypt(data));
                }
            }
        } catch (Throwable t) {
            DimLogger.logThrowable(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Keeps a marker row, keyed by pkuValue, whose data column holds a version string made of
     * Build.BRAND, SDK_INT and RELEASE. For example, brand "x", SDK 30 and release "11" give "x",
     * "30" and "11" joined by two separator strings. When the stored string differs, or no marker
     * row exists so oldVersion stays null, the listed rows have their data cleared and the marker
     * row is rewritten.
     */
    public final void refreshSchema() {
        String pkuValue = H299b8be0._se_v1("").intern();
        String pkuColumn = H299b8be0._se_v1("").intern();
        String columnLastModify = H299b8be0._se_v1("").intern();
        String columnKey = H299b8be0._se_v1("").intern();
        String columnData = H299b8be0._se_v1("").intern();
        String version = Build.BRAND + H299b8be0._se_v1("").intern() + Build.VERSION.SDK_INT +
                H299b8be0._se_v1("").intern() + Build.VERSION.RELEASE;

        Cursor cursor = null;
        try {
            cursor = query(new String[]{columnKey, columnLastModify, columnData},
                    pkuColumn, new String[]{pkuValue});
            String oldVersion = null;
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    oldVersion = cursor.getString(cursor.getColumnIndex(columnData));
                    DimLogger.log(H299b8be0._se_v1("").intern() + oldVersion);
                }
            }
            // An unchanged version needs no clearing, so the method returns without writing
            // anything.
            if (version.equals(oldVersion)) {
                return;
            }

            DimLogger.log(H299b8be0._se_v1("").intern());
            String[] whereArgs = {H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern()};
            // The clause is pkuColumn written eight times with a separator between each pair,
            // seven separators in all, one occurrence for each of the eight whereArgs. The loop
            // bound and the i != 7 check must change together with the argument count.
            StringBuilder whereClause = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                whereClause.append(pkuColumn);
                if (i != 7) {
                    whereClause.append(H299b8be0._se_v1("").intern());
                }
            }
            // 版本变化时清空这些记录的数据
            ContentValues cv = new ContentValues();
            // Only the data column is cleared, so the matched rows and their timestamps remain.
            cv.put(columnData, "");
            update(cv, whereClause.toString(), whereArgs);

            ContentValues values = new ContentValues();
            values.put(columnKey, pkuValue);
            values.put(columnLastModify, System.currentTimeMillis());
            values.put(columnData, version);
            // The result either inserts the marker row or overwrites it by key; a -1 result only
            // chooses which text is logged.
            long rowId = replace(null, values);

            DimLogger.log(H299b8be0._se_v1("").intern() + (rowId != -1 ?
                    H299b8be0._se_v1("").intern() : H299b8be0._se_v1("").intern()) + H299b8be0._se_v1("").intern()
                                + version);
        } catch (Throwable t) {
            // Failures are logged with the version string attached and are not rethrown, so the
            // caller cannot tell that the refresh did not complete.
            DimLogger.logThrowable(
                    new Exception(H299b8be0._se_v1("").intern() +
                                          version, t));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when the row write reports a row id other than -1.
     */
    public final boolean saveRecord(String packageName, Object dtoObj) {

        String cipherText;
        try {
            byte[] plainText = FileCodec.serialize(dtoObj);
            // 加密后超过5120个字符则写入缓存目录下的文件
            cipherText = Base64.encodeToString(
                    SecureCryptTools.getInstance().encrypt(plainText), Base64.DEFAULT);
            // For example, a 6000-character ciphertext exceeds 5 * 1024 = 5120, so it is written
            // to the cache file and the row gets the marker; a 5120-character one stays in the
            // row.
            if (cipherText.length() > 5 * 1024) {
                IOUtils.saveToFile(cipherText.getBytes(),
                        new File(GtcProvider.context().getCacheDir(),
                                CryptTools.digestToHexString(H299b8be0._se_v1("").intern(),
                                        (packageName + H299b8be0._se_v1("").intern()).getBytes())));
                cipherText = H299b8be0._se_v1("").intern();
            }
        } catch (Throwable t) {
            // If serialising, encrypting or the file write fails, the row is still written with
            // empty data. False is returned at this stage only if logging that failure also
            // throws.
            cipherText = "";
            try {
                DimLogger.warn(H299b8be0._se_v1("").intern() + dtoObj);
            } catch (Throwable t2) {
                DimLogger.logThrowable(t2);
                return false;
            }
        }

        try {
            ContentValues values = new ContentValues();
            values.put(H299b8be0._se_v1("").intern(), packageName);
            values.put(H299b8be0._se_v1("").intern(), System.currentTimeMillis());
            values.put(H299b8be0._se_v1("").intern(), cipherText);
            DimLogger.log(packageName + H299b8be0._se_v1("").intern() + cipherText);
            long rowId = replace(null, values);
            return rowId != -1;
        } catch (Throwable t) {
            DimLogger.logThrowable(t);
        }
        return false;
    }

    @Override
    public String createSql() {
        return H299b8be0._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return H299b8be0._se_v1("").intern();
    }
}
