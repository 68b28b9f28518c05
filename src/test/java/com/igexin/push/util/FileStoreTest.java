/*
 * Checks where FileStore may write the shared SDK info file and how it prunes its cache directory.
 * initPaths must run first: it fills configFilePath and cacheDirPath from the context, encryptKey
 * and clientId set just before it. The SDK level is changed by reflection to reach the
 * older-Android branch, and finally puts the real value back so later tests see it.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.igexin.HostedTest;
import com.igexin.push.config.CloudConfig;
import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class FileStoreTest extends HostedTest {
    @Test
    public void idFilesAreNotWrittenWhereTheSwitchesForbidAndOldCacheFilesGo() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.encryptKey = "key";
        PushConfig.clientId = "cid";
        FileStore.initPaths();
        File config = new File(FileStore.configFilePath);
        // from Android 10 on the shared id files are not written
        FileStore.saveSdkInfo();
        assertFalse(config.exists());
        assertNull(FileStore.readClientId());
        // No file was written, so reading back gives null for the client id and 0 for the
        // timestamp.
        assertEquals(0L, FileStore.readTimestamp());
        // before it, the cloud switch's scene code is hidden: it never matches
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            CloudConfig.storageSwitch = "21";
            assertFalse(FileStore.checkStorageAccess());
            FileStore.saveSdkInfo();
            assertFalse(config.exists());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        File cache = new File(FileStore.cacheDirPath);
        File old = new File(cache, "old");
        File fresh = new File(cache, "fresh");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // The old file is backdated eight days, 8 × 24 × 3600 × 1000 = 691200000 ms. The fresh
        // file, left untouched, survives, which shows the cleanup deletes by age rather than
        // emptying the directory.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        FileStore.cleanOldCacheFiles();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
