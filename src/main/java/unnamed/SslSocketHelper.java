/*
 * Restricts the cipher suites and protocols an SSLSocket may use, and picks an SSLContext protocol
 * by Android API level. Three name lists are filled once in the static block. enableSecureCiphers
 * first keeps only suites named exactly in cipherSuiteNames. If none of those are enabled on the
 * socket, it instead drops the suites that contain any keyword from cipherKeywords.
 * setTlsProtocols and createSslContext both branch on API level 29, and every socket method treats
 * a null socket as a no-op.
 */
package unnamed;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public abstract class SslSocketHelper {
    public static final String[] cipherKeywords;
    public static final String[] protocolNames;
    public static final String[] cipherSuiteNames;

    static {
        String str = StringDecoder.decode("").intern();
        String str2 = StringDecoder.decode("").intern();
        protocolNames = new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), str, str2};
        String str3 = StringDecoder.decode("").intern();
        String str4 = StringDecoder.decode("").intern();
        cipherSuiteNames = new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), str3, str4};
        String str5 = StringDecoder.decode("").intern();
        String str6 = StringDecoder.decode("").intern();
        cipherKeywords = new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), str5, str6};
    }

    /**
     * The socket's suite is upper-cased before it is compared with the allowed entries as given,
     * so only upper-case allowed names can match. A matching suite keeps its original spelling
     * when re-enabled. When nothing matches, the socket is left unchanged rather than given an
     * empty set, and false is returned.
     */
    public static boolean filterCiphersExact(SSLSocket sslSocket, String[] allowedCiphers) {
        if (sslSocket == null) {
            return false;
        }
        String[] currentCiphers = sslSocket.getEnabledCipherSuites();
        List enabled = new ArrayList();
        List allowedList = Arrays.asList(allowedCiphers);
        for (String str : currentCiphers) {
            if (allowedList.contains(str.toUpperCase(Locale.ENGLISH))) {
                enabled.add(str);
            }
        }
        if (!enabled.isEmpty()) {
            sslSocket.setEnabledCipherSuites((String[]) enabled.toArray(new String[enabled.size()]));
            return true;
        }
        return false;
    }

    // Keeps only the enabled suites that contain none of the given keywords.
    public static boolean filterCiphersByKeyword(SSLSocket sslSocket, String[] keywordList) {
        if (sslSocket == null) {
            return false;
        }
        String[] currentCiphers = sslSocket.getEnabledCipherSuites();
        List enabled = new ArrayList();
        for (String ciphersuite : currentCiphers) {
            String ciphersuiteUpper = ciphersuite.toUpperCase(Locale.ENGLISH);
            int length = keywordList.length;
            int i = 0;
            // The inner loop stops at the first keyword found anywhere in the suite, ignoring
            // case, and the suite is then skipped; a suite is added only when the loop reaches the
            // end of the list. Example: with the single keyword "abc", "X_ABC_Y" is dropped and
            // "X_Y" is kept. With an empty keyword list, every suite is kept.
            while (true) {
                if (i < length) {
                    if (ciphersuiteUpper.contains(keywordList[i].toUpperCase(Locale.ENGLISH))) {
                        break;
                    }
                    i++;
                } else {
                    enabled.add(ciphersuite);
                    break;
                }
            }
        }
        // As in the exact filter, an empty result leaves the socket's suites untouched and returns
        // false.
        if (!enabled.isEmpty()) {
            sslSocket.setEnabledCipherSuites((String[]) enabled.toArray(new String[enabled.size()]));
            return true;
        }
        return false;
    }

    public static boolean enableExactCiphers(SSLSocket sslSocket) {
        if (sslSocket == null) {
            return false;
        }
        return filterCiphersExact(sslSocket, cipherSuiteNames);
    }

    public static boolean enableKeywordCiphers(SSLSocket sslSocket) {
        if (sslSocket == null) {
            return false;
        }
        return filterCiphersByKeyword(sslSocket, cipherKeywords);
    }

    public static void enableSecureCiphers(SSLSocket sslSocket) {
        if (sslSocket == null) {
            return;
        }
        // The keyword filter runs only when the exact filter enabled nothing, so a successful
        // exact match is never widened.
        if (!enableExactCiphers(sslSocket)) {
            enableKeywordCiphers(sslSocket);
        }
    }

    /**
     * Any exception from setEnabledProtocols, such as an unsupported protocol name, is logged with
     * its message and reported as false instead of being thrown.
     */
    public static boolean trySetProtocols(SSLSocket sslSocket, String[] protocols) {
        if (sslSocket == null || protocols == null) {
            return false;
        }
        try {
            sslSocket.setEnabledProtocols(protocols);
            return true;
        } catch (Exception e) {
            String str = StringDecoder.decode("").intern();
            str = new StringBuilder().append(str).append(e.getMessage()).toString();
            AppLog.debug(StringDecoder.decode("").intern(), str);
            return false;
        }
    }

    public static void setTlsProtocols(SSLSocket sslSocket) {
        if (sslSocket == null) {
            return;
        }
        // The two branches below are mutually exclusive. API 29 and later enable two protocol
        // names, earlier levels only the one in str. Unlike trySetProtocols, this method lets an
        // exception from setEnabledProtocols propagate.
        boolean isAndroid10Plus = Build.VERSION.SDK_INT >= 29;
        String str = StringDecoder.decode("").intern();
        if (isAndroid10Plus) {
            String str2 = StringDecoder.decode("").intern();
            sslSocket.setEnabledProtocols(new String[]{str2, str});
        }
        if (!isAndroid10Plus) {
            sslSocket.setEnabledProtocols(new String[]{str});
        }
    }

    /**
     * The protocol name passed to SSLContext.getInstance depends on API level 29;
     * NoSuchAlgorithmException propagates if no provider supports it.
     */
    public static SSLContext createSslContext() throws NoSuchAlgorithmException {
        if (Build.VERSION.SDK_INT >= 29) {
            String str = StringDecoder.decode("").intern();
            return SSLContext.getInstance(str);
        }
        String str2 = StringDecoder.decode("").intern();
        return SSLContext.getInstance(str2);
    }
}
