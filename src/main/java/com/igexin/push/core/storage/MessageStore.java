/*
 * Keeps message records in a SQLite table, reached mostly through the CursorDb that
 * ClientSession.Holder holds, and answers DbCallback hooks. insertLimited keeps a cached row count
 * and trims rows before inserting once the count reaches 1000. loadAndEnable (or loadPending)
 * reads matching rows into the pending list, and flushPending writes that list back through a
 * given SQLiteDatabase and then empties it, but only after loadAndEnable has set ready.
 * recordAttempt and updateStatus rewrite fields of a stored row. cleanExpired and cleanStale queue
 * their deletes as DbTasks on TaskExecutor rather than running them on the caller's thread.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.codec.DataCodec;
import com.igexin.log.LogHelper;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.action.MessageRecord;
import com.igexin.push.db.CursorDb;
import com.igexin.push.db.DbTask;
import com.igexin.push.report.PendingMessageManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One shared instance holds rowCount, pending and ready; the static helpers use no instance state.
 */
public class MessageStore implements DbCallback {
    /**
     * Created on first use by getInstance.
     */
    private static MessageStore instance;

    /**
     * Prefix for the log line written when cleanExpired deletes a row.
     */
    private String key = StringDecoder._se_v1("").intern();

    /**
     * Cached number of table rows, where -1 means not yet counted; after the first count,
     * insertLimited changes it only by the rows it deletes and the inserts that succeed.
     */
    public int rowCount = -1;

