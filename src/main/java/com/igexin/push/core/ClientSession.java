/*
 * One session exists per process, reached through Holder. start sets up a main-thread handler for
 * keep-alive messages, then opens the database. On a fresh database each store in stores creates
 * its tables, and then each store loads its data. The Sender wraps the connection's sendMessage
 * and builds report packets from the outgoing store's records.
 */
package com.igexin.push.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.base.task.Task;
import com.igexin.log.LogHelper;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.action.MessageRecord;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.storage.DbCallback;
import com.igexin.push.core.storage.MessageStore;
import com.igexin.push.core.storage.OutgoingMessageStore;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.db.CursorDb;
import com.igexin.push.protocol.packet.BasePacket;
import com.igexin.push.protocol.packet.ReportPacket;

/**
 * The push client's session in its host: its database with the stores kept there, the sender
 * of its packets, and the handler that runs its messages.
 */
public class ClientSession {
    public static final int DB_VERSION = 1;
    /**
     * Null until start runs, and it stays null if opening the database throws.
     */
    public CursorDb database;
    /**
     * The create and open calls go to the stores in this order, PushDbStore first and
     * ConfigManager last.
     */
    public final DbCallback[] stores = {PushDbStore.getInstance(), MessageStore.getInstance(), OutgoingMessageStore.getInstance(),
            ConfigManager.getInstance()};
    public final Sender sender = new Sender();
    private Handler handler;

    /**
     * The instance is made when Holder is first used, by class loading.
     */
    public static final class Holder {
        private static final ClientSession instance = new ClientSession();

        public static ClientSession getInstance() {
            return instance;
        }
    }

    // opens the database, makes its tables the first time, and lets each store load what it keeps
    public final void start(Context context) {
        // The handler is made before the database, so sendMessage works even if opening fails. It
        // runs on the main thread, acts only on MSG_KEEP_ALIVE and drops other messages.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PushConstants.MSG_KEEP_ALIVE) {
                    PushActionHandler.sendHeartbeat();
                }
            }
        };
        try {
            database = new CursorDb(context);
            SQLiteDatabase db = database.database;
            // Version 0 means a database that was never set up: one statement runs, each store
            // makes its tables, and the version becomes 1, so this block runs only once per
            // database.
            if (db.getVersion() == 0) {
                db.execSQL(StringDecoder._se_v1("").intern());
                for (DbCallback store : stores) {
                    store.onDbCreate(db);
                }
                db.setVersion(DB_VERSION);
            }
            // Runs on every start, fresh database or not, after any creation.
            for (DbCallback store : stores) {
                store.onDbOpen(db);
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
    }

    // the login is gone with the connection: the next one activates and registers again
    public final void reset() {
        PushConfig.activated = false;
        PushConfig.registered = false;
    }

    public static String getSessionId() {
        return PushConfig.sessionId;
    }

    // timers run on the task scheduler
    public static boolean addTimer(Task timer) {
        return TaskExecutor.getInstance().addTask(timer, false);
    }

    /**
     * Returns false when start has not run yet or the message could not be queued.
     */
    public final boolean sendMessage(Message msg) {
        return handler != null && handler.sendMessage(msg);
    }

    // sends packets on the connection; reports wait in the outgoing store until they are sent
    public static final class Sender {
        public final ConnectionManager connection = new ConnectionManager();

        /**
         * Returns the connection's result for this id and packet; ack asks for an acknowledgment.
         */
        public final int send(String id, BasePacket packet, boolean ack) {
            return connection.sendMessage(id, packet, ack);
        }

        /**
         * The record's content becomes the packet text, and its id becomes both the packet value
         * and the send id, with an ack requested.
         */
        public final int sendReport(MessageRecord record) {
            ReportPacket packet = new ReportPacket();
            packet.hasString = true;
            packet.charset = StringDecoder._se_v1("").intern();
            packet.text = record.content;
            packet.value = record.id;
            return send(String.valueOf(record.id), packet, true);
        }

        // once the client is active, the reports that wait are sent
        public final void flush() {
            // Records are sent in the store's order, and this loop does not remove them.
            for (MessageRecord record : OutgoingMessageStore.getInstance().messages) {
                sendReport(record);
            }
        }
    }
}
