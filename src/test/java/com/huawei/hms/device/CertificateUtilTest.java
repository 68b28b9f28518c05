/*
 * Tests CertificateUtil's X.509 checks on a chain read from the chain.pem resource. It covers
 * verifying a chain from a given root and checking signatures with a signer's key. It also covers
 * the decode, load, string-signature and subject helpers. setUp relies on the file listing the
 * root first, then the intermediate, then the leaf.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilTest {
    // root CA -> intermediate CA -> leaf (no CA), EC keys
    private X509Certificate root;
    private X509Certificate intermediate;
    private X509Certificate leaf;

    @Before
    public void setUp() throws Exception {
        // getResourceAsStream looks up chain.pem in this class's package on the test classpath.
        try (InputStream in = getClass().getResourceAsStream("chain.pem")) {
            List<X509Certificate> certs = new ArrayList<>();
            for (Object cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                certs.add((X509Certificate) cert);
            }
            root = certs.get(0);
            intermediate = certs.get(1);
            leaf = certs.get(2);
        }
    }

    @Test
    public void chainVerifiesFromTheRootAndNeedsCaCertificatesAboveTheLeaf() {
        // Passes when the root signed the intermediate and the intermediate signed the leaf.
        assertTrue(CertificateUtil.verifyChain(root, Arrays.asList(intermediate, leaf)));
        // The leaf alone fails, because the root did not sign it.
        assertFalse(CertificateUtil.verifyChain(root, Arrays.asList(leaf)));
        // Using the intermediate as the root fails for the same list.
        assertFalse(CertificateUtil.verifyChain(intermediate, Arrays.asList(intermediate, leaf)));
        // A null root gives false rather than an exception.
        assertFalse(CertificateUtil.verifyChain(null, Arrays.asList(intermediate, leaf)));
        // A list that starts with the leaf, which is not a CA, is not a CA chain.
        assertFalse(CertificateUtil.isCaChain(Arrays.asList(leaf, intermediate)));
    }

    @Test
    public void signatureVerifiesWithTheSignersKeyOnly() throws Exception {
        // The leaf's to-be-signed bytes and signature verify only against the intermediate, which
        // issued it.
        byte[] tbs = leaf.getTBSCertificate();
        assertTrue(CertificateUtil.verifySignature(intermediate, tbs, leaf.getSignature()));
        assertFalse(CertificateUtil.verifySignature(root, tbs, leaf.getSignature()));
    }

    @Test
    public void hiddenNamesStopDecodingLoadingAndSubjectChecks() {
        String encoded = android.util.Base64.encodeToString(new byte[] {1, 2}, android.util.Base64.NO_WRAP);
        // certificate type, key store type and charset names are hidden ("")
        assertNull(CertificateUtil.decodeCertificate(encoded));
        assertNull(CertificateUtil.loadCertificate(RuntimeEnvironment.getApplication(), "alias"));
        assertFalse(CertificateUtil.verifyStringSignature(leaf, "data", encoded));
        assertFalse(CertificateUtil.matchesSubject(leaf, "Leaf"));
        // a chain needs two entries at least
        assertEquals(0, CertificateUtil.parseCertificateChain("[\"" + encoded + "\"]").size());
        assertEquals(Arrays.asList(null, null),
            CertificateUtil.parseCertificateChain("[\"" + encoded + "\",\"" + encoded + "\"]"));
    }
}
