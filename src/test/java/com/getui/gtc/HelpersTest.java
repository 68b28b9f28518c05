package com.getui.gtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageManager;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.crypto.CipherHelper;
import com.getui.gtc.crypto.FileEncryptor;
import com.getui.gtc.device.AesHelper;
import com.getui.gtc.device.DigestUtil;
import com.getui.gtc.device.TokenManager;
import com.getui.gtc.file.FileUtils;
import com.getui.gtc.i.dyc.PackageInfoLookup;
import com.getui.gtc.support.ReflectionLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    private static void assertRejected(byte[] data, String key) {
        try {
            CipherHelper.encrypt(data, key);
            fail(key);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cipherChecksItsKeyAndDataThenStopsAtTheHiddenAlgorithm() throws Exception {
        assertRejected("d".getBytes(), "");
        assertRejected("d".getBytes(), "\u000e\u000e\u000e\u000e");
        assertRejected(new byte[0], "key");
        assertNull(CipherHelper.encrypt("d".getBytes(), "\u000e\u000e\u000ek"));

        File source = new File(GtcProvider.context().getCacheDir(), "plain");
        File target = new File(GtcProvider.context().getCacheDir(), "sealed");
        Files.write(source.toPath(), "data".getBytes());
        FileEncryptor.encryptCopy(source, target, "key");
        assertFalse(target.exists());
    }

    @Test
    public void digestsTokensAndKeysAreEmptyUnderHiddenAlgorithmNames() {
        assertNull(FileEncryptor.digestHex("text"));
        assertNull(DigestUtil.digest("text".getBytes()));
        assertNull(DigestUtil.digestToHex("text"));
        assertNull(AesHelper.generateRandomHex());
        assertNull(AesHelper.generateAesKey("seed".getBytes()));
        assertEquals("", TokenManager.buildToken());
        assertNull(TokenManager.encryptText("text"));
    }

    @Test
    public void filesAreDeletedByPrefixOrWholeAndReflectionStopsAtHiddenNames() throws Exception {
        File root = new File(GtcProvider.context().getCacheDir(), "tree");
        File nested = new File(root, "sub");
        assertTrue(nested.mkdirs());
        Files.write(new File(root, "log-1").toPath(), new byte[1]);
        Files.write(new File(nested, "log-2").toPath(), new byte[1]);
        Files.write(new File(nested, "keep").toPath(), new byte[1]);
        assertEquals("", FileUtils.digestFile(new File(nested, "keep").getPath()));

        FileUtils.deleteMatching(root.getPath(), "log");
        assertFalse(new File(root, "log-1").exists());
        assertFalse(new File(nested, "log-2").exists());
        assertTrue(new File(nested, "keep").exists());
        FileUtils.deleteRecursively(root);
        assertFalse(root.exists());

        assertNull(ReflectionLoader.invokeStringMethod(StringBuilder.class.getName()));
        assertEquals(0, ReflectionLoader.invokeIntMethod(StringBuilder.class.getName()));
        try {
            PackageInfoLookup.getPackageInfo(GtcProvider.context().getPackageName(), PackageManager.GET_SIGNATURES);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }
}
