/*
 * Exercises the storage singletons. PushDbStore keeps values in PushConfig and stores strings
 * RC4-encoded. OutgoingMessageStore caps queued reports per message type. MessageStore guards its
 * row limit, and PreferenceCache drops repeats and aged entries. Every store is a shared instance,
 * so each test clears or sets its state before asserting. setUp provides the context and RC4 key
 * used by the encoding.
 */
package com.igexin.push.core.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.HostedTest;
import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.MessageRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends HostedTest {
    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.rc4Key = "key";
    }

    @Test
    public void pushDbStoreKeepsValuesAsRc4BlobsButItsDatabaseNameIsHidden() {
        // the database's name is "": it cannot be opened, the session starts without it
        ClientSession.Holder.getInstance().start(RuntimeEnvironment.getApplication());
        // With no database open, the store calls below still update the PushConfig fields in
        // memory.
        assertNull(ClientSession.Holder.getInstance().database);
        PushDbStore store = PushDbStore.getInstance();
        // setDeviceToken reports true and copies the token into PushConfig even though the session
        // has no database.
        assertTrue(store.setDeviceToken("host"));
        assertEquals("host", PushConfig.deviceToken);
        store.setAppKey("appkey", true);
        assertEquals("appkey", PushConfig.appKey);
        // encodeString applies RC4 with PushConfig.rc4Key. RC4 is its own inverse, so a second
        // pass with the same key must give back the plain bytes.
        assertArrayEquals("appkey".getBytes(), Rc4Cipher.rc4Crypt(PushDbStore.encodeString("appkey"), PushConfig.rc4Key));

        // loading from a database whose table is hidden: the ids the client needs are made anew
        PushConfig.sessionId = null;
        // Both ids are nulled first, so the non-null checks below prove that onDbOpen created
        // them.
        PushConfig.installId = null;
        // create(null) gives an empty in-memory database for onDbOpen to read.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        store.onDbOpen(db);
        assertNotNull(PushConfig.sessionId);
        assertNotNull(PushConfig.installId);
        db.close();
    }

    @Test
    public void reportStoreCapsEachTypeAndLoadsWhatIsStillDue() {
        OutgoingMessageStore store = OutgoingMessageStore.getInstance();
        // The message list lives in a singleton shared with other tests, so it is emptied before
        // counting.
        store.messages.clear();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            // Five type-5 records go in but only three stay, which shows type 5 is capped at
            // three.
            store.addMessage(new MessageRecord(i, "r" + i, (byte) 5, now));
        }
        assertEquals(3, store.messages.size());
        // type 7 keeps only its latest
        store.addMessage(new MessageRecord(10, "a", (byte) 7, now));
        store.addMessage(new MessageRecord(11, "b", (byte) 7, now));
        // Adding record 11 of type 7 removed record 10, so findById(10) returns null.
        assertNull(store.findById(10));
        assertEquals("b", store.findById(11).content);
        store.deleteById(11, true);
        // Deleting record 11 leaves only the three type-5 records.
        assertEquals(3, store.messages.size());
    }

    @Test
    public void messageStoreStopsAtItsHiddenTable() {
        MessageStore store = MessageStore.getInstance();
        // Setting rowCount to 1000 makes insertLimited take its limit path. The count is left
        // unchanged.
        store.rowCount = 1000;
        store.insertLimited(new android.content.ContentValues());
        assertEquals(1000, store.rowCount);
        // Both static lookups read the table directly. With no table they give 0 and false instead
        // of throwing.
        assertEquals(0, MessageStore.countRows());
        assertFalse(MessageStore.exists("m"));
    }

    @Test
    public void preferenceCacheDropsDuplicatesAndTrimsOldEntries() throws Exception {
        PreferenceCache cache = PreferenceCache.getInstance(RuntimeEnvironment.getApplication());
        // The cache persists across tests, so it starts empty to make the first containsEntry
        // false.
        cache.clear();
        assertFalse(cache.containsEntry("m1"));
        cache.putTimestamp("m1");
        assertTrue(cache.containsEntry("m1"));
        // 150 entries, all older than five days: the next one drops them
        JSONObject old = new JSONObject();
        for (int i = 0; i < 150; i++) {
            // Each timestamp is six days in the past, older than the five-day window.
            old.put("o" + i, System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        }
        // Stores the 150 aged entries as the cache contents before the next put.
        cache.saveAll(old);
        cache.putTimestamp("m2");
        assertTrue(cache.containsEntry("m2"));
        assertFalse(cache.containsEntry("o1"));
        // Only m2 is left: m1 and all 150 aged entries are gone after the put.
        assertEquals(1, cache.getEntries().length());
    }
}
