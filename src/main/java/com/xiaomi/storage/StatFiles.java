/*
 * Stores stat records as text lines, each a record key and a value joined by a separator. The key
 * holds level, tag, pid and status code, and the value holds count and size. mergeRecords takes an
 * exclusive lock on a companion lock file, loads the existing lines into a map, adds the incoming
 * counts and sizes per key and rewrites the whole file. readRecords takes the same kind of lock,
 * rebuilds a CountEvent from each well-formed line and returns them as JSON strings. Malformed
 * lines are skipped, and I/O failures are logged rather than thrown, so callers may get an empty
 * or partial result.
 */
package com.xiaomi.storage;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLogger;
import com.xiaomi.push.IoHelper;
import com.xiaomi.stats.upload.CountEvent;
import com.xiaomi.stats.upload.StatsEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class StatFiles {
    /**
     * parseRecord splits this key back apart and expects at least four nonempty parts in this
     * order: level, tag, pid, status code.
     */
    public static String toKey(CountEvent evt) {
        String str = StringDecoder._se_v1("").intern();
        return evt.level + str + evt.tag + str + evt.pid + str + evt.statusCode;
    }

    public static List<String> readRecords(String path) {
        List<String> list = new ArrayList<String>();

        RandomAccessFile lockAccess = null;
        FileLock lock = null;
        File lockFile = null;
        BufferedReader reader = null;

        if ((!TextUtils.isEmpty(path)) && (new File(path).exists())) {
            try {
                // A companion lock file guards the record file against concurrent access.
                lockFile = new File(path + StringDecoder._se_v1("").intern());
                IoHelper.ensureFile(lockFile);
                lockAccess = new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());
                // lock() blocks until this process holds an exclusive lock on the companion file;
                // mergeRecords locks its companion file the same way.
                lock = lockAccess.getChannel().lock();

                String line;
                reader = new BufferedReader(new FileReader(path));
                while ((line = reader.readLine()) != null) {
                    // A line needs a nonempty key part and a nonempty value part; any other line
                    // is skipped.
                    String[] recordValuePair = line.split(StringDecoder._se_v1("").intern());
                    if (recordValuePair.length >= 2 && !TextUtils.isEmpty(recordValuePair[0]) && !TextUtils.isEmpty(recordValuePair[1])) {
                        CountEvent evt = parseRecord(recordValuePair[0]);
                        long[] values;
                        // A record is kept only when both halves parse; values[0] becomes the
                        // count and values[1] the size.
                        if ((evt != null) && ((values = parseValues(recordValuePair[1])) != null)) {
                            evt.count = values[0];
                            evt.sizeBytes = values[1];
                        } else {
                            evt = null;
                        }
                        if (evt != null) {
                            list.add(evt.toJsonString());
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops reading, but records already parsed are still returned.
                PushLogger.logException(e);
            } finally {
                if ((lock != null) && (lock.isValid())) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        PushLogger.logException(e);
                    }
                }
                IoHelper.closeQuietly(lockAccess);
                IoHelper.closeQuietly(reader);
                // The lock file is removed after every read; IoHelper.ensureFile is called again
                // before the next lock.
                if (lockFile != null)
                    lockFile.delete();
            }
        }

        return list;
    }

    /**
     * The existing file is deleted and fully rewritten. A null or empty map returns early and
     * leaves the file untouched. Line order follows HashMap iteration, which is unspecified.
     */
    private static void writeMap(String path, HashMap<String, String> map) {
        if ((TextUtils.isEmpty(path)) || (map == null) || (map.size() == 0)) {
            return;
        }
        File file = new File(path);
        if (file.exists())
            file.delete();
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            Iterator k = map.keySet().iterator();
            while (k.hasNext()) {
                String key = (String) k.next();
                String value = map.get(key);
                writer.write(key + StringDecoder._se_v1("").intern() + value);
                writer.newLine();
            }
        } catch (Exception e) {
            PushLogger.logException(e);
        } finally {
            IoHelper.closeQuietly(writer);
        }
    }

    /**
     * This returns {count, size}. If the value splits into fewer than two parts, it returns {0, 0}
     * rather than null. It returns null only when parsing throws; for example, parts " 5" and "120
     * " trim to 5 and 120, while "x" fails.
     */
    private static long[] parseValues(String value) {
        long[] values = new long[2];
        try {
            String[] splited = value.split(StringDecoder._se_v1("").intern());
            if (splited.length >= 2) {
                values[0] = Long.parseLong(splited[0].trim());
                values[1] = Long.parseLong(splited[1].trim());
            }
            return values;
        } catch (Exception e) {
            PushLogger.logException(e);
        }
        return null;
    }

    /**
     * events must be non-null, and every non-null element must be a CountEvent because of the
     * casts below. An empty array or an empty filename returns without touching the file.
     */
    public static void mergeRecords(String filename, StatsEvent[] events) {

        if ((events.length <= 0) || (TextUtils.isEmpty(filename))) {
            return;
        }
        RandomAccessFile lockAccess = null;
        FileLock lock = null;
        HashMap<String, String> records;
        try {
            File lockFile = new File(filename + StringDecoder._se_v1("").intern());
            IoHelper.ensureFile(lockFile);
            lockAccess = new RandomAccessFile(lockFile, StringDecoder._se_v1("").intern());
            lock = lockAccess.getChannel().lock();
            records = readMap(filename);
            int count = events.length;
            for (int i = 0; i < count; i++) {
                StatsEvent evt = events[i];
                if (evt != null) {
                    String key = toKey((CountEvent) evt);
                    long countTmp = ((CountEvent) evt).count;
                    long sizeTmp = ((CountEvent) evt).sizeBytes;
                    // Only events with a positive count and a non-negative size are merged; lines
                    // already stored for other keys are kept as they are.
                    if ((!TextUtils.isEmpty(key)) && (countTmp > 0L) && (sizeTmp >= 0L)) {
                        String recordValue = records.get(key);
                        StringBuilder builder = new StringBuilder();
                        String str = StringDecoder._se_v1("").intern();
                        boolean isEmpty = TextUtils.isEmpty(recordValue);
                        if (isEmpty) {
                            builder.append(countTmp).append(str).append(sizeTmp);
                        } else {
                            // Add the totals already stored for this key.
                            long[] values = parseValues(recordValue);
                            // If the stored value fails to parse or is out of range, it is dropped
                            // and the new event's totals stand alone. A stored 4 and 200 plus an
                            // event with 1 and 50 becomes 5 and 250.
                            if ((values != null) && (values[0] > 0L) && (values[1] >= 0L)) {
                                countTmp += values[0];
                                sizeTmp += values[1];
                            }
                            builder.append(countTmp).append(str).append(sizeTmp);
                        }
                        records.put(key, builder.toString());
                    }
                }
            }
            // The whole map is written back while the lock is still held, so a readRecords call on
            // the same file waits for the rewrite to finish.
            writeMap(filename, records);
            return;
        } catch (Throwable e) {
            PushLogger.logInfo(StringDecoder._se_v1("").intern());
        } finally {
            if ((lock != null) && (lock.isValid())) {
                try {
                    lock.release();
                } catch (IOException e) {
                    PushLogger.logException(e);
                }
            }
            IoHelper.closeQuietly(lockAccess);
        }
    }

    /**
     * This does no locking itself; mergeRecords calls it while holding the lock. A missing file
     * yields an empty map, and when keys repeat, the later line wins.
     */
    private static HashMap<String, String> readMap(String str) {
        HashMap<String, String> map = new HashMap<String, String>();
        if ((!TextUtils.isEmpty(str)) && (new File(str).exists())) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(str));
                String line;
                while ((line = reader.readLine()) != null) {
                    String seperator = StringDecoder._se_v1("").intern();
                    String[] recordValuePair = line.split(seperator);
                    if ((recordValuePair.length >= 2) && (!TextUtils.isEmpty(recordValuePair[0])) && (!TextUtils.isEmpty(recordValuePair[1])))
                        map.put(recordValuePair[0], recordValuePair[1]);
                }
            } catch (Exception e) {
                PushLogger.logException(e);
            } finally {
                IoHelper.closeQuietly(reader);
            }
        }
        return map;
    }

    /**
     * This returns null for an empty key, for fewer than four nonempty parts, or when level, pid
     * or status code is not an integer; parts beyond the fourth are ignored.
     */
    private static CountEvent parseRecord(String key) {
        CountEvent evt = null;
        try {
            String[] keyArray;
            if (TextUtils.isEmpty(key)) {
                keyArray = null;
            } else {
                keyArray = key.split(StringDecoder._se_v1("").intern());
            }
            if ((keyArray != null) && (keyArray.length >= 4) && (!TextUtils.isEmpty(keyArray[0])) && (!TextUtils.isEmpty(keyArray[1])) && (!TextUtils.isEmpty(keyArray[2])) && (!TextUtils.isEmpty(keyArray[3]))) {
                evt = new CountEvent();
                evt.level = Integer.parseInt(keyArray[0]);
                evt.tag = keyArray[1];
                evt.pid = Integer.parseInt(keyArray[2]);
                evt.statusCode = Integer.parseInt(keyArray[3]);
            }
        } catch (Exception ex) {
            PushLogger.logInfo(StringDecoder._se_v1("").intern());
        }
        return evt;
    }

}
