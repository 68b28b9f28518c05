/*
 * Appends log messages, encrypted, to a file in the app's external files directory whose name is
 * built from the package name, an optional mark and the formatted current date. Each file gets one
 * WriteHandler on its own HandlerThread, kept in a static map that all instances share, so writes
 * to a file are done one at a time in the order they are queued. A random secret key and IV per
 * handler encrypt every message. Before a handler's first message, and again after the file has
 * been recreated, a key record is appended that carries the secret key encrypted with a public
 * key, so the file is a sequence of key records and log records.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.util.CommonUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination {

    /**
     * Keyed by File, so instances that resolve to the same path share one handler, thread, key and
     * IV; entries are never removed here, so each distinct file keeps its thread alive.
     */
    private static final Map<File, WriteHandler> handlers = new ConcurrentHashMap<File, WriteHandler>();

    /**
     * Reassigned by updateFile; log reads it again on every call, so after a change messages go to
     * another file with its own handler and key.
     */
    private File logFile;

    private final Context context;

    public FileLogDestination(Context context) {
        this.context = context;
        this.updateFile(null);
    }

    /**
     * Only the path is computed here; the file itself is created lazily by log. Calling this with
     * a different mark, or at a time that formats differently, yields a different path and
     * therefore a separate handler.
     */
    public final void updateFile(String mark) {

        final StringBuilder nameBuilder = new StringBuilder()
            .append(this.context.getPackageName());
        String separator = H299b8be0._se_v1("").intern();
        // A null mark puts one separator between the package name and the date; a non-null mark is
        // surrounded by separators on both sides.
        if (mark != null) {
            nameBuilder.append(separator).append(mark).append(separator);
        } else {
            nameBuilder.append(separator);
        }
        nameBuilder
            .append(new SimpleDateFormat(H299b8be0._se_v1("").intern(), Locale.getDefault()).format(new Date()))
            .append(H299b8be0._se_v1("").intern());

        this.logFile = new File(CommonUtil.getExternalFilesDir(this.context), nameBuilder.toString());

    }

    /**
     * Only message is written; priority and tag are ignored. A key record must be queued before
     * any log record of a handler, because log records carry only a digest of the key.
     */
    @Override
    public void log(int priority, final String tag, String message) {

        WriteHandler handler = handlers.get(this.logFile);

        // Covers both a file never created and one deleted since; creation errors are ignored
        // here.
        if (!this.logFile.exists()) {
            try {
                this.logFile.getParentFile().mkdirs();
                this.logFile.createNewFile();
            } catch (Throwable ignore) {}

            // An existing handler still holds its key, but a recreated file lacks the key record,
            // so it is queued again before the next log record.
            if (handler != null) {
                handler.obtainMessage(WriteHandler.MSG_APPEND_KEY).sendToTarget();
            }
        }

        if (handler == null) {
            // Double-checked under the class lock, so concurrent first calls for one file create
            // exactly one handler and thread; the lookup is repeated inside because another thread
            // may already have created it.
            synchronized (FileLogDestination.class) {
                if ((handler = handlers.get(this.logFile)) == null) {
                    try {
                        // If the key algorithm is unavailable, no handler is stored and this
                        // message is dropped; the next call tries again.
                        SecretKey secretKey = CryptTools.generateKey(H299b8be0._se_v1("").intern(), 128);
                        HandlerThread writeThread = new HandlerThread(H299b8be0._se_v1("").intern());
                        writeThread.start();
                        byte[] iv = new SecureRandom().generateSeed(16);
                        handlers.put(
                            this.logFile,
                            handler = new WriteHandler(
                                writeThread.getLooper(),
                                this.logFile,
                                secretKey,
                                new IvParameterSpec(iv)
                            )
                        );
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            // Reached by every call that saw no handler at the first lookup, so two racing first
            // calls each queue a key record; both records carry the same key.
            handler.obtainMessage(WriteHandler.MSG_APPEND_KEY).sendToTarget();
        }

        // Message.obj carries the plain text; encryption and file I/O run on the handler thread,
        // not on the caller's thread.
        handler.obtainMessage(WriteHandler.MSG_APPEND_LOG, message).sendToTarget();
    }

    /**
     * Handles one message at a time on the looper passed in. Both record types follow the same
     * steps: lock the whole file through a RandomAccessFile channel, append through a separate
     * FileOutputStream, then close the stream, release the lock and close the file, in that order.
     */
    public static final class WriteHandler extends Handler {

        public static final int MSG_APPEND_KEY = 1;

        public static final int MSG_APPEND_LOG = 2;

        final File file;

        final SecretKey key;

        final IvParameterSpec iv;

        public WriteHandler(Looper looper, File file, SecretKey key, IvParameterSpec iv) {
            super(looper);
            this.file = file;
            this.key = key;
            this.iv = iv;
        }

        @Override
        public final void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_APPEND_KEY: {

                    DataOutputStream output = null;
                    RandomAccessFile raf = null;
                    FileLock lock = null;

                    try {
                        raf = new RandomAccessFile(this.file, H299b8be0._se_v1("").intern());
                        // lock() blocks until the whole file is locked, which keeps other
                        // processes that also lock the file from interleaving bytes within a
                        // record; if no valid lock is obtained, nothing is written.
                        if ((lock = raf.getChannel().lock()) != null && lock.isValid()) {

                            output = new DataOutputStream(new FileOutputStream(this.file, true));

                            PublicKey publicKey = CryptTools.parsePublicKey(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
                            // The raw bytes of the secret key are encrypted with the parsed public
                            // key, so reading the log records requires the matching private key.
                            byte[] body = CryptTools.encrypt(H299b8be0._se_v1("").intern(), publicKey, this.key.getEncoded());

                            // Key record layout: a zero byte, the 16 IV bytes, a 4-byte big-endian
                            // length, then the encrypted key.
                            output.write(0);// 起始标识
                            output.write(this.iv.getIV());// IV
                            output.writeInt(body.length);// Key字节数
                            output.write(body);
                        }
                    } catch (Throwable ex) {
                        // Errors are only printed; this key record is lost and nothing is retried.
                        System.out.println(H299b8be0._se_v1("").intern() + ex.getMessage());
                        ex.printStackTrace();
                    } finally {
                        if (output != null) {
                            try {
                                output.flush();
                                output.close();
                            } catch (IOException ignore) {}
                        }
                        // The stream is closed first so its bytes are flushed while the lock is
                        // still held; the lock belongs to raf's channel, so it is released before
                        // raf is closed.
                        if (lock != null && lock.isValid()) try {
                            lock.release();
                        } catch (IOException ignore) {}
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException ignore) {}
                        }
                    }
                }
                break;
                case MSG_APPEND_LOG: {

                    String log = (String) msg.obj;

                    DataOutputStream output = null;
                    RandomAccessFile raf = null;
                    FileLock lock = null;

                    try {
                        raf = new RandomAccessFile(this.file, H299b8be0._se_v1("").intern());
                        if ((lock = raf.getChannel().lock()) != null && lock.isValid()) {

                            output = new DataOutputStream(new FileOutputStream(this.file, true));

                            // The key digest links each log record to the key record that carries
                            // the same key, without repeating the key.
                            byte[] secretHash = CryptTools.digest(H299b8be0._se_v1("").intern(), this.key.getEncoded());

                            // getBytes uses the platform default charset.
                            byte[] blockData = CryptTools.encrypt(H299b8be0._se_v1("").intern(), this.key, this.iv, log.getBytes());

                            // Log record layout: byte 112, the key digest, a 4-byte big-endian
                            // length, then the encrypted text; the length lets a reader step from
                            // one record to the next.
                            output.write(112);// 起始标识
                            output.write(secretHash);// 密钥摘要
                            output.writeInt(blockData.length);// 数据块字节数
                            output.write(blockData);
                        }
                    } catch (Throwable ex) {
                        // On failure the text is printed and this record is dropped.
                        System.out.println(H299b8be0._se_v1("").intern() + log);
                        ex.printStackTrace();
                    } finally {
                        if (output != null) {
                            try {
                                output.flush();
                                output.close();
                            } catch (IOException ignore) {}
                        }
                        if (lock != null && lock.isValid()) try {
                            lock.release();
                        } catch (IOException ignore) {}
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException ignore) {}
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
