/*
 * Reads every stored statistics row from the session database into BiRecord objects, using the
 * first column as a long id and the second as string content. Errors are logged and the rows read
 * so far are returned, so callers get a possibly partial or empty list but never null.
 */
package com.igexin.push.core.stat;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.action.BiRecord;

import java.util.ArrayList;
import java.util.List;

// The statistics lines waiting for their upload.
public class BiRecordStore {
    private static final BiRecordStore instance = new BiRecordStore();

    public static BiRecordStore getInstance() {
        return instance;
    }

    public static List<BiRecord> loadRecords() {
        List<BiRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = ClientSession.Holder.getInstance().database.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, null);
            // Column indexes follow the projection array's order, not the table's own column
            // order.
            while (cursor.moveToNext()) {
                records.add(new BiRecord(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
        } finally {
            // Closed in finally even when the query or a read fails; cursor stays null if the
            // query itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }
}
