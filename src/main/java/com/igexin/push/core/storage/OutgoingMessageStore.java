/*
 * Keeps outgoing messages that wait for the server in a CopyOnWriteArrayList mirrored to a
 * database table, so they survive restarts and can be retried. onDbOpen loads the rows and drops
 * stale or over-retried ones. addMessage applies per-type limits, then saves the record with a
 * queued replace. updateRecord bumps a record's send count and time, and deleteById removes a
 * record from memory at once and from the table through the task executor. Every database write
 * goes through TaskExecutor as a DbTask built from toContentValues.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.codec.DataCodec;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.action.MessageRecord;
import com.igexin.push.db.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OutgoingMessageStore implements DbCallback {

    /**
     * Overall cap on held records; types 2 and 7 bypass it because each replaces an earlier record
     * of its own type.
     */
    private static final int MAX_MESSAGES = 318;
    /**
     * Cap for type 3 records, the status reports that PushActionHandler queues.
     */
    private static final int MAX_TYPE3_COUNT = 300;

    private static final String unusedKey = "";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OutgoingMessageStore INSTANCE;
    /**
     * Copy-on-write, so the scans below see a stable snapshot while other threads add or remove
     * records; each write copies the whole list.
     */
    public final List<MessageRecord> messages = new CopyOnWriteArrayList<>();

    private OutgoingMessageStore() {}

    private int countByType(byte type) {
        int count = 0;
        for (MessageRecord record : messages) {
            if (record.type == type) count++;
        }
        return count;
    }

    /**
     * Maps a record to the table's five columns with the content run through DataCodec.encode; a
     * null record gives null instead of throwing.
     */
    public static ContentValues toContentValues(MessageRecord record) {
        if (record == null) return null;
        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), record.id);
        // getBytes uses the default charset, matching the new String used when onDbOpen decodes
        // the content.
        values.put(StringDecoder._se_v1("").intern(), DataCodec.encode(record.content.getBytes()));
        values.put(StringDecoder._se_v1("").intern(), record.type);
        values.put(StringDecoder._se_v1("").intern(), record.time);
        values.put(StringDecoder._se_v1("").intern(), record.count);
        return values;
    }

    public static OutgoingMessageStore getInstance() {
        if (INSTANCE == null) {
            synchronized (OutgoingMessageStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OutgoingMessageStore();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Marks another send attempt by setting the time and incrementing count in memory, then queues
     * a row update. Returns false when no record has that id. The stored count later feeds the
     * retry limit in onDbOpen.
     */
    private boolean updateRecord(long messageId, long newTime) {
        MessageRecord record = findById(messageId);
        if (record != null) {
            record.time = newTime;
            record.count++;
            TaskExecutor.getInstance().dispatchTask(new UpdateTask(this, toContentValues(record), messageId), true, true);
            return true;
        }
        return false;
    }

    private List<MessageRecord> getMessages() {
        return messages;
    }

    /**
     * Removes only the first-added record of the type, with a synchronous delete, and logs any
     * failure instead of throwing.
     */
    private void removeFirstOfType(byte type) {
        try {
            MessageRecord toRemove = null;
            for (MessageRecord record : messages) {
                if (record.type == type) {
                    toRemove = record;
                    break;
                }
            }
            if (toRemove != null) {
                deleteById(toRemove.id, true);
            }
        } catch (Throwable ignored) {
            LogHelper.logException(ignored);
        }
    }

    public final MessageRecord findById(long messageId) {
        for (MessageRecord record : messages) {
            if (record.id == messageId) return record;
        }
        return null;
    }

    /**
     * The in-memory list changes at once; the row delete is queued through TaskExecutor with
     * isSync and its negation as the flags.
     */
    public final void deleteById(final long messageId, boolean isSync) {
        MessageRecord record = findById(messageId);
        if (record != null) messages.remove(record);
        boolean async = !isSync;
        TaskExecutor.getInstance().dispatchTask(new DbTask(toContentValues(record)) {
            @Override
            public final void execute() throws Exception {
                // Deletes by the id column, passing the id as a string selection argument.
                database.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[]{String.valueOf(messageId)});
            }
        }, isSync, async);
    }

    @Override
    public final void onDbCreate(SQLiteDatabase db) {}

    @Override
    public final void onDbOpen(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()}, null, null, null, null, null);
            // One reference time for the whole load, so every row is judged against the same
            // moment.
            long currentTime = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long messageId = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long timestamp = cursor.getLong(3);
                    int count = cursor.getInt(4);

                    // Records older than three days or past the retry limit are dropped.
                    if ((timestamp != 0 && currentTime - timestamp > 259200000L) || count >= PushConfig.maxRetryCount - 1) {
                        // Dropped rows are not in the list yet, so this call only removes them
                        // from the table, synchronously.
                        deleteById(messageId, true);
                    } else {
                        MessageRecord record = new MessageRecord(
                                messageId,
                                new String(DataCodec.decode(cursor.getBlob(1))),
                                type,
                                timestamp
                        );
                        // count is restored after construction, so the retry limit carries across
                        // restarts.
                        record.count = count;
                        messages.add(record);
                    }
                }
            }
        } catch (Exception e) {
            // A failed read is logged, and records read before the failure stay loaded.
            LogHelper.logException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public final void onDbDowngrade(SQLiteDatabase db) { }

    public final void addMessage(final MessageRecord record) {
        // When the store is full, only types 2 and 7 get in; for example, at 318 records a new
        // type 3 record is dropped without notice.
        if (messages.size() >= MAX_MESSAGES && record.type != 2 && record.type != 7) return;
        switch (record.type) {
            case 2:
                // Types 2 and 7 replace the first stored record of the same type before the new
                // one is added.
                removeFirstOfType(record.type); break;
            case 3:
                if (countByType((byte) 3) >= MAX_TYPE3_COUNT) return;
                break;
            case 5:
                // Types 5 and 8 are capped at 3 records and type 6 at 10; a record over its cap is
                // dropped without notice.
                if (countByType((byte) 5) >= 3) return;
                break;
            case 6:
                if (countByType((byte) 6) >= 10) return;
                break;
            case 7:
                removeFirstOfType(record.type); break;
            case 8:
                if (countByType((byte) 8) >= 3) return;
                break;
        }
        // Added to memory before the queued write, so lookups see the record at once even if the
        // write has not run yet.
        messages.add(record);
        TaskExecutor.getInstance().dispatchTask(new DbTask(toContentValues(record)) {
            @Override
            public final void execute() throws Exception {
                // replace overwrites any row that conflicts on a unique key, so re-adding a record
                // with an existing id updates that row.
                database.replace(StringDecoder._se_v1("").intern(), null, values);
            }
        }, false, true);
    }
}