    /**
     * Filled by loadPending or loadAndEnable, which replace the whole list; flushPending writes it
     * out and then clears it.
     */
    private ArrayList<MessageRecord> pending;
    /**
     * Set only by loadAndEnable; while false, flushPending writes nothing.
     */
    private boolean ready;

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads from both creating one.
     */
    public static MessageStore getInstance() {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the given status into one column of every row whose key column equals taskId; column
     * and value arrays are matched by position.
     */
    public static void updateStatus(int status, String taskId) {
        ContentValues values = new ContentValues();
        String column = StringDecoder._se_v1("").intern();
        values.put(column, status);
        CursorDb db = ClientSession.Holder.getInstance().database;
        String[] whereColumns = new String[]{StringDecoder._se_v1("").intern()};
        String[] whereValues = new String[]{taskId};
        db.update(StringDecoder._se_v1("").intern(), values, whereColumns, whereValues);
    }

    /**
     * Inserts one row while holding the table near 1000 rows. Example: with rowCount 1000, the
     * first delete removes 100, giving 900; since 100 < 250, a second clause carrying 150 removes
     * up to 150 more, giving 750, and a successful insert makes 751. If the first delete removes
     * 300, no second delete runs: 700, then 701.
     */
    public final void insertLimited(ContentValues values) {
        String table;
        int count;

        try {
            // Counted once, on the first call; a failed count returns 0, and that 0 is cached.
            if (rowCount == -1) {
                rowCount = countRows();
            }
            count = rowCount;
            table = StringDecoder._se_v1("").intern();

            // Below 1000 rows the insert goes straight in, with no trimming.
            if (count >= 1000) {
                String where = StringDecoder._se_v1("").intern();
                int deleted = ClientSession.Holder.getInstance().database.deleteWhere(table, where);
                rowCount -= deleted;
                // Only when the first clause freed fewer than 250 rows is the shortfall, 250 minus
                // deleted, put into a second clause.
                if (deleted < 250) {
                    where = StringDecoder._se_v1("").intern() + (250 - deleted) + StringDecoder._se_v1("").intern();
                    deleted = ClientSession.Holder.getInstance().database.deleteWhere(table, where);
                    rowCount -= deleted;
                }
                long rowId = ClientSession.Holder.getInstance().database.insert(table, values);
                // Only a row id other than -1 is counted, so a failed insert leaves rowCount
                // unchanged.
                if (rowId != -1L) {
                    rowCount++;
                }
            } else {
                long rowId = ClientSession.Holder.getInstance().database.insert(table, values);
                if (rowId != -1L) {
                    rowCount++;
                }
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed; rowCount keeps whatever changes were made
            // before it.
            LogHelper.logException(t);
        }
    }

    /**
     * Writes each record as one row and then empties the batch; an exception stops the loop, and
     * the entries not yet written are still cleared.
     */
    private static void saveAll(SQLiteDatabase db, ArrayList<MessageRecord> batch) {
        try {
            for (MessageRecord entry : batch) {
                byte[] secretKey = entry.secretKey;
                ContentValues values = new ContentValues();
                values.put(StringDecoder._se_v1("").intern(), entry.configType);
                values.put(StringDecoder._se_v1("").intern(), entry.taskId);
                values.put(StringDecoder._se_v1("").intern(), entry.appId);
                values.put(StringDecoder._se_v1("").intern(), entry.messageId);
                // A null blob leaves its column out of the row instead of writing a value for it.
                if (secretKey != null) {
                    values.put(StringDecoder._se_v1("").intern(), secretKey);
                }
                byte[] secretData = entry.secretData;
                if (secretData != null) {
                    values.put(StringDecoder._se_v1("").intern(), secretData);
                }
                values.put(StringDecoder._se_v1("").intern(), entry.specifyActions);
                values.put(StringDecoder._se_v1("").intern(), entry.actionChain);
                values.put(StringDecoder._se_v1("").intern(), entry.expireTime);
                db.insert(StringDecoder._se_v1("").intern(), null, values);
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
        batch.clear();
    }

    /**
     * Writes configType into a status column of the row for messageId and then reloads expire
     * times in PendingMessageManager. For the retry status it first reads the row, adds 1 to the
     * integer in one column and sets another to now in seconds plus the stored long. Example: a
     * stored count of 2 and a long of 300 at 1,000,000 s give 3 and 1,000,300.
     */
    public static void recordAttempt(String messageId, int configType, int maxAttempts) {
        String columnMaxCount = StringDecoder._se_v1("").intern();
        String columnExpireTime = StringDecoder._se_v1("").intern();

        // A zero maxAttempts returns before any read, write or reload.
        if (maxAttempts == 0) {
            return;
        }

        Cursor cursor = null;
        try {
            ContentValues values = new ContentValues();
            values.put(StringDecoder._se_v1("").intern(), configType);

            if (configType == PushConstants.RETRY_STATUS) {
                CursorDb db = ClientSession.Holder.getInstance().database;
                String table = StringDecoder._se_v1("").intern();
                String[] selection = new String[]{StringDecoder._se_v1("").intern()};
                String[] selectionArgs = new String[]{messageId};
                String[] columns = new String[]{columnExpireTime, columnMaxCount, StringDecoder._se_v1("").intern()};
                cursor = db.query(table, selection, selectionArgs, columns, null);

                // No stored row: nothing is updated
                if (cursor == null || cursor.getCount() == 0) {
                    return;
                }
                // If the cursor can't move to its first row, only the status value is written.
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(cursor.getColumnIndex(columnExpireTime));
                    long time = cursor.getLong(cursor.getColumnIndex(columnMaxCount));
                    values.put(columnExpireTime, count + 1);
                    // Store as seconds
                    values.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis() / 1000 + time);
                }
            }

            CursorDb db = ClientSession.Holder.getInstance().database;
            // Matches rows by messageId, the same key used by the read above.
            db.update(StringDecoder._se_v1("").intern(), values,
                    new String[]{StringDecoder._se_v1("").intern()}, new String[]{messageId});
            // Runs only when the update did not throw.
            PendingMessageManager.getInstance().loadExpireTime();
        } catch (Throwable t) {
            LogHelper.logException(t);
        } finally {
            // Also runs on the early return when no row exists, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True only when a query on messageId returns at least one row; a null cursor or any error
     * yields false.
     */
    public static boolean exists(String messageId) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            CursorDb db = ClientSession.Holder.getInstance().database;
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()},
                    new String[]{messageId}, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    public static boolean isPlainMessage(JSONObject json) {
        return hasNoReservedKeys(json);
    }

    /**
     * Counts rows by fetching all of them and reading the cursor's size; an error yields 0.
     */
    public static int countRows() {
        int count = 0;
        Cursor cursor = null;
        try {
            CursorDb db = ClientSession.Holder.getInstance().database;
            cursor = db.query(StringDecoder._se_v1("").intern(), null, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Reads a nested object and returns true only if none of five keys is present in it. If the
     * nested object is missing, or the input is null, the exception is logged and the result is
     * also true.
     */
    private static boolean hasNoReservedKeys(JSONObject json) {
        try {
            JSONObject payload = json.getJSONObject(StringDecoder._se_v1("").intern());
            return !(payload.has(StringDecoder._se_v1("").intern()))
                    && !(payload.has(StringDecoder._se_v1("").intern()))
                    && !(payload.has(StringDecoder._se_v1("").intern()))
                    && !(payload.has(StringDecoder._se_v1("").intern()))
                    && !(payload.has(StringDecoder._se_v1("").intern()));
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return true;
    }

    private static void noOp() {
    }

    /**
     * Builds one MessageRecord per matching row and replaces pending with the new list. The key
     * blob is looked up with getColumnIndexOrThrow, so if that column is missing the load fails
     * and pending keeps its earlier value; a null cursor also leaves it unchanged.
     */
    private void loadPending(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String table = StringDecoder._se_v1("").intern();
            String columns = StringDecoder._se_v1("").intern();
            String[] selectionArgs = new String[]{StringDecoder._se_v1("").intern()};
            cursor = db.query(table, null, columns, selectionArgs, null, null, null, null);
            if (cursor != null) {
                ArrayList<MessageRecord> entries = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int configType = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    String taskId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    String appId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    String messageId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    byte[] secretData = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    byte[] secretKey = cursor.getBlob(cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern()));
                    String specifyActions = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    int actionChain = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    long expireTime = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    // The constructor takes the key before the data, which is the reverse of the
                    // order the two blobs are read above.
                    entries.add(new MessageRecord(configType, taskId, appId, messageId, secretKey, secretData, specifyActions, actionChain, expireTime));
                }
                pending = entries;
                pending.size();
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * DbCallback hook: writes every pending record only when ready is set and the list is
     * non-empty, then clears the list, so a second call writes nothing until the list is loaded
     * again.
     */
    @Override
    public final void flushPending(SQLiteDatabase db) {
        if (ready && pending != null && pending.size() > 0) {
            ArrayList<MessageRecord> batch = pending;
            try {
                for (MessageRecord entry : batch) {
                    byte[] secretKey = entry.secretKey;
                    ContentValues values = new ContentValues();
                    values.put(StringDecoder._se_v1("").intern(), entry.configType);
                    values.put(StringDecoder._se_v1("").intern(), entry.taskId);
                    values.put(StringDecoder._se_v1("").intern(), entry.appId);
                    values.put(StringDecoder._se_v1("").intern(), entry.messageId);
                    if (secretKey != null) {
                        values.put(StringDecoder._se_v1("").intern(), secretKey);
                    }
                    byte[] secretData = entry.secretData;
                    if (secretData != null) {
                        values.put(StringDecoder._se_v1("").intern(), secretData);
                    }
                    values.put(StringDecoder._se_v1("").intern(), entry.specifyActions);
                    values.put(StringDecoder._se_v1("").intern(), entry.actionChain);
                    values.put(StringDecoder._se_v1("").intern(), entry.expireTime);
                    db.insert(StringDecoder._se_v1("").intern(), null, values);
                }
            } catch (Throwable t) {
                LogHelper.logException(t);
            }
            // Cleared even if an insert threw part way through the loop, so unwritten records are
            // dropped.
            batch.clear();
        }
    }

    @Override
    public final void onDbOpen(SQLiteDatabase db) {
    }

    /**
     * Queues a task that scans stored payloads and deletes old rows for each message whose decoded
     * JSON has a given key and also fails isPlainMessage.
     */
    public final void cleanExpired() {
        TaskExecutor.getInstance().dispatchTask(new DbTask() {
            @Override
            public final void execute() throws Exception {
                String column = StringDecoder._se_v1("").intern();
                Cursor cursor = null;
                try {
                    CursorDb db = ClientSession.Holder.getInstance().database;
                    String table = StringDecoder._se_v1("").intern();
                    String[] selection = new String[]{StringDecoder._se_v1("").intern()};
                    String[] columns = new String[]{StringDecoder._se_v1("").intern()};
                    cursor = db.query(table, selection, columns, null, null);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // The second column is compared with currentTimeMillis below, so it is
                            // read as epoch milliseconds.
                            byte[] payload = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                            long createdAt = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                            try {
                                // Each blob goes through DataCodec.decode and is then parsed as
                                // JSON; a row that fails decoding or parsing only skips that row.
                                String decrypted = new String(DataCodec.decode(payload));
                                JSONObject json = new JSONObject(decrypted);
                                String messageId = json.getString(column);

                                boolean isOldFormat = json.has(StringDecoder._se_v1("").intern());
                                if (isOldFormat) {
                                    // A row is deleted only if it is at least one reserved key
                                    // away from plain and older than 259200000 ms, which is three
                                    // days. Example: a row created four days ago is 345600000 ms
                                    // old, so it is deleted.
                                    if (!isPlainMessage(json)
                                            && System.currentTimeMillis() - createdAt > 259200000L) {
                                        LogHelper.logFile(key + StringDecoder._se_v1("").intern() + messageId, new Object[0]);
                                        // Deletes every row with this message id, not just the
                                        // scanned row.
                                        db.delete(StringDecoder._se_v1("").intern(), new String[]{column}, new String[]{messageId});
                                    }
                                }
                            } catch (Throwable t) {
                                LogHelper.logException(t);
                            }
                        }
                    }
                } catch (Throwable t) {
                    LogHelper.logException(t);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }, false, true);
    }

    @Override
    public final void onDbDowngrade(SQLiteDatabase db) {
    }

    /**
     * Queues a delete of rows whose stored time is older than seven days.
     */
    public final void cleanStale() {
        TaskExecutor.getInstance().dispatchTask(new DbTask() {
            @Override
            public final void execute() throws Exception {
                // Cutoff seven days (604800000 ms) ago
                long cutoff = System.currentTimeMillis() - 604800000L;
                CursorDb db = ClientSession.Holder.getInstance().database;
                // The cutoff number is appended straight onto the clause text. Example: at
                // 1,000,000,000,000 ms the cutoff is 999,395,200,000.
                String where = StringDecoder._se_v1("").intern() + cutoff;
                db.deleteWhere(StringDecoder._se_v1("").intern(), where);
            }
        }, false, true);
    }

    /**
     * Sets ready before loading, so it stays true even if the query fails. The load then follows
     * the same steps as loadPending.
     */
    public final void loadAndEnable(SQLiteDatabase db) {
        ready = true;
        Cursor cursor = null;
        try {
            String table = StringDecoder._se_v1("").intern();
            String columns = StringDecoder._se_v1("").intern();
            String[] selectionArgs = new String[]{StringDecoder._se_v1("").intern()};
            cursor = db.query(table, null, columns, selectionArgs, null, null, null, null);
            if (cursor != null) {
                ArrayList<MessageRecord> entries = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int configType = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    String taskId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    String appId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    String messageId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    byte[] secretData = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    byte[] secretKey = cursor.getBlob(cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern()));
                    String specifyActions = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    int actionChain = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    long expireTime = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    entries.add(new MessageRecord(configType, taskId, appId, messageId, secretKey, secretData, specifyActions, actionChain, expireTime));
                }
                pending = entries;
                pending.size();
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
