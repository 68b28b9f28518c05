/*
 * Checks the key, digest, cipher, device and host helpers with the Robolectric application
 * registered through AppContext. Each assertion pins the value a helper gives back when its
 * lookups use the names noted above. In those cases a helper returns null or empty results, fails
 * while its class is set up, or throws where a system service is absent. The second test
 * reinstalls the app's package with a metadata bundle so that the metadata readers have a value to
 * find.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;

import com.huawei.hms.scankit.p.AppIdLoader;
import com.huawei.hms.scankit.p.ConfigManager;
import com.huawei.hms.scankit.p.ParamValidator;
import com.huawei.hms.scankit.p.SystemInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Algorithm, service, permission, file and key names are hidden strings: "".
@RunWith(RobolectricTestRunner.class)
public class DeviceAndKeyTest {
    /**
     * The Robolectric application, replaced before each test.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registered before any test body runs, because the helpers below read the context from
        // AppContext rather than taking it as an argument.
        AppContext.setContext(context);
    }

    @Test
    public void keysAndCiphersStopAtTheirHiddenAlgorithmNames() throws Exception {
        // the four key parts all go to the files directory itself, and PBKDF2's name is hidden
        assertNull(new KeyCache().getKey());
        assertTrue(context.getFilesDir().isDirectory());
        assertEquals("", DigestUtil.hashString("host"));
        assertNull(DigestUtil.deriveKey("pw".toCharArray(), new byte[16]));
        // Generates a fresh 1024-bit RSA pair. Its X.509-encoded public key is passed as Base64
        // text, and NO_WRAP keeps that text free of line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        assertEquals("", new RsaTextCipher().encrypt(publicKey, "session key"));
        assertEquals("", new RsaTextCipher().decrypt(publicKey, "anything"));
        // fail() runs only if setToken returns. A failing static initialiser surfaces as
        // ExceptionInInitializerError, which is a LinkageError.
        try {
            new TokenStore().setToken("token");
            fail();
        } catch (LinkageError expected) {
            // the AES cipher's charset name is hidden, so the class can't be set up
        }
        // the asset holding the collector's public key has a hidden name: no session key checksum
        ConfigManager.instance.refresh();
        assertNull(ConfigManager.instance.getChecksum());
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        // Gets this app's own PackageInfo, gives it a metadata bundle, and reinstalls it, so the
        // package manager returns that metadata from then on.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("", "agc-app-id");
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        assertEquals("agc-app-id", SystemInfoUtil.getMetaDataValue(context));
        // AppIdLoader reads the same metadata bundle that SystemInfoUtil reads.
        assertEquals("agc-app-id", AppIdLoader.loadBundle(context).getString(""));
        assertEquals(context.getPackageName(), SystemInfoUtil.getPackageName(context));
        // country: the telephony service's name is hidden, so no source gives one
        assertEquals("", new CountryCodeResolver(context, false).getCountryCode());
        Bundle bundle = new AppInfoBundler(context).buildBundle();
        assertEquals("", bundle.getString(""));
        assertEquals("", NetworkUtils.getNetworkType(context));
        assertEquals("", PhoneInfo.getImei(context));
        // The model comes straight from Build.MODEL with no changes.
        assertEquals(android.os.Build.MODEL, DeviceInfoUtil.getDeviceModel());
        // fail() is reached only if getNetworkType returns normally.
        try {
            DeviceInfoUtil.getNetworkType(context);
            fail();
        } catch (NullPointerException expected) {
            // no connectivity service under the name ""
        }
        assertFalse(HostVerifier.isTrustedHost("https://collector.example.com/upload"));
        // the label separator is "", so labels are single characters
        assertEquals("om", HostVerifier.lastDomainLabels("example.com", 2));
        // every URL starts with the hidden plain-HTTP prefix "", so no host is taken from it
        assertNull(HostVerifier.extractHost("https://collector.example.com/upload"));
        // A 5-character value is within the limit and 257 characters exceed it, so the limit lies
        // somewhere from 5 to 256.
        assertFalse(ParamValidator.exceedsLimit("value"));
        assertTrue(ParamValidator.exceedsLimit(new String(new char[257])));
        // A map with one entry and an empty map both give false, while a map with two entries
        // gives true.
        Map<String, String> one = Collections.singletonMap("", "x");
        assertFalse(ParamValidator.checkMapSize(one));
        Map<String, String> two = new HashMap<>();
        two.put("a", "1");
        two.put("b", "2");
        assertTrue(ParamValidator.checkMapSize(two));
        assertFalse(ParamValidator.checkMapSize(new HashMap<String, String>()));
    }
}
