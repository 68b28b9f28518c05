/*
 * Gathers one record per scan and reports them in aggregated batches. A caller gets a ScanRecord
 * from createRecord when a scan starts, may set its status, and passes it with the results to
 * reportScans, which stamps the end time and queues it in a ReportBatch. About a second after the
 * first queued record, a Timer thread swaps the batch buffers, sums the records per session id
 * into one map each, and sends each map through DualSlotReporter. createRecord and reportScans
 * share lastUpdateMillis, timestamp and sessionId, so scans that follow closely share one session.
 */
package com.huawei.hms.scankit.support;

import android.os.Bundle;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class BatchScanReporter extends AppInfoCollector {

    /**
     * When set, every record gets its own timestamp and session id, so each scan is reported as a
     * separate group.
     */
    private boolean testMode = false;

    private ReportBatch batch = new ReportBatch();

    /**
     * End time of the last reported scan, zero at first, so the first createRecord always opens a
     * new session.
     */
    private volatile long lastUpdateMillis;

    private volatile String timestamp;

    private volatile String sessionId;


    /**
     * The string is stored in the shared info map sent with every report, and a match with one
     * fixed value turns on test mode.
     */
    public BatchScanReporter(Bundle bundle, String str) {
        super(bundle, DynamicModuleInitializer.getContext());
        this.infoMap.put(StringDecoder.decode("").intern(), str);
        if (StringDecoder.decode("").intern().equals(str)) {
            this.testMode = true;
        }
    }

    public ScanRecord createRecord(boolean isCached, int resultCount) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String pattern = StringDecoder.decode("").intern();
            if (this.testMode) {
                return new ScanRecord(currentTimeMillis, new ZonedDateFormat(this, pattern).format(Long.valueOf(currentTimeMillis)), UUID.randomUUID().toString(), isCached, resultCount, 0);
            }
            // Timestamp and session id are refreshed only after 1.5 s without a new record
            if (currentTimeMillis - this.lastUpdateMillis > 1500) {
                // Example: if the last scan ended at 10,000 ms, a record made at 11,000 reuses the
                // session because 1,000 is not over 1,500, while one made at 12,000 starts a new
                // one.
                String format = new ZonedDateFormat(this, pattern).format(Long.valueOf(currentTimeMillis));
                String uuid = UUID.randomUUID().toString();
                // The gap is tested again after formatting, and the three fields are written
                // together only if it still holds.
                if (currentTimeMillis - this.lastUpdateMillis > 1500) {
                    this.timestamp = format;
                    this.sessionId = uuid;
                    this.lastUpdateMillis = currentTimeMillis;
                }
            }
            return new ScanRecord(currentTimeMillis, this.timestamp, this.sessionId, isCached, resultCount, 0);
        } catch (Exception unused) {
            LogUtil.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return new ScanRecord(currentTimeMillis, this.timestamp, this.sessionId, isCached, resultCount, 0);
        } catch (Throwable th) {
            return new ScanRecord(currentTimeMillis, this.timestamp, this.sessionId, isCached, resultCount, 0);
        }
    }

    public void putExtra(String str) {
        this.infoMap.put(StringDecoder.decode("").intern(), str);
    }

    public void reportScans(HmsScan[] hmsScanArr, ScanRecord scanRecord) {
        String tag = StringDecoder.decode("").intern();
        try {
            // The base-class defaults stay when there are no results; with several results, only
            // the last one's type and form are kept.
            String scanType = emptyKey;
            String scanTypeForm = emptyValue;
            // Nothing is queued or timed when this base-class check fails.
            if (isSecureSettingEnabled()) {
                boolean hasResult = false;
                if (hmsScanArr != null && hmsScanArr.length > 0) {
                    for (HmsScanBase hmsScanBase : hmsScanArr) {
                        scanType = lookupKey(hmsScanBase.scanType);
                        scanTypeForm = lookupValue(hmsScanBase.scanTypeForm);
                    }
                    hasResult = true;
                }
                // The end time is taken here, so the record's latency spans from createRecord to
                // this call.
                this.batch.enqueue(scanRecord.setEndTime(System.currentTimeMillis()).setHasResult(hasResult).setScanType(scanType).setScanTypeForm(scanTypeForm));
                // Moving the window to this end time keeps the next record made within 1.5 s in
                // the same session.
                this.lastUpdateMillis = scanRecord.endTime;
            }
        } catch (NullPointerException unused) {
            LogUtil.error(tag, StringDecoder.decode("").intern());
        } catch (Exception unused2) {
            LogUtil.error(tag, StringDecoder.decode("").intern());
        }
    }

    public class ReportBatch {
        private String tag = ReportBatch.class.getSimpleName();

        /**
         * Its single worker thread runs every delayed flush, so flushes never overlap each other.
         */
        private Timer timer = new Timer();

        /**
         * True while no flush is pending; enqueue clears it when it schedules one, and the timer
         * task sets it back after flushing.
         */
        private volatile boolean flushScheduled = true;

        /**
         * The two lists are used in turn: new records go to pendingRecords while flushingRecords
         * is being reported.
         */
        private List<ScanRecord> pendingRecords = new ArrayList(10);

        private List<ScanRecord> flushingRecords = new ArrayList(10);

        private ReportBatch() {
        }

        static void setFlushScheduled(ReportBatch batch, boolean scheduled) {
            batch.flushScheduled = scheduled;
        }

        static void flushNow(ReportBatch batch) {
            batch.flushPending();
        }

        static String getTag(ReportBatch batch) {
            return batch.tag;
        }

        private void flushPending() {
            if (this.pendingRecords.size() > 0) {
                // Swap the two buffers so new records can be queued while the old ones are reported
                synchronized (this) {
                    List<ScanRecord> list = this.pendingRecords;
                    this.pendingRecords = this.flushingRecords;
                    this.flushingRecords = list;
                    // Clearing reuses the list that held the previous batch, so the report of one
                    // batch must end before the next swap.
                    this.pendingRecords.clear();
                }
                // Reporting runs outside the lock, so enqueue is not blocked while records are
                // summed.
                reportRecords(this.flushingRecords);
            }
        }

        private void enqueue(final ScanRecord scanRecord) {
            // Records that arrive while more than this many are pending are dropped rather than
            // queued.
            if (this.pendingRecords.size() > 100) {
                return;
            }
            synchronized (this) {
                this.pendingRecords.add(scanRecord);
                // Only the first record after a flush starts a timer, and later ones ride on it,
                // so a batch covers about one second.
                if (this.flushScheduled) {
                    this.flushScheduled = false;
                    this.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            flushPending();
                            flushScheduled = true;
                        }
                    }, 1000);
                }
            }
        }

        /**
         * For each distinct session id, one pass over the whole list sums that session's records;
         * the last matching record supplies the timestamp, type, form and cached flag.
         */
        private void reportRecords(List<ScanRecord> list) {
            Set<String> sessionIds = new HashSet<>();
            for (ScanRecord record : list) {
                sessionIds.add(record.sessionId);
            }
            for (String sessionId : sessionIds) {
                Boolean isCached = null;
                TypeCounter statusCounter = new TypeCounter();
                LatencyHistogram resultHistogram = new LatencyHistogram();
                String timestamp = "";
                long maxLatency = Long.MIN_VALUE;
                long count = 0;
                long totalLatency = 0;
                long errorCount = 0;
                long hitCount = 0;
                long minLatency = Long.MAX_VALUE;
                String scanType = "";
                String scanTypeForm = "";
                for (ScanRecord scanRecord : list) {
                    if (!java.util.Objects.equals(sessionId, scanRecord.sessionId)) {
                        continue;
                    }
                    timestamp = scanRecord.timestamp;
                    scanType = scanRecord.scanType;
                    scanTypeForm = scanRecord.scanTypeForm;
                    isCached = Boolean.valueOf(scanRecord.isCached);
                    // Latency is end minus start in milliseconds. Example: two records of 120 and
                    // 80 ms give a total of 200, a count of 2, an average of 100, a minimum of 80
                    // and a maximum of 120.
                    totalLatency += scanRecord.endTime - scanRecord.startTime;
                    statusCounter.increment(scanRecord.status);
                    resultHistogram.increment(scanRecord.resultCount);
                    count++;
                    if (scanRecord.hasResult) {
                        hitCount++;
                    }
                    // Any status other than zero counts as an error.
                    if (scanRecord.status != 0) {
                        errorCount++;
                    }
                    if (scanRecord.endTime - scanRecord.startTime < minLatency) {
                        minLatency = scanRecord.endTime - scanRecord.startTime;
                    }
                    if (scanRecord.endTime - scanRecord.startTime > maxLatency) {
                        maxLatency = scanRecord.endTime - scanRecord.startTime;
                    }
                }
                // Insertion order keeps the shared info entries first, followed by the aggregates
                // in this fixed order.
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                linkedHashMap.putAll(infoMap);
                linkedHashMap.put(StringDecoder.decode("").intern(), statusCounter.buildString());
                linkedHashMap.put(StringDecoder.decode("").intern(), resultHistogram.buildString());
                linkedHashMap.put(StringDecoder.decode("").intern(), timestamp);
                linkedHashMap.put(StringDecoder.decode("").intern(), sessionId);
                if (count != 0) {
                    // Integer division, so the average is truncated; count is never zero here
                    // because each id came from a record in the list.
                    totalLatency /= count;
                }
                linkedHashMap.put(StringDecoder.decode("").intern(), String.valueOf(totalLatency));
                linkedHashMap.put(StringDecoder.decode("").intern(), String.valueOf(count));
                linkedHashMap.put(StringDecoder.decode("").intern(), String.valueOf(errorCount));
                linkedHashMap.put(StringDecoder.decode("").intern(), String.valueOf(hitCount));
                linkedHashMap.put(StringDecoder.decode("").intern(), scanType);
                linkedHashMap.put(StringDecoder.decode("").intern(), scanTypeForm);
                linkedHashMap.put(StringDecoder.decode("").intern(), String.valueOf(minLatency));
                linkedHashMap.put(StringDecoder.decode("").intern(), String.valueOf(maxLatency));
                linkedHashMap.put(StringDecoder.decode("").intern(), String.valueOf(isCached));
                DualSlotReporter.getInstance().report(StringDecoder.decode("").intern(), linkedHashMap);
            }
        }

        /**
         * Counts records by their number of results: increment puts a value in the first bucket
         * whose bound is at least that value.
         */
        public class LatencyHistogram {
            private String[] bucketNames = new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern()};

            // Upper bounds of the buckets: 0, 1, 2, 3, 4, 5 and more results.
            private long[] bucketBounds = new long[]{0, 1, 2, 3, 4, 5, Long.MAX_VALUE};

            private AtomicInteger[] buckets = new AtomicInteger[]{new AtomicInteger(0), new AtomicInteger(0), new AtomicInteger(0), new AtomicInteger(0), new AtomicInteger(0), new AtomicInteger(0), new AtomicInteger(0)};

            private StringBuilder builder = new StringBuilder(100);

            private LatencyHistogram() {
            }

            /**
             * The shared builder is emptied first, then each bucket's name, count and separator
             * are appended, and the final character is replaced.
             */
            private String buildString() {
                this.builder.delete(0, this.builder.length());
                this.builder.append(StringDecoder.decode("").intern());
                for (int i = 0; i < this.buckets.length; i++) {
                    this.builder.append(this.bucketNames[i]);
                    this.builder.append(this.buckets[i]);
                    this.builder.append(StringDecoder.decode("").intern());
                }
                // Replace the trailing separator
                StringBuilder sb = this.builder;
                sb.replace(sb.length() - 1, this.builder.length(), StringDecoder.decode("").intern());
                return this.builder.toString();
            }

            /**
             * Example: 3 lands in bucket 3, 7 lands in the last bucket because its bound is
             * Long.MAX_VALUE, and any negative value lands in bucket 0.
             */
            private void increment(int i) {
                int i2 = 0;
                while (true) {
                    AtomicInteger[] atomicIntegerArr = this.buckets;
                    if (i2 >= atomicIntegerArr.length) {
                        return;
                    }
                    if (i <= this.bucketBounds[i2]) {
                        atomicIntegerArr[i2].addAndGet(1);
                        return;
                    }
                    i2++;
                }
            }
        }

        /**
         * Counts records per status code; SparseArray keeps its keys sorted, so buildString lists
         * the codes in ascending order.
         */
        public class TypeCounter {
            private StringBuilder builder = new StringBuilder(60);

            private SparseArray<AtomicInteger> counts = new SparseArray<AtomicInteger>() {

            };

            private TypeCounter() {
            }

            private String buildString() {
                this.builder.delete(0, this.builder.length());
                this.builder.append(StringDecoder.decode("").intern());
                for (int i = 0; i < this.counts.size(); i++) {
                    this.builder.append(this.counts.keyAt(i));
                    this.builder.append(StringDecoder.decode("").intern());
                    this.builder.append(this.counts.valueAt(i));
                    this.builder.append(StringDecoder.decode("").intern());
                }
                // Replace the trailing separator
                StringBuilder sb = this.builder;
                sb.replace(sb.length() - 1, this.builder.length(), StringDecoder.decode("").intern());
                return this.builder.toString();
            }

            /**
             * The first sighting of a code stores a counter of 1, and later sightings add to it.
             */
            private void increment(int i) {
                if (this.counts.get(i) == null) {
                    this.counts.put(i, new AtomicInteger(1));
                } else {
                    this.counts.get(i).addAndGet(1);
                }
            }
        }
    }

    /**
     * One scan: createRecord fixes the start time, timestamp, session id, cached flag and result
     * count, and reportScans later sets the end time, the result flag and the scan type and form.
     */
    public static class ScanRecord {
        private String scanType;

        private String scanTypeForm;

        private boolean hasResult;

        private long startTime;

        private long endTime;

        private String timestamp;

        private String sessionId;

        private boolean isCached;

        private int resultCount;

        /**
         * Stays zero unless setStatus changes it; nonzero values count as errors in the report.
         */
        private int status;

        private ScanRecord(long startTime, String timestamp, String sessionId, boolean isCached, int resultCount, int status) {
            this.startTime = startTime;
            this.timestamp = timestamp;
            this.sessionId = sessionId;
            this.isCached = isCached;
            this.resultCount = resultCount;
            this.status = status;
        }


        /**
         * The only public setter, so callers can mark a record's status before handing it to
         * reportScans; it returns the record for chaining.
         */
        public ScanRecord setStatus(int status) {
            this.status = status;
            return this;
        }

        private ScanRecord setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        private ScanRecord setHasResult(boolean hasResult) {
            this.hasResult = hasResult;
            return this;
        }

        private ScanRecord setScanTypeForm(String scanTypeForm) {
            this.scanTypeForm = scanTypeForm;
            return this;
        }

        private ScanRecord setScanType(String scanType) {
            this.scanType = scanType;
            return this;
        }
    }
}
