/*
 * Buffers timed stats events in a caller-supplied map keyed by level, writes them on flush as
 * records into files under the app's external files directory, and later reads those files back
 * and uploads them. add only appends to the map set by setCache. flush sends each level's list
 * through flushToFile, calling it again while it returns unwritten events, and then clears the
 * map. Each record is a four-byte marker constant, a four-byte length and a payload of 1 to 4096
 * bytes, which is Base64-wrapped and encrypted when the config enables encryption. processFiles
 * locks a companion file, uploads each listed file's decoded records and deletes the file; files
 * over 5 MB are reported and deleted without being read.
 */
package com.xiaomi.storage;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.ChannelLogger;
import com.xiaomi.push.CipherUtils;
import com.xiaomi.push.FileHelper;
import com.xiaomi.push.IntCodec;
import com.xiaomi.push.ReportUtils;
import com.xiaomi.push.StringCodec;
import com.xiaomi.stats.dispatch.StatsManager;
import com.xiaomi.stats.upload.StatsEvent;
import com.xiaomi.stats.upload.TimedEvent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 埋点数据的存储：先将数据缓存在内存中，flush 时写入外部文件目录下的文件，
 * 之后再依次读取写入的文件，进行上传
 */
public class MessageStore implements MessageCache {
    // 缓存
    private HashMap<String, ArrayList<StatsEvent>> pendingMap;
    /**
     * Used for the external files directory, the StatsManager config, key lookup and uploads.
     */
    protected Context context;

    // 构造
    public MessageStore(Context context) {
        this.context = context;
    }

    /**
     * 解密, 将文件中读取的数据转换为字符串
     */
    private String decryptToString(byte[] data) {
        // An empty payload yields null, which readMessages treats like a failed decode and skips.
        if (data.length <= 0) {
            return null;
        }

        // 未开启加密时直接转换
        if (!StatsManager.getInstance(context).getConfig().encryptEnabled) {
            // The payload carries no flag saying which mode wrote it, so this setting has to match
            // the one encodeMessage used when the record was written.
            return StringCodec.fromBytes(data);
        }

        String key = ReportUtils.getEncryptKey(context);
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        final byte[] encryKey = ReportUtils.parseKey(key);
        if (encryKey == null || encryKey.length <= 0) {
            return null;
        }

        try {
            // Reverses encodeMessage in the opposite order: decrypt first, then Base64-decode,
            // then turn the bytes into a string.
            final byte[] decrypted = CipherUtils.decrypt(encryKey, data);
            final String decoded = StringCodec.fromBytes(Base64.decode(decrypted, Base64.NO_WRAP | Base64.DEFAULT));
            return decoded;
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException
                | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            // A crypto failure drops only this record; readMessages goes on to the next one.
            ChannelLogger.log(e);
            return null;
        }
    }

