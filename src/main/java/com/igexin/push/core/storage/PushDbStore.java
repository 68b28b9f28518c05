/*
 * Keeps the push client's settings in one key/value table and mirrors them into the static fields
 * of PushConfig. Each setter changes the in-memory field at once and then queues a DbTask on the
 * shared TaskExecutor, which writes one row by its integer key, so the stored copy lags the field
 * until the task runs. onDbOpen loads the RC4 key first, reads every row back (decrypting the
 * blob-stored ones), fills gaps from FileStore and a preference cache, and rewrites the core rows
 * when needsSave is set. A fixed marker string stands for "no value": setters that see it keep
 * null in memory, and readers turn it back into null, zero or a default.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.util.HashUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.db.DbTask;
import com.igexin.push.handler.client.ClientSettings;
import com.igexin.push.timer.NetworkWatchdogTimer;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.PushCrypto;

import java.util.UUID;

import org.json.JSONObject;

public class PushDbStore implements DbCallback {
    public static final String TAG = "";

    /**
     * Each KEY_ constant is the id of one row in the key column, and every write goes through
     * replace, so an id holds at most one value. Ids 1, 14, 20, 22, 23, 25, 30, 31, 49, 50, 61 and
     * 66 are stored as encrypted blobs and all other ids as plain text. The writer of an id and
     * the branch in onDbOpen that reads it must agree on which form it uses.
     */
    private static final int KEY_LOCAL_CONFIG = 48;

    private static final int KEY_CURRENT_MODE = 49;

    private static final int KEY_PREVIOUS_MODE = 50;

    private static final int KEY_CID = 51;

    private static final int KEY_VENDOR_ID = 54;

    private static final int KEY_VENDOR_TOKEN = 53;
    private static final int KEY_SESSION_TIME = 1;
    private static final int KEY_DEVICE_TOKEN = 2;
    private static final int KEY_SESSION_ID = 3;
    private static final int KEY_SERVICE_ENABLED = 4;
    private static final int KEY_LAST_CHECK_TIME = 6;
    private static final int KEY_LAST_SYNC_TIME = 8;
    private static final int KEY_CLIENT_ID = 20;
    private static final int KEY_LAST_SEND_TIME = 12;
    private static final int KEY_CONFIG_VERSION = 13;
    private static final int KEY_INSTALL_ID = 14;
    private static final int KEY_BACKUP_APP_KEY = 30;
    private static final int KEY_APP_KEY = 31;
    private static final int KEY_LAST_UPDATE_TIME = 32;
    private static final int KEY_AP_CONFIG = 23;
    private static final int KEY_REMOTE_CONFIG = 46;
    private static final int KEY_CHANNEL_MODE = 47;
    private static final int KEY_DEBUG_ENABLED = 15;
    private static final int KEY_DELAY_DEADLINE = 16;
    private static final int KEY_AQ_CONFIG = 22;
    private static final int KEY_TAG_LIST = 17;
    private static final int KEY_WATCHDOG_ENABLED = 40;
    private static final int KEY_PUSH_MODE = 18;
    private static final int KEY_RC4_KEY = 25;
    private static final int KEY_LAST_BI_UPLOAD_TIME = 21;
    private static final int KEY_STATUS_CODE = 67;
    private static final int KEY_PUSH_KEY = 66;
    private static final int KEY_CLEANUP_TIME = 65;
    private static final int KEY_LOCK_TIME = 64;
    private static final int KEY_CONFIG_TIME = 63;
    private static final int KEY_EXTRA_INFO = 61;
    private static final int KEY_SESSION_START_TIME = 60;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock ensures only one instance is built. The constructor does nothing, so
     * creating the instance has no side effects.
     */
    public static PushDbStore getInstance() {
        if (instance == null) {
            synchronized (PushDbStore.class) {
                if (instance == null) {
                    instance = new PushDbStore();
                }
            }
        }
        return instance;
    }

    private PushDbStore() {
    }

    private static volatile PushDbStore instance;

    /**
     * Set to true by restoreState. onDbOpen checks it, clears it, and then rewrites the core rows
     * directly to the open database.
     */
    public boolean needsSave;

    /**
     * Logging is switched at once, and the row is written later. The task reads
     * PushConfig.debugEnabled when it runs instead of capturing the argument, so two quick calls
     * both store the later value. The dispatch result is discarded, so callers cannot tell whether
     * the write was queued.
     */
    public final void setDebugEnabled(boolean data) {
        PushConfig.debugEnabled = data;

        LogHelper.setDebugEnabled(data);
        TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_DEBUG_ENABLED,
                        String.valueOf(PushConfig.debugEnabled));
            }
        }, false, true);
    }

    /**
     * The in-memory mode changes even if the task is never run. The boolean returned is whatever
     * dispatchTask reports, not whether the value changed.
     */
    public final boolean setPushMode(int pushMode) {
        PushConfig.pushMode = pushMode;
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_PUSH_MODE,
                        String.valueOf(PushConfig.pushMode));
            }
        }, false, true);
    }

    /**
     * Clears session time to 0, puts the marker in clientId, makes a fresh session id, and
     * persists all of these through one syncAll task.
     */
    public final boolean resetAndSync() {
        PushConfig.sessionTime = 0L;
        // Uses the marker rather than null so that encodeString in syncAll has a non-null string
        // to encrypt. Readers turn the marker back into null.
        PushConfig.clientId = StringDecoder._se_v1("").intern();
        generateSessionId();
        return syncAll();
    }

    /**
     * Writes only on a change. A call with the current value returns false and queues nothing.
     */
    public final boolean setChannelMode(int channelMode) {
        if (PushConfig.channelMode != channelMode) {
            PushConfig.channelMode = channelMode;
            return TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() {
                    PushDbStore.getInstance();
                    PushDbStore.putString(database,
                            PushDbStore.KEY_CHANNEL_MODE,
                            String.valueOf(PushConfig.channelMode));
                }
            }, false, true);
        }


        return false;
    }

    /**
     * Unlike most setters here, the task stores the captured argument, not the PushConfig field. A
     * later call cannot change what this task writes.
     */
    public final boolean setLastBiUploadTime(long uploadTime) {
        PushConfig.lastBiUploadTime = uploadTime;

        LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + uploadTime, new Object[0]);


        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_LAST_BI_UPLOAD_TIME,
                        String.valueOf(uploadTime));
            }
        }, false, true);
    }

    /**
     * No change check, so every call queues a write. A null argument stores a null content, and
     * onDbOpen skips null rows, so the field stays at its default after reload.
     */
    public final boolean setRemoteConfig(String data) {
        PushConfig.remoteConfig = data;
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_REMOTE_CONFIG,
                        PushConfig.remoteConfig);
            }
        }, false, true);
    }

    /**
     * Picks the main config (row 23) or the alternate config (row 22) by mainChannel. A null
     * argument returns false and queues nothing.
     */
    public final boolean setApConfig(final String ap, final boolean mainChannel) {
        boolean allowUpdate;
        if (ap == null) {
            allowUpdate = false;
        } else {
            String apValue = null;
            // A marker argument leaves apValue null, so memory holds null while the raw marker is
            // what gets stored.
            if (ap.equals(StringDecoder._se_v1("").intern())) {
                apValue = apValue;
            } else {
                apValue = ap;
            }

            // The comparison uses the raw argument, not apValue. A repeated marker is compared
            // with a null field, so it counts as a change on every call.
            if (mainChannel) {
                if (ap.equals(PushConfig.apConfig)) {
                    allowUpdate = false;
                } else {
                    PushConfig.apConfig = apValue;
                    allowUpdate = true;
                }
            } else if (ap.equals(PushConfig.aqConfig)) {
                allowUpdate = false;
            } else {
                PushConfig.aqConfig = apValue;
                allowUpdate = true;
            }


            if (allowUpdate) {
                return TaskExecutor.getInstance().dispatchTask(new DbTask() {
                    public final void execute() throws Exception {
                        PushDbStore.getInstance();
                        // The raw argument is encrypted with encodeString. onDbOpen decrypts the
                        // blob and maps the marker back to null.
                        PushDbStore.putBytes(database,
                                mainChannel ? PushDbStore.KEY_AP_CONFIG : PushDbStore.KEY_AQ_CONFIG,
                                PushDbStore.encodeString(ap));
                    }
                }, false, true);
            }
        }


        return false;
    }

    /**
     * Only queues the write; no in-memory field changes here. On the next open, onDbOpen copies
     * the row into ClientSettings and starts the watchdog timer when it is true.
     */
    public final boolean setWatchdogEnabled(final boolean enabled) {
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_WATCHDOG_ENABLED,
                        String.valueOf(enabled));
            }
        }, false, true);
    }

    /**
     * The field is updated only on a change, and only then is StatusCodeTask queued. An unchanged
     * code returns false without a dispatch.
     */
    private boolean setStatusCode(int statusCode) {
        boolean update = false;
        if (PushConfig.statusCode != statusCode) {
            PushConfig.statusCode = statusCode;
            update = true;
        }


        if (update) {
            return TaskExecutor.getInstance().dispatchTask(new StatusCodeTask(this), false,
                    true);
        }

        return update;
    }

    /**
     * An existing device token is kept and only an empty one is filled, while clientId and
     * sessionTime are always replaced. All of it is then persisted through syncAll.
     */
    private boolean updateIds(String clientId, String deviceToken, long sessionTime) {
        PushConfig.sessionTime = sessionTime;
        if (TextUtils.isEmpty(PushConfig.deviceToken)) {
            PushConfig.deviceToken = deviceToken;
        }
        PushConfig.clientId = clientId;
        return syncAll();
    }

    /**
     * One task writes the device token, session time, client id and session id. It then calls
     * refreshSdkState, so the file updates always follow these four rows in the same task.
     */
    public final boolean syncAll() {
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.getInstance();
                putString(database, PushDbStore.KEY_DEVICE_TOKEN,
                        PushConfig.deviceToken);
                putBytes(database, PushDbStore.KEY_SESSION_TIME,
                        encodeString(String.valueOf(PushConfig.sessionTime)));
                putBytes(database, PushDbStore.KEY_CLIENT_ID,
                        encodeString(PushConfig.clientId));
                putString(database, PushDbStore.KEY_SESSION_ID,
                        PushConfig.sessionId);
                refreshSdkState();
            }
        }, false, true);
    }

    /**
     * Both helpers encrypt the platform-default-charset bytes of the string. Readers rebuild text
     * with new String(bytes), which uses the same default charset. A null argument throws.
     */
    private static byte[] encodeBytes(String data) {
        return PushCrypto.encryptPayload(data.getBytes());
    }

    public static byte[] encodeString(String data) {
        return PushCrypto.encryptPayload(data.getBytes());
    }

    /**
     * Writes only when the value differs. An unchanged time returns false and queues nothing.
     */
    public final boolean setConfigTime(long configTime) {
        if (PushConfig.configTime != configTime) {
            PushConfig.configTime = configTime;
            return TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() throws Exception {
                    PushDbStore.getInstance();
                    PushDbStore.putString(database,
                            PushDbStore.KEY_CONFIG_TIME,
                            String.valueOf(PushConfig.configTime));
                }
            }, false, true);
        }


        return false;
    }

    /**
     * data must be non-null because equals is called on it. Equal text returns false without a
     * dispatch; otherwise the result of dispatchTask is returned.
     */
    public final boolean setTagList(String data) {
        boolean update = false;
        if (!data.equals(PushConfig.tagList)) {
            PushConfig.tagList = data;
            update = true;
        }


        if (update) {
            return TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() {
                    PushDbStore.getInstance();
                    PushDbStore.putString(database, PushDbStore.KEY_TAG_LIST,
                            String.valueOf(PushConfig.tagList));
                }
            }, false, true);
        }

        return update;
    }

    /**
     * Same change check as setConfigTime, but nothing is returned, so callers cannot see whether a
     * write was queued.
     */
    public final void setCleanupTime(long cleanupTime) {
        if (PushConfig.cleanupTime != cleanupTime) {
            PushConfig.cleanupTime = cleanupTime;
            TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() throws Exception {
                    PushDbStore.getInstance();
                    PushDbStore.putString(database,
                            PushDbStore.KEY_CLEANUP_TIME,
                            String.valueOf(PushConfig.cleanupTime));
                }
            }, false, true);
        }
    }

    /**
     * Stored as plain text with no change check. On load, a stored value of exactly 13 characters
     * is ignored by both onDbOpen and restoreCid.
     */
    private boolean setCid(String cid) {
        PushConfig.cid = cid;
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_CID,
                        PushConfig.cid);
            }
        }, false, true);
    }

    /**
     * The field changes and DelayDeadlineTask is queued only when the deadline differs. Otherwise
     * the method returns false.
     */
    private boolean setDelayDeadline(long delayDeadline) {
        boolean update = false;
        if (PushConfig.delayDeadline != delayDeadline) {
            PushConfig.delayDeadline = delayDeadline;
            update = true;
        }


        if (update) {
            return TaskExecutor.getInstance().dispatchTask(new DelayDeadlineTask(this),
                    false, true);
        }

        return update;
    }

    /**
     * Same pattern as setDelayDeadline, but with LastSyncTimeTask and the last sync time.
     */
    private boolean setLastSyncTime(long syncTime) {
        boolean update = false;
        if (PushConfig.lastSyncTime != syncTime) {
            PushConfig.lastSyncTime = syncTime;
            update = true;
        }


        if (update) {
            return TaskExecutor.getInstance().dispatchTask(new LastSyncTimeTask(this),
                    false, true);
        }

        return update;
    }

    /**
     * configVersion must be non-null. The return value says whether the field changed, not whether
     * the task was accepted, unlike the other setters here.
     */
    private boolean setConfigVersion(String configVersion) {
        boolean update = false;
        if (!configVersion.equals(PushConfig.configVersion)) {
            PushConfig.configVersion = configVersion;
            update = true;

        }


        if (update) {
            TaskExecutor.getInstance().dispatchTask(new ConfigVersionTask(this), false, true);
        }

        return update;
    }

    /**
     * Only a changed time is written. An equal time returns false.
     */
    public final boolean setLastCheckTime(long currentTime) {
        boolean update = false;
        if (PushConfig.lastCheckTime != currentTime) {
            PushConfig.lastCheckTime = currentTime;
            update = true;
        }


        if (update) {

            return TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() {

                    // When the task has no database the write is skipped, while the field set
                    // above keeps the new time. The stored row then stays behind until a later
                    // change.
                    if (database != null) {

                        PushDbStore.getInstance();
                        PushDbStore.putString(database, PushDbStore.KEY_LAST_CHECK_TIME,
                                String.valueOf(PushConfig.lastCheckTime));
                    }
                }
            }, false, true);

        }

        return update;
    }

    /**
     * Writes the update time as plain text only when it changed; on reload onDbOpen parses it back
     * to a long.
     */
    private boolean setLastUpdateTime(long timestamp) {
        boolean update = false;
        if (PushConfig.lastUpdateTime != timestamp) {
            PushConfig.lastUpdateTime = timestamp;
            update = true;
        }


        if (update) {

            return TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() {

                    PushDbStore.getInstance();
                    PushDbStore.putString(database, PushDbStore.KEY_LAST_UPDATE_TIME,
                            String.valueOf(PushConfig.lastUpdateTime));
                }
            }, false, true);

        }

        return update;
    }

    /**
     * Only a changed start time is queued, through SessionStartTimeTask. onDbOpen restores it from
     * row 60 with the marker read as 0.
     */
    private boolean setSessionStartTime(long session) {
        boolean update = false;
        if (PushConfig.sessionStartTime != session) {
            PushConfig.sessionStartTime = session;
            update = true;
        }


        if (update) {
            return TaskExecutor.getInstance().dispatchTask(new SessionStartTimeTask(this), false,
                    true);
        }

        return update;
    }

    /**
     * Hands both values to VendorTokenTask without changing PushConfig. onDbOpen reads rows 53 and
     * 54 back into vendorToken and vendorId.
     */
    private boolean setVendorToken(String vendorToken, String vendorId) {
        return TaskExecutor.getInstance().dispatchTask(new VendorTokenTask(this, vendorToken, vendorId),
                false, true);
    }

    /**
     * Persists the given id through SessionIdTask. PushConfig.sessionId is not touched here, so
     * callers set it first.
     */
    private boolean saveSessionId(String sessionId) {
        return TaskExecutor.getInstance().dispatchTask(new SessionIdTask(this, sessionId), false, true);
    }

    public final boolean setExtraInfo(final String extraInfo) {
        // extraInfo must be non-null. The marker maps to null in memory, while the raw string is
        // encrypted into row 61.
        PushConfig.extraInfo = extraInfo.equals(StringDecoder._se_v1("").intern()) ? null : extraInfo;
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() throws Exception {
                PushDbStore.getInstance();
                putBytes(database, PushDbStore.KEY_EXTRA_INFO,
                        PushCrypto.encryptPayload(extraInfo.getBytes()));
            }
        }, false, true);
    }

    /**
     * Empty or null keys return false at once. The main flag selects row 31 (appKey) or row 30
     * (backupAppKey).
     */
    public final boolean setAppKey(final String appKey, final boolean mainChannel) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }


        // The marker becomes null in memory. The raw argument is still what the task encrypts and
        // stores.
        String appKeyValue = appKey.equals(StringDecoder._se_v1("").intern()) ? null : appKey;


        // Each branch compares the raw argument with its own field. An equal key returns false
        // before any field changes or any task is queued.
        if (mainChannel) {
            if (appKey.equals(PushConfig.appKey)) {
                return false;
            }
            PushConfig.appKey = appKeyValue;
        } else {
            if (appKey.equals(PushConfig.backupAppKey)) {
                return false;
            }
            PushConfig.backupAppKey = appKeyValue;
        }


        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() throws Exception {
                PushDbStore.getInstance();
                PushDbStore.putBytes(database,
                        mainChannel ? PushDbStore.KEY_APP_KEY : PushDbStore.KEY_BACKUP_APP_KEY,
                        PushDbStore.encodeString(appKey));
            }
        }, false, true);
    }


    /**
     * Sets PushConfig.rc4Key, which getBytes and onDbOpen use to decrypt every blob row. It must
     * therefore run before any blob is read.
     */
    public static void loadRc4Key(SQLiteDatabase db) {
        String column_content_rc4 = StringDecoder._se_v1("").intern();
        Cursor cursor = null;


        try {
            // Fetches the stored key row by a fixed selection and argument, reading only the blob
            // column.
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column_content_rc4}, StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] content = cursor.getBlob(cursor.getColumnIndex(column_content_rc4));
                // The stored key is decrypted with a hash of the package name. onDbOpen and
                // onDbDowngrade write it under the same hash.
                PushConfig.rc4Key = new String(Rc4Cipher.rc4Crypt(content, HashUtil.hash(PushConfig.context.getPackageName())));
            }
        } catch (Exception e) {
            // A query or decrypt failure is only logged. rc4Key then keeps its earlier value, or
            // falls through to the fallback below when it was null.
            LogHelper.logException(e);
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }


        // The fallback applies only when no key was loaded here or before. It derives the key from
        // the device id, or from a fixed string when deviceId is null.
        if (PushConfig.rc4Key == null) {
            String deviceId = PushConfig.deviceId;
            if (deviceId == null) {
                deviceId = StringDecoder._se_v1("").intern();
            }


            PushConfig.rc4Key = HashUtil.hash(deviceId);
        }

        LogHelper.logFile(TAG + StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * Builds PushConfig.sessionId from a base, a separator and a hash of the current time, a
     * random UUID and the app id. The random UUID makes two calls give different ids.
     */
    public static void generateSessionId() {
        String separator = StringDecoder._se_v1("").intern();
        try {
            String deviceId = PushConfig.deviceId;
            UUID uuid = UUID.randomUUID();
            // A device id longer than 8 characters is used as the base. For example, a 9-character
            // id is used as is, while an 8-character or empty id is replaced by a prefixed hash of
            // the app id and the UUID.
            String base = TextUtils.isEmpty(deviceId) || deviceId.length() <= 8
                    ? new StringBuilder(StringDecoder._se_v1("").intern()).append(HashUtil.hash(PushConfig.appId + uuid))
                    .toString() : deviceId;
            // The check is on the full length. For example, 63 characters are kept, while 64 or 70
            // are cut to the first 62 characters.
            if ((PushConfig.sessionId = new StringBuilder(StringDecoder._se_v1("").intern()).append(base).append(separator)
                    .append(HashUtil.hash("" + System.currentTimeMillis() + uuid + PushConfig.appId)).toString()).length()
                    >= 64) {
                PushConfig.sessionId = PushConfig.sessionId.substring(0, 62);
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
            PushConfig.sessionId = new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.appId).append(separator)
                    .append(HashUtil.hash(System.currentTimeMillis() + PushConfig.appId)).toString();
        }
    }

    /**
     * Saves SDK info to files and then reads the stored status. When that status is missing or too
     * short, the device id is written as well.
     */
    public static void refreshSdkState() {
        FileStore.saveSdkInfo();
        String status = FileStore.readStatus();


        // For example, a status of "abc" (3 characters) or exactly 5 characters counts as missing,
        // and 6 or more characters is kept.
        if (status == null || status.length() <= 5) {
            FileStore.writeDeviceId();
        }
    }

    /**
     * Repeats refreshSdkState step for step, including the same length threshold of 5.
     */
    private static void syncSdkState() {
        FileStore.saveSdkInfo();
        String status = FileStore.readStatus();
        if (status == null || status.length() <= 5) {
            FileStore.writeDeviceId();
        }
    }

    /**
     * Reads the push key row through getBytes, so rc4Key must already be loaded. A missing row
     * leaves PushCrypto.cipherKey untouched, and an empty value only logs an error.
     */
    public static void loadPushKey(SQLiteDatabase db) {
        String pushKey = null;


        byte[] data = getBytes(db, KEY_PUSH_KEY);
        if (data != null) {
            pushKey = new String(data);
            if (!TextUtils.isEmpty(pushKey)) {
                PushCrypto.cipherKey = pushKey;
                LogHelper.logDebug(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(PushCrypto.cipherKey).toString());
            } else {
                LogHelper.logError(TAG, StringDecoder._se_v1("").intern());
            }
        }


    }

    /**
     * Acts only when no cipher key is set. It queues DefaultPushKeyTask and then LoadPushKeyTask,
     * and unlike the writers in this class it dispatches with the flags true and false.
     */
    private void ensurePushKey() {
        if (TextUtils.isEmpty(PushCrypto.cipherKey)) {
            TaskExecutor.getInstance().dispatchTask(new DefaultPushKeyTask(this), true, false);
            TaskExecutor.getInstance().dispatchTask(new LoadPushKeyTask(this), true, false);
        }
    }

    private void scheduleRefreshSdkState() {
        TaskExecutor.getInstance().dispatchTask(new RefreshSdkStateTask(this), false, true);
    }

    private void postInit() {
        TaskExecutor.getInstance().dispatchTask(new PostInitTask(this), false, true);
    }

    /**
     * Starts a fresh session: clears and regenerates the session id, queues it for storage, then
     * resets the client id and session time through resetAndSync.
     */
    private static void resetSession() {
        String tag = PushConfig.TAG;
        LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.clientId, new Object[0]);
        PushConfig.sessionId = null;
        generateSessionId();
        PushDbStore store = getInstance();
        String sessionId = PushConfig.sessionId;
        // The task captures the id generated just above. resetAndSync then generates another id,
        // and syncAll stores that later one.
        TaskExecutor.getInstance().dispatchTask(new SessionIdTask(store, sessionId), false, true);
        getInstance().resetAndSync();
        // Zeroing the run counter and stamping the watchdog's lastElapsed with elapsedRealtime
        // gives the timer a fresh starting point.
        PushConfig.rapidRunCount = 0;
        NetworkWatchdogTimer.getInstance().lastElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Reads a subset of rows by key into PushConfig and sets needsSave, so the next onDbOpen
     * rewrites them. The RC4 key is loaded first because getBytes decrypts with it.
     */
    private void restoreState(SQLiteDatabase db) {
        needsSave = true;
        loadRc4Key(db);

        byte[] data = getBytes(db, KEY_SESSION_TIME);
        String emptyMark = StringDecoder._se_v1("").intern();
        if (data != null) {
            try {
                String value = new String(data);
                // A parse failure is logged and leaves sessionTime at its earlier value, unlike
                // onDbOpen, which resets it to 0.
                PushConfig.sessionTime = value.equals(emptyMark) ? 0L : Long.parseLong(value);
            } catch (Exception e) {
                LogHelper.logException(e);
            }
            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.sessionTime, new Object[0]);
        }

        byte[] clientIdData = getBytes(db, KEY_CLIENT_ID);
        String missing = null;
        if (clientIdData != null) {
            String clientId = new String(clientIdData);
            if (clientId.equals(emptyMark)) {
                clientId = null;
            }
            // Both the cached and the current client id get the same value, which is null when the
            // marker was stored.
            PushConfig.cachedClientId = clientId;
            PushConfig.clientId = clientId;
            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + clientId, new Object[0]);
        }

        String sessionId = getString(db, KEY_SESSION_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            PushConfig.sessionId = sessionId.equals(emptyMark) ? null : sessionId;
        }
        String tag = PushConfig.TAG;

        String deviceToken = getString(db, KEY_DEVICE_TOKEN);
        if (!TextUtils.isEmpty(deviceToken)) {
            PushConfig.deviceToken = deviceToken.equals(emptyMark) ? null : deviceToken;
        }

        String remoteConfig = getString(db, KEY_REMOTE_CONFIG);
        if (!TextUtils.isEmpty(remoteConfig)) {
            PushConfig.remoteConfig = remoteConfig.equals(emptyMark) ? null : remoteConfig;
        }

        String localConfig = getString(db, KEY_LOCAL_CONFIG);
        if (!TextUtils.isEmpty(localConfig)) {
            PushConfig.localConfig = localConfig.equals(emptyMark) ? null : localConfig;
        }

        String cid = getString(db, KEY_CID);
        // An empty cid, or one of exactly 13 characters, is skipped and the field keeps its
        // earlier value. Any other marker value becomes null through missing.
        if (!TextUtils.isEmpty(cid) && cid.length() != 13) {
            PushConfig.cid = !cid.equals(emptyMark) ? cid : missing;
        }
    }

    /**
     * Same as loadPushKey, but it returns as soon as a non-empty key is set, so the error log runs
     * only for an empty stored value.
     */
    private static void restorePushKey(SQLiteDatabase db) {
        byte[] data = getBytes(db, KEY_PUSH_KEY);
        if (data != null) {
            String pushKey = new String(data);
            if (!TextUtils.isEmpty(pushKey)) {
                PushCrypto.cipherKey = pushKey;
                LogHelper.logDebug(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(PushCrypto.cipherKey).toString());
                return;
            }
            LogHelper.logError(TAG, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * An empty stored value maps to 0. A value that fails to parse is logged and leaves
     * sessionTime unchanged.
     */
    private static void restoreSessionTime(SQLiteDatabase db) {
        byte[] data = getBytes(db, KEY_SESSION_TIME);
        if (data != null) {
            try {
                String value = new String(data);
                PushConfig.sessionTime = value.equals("") ? 0L : Long.parseLong(value);
            } catch (Exception e) {
                LogHelper.logException(e);
            }

            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.sessionTime, new Object[0]);
        }
    }

    /**
     * Reads the encrypted client id. The marker becomes null, and both clientId and cachedClientId
     * take the result.
     */
    private static void restoreClientId(SQLiteDatabase db) {
        String clientId = null;
        byte[] data = getBytes(db, KEY_CLIENT_ID);
        if (data != null) {
            clientId = new String(data);
            clientId = clientId.equals(StringDecoder._se_v1("").intern()) ? null : clientId;
            PushConfig.cachedClientId = clientId;
            PushConfig.clientId = clientId;
            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + clientId, new Object[0]);
        }


    }

    /**
     * An empty or missing row leaves sessionId unchanged; the marker clears it to null.
     */
    private static void restoreSessionId(SQLiteDatabase db) {
        String sessionId = getString(db, KEY_SESSION_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            sessionId = sessionId.equals(StringDecoder._se_v1("").intern()) ? null : sessionId;
            PushConfig.sessionId = sessionId;
        }

        String tag = PushConfig.TAG;


    }

    /**
     * Same rule as restoreSessionId, applied to the plain-text device token in row 2.
     */
    private static void restoreDeviceToken(SQLiteDatabase db) {
        String deviceToken = getString(db, KEY_DEVICE_TOKEN);
        if (!TextUtils.isEmpty(deviceToken)) {
            deviceToken = deviceToken.equals(StringDecoder._se_v1("").intern()) ? null : deviceToken;
            PushConfig.deviceToken = deviceToken;
        }

    }

    /**
     * Restores the remote config from row 46. Empty text is ignored and the marker becomes null.
     */
    private static void restoreRemoteConfig(SQLiteDatabase db) {
        String remoteConfig = getString(db, KEY_REMOTE_CONFIG);
        if (!TextUtils.isEmpty(remoteConfig)) {
            remoteConfig = remoteConfig.equals(StringDecoder._se_v1("").intern()) ? null : remoteConfig;
            PushConfig.remoteConfig = remoteConfig;
        }

    }

    /**
     * Restores the local config from row 48 by the same rule as restoreRemoteConfig.
     */
    private static void restoreLocalConfig(SQLiteDatabase db) {
        String localConfig = getString(db, KEY_LOCAL_CONFIG);
        if (!TextUtils.isEmpty(localConfig)) {
            localConfig = localConfig.equals(StringDecoder._se_v1("").intern()) ? null : localConfig;
            PushConfig.localConfig = localConfig;
        }

    }

    /**
     * Matches the KEY_CID case in onDbOpen: 13-character values are never restored.
     */
    private static void restoreCid(SQLiteDatabase db) {
        String cid = getString(db, KEY_CID);
        if (!TextUtils.isEmpty(cid) && cid.length() != 13) {
            cid = cid.equals(StringDecoder._se_v1("").intern()) ? null : cid;
            PushConfig.cid = cid;
        }

    }

    /**
     * Nothing is written when the table is created. Rows appear only as the replace calls in this
     * class insert them.
     */
    @Override
    public final void onDbCreate(SQLiteDatabase db) {
    }

    /**
     * Stores the token, then applies the same status-length check as refreshSdkState, so a short
     * status still leads to writeDeviceId.
     */
    public final boolean setDeviceToken(String deviceToken) {
        PushConfig.deviceToken = deviceToken;
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {

                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_DEVICE_TOKEN,
                        PushConfig.deviceToken);
                String status = FileStore.readStatus();

                if (status == null || status.length() <= 5) {
                    FileStore.writeDeviceId();
                }
            }
        }, false, true);
    }

    /**
     * The failure time is kept in lockTime and stored as plain text in row 64. onDbOpen reads the
     * marker back as 0.
     */
    public final boolean setIdcConfigFailureTime(long failureTime) {
        PushConfig.lockTime = failureTime;
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                PushDbStore.putString(database, PushDbStore.KEY_LOCK_TIME, String.valueOf(PushConfig.lockTime));
            }
        }, false, true);
    }

    // writes the session, the client id it gives and the app key the server confirmed
    public final boolean updateSession() {
        // setSessionTime queues its own task for the session time and client id. This method then
        // queues a second task for the app key and returns only that second dispatch result.
        setSessionTime(PushConfig.sessionTime);
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {
                putBytes(database, PushDbStore.KEY_APP_KEY, encodeString(PushConfig.appKey));
            }
        }, false, true);
    }

    /**
     * PushConfig.setSessionTime runs first, so the task encodes whatever sessionTime and clientId
     * hold after that call. Both values are written in one task.
     */
    public final boolean setSessionTime(long sessionTime) {
        PushConfig.setSessionTime(sessionTime);
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {

                PushDbStore.getInstance();
                putBytes(database,
                        PushDbStore.KEY_SESSION_TIME,
                        encodeString(String.valueOf(PushConfig.sessionTime)));

                PushDbStore.getInstance();
                putBytes(database,
                        PushDbStore.KEY_CLIENT_ID,
                        encodeString(PushConfig.clientId));
                // Runs after both rows are written, so the saved SDK info follows the database.
                FileStore.saveSdkInfo();
            }
        }, false, true);
    }

    /**
     * Writes only a changed time, and returns true once the write is queued whatever dispatchTask
     * reports.
     */
    private boolean setLastSendTime(long sendTime) {
        if (PushConfig.lastSendTime != sendTime) {
            PushConfig.lastSendTime = sendTime;
            TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() {
                    PushDbStore.getInstance();
                    putString(database, PushDbStore.KEY_LAST_SEND_TIME,
                            String.valueOf(PushConfig.lastSendTime));
                }
            }, false, true);
            return true;
        }

        return false;
    }

    /**
     * replace inserts a new row or overwrites the row with the same key, so a key never appears
     * twice. The value must already be encrypted, since getBytes decrypts every blob it reads.
     */
    public static void putBytes(SQLiteDatabase db, int key, byte[] value) {
        ContentValues row = new ContentValues();


        String ID = StringDecoder._se_v1("").intern();
        row.put(ID, key);
        String CONTENT = StringDecoder._se_v1("").intern();
        row.put(CONTENT, value);
        db.replace(StringDecoder._se_v1("").intern(), null, row);
    }

    /**
     * No change check; the value is stored as plain text in row 48. An empty string, as passed
     * from onDbOpen, stores empty text, which restoreLocalConfig ignores.
     */
    public final boolean setLocalConfig(String data) {
        PushConfig.localConfig = data;
        return TaskExecutor.getInstance().dispatchTask(new DbTask() {
            public final void execute() {

                PushDbStore.getInstance();
                PushDbStore.putString(database, PushDbStore.KEY_LOCAL_CONFIG,
                        PushConfig.localConfig);
            }
        }, false, true);
    }

    /**
     * Stores a mode in row 50 when previous is true and in row 49 otherwise. A null mode returns
     * false, and the marker becomes null in memory while the raw string is stored.
     */
    public final boolean setMode(final String mode, final boolean previous) {
        if (mode == null) {
            return false;
        } else {
            final String modeValue;
            if (mode.equals(StringDecoder._se_v1("").intern())) {
                modeValue = null;
            } else {
                modeValue = mode;
            }


            // For example, with previous true and the same previousMode, the else branch runs and
            // returns false. With previous false and a new mode, currentMode is replaced.
            if (previous && !TextUtils.equals(PushConfig.previousMode, mode)) {
                PushConfig.previousMode = modeValue;
            } else {
                if (previous || TextUtils.equals(PushConfig.currentMode, mode)) {
                    return false;
                }


                PushConfig.currentMode = modeValue;
            }


            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + previous + StringDecoder._se_v1("").intern() + mode, new Object[0]);
            return TaskExecutor.getInstance().dispatchTask(new DbTask() {
                public final void execute() throws Exception {
                    PushDbStore.getInstance();
                    PushDbStore.putBytes(database,
                            previous ? PushDbStore.KEY_PREVIOUS_MODE
                                    : PushDbStore.KEY_CURRENT_MODE,
                            PushDbStore.encodeString(mode));
                }
            }, false, true);


        }
    }

    /**
     * Returns the decrypted blob for the key, or null when no row matches or the query or decrypt
     * throws. The cursor is closed in every case.
     */
    public static byte[] getBytes(SQLiteDatabase db, int key) {
        String column = StringDecoder._se_v1("").intern();
        Cursor cursor = null;


        try {
            // The selection is a fixed prefix with the integer key appended, so it can only match
            // the single row kept for that id.
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern() + key, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(column);
                byte[] blob = cursor.getBlob(idx);
                // Decrypts with the current rc4Key. If loadRc4Key has not run, or produced a
                // different key, the returned bytes will not match what was written.
                blob = Rc4Cipher.rc4Crypt(blob, PushConfig.rc4Key);
                return blob;
            }
        } catch (Exception e) {
            LogHelper.logException(e);
            return null;
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }


        return null;
    }

    /**
     * Reads the plain-text content with no decryption, so only plain-text keys should be read this
     * way. It returns null when no row matches or the query fails.
     */
    public static String getString(SQLiteDatabase db, int key) {
        String column = StringDecoder._se_v1("").intern();
        Cursor cursor = null;


        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern() + key, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(column);
                return cursor.getString(idx);
            }


            return null;
        } catch (Exception e) {
            LogHelper.logException(e);
            return null;
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Public entry for plain-text writes. It uses the same replace-by-key rule as putBytes, so a
     * second write to a key overwrites the first.
     */
    public static void putString(SQLiteDatabase db, int key, String value) {
        insertString(db, key, value);
    }

    private static void insertString(SQLiteDatabase db, int key, String value) {
        ContentValues row = new ContentValues();


        String ID = StringDecoder._se_v1("").intern();
        row.put(ID, key);
        String CONTENT = StringDecoder._se_v1("").intern();
        row.put(CONTENT, value);
        db.replace(StringDecoder._se_v1("").intern(), null, row);
    }

    /**
     * Runs when the database opens. It loads every row into PushConfig, then fills gaps from
     * files, generates missing ids, applies a pending remote config, and rewrites core rows when
     * needsSave is set. These writes go straight to db instead of through queued tasks.
     */
    @Override
    public final void onDbOpen(final SQLiteDatabase db) {
        String emptyMark = StringDecoder._se_v1("").intern();
        // Must come first: every blob row in the loop below is decrypted with the key set here.
        loadRc4Key(db);

        Cursor cursor = null;
        try {
            // Reads the id and content columns of every row in a fixed order. Column 0 is the key
            // and column 1 the content in the reads below.
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()}, null, null,
                    null, null, StringDecoder._se_v1("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int ID = cursor.getInt(0);
                    String contentStr;
                    byte[] byteTable;
                    // these entries are stored as encrypted blobs, all others as plain text
                    if (ID == KEY_SESSION_TIME || ID == KEY_INSTALL_ID || ID == KEY_CLIENT_ID || ID == KEY_RC4_KEY
                            || ID == KEY_AQ_CONFIG || ID == KEY_AP_CONFIG || ID == KEY_APP_KEY || ID == KEY_BACKUP_APP_KEY
                            || ID == KEY_CURRENT_MODE || ID == KEY_PREVIOUS_MODE || ID == KEY_PUSH_KEY || ID == KEY_EXTRA_INFO) {
                        // A row whose blob cannot be read or decrypted is logged and skipped, and
                        // the loop goes on with the next row.
                        try {
                            byteTable = cursor.getBlob(1);
                            if (byteTable != null) {
                                byteTable = Rc4Cipher.rc4Crypt(byteTable, PushConfig.rc4Key);
                            }
                        } catch (Throwable e) {
                            LogHelper.logException(e);
                            continue;
                        }
                        contentStr = null;
                    } else {
                        try {
                            contentStr = cursor.getString(1);
                        } catch (Throwable e) {
                            LogHelper.logException(e);
                            continue;
                        }
                        byteTable = null;
                    }

                    // Rows with null content reach no case. This keeps the cases below from
                    // calling equals on null.
                    if (byteTable == null && contentStr == null) {
                        continue;
                    }

                    // Ids with no case, such as 25 (the RC4 key, read by loadRc4Key instead), fall
                    // to default and are ignored.
                    switch (ID) {
                        case KEY_SESSION_TIME: {
                            String token = new String(byteTable);
                            try {
                                // Here a bad number sets sessionTime to 0, and the fallbacks after
                                // the loop can then fill it from FileStore.
                                PushConfig.sessionTime = token.equals(emptyMark) ? 0L : Long.parseLong(token);
                            } catch (Exception e) {
                                LogHelper.logError(TAG, StringDecoder._se_v1("").intern().concat(token));
                                PushConfig.sessionTime = 0L;
                            }
                            break;
                        }
                        case KEY_DEVICE_TOKEN:
                            if (contentStr.equals(emptyMark)) {
                                contentStr = null;
                            }
                            PushConfig.deviceToken = contentStr;
                            break;
                        case KEY_SESSION_ID:
                            if (contentStr.equals(emptyMark)) {
                                contentStr = null;
                            }
                            PushConfig.sessionId = contentStr;
                            break;
                        case KEY_SERVICE_ENABLED:
                            // A marker value counts as enabled. Any other text is true only if it
                            // parses as "true", ignoring case.
                            PushConfig.serviceEnabled = contentStr.equals(emptyMark)
                                    || Boolean.parseBoolean(contentStr);
                            break;
                        case KEY_LAST_CHECK_TIME:
                            // Parse errors in plain-text numeric cases like this one are not
                            // caught per row. They reach the outer catch, which ends the loop, so
                            // later rows are not applied, though the steps after the loop still
                            // run.
                            PushConfig.lastCheckTime = contentStr.equals(emptyMark) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_LAST_SYNC_TIME:
                            PushConfig.lastSyncTime = contentStr.equals(emptyMark) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_LAST_SEND_TIME:
                            PushConfig.lastSendTime = contentStr.equals(emptyMark) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_CONFIG_VERSION:
                            if (contentStr.equals(emptyMark)) {
                                contentStr = null;
                            }
                            PushConfig.configVersion = contentStr;
                            break;
                        case KEY_INSTALL_ID:
                            // The install id has no marker check here. The step after the loop
                            // regenerates it when it is empty or the marker.
                            PushConfig.installId = new String(byteTable);
                            break;
                        case KEY_DEBUG_ENABLED:
                            // A marker keeps whatever debugEnabled held before, instead of forcing
                            // false.
                            if (!contentStr.equals(emptyMark)) {
                                PushConfig.debugEnabled = Boolean.parseBoolean(contentStr);
                            }
                            break;
                        case KEY_DELAY_DEADLINE:
                            PushConfig.delayDeadline = contentStr.equals(emptyMark) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_TAG_LIST:
                            if (contentStr.equals(emptyMark)) {
                                contentStr = null;
                            }
                            PushConfig.tagList = contentStr;
                            break;
                        case KEY_PUSH_MODE:
                            PushConfig.pushMode = contentStr.equals(emptyMark) ? 0 : Integer.parseInt(contentStr);
                            break;
                        case KEY_CLIENT_ID: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.cachedClientId = token;
                            PushConfig.clientId = token;
                            break;
                        }
                        case KEY_LAST_BI_UPLOAD_TIME:
                            PushConfig.lastBiUploadTime = contentStr.equals(emptyMark) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_AQ_CONFIG: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.aqConfig = token;
                            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.aqConfig, new Object[0]);
                            break;
                        }
                        case KEY_AP_CONFIG: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.apConfig = token;
                            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.apConfig, new Object[0]);
                            break;
                        }
                        case KEY_BACKUP_APP_KEY: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.backupAppKey = token;
                            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.backupAppKey, new Object[0]);
                            break;
                        }
                        case KEY_APP_KEY: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.appKey = token;
                            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.appKey, new Object[0]);
                            break;
                        }
                        case KEY_LAST_UPDATE_TIME:
                            PushConfig.lastUpdateTime = contentStr.equals(emptyMark) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_WATCHDOG_ENABLED: {
                            boolean enabled;
                            // Enabled only when the text is not the marker and parses as true.
                            // Otherwise ClientSettings is set to false.
                            if (!contentStr.equals(emptyMark) && Boolean.parseBoolean(contentStr)) {
                                enabled = true;
                            } else {
                                enabled = false;
                            }
                            ClientSettings.getInstance().enabled = enabled;
                            LogHelper.logFile(StringDecoder._se_v1("").intern().concat(String.valueOf(enabled)),
                                    new Object[0]);
                            if (enabled) {
                                // Starts the watchdog timer while still in the loop, as soon as
                                // the stored value is read.
                                NetworkWatchdogTimer.getInstance().start();
                            }
                            break;
                        }
                        case KEY_REMOTE_CONFIG:
                            if (contentStr.equals(emptyMark)) {
                                contentStr = null;
                            }
                            PushConfig.remoteConfig = contentStr;
                            break;
                        case KEY_CHANNEL_MODE:
                            PushConfig.channelMode = contentStr.equals(emptyMark) ? 0 : Integer.parseInt(contentStr);
                            break;
                        case KEY_LOCAL_CONFIG:
                            if (contentStr.equals(emptyMark)) {
                                contentStr = null;
                            }
                            PushConfig.localConfig = contentStr;
                            break;
                        case KEY_CURRENT_MODE: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.currentMode = token;
                            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.currentMode, new Object[0]);
                            break;
                        }
                        case KEY_PREVIOUS_MODE: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.previousMode = token;
                            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern() + PushConfig.previousMode, new Object[0]);
                            break;
                        }
                        case KEY_CID: {
                            // Same 13-character exclusion as restoreCid. A marker here leaves cid
                            // unchanged instead of clearing it.
                            if (!contentStr.equals(emptyMark) && contentStr.length() != 13) {
                                PushConfig.cid = contentStr;
                            }
                            String tag = PushConfig.TAG;
                            break;
                        }
                        case KEY_VENDOR_TOKEN:
                            if (emptyMark.equals(contentStr)) {
                                contentStr = null;
                            }
                            PushConfig.vendorToken = contentStr;
                            break;
                        case KEY_VENDOR_ID:
                            if (emptyMark.equals(contentStr)) {
                                contentStr = null;
                            }
                            PushConfig.vendorId = contentStr;
                            break;
                        case KEY_SESSION_START_TIME:
                            PushConfig.sessionStartTime = contentStr.equals(emptyMark) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_EXTRA_INFO: {
                            String token = new String(byteTable);
                            if (token.equals(emptyMark)) {
                                token = null;
                            }
                            PushConfig.extraInfo = token;
                            break;
                        }
                        case KEY_CONFIG_TIME:
                            PushConfig.configTime = emptyMark.equals(contentStr) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_LOCK_TIME:
                            PushConfig.lockTime = emptyMark.equals(contentStr) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_CLEANUP_TIME:
                            PushConfig.cleanupTime = emptyMark.equals(contentStr) ? 0L : Long.parseLong(contentStr);
                            break;
                        case KEY_PUSH_KEY: {
                            String token = new String(byteTable);
                            // The marker gives an empty string, not null, so ensurePushKey's
                            // isEmpty check still treats the key as missing.
                            if (token.equals(emptyMark)) {
                                token = "";
                            }
                            PushCrypto.cipherKey = token;
                            LogHelper.logDebug(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(PushCrypto.cipherKey).toString());
                            break;
                        }
                        case KEY_STATUS_CODE:
                            // The marker becomes -1, not 0, when the status code is restored.
                            PushConfig.statusCode = contentStr.equals(emptyMark) ? -1 : Integer.parseInt(contentStr);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure ends the scan, but the recovery steps below still run on whatever fields
            // were already set.
            LogHelper.logException(e);
            LogHelper.logError(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // With no stored session time, a nonzero timestamp from FileStore is used and written back
        // encrypted, so the next open finds it in the table.
        if (PushConfig.sessionTime == 0L) {
            long fileAge = FileStore.readTimestamp();
            if (fileAge != 0L) {
                PushConfig.sessionTime = fileAge;
                putBytes(db, KEY_SESSION_TIME, PushCrypto.encryptPayload(String.valueOf(fileAge).getBytes()));
            }
        }

        // A missing client id is taken from the file copy, if present, and stored in row 20.
        if (PushConfig.clientId == null) {
            String savedClientId = FileStore.readClientId();
            if (savedClientId != null) {
                PushConfig.cachedClientId = savedClientId;
                PushConfig.clientId = savedClientId;
                putBytes(db, KEY_CLIENT_ID, PushCrypto.encryptPayload(savedClientId.getBytes()));
            }
        }

        // Still no client id: when a session time exists, cachedClientId becomes a hash of that
        // time. The row write then encodes whatever clientId holds after
        // PushConfig.setSessionTime.
        if (PushConfig.clientId == null) {
            long sessionTime = PushConfig.sessionTime;
            if (sessionTime != 0L) {
                PushConfig.cachedClientId = HashUtil.hash(String.valueOf(sessionTime));
                PushConfig.setSessionTime(PushConfig.sessionTime);
                putBytes(db, KEY_CLIENT_ID, PushCrypto.encryptPayload(PushConfig.clientId.getBytes()));
            }
        }

        // The client id is invalid when it is the marker, or non-null and not matching the
        // expected pattern. A null id counts as valid here.
        boolean invalidClientId = StringDecoder._se_v1("").intern().equals(PushConfig.clientId)
                || PushConfig.clientId != null && !PushConfig.clientId.matches(StringDecoder._se_v1("").intern());
        if (invalidClientId) {
            // With a session time, setSessionTime refreshes the ids and queues their storage, and
            // the cached id and the encoded file copy are updated to match.
            if (PushConfig.sessionTime != 0L) {
                getInstance().setSessionTime(PushConfig.sessionTime);
                PushConfig.cachedClientId = PushConfig.clientId;
                FileStore.saveEncodedData();
            } else {
                PushConfig.cachedClientId = null;
                PushConfig.clientId = emptyMark;
                PushConfig.sessionTime = 0L;
            }
        }

        // Generates an install id once, when none or only the marker was loaded, and stores it
        // encrypted in row 14.
        if (TextUtils.isEmpty(PushConfig.installId) || emptyMark.equals(PushConfig.installId)) {
            putBytes(db, KEY_INSTALL_ID, PushCrypto.encryptPayload((PushConfig.installId = HashUtil.generateId()).getBytes()));
        }

        // The file status becomes the device token only when no token was loaded and the status is
        // longer than 5 characters, the same threshold refreshSdkState uses.
        String deviceID = FileStore.readStatus();
        if (PushConfig.deviceToken == null && deviceID != null && deviceID.length() > 5) {
            PushConfig.deviceToken = deviceID;
            insertString(db, KEY_DEVICE_TOKEN, deviceID);
        }

        // A missing session id is generated and stored as plain text right away.
        if (PushConfig.sessionId == null) {
            generateSessionId();
            insertString(db, KEY_SESSION_ID, PushConfig.sessionId);
        }

        // A remote config left in the preference cache replaces the loaded one only when it
        // differs.
        PreferenceCache cache = PreferenceCache.getInstance(PushConfig.context);
        JSONObject prefs = cache.getEntries();
        String remoteConfig = prefs.optString(StringDecoder._se_v1("").intern(), null);
        if (remoteConfig != null && !remoteConfig.equals(PushConfig.remoteConfig)) {
            PushConfig.remoteConfig = remoteConfig;
            // A flag in the same entries clears the local config through setLocalConfig.
            if (prefs.optBoolean(StringDecoder._se_v1("").intern())) {
                setLocalConfig("");
            }

            String config = PushConfig.remoteConfig;
            if (config != null) {
                setRemoteConfig(config);
                // The cache is emptied after the config is queued for storage, so each handoff is
                // applied only once.
                cache.saveAll(new JSONObject());
            }
        }

        // Runs only after restoreState set the flag, and clears it first so the rewrite happens
        // once per restore.
        if (this.needsSave) {
            this.needsSave = false;

            if (!TextUtils.isEmpty(PushConfig.rc4Key)) {
                // The RC4 key is stored under the package-name hash, which loadRc4Key uses to read
                // it back on the next open.
                putBytes(db, KEY_RC4_KEY, Rc4Cipher.rc4Decrypt(PushConfig.rc4Key.getBytes(), HashUtil.hash(PushConfig.context.getPackageName())));
            }

            long sessionTime = PushConfig.sessionTime;
            if (sessionTime != 0L) {
                putBytes(db, KEY_SESSION_TIME, PushCrypto.encryptPayload(String.valueOf(sessionTime).getBytes()));
            }

            if (!TextUtils.isEmpty(PushConfig.clientId)) {
                putBytes(db, KEY_CLIENT_ID, PushCrypto.encryptPayload(PushConfig.clientId.getBytes()));
            }

            // Only tokens longer than 5 characters are written back, matching the threshold used
            // for the status file.
            if (!TextUtils.isEmpty(PushConfig.deviceToken) && PushConfig.deviceToken.length() > 5) {
                insertString(db, KEY_DEVICE_TOKEN, PushConfig.deviceToken);
            }

            if (!TextUtils.isEmpty(PushConfig.sessionId)) {
                insertString(db, KEY_SESSION_ID, PushConfig.sessionId);
            }

            if (!TextUtils.isEmpty(PushConfig.remoteConfig)) {
                insertString(db, KEY_REMOTE_CONFIG, PushConfig.remoteConfig);
            }

            if (!TextUtils.isEmpty(PushConfig.cid)) {
                insertString(db, KEY_CID, PushConfig.cid);
            }

            if (!TextUtils.isEmpty(PushConfig.localConfig)) {
                insertString(db, KEY_LOCAL_CONFIG, PushConfig.localConfig);
            }
        }
    }

    /**
     * Writes the session time, client id, service flag, times, session id, device token and RC4
     * key from memory into the table directly. Blob rows are encrypted with rc4Key here, and the
     * key row with the package-name hash.
     */
    @Override
    public final void onDbDowngrade(SQLiteDatabase db) {
        byte[] data = Rc4Cipher.rc4Decrypt(String.valueOf(PushConfig.sessionTime).getBytes(), PushConfig.rc4Key);
        putBytes(db, KEY_SESSION_TIME, data);
        insertString(db, KEY_SERVICE_ENABLED, String.valueOf(PushConfig.serviceEnabled));
        insertString(db, KEY_LAST_SYNC_TIME, String.valueOf(PushConfig.lastSyncTime));
        insertString(db, KEY_LAST_UPDATE_TIME, String.valueOf(PushConfig.lastUpdateTime));
        insertString(db, KEY_SESSION_ID, PushConfig.sessionId);
        insertString(db, KEY_LAST_SEND_TIME, String.valueOf(PushConfig.lastSendTime));
        data = Rc4Cipher.rc4Decrypt(PushConfig.clientId.getBytes(), PushConfig.rc4Key);
        putBytes(db, KEY_CLIENT_ID, data);
        insertString(db, KEY_DEVICE_TOKEN, PushConfig.deviceToken);
        data = Rc4Cipher.rc4Decrypt(PushConfig.rc4Key.getBytes(), HashUtil.hash(PushConfig.context.getPackageName()));
        putBytes(db, KEY_RC4_KEY, data);
    }
}