    /**
     * 读取写入的 messages，遇到格式错误的记录时停止读取
     *
     * @param fileName
     * @return
     */
    private List<String> readMessages(String fileName) {
        List<String> messageList = new ArrayList<String>();

        // Both buffers are reused for every record in the file.
        final byte[] header = new byte[4];
        final byte[] sizeBytes = new byte[4];

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(fileName));
            // Reading stops at a clean end of file or at the first malformed record; records
            // collected before that are still returned.
            while (true) {
                // 每条记录: 4字节魔数 + 4字节长度 + 数据
                final int headerBytes = fileInputStream.read(header);
                if (headerBytes == -1) break;

                String errorMsg1 = StringDecoder._se_v1("").intern();

                // A short read or a marker other than the constant flushToFile writes means the
                // file is not aligned on a record, so reading stops.
                if (headerBytes != 4 || IntCodec.toInt(header) != -573785174) {
                    ChannelLogger.warn(errorMsg1);
                    break;
                }

                // 再读取数据的长度
                final int sizeFlags = fileInputStream.read(sizeBytes);
                // End of file right after a marker stops reading without a warning.
                if (sizeFlags == -1) break;

                if (sizeFlags != 4) {
                    errorMsg1 = StringDecoder._se_v1("").intern();
                    ChannelLogger.warn(errorMsg1);
                    break;
                }
                int messageSize = IntCodec.toInt(sizeBytes);
                // message为空或者超过4096字节
                if (messageSize <= 0 || messageSize > 4096) {
                    errorMsg1 = StringDecoder._se_v1("").intern();
                    ChannelLogger.warn(errorMsg1);
                    break;
                }

                // 读取message 根据message的大小开辟空间
                byte[] streamBytes = new byte[messageSize];
                // A single read that returns fewer bytes than the length, such as a truncated last
                // record, stops reading.
                int readSize = fileInputStream.read(streamBytes);
                if (readSize == messageSize) {
                    // messageList加入解密后的文件
                    String message = decryptToString(streamBytes);
                    if (!TextUtils.isEmpty(message)) {
                        messageList.add(message);
                    }
                } else {
                    errorMsg1 = StringDecoder._se_v1("").intern();
                    ChannelLogger.warn(errorMsg1);
                    break;
                }
            }
        } catch (Exception e) {
            // An I/O error ends reading, but the messages gathered so far are still returned.
            ChannelLogger.log(e);
        } finally {
            FileHelper.closeQuietly(fileInputStream);
        }
        return messageList;
    }

    /**
     * 释放建立的文件锁
     *
     * @param randomAccessFile
     * @param lock
     */
    private static void releaseLock(RandomAccessFile randomAccessFile, FileLock lock) {
        // The lock may be null when locking failed or was never reached; the file is closed in
        // every case.
        if (lock != null && lock.isValid()) {
            try {
                lock.release();
            } catch (IOException e) {
                ChannelLogger.log(e);
            }
        }
        FileHelper.closeQuietly(randomAccessFile);
    }

    /**
     * 将缓存到内存中的数据刷新到文件中，返回尚未写入的部分
     *
     * @param statsEvents
     * @return
     */
    private StatsEvent[] flushToFile(StatsEvent[] statsEvents) {
        // The first event's level names the file, because flush passes only events grouped under
        // one level key and checks that the first element is non-null.
        final String firstLevel = String.valueOf(statsEvents[0].level);
        final File fileDirectory = context.getExternalFilesDir(StringDecoder._se_v1("").intern());

        String availableFile = null;

        // 最多尝试100个文件
        if (fileDirectory != null) {
            final String fileName = fileDirectory.getAbsolutePath() + File.separator + firstLevel;
            // Candidates are the level followed by 0 to 99; for level 2 the names tried are "2" +
            // "0", "2" + "1" and so on, and the first one ReportUtils reports writable is used.
            for (int i = 0; i < 100; i++) {
                String candidate = fileName + i;

                if (ReportUtils.isFileWritable(context, candidate)) {
                    availableFile = candidate;
                    break;
                }
            }
        }

        // With no external directory or no writable candidate, null is returned and flush stops
        // retrying this level.
        if (TextUtils.isEmpty(availableFile)) {
            return null;
        }

        BufferedOutputStream outputStream = null;
        RandomAccessFile random = null;
        FileLock lock = null;
        try {
            // The lock is taken on a companion file next to the data file, as processFiles also
            // does before reading.
            File file = new File(availableFile + StringDecoder._se_v1("").intern());
            // 创建锁文件
            FileHelper.createFile(file);
            random = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            // lock() blocks until this process holds the exclusive lock.
            lock = random.getChannel().lock();
            file = new File(availableFile);
            // Append mode keeps records written by earlier flushes.
            outputStream = new BufferedOutputStream(new FileOutputStream(file, true));

            int writeSize = 0;
            //写入新数据
            for (int index = 0; index < statsEvents.length; index++) {
                // Null slots are skipped. Before each write the file is checked again; if it is no
                // longer writable, the tail starting at this index is returned so flush can retry
                // with another candidate. For example, with five events and a failed check at
                // index 3, events 3 and 4 come back.
                StatsEvent statsEvent = statsEvents[index];
                if (statsEvent != null) {
                    // 将event对象转换成字符串型数据
                    final String jsonData = statsEvent.toJsonString();
                    // 获取二进制数据
                    final byte[] messageBytes = encodeMessage(jsonData);

                    // 如果messageBytes为空或者大小超过4096字节则不进行存储
                    if ((messageBytes != null) && (messageBytes.length > 0) && (messageBytes.length <= 4096)) {
                        // 校验文件
                        if(!ReportUtils.isFileWritable(context, availableFile)) {
                            // 返回从当前事件开始尚未写入的数据
                            return (StatsEvent[]) Arrays.copyOfRange(statsEvents, index, statsEvents.length);
                        }

                        // 写入魔数
                        outputStream.write(IntCodec.toBytes(-573785174));
                        // 在之前写入flag的基础上，在写入二进制数据长度
                        outputStream.write(IntCodec.toBytes(messageBytes.length));
                        // 写入二进制字节
                        outputStream.write(messageBytes);
                        // 保证写入
                        outputStream.flush();
                        writeSize++;
                    } else {
                        // An encoding that is empty, null or over 4096 bytes is logged and not
                        // returned for retry.
                        String errorMsg2 = StringDecoder._se_v1("").intern();
                        ChannelLogger.warn(errorMsg2);
                    }
                }
            }
        } catch (Exception e) {
             // Any exception ends writing, and the null return means flush does not retry the
             // remaining events.
             String errorMsg3 = StringDecoder._se_v1("").intern();
            ChannelLogger.log(errorMsg3, e);
        } finally {
            // 关闭流并释放锁
            FileHelper.closeQuietly(outputStream);
            // The stream is closed before the lock is released, so buffered bytes reach the file
            // while it is still locked.
            releaseLock(random, lock);
        }

        // Null tells flush that nothing is left to write.
        return null;
    }

    /**
     * 将字符串数据转换为字节数组，开启加密时进行加密
     */
    private byte[] encodeMessage(String jsonData) {
        // Null here makes flushToFile log a warning and skip the event.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        // 未开启加密时直接转换
        if (!StatsManager.getInstance(context).getConfig().encryptEnabled) {
            return StringCodec.toBytes(jsonData);
        }

        // 获取加密密钥
        byte[] encryKey = null;
        String key = ReportUtils.getEncryptKey(context);

        byte[] output = StringCodec.toBytes(jsonData);
        // In encrypted mode a missing key or an encoding of one byte or less gives null.
        if (TextUtils.isEmpty(key) || (output == null) || (output.length <= 1)) {
            return null;
        }
        encryKey = ReportUtils.parseKey(key);
        try {
            if (encryKey != null && encryKey.length > 1) {
                // Base64 comes first and encryption second, which decryptToString undoes in
                // reverse; a key that fails to parse or has one byte or less falls through to
                // null.
                return CipherUtils.encrypt(encryKey, Base64.encode(output, Base64.NO_WRAP | Base64.DEFAULT));
            }
        } catch (Exception e) {
            ChannelLogger.log(e);
        }
        return null;
    }

    @Override
    public final void processFiles() {
        String sourceName = StringDecoder._se_v1("").intern();
        String processExt = StringDecoder._se_v1("").intern();

        // 准备待处理的文件
        ReportUtils.prepareFiles(context, sourceName, processExt);

        // 获取待处理的文件
        File[] files = ReportUtils.listFiles(context, processExt);
        if (files == null || files.length <= 0) {
            return;
        }

        // These are declared outside the loop so the finally block of each iteration can release
        // whatever that iteration set up.
        RandomAccessFile channel = null;
        FileLock lock = null;
        File tmpFile = null;
        for (File file : files) {
            // A null entry only releases the current lock and removes the lock file.
            if (file == null) {
                releaseLock(channel, lock);
                if (tmpFile != null) {
                    tmpFile.delete();
                }
                continue;
            }

            try {
                // 大于5M删除
                if (file.length() > 5 * 1024 * 1024) {
                    // Above 5 MB (5,242,880 bytes) the records are not read; one event naming the
                    // file and its size is uploaded in their place, and the file is deleted.
                    String errorMsg5 = new StringBuilder(StringDecoder._se_v1("")
                            .intern()).append(file.getName()).append(StringDecoder._se_v1("")
                            .intern()).append(file.length()).toString();
                    ChannelLogger.warn(errorMsg5);

                    String fileName = file.getName();
                    // Formatter turns the byte count into a short readable size for the event
                    // text.
                    String fileSize = Formatter.formatFileSize(context, file.length());
                    final StatsManager manager = StatsManager.getInstance(context);
                    //文件过大直接创建一个TimedEvent
                    final TimedEvent timedEvent = manager.createTimedEvent(new StringBuilder(StringDecoder._se_v1("")
                            .intern()).append(fileName).append(StringDecoder._se_v1("")
                            .intern()).append(fileSize).toString());

                    List<String> messages = new ArrayList<String>();
                    messages.add(timedEvent.toJsonString());
                    upload(messages);
                    file.delete();
                } else {
                    // 加锁后再读取
                    final String path = file.getAbsolutePath();
                    // 锁文件
                    tmpFile = new File(path + StringDecoder._se_v1("").intern());
                    // The companion lock file mirrors the one flushToFile locks while writing.
                    FileHelper.createFile(tmpFile);

                    channel = new RandomAccessFile(tmpFile, StringDecoder._se_v1("").intern());
                    lock = channel.getChannel().lock();
                    // 根据文件的位置,读取文件内的所有数据
                    final List<String> streamEvents = readMessages(path);
                    // The file is deleted only if upload returns without throwing; otherwise it
                    // stays for the next run.
                    upload(streamEvents);
                    file.delete();
                }
            } catch (Exception e) {
                ChannelLogger.log(e);
            } finally {
                // Every iteration releases its lock and deletes its lock file, whether it
                // succeeded or failed.
                releaseLock(channel, lock);
                if (tmpFile != null) {
                    tmpFile.delete();
                }
            }
        }
    }

    @Override
    public final void add(StatsEvent event) {
        // Only TimedEvent instances are buffered; other events are ignored.
        if (!(event instanceof TimedEvent)) {
            return;
        }

        // Until setCache supplies a map, events are dropped.
        if(pendingMap == null) {
            return;
        }

        final TimedEvent timedEvent = (TimedEvent) event;
        final String level = String.valueOf(timedEvent.level);
        ArrayList<StatsEvent> events = pendingMap.get(level);
        // A level's first event gets a new list, and the put below stores it in the map.
        if (events == null) {
            events = new ArrayList<StatsEvent>();
        }

        events.add(timedEvent);
        pendingMap.put(level, events);
    }

    @Override
    public final void setCache(HashMap<String, ArrayList<StatsEvent>> messageMap) {
        // The map is kept by reference, so the clear at the end of flush also empties the caller's
        // map.
        pendingMap = messageMap;
    }

    public void upload(List<String> messages) {
        // Both branches of processFiles send their messages through this method.
        ReportUtils.uploadMessages(context, messages);
    }

    @Override
    public final void flush() {
        if (pendingMap == null) {
            return;
        }

        // After every level has been written, the whole map is cleared, including levels whose
        // writes failed.
        if (pendingMap.size() > 0) {
            for (String key : pendingMap.keySet()) {
                ArrayList<StatsEvent> events = pendingMap.get(key);
                if (events != null && events.size() > 0) {
                    StatsEvent[] eventArray = new StatsEvent[events.size()];
                    events.toArray(eventArray);
                    // A level whose first event is null is logged and skipped.
                    if (eventArray.length == 0 || eventArray[0] == null) {
                        ChannelLogger.log(StringDecoder._se_v1("").intern());
                    } else {
                        // Each pass gets back the unwritten tail; the loop ends when flushToFile
                        // returns null, an empty array, or an array whose first element is null.
                        do {
                            eventArray = flushToFile(eventArray);
                        } while (eventArray != null && eventArray.length > 0 && eventArray[0] != null);
                    }
                }
            }
        }

        // 把缓存中的数据添加到文件以后，将map缓存清空
        pendingMap.clear();
    }
}
