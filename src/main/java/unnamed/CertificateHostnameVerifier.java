/*
 * Decides whether a host name is covered by a peer's X.509 certificate, for use as a javax.net.ssl
 * HostnameVerifier. verify takes the first peer certificate of the session and hands it to
 * matchesCertificate. That method routes IP-address hosts to an exact, case-insensitive comparison
 * with iPAddress entries, and all other hosts to matchDomainName against each dNSName entry.
 * getNamesOfType reads the subject alternative names afresh on every call. Nothing is cached and
 * the class holds no state, so one shared instance serves all callers.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Checks a host name against the subject alternative names of the peer certificate.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {
    /**
     * Single shared instance; the class has no fields, so every call works only from its
     * arguments.
     */
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    /**
     * The branch depends only on IpAddressUtil's verdict on the host, so a host taken as an IP is
     * never compared with DNS names, and vice versa.
     */
    public boolean matchesCertificate(String host, X509Certificate certificate) {
        return IpAddressUtil.isIpAddress(host)
                ? matchIpAddress(host, certificate)
                : matchDnsNames(host, certificate);
    }

    /**
     * Collects iPAddress names (type 7) before dNSName names (type 2), keeping certificate order
     * within each group, in a list sized to hold both exactly; a certificate without the
     * extension, or one that fails to parse, gives an empty list.
     */
    public static List<String> getAllNames(X509Certificate certificate) {
        List<String> ipAddresses = getNamesOfType(certificate, 7);
        List<String> dnsNames = getNamesOfType(certificate, 2);

        List<String> allNames = new ArrayList<>(ipAddresses.size() + dnsNames.size());
        allNames.addAll(ipAddresses);
        allNames.addAll(dnsNames);
        return allNames;
    }

    /**
     * nameType uses the GeneralName numbering that getSubjectAlternativeNames reports, for example
     * 2 for dNSName and 7 for iPAddress; entries that are null, shorter than two elements, of
     * another type, or with a null value are skipped.
     */
    public static List<String> getNamesOfType(X509Certificate certificate, int nameType) {
        List<String> result = new ArrayList<>();

        try {
            Collection<List<?>> subjAltNames = certificate.getSubjectAlternativeNames();
            // With no subject alternative name extension there are no names at all, so callers
            // then find no match.
            if (subjAltNames == null) {
                return Collections.emptyList();
            }

            for (List<?> subjAltName : subjAltNames) {
                if (subjAltName != null && subjAltName.size() >= 2) {
                    // 0 - type, 1 - value
                    Integer typeValue = (Integer) subjAltName.get(0);
                    if (typeValue != null && typeValue == nameType) {
                        String value = (String) subjAltName.get(1);
                        if (value != null) {
                            result.add(value);
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // A parse failure is reported the same way as a missing extension, so callers see no
            // names rather than an exception.
            return Collections.emptyList();
        }

        return result;
    }

    /**
     * Returns true on the first dNSName that matchDomainName accepts; an empty name list yields
     * false.
     */
    public final boolean matchDnsNames(String host, X509Certificate certificate) {
        // Lower-case the host for comparison
        host = host.toLowerCase(Locale.US);

        // matchDomainName lower-cases only the pattern, so lowering the host here is what makes
        // the host side of the comparison case-insensitive.
        List<String> altNames = getNamesOfType(certificate, 2);
        int altNameCount = altNames.size();
        for (int i = 0; i < altNameCount; i++) {
            if (matchDomainName(host, altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The IP text is compared as written, ignoring case; the host is not parsed or normalized
     * before the comparison.
     */
    public final boolean matchIpAddress(String ip, X509Certificate certificate) {
        List<String> altNames = getNamesOfType(certificate, 7);
        int altNameCount = altNames.size();
        for (int i = 0; i < altNameCount; i++) {
            if (ip.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both inputs are first rejected when null, empty or failing the prefix and suffix checks;
     * each then gets a "." appended when it lacks the tested suffix, and the pattern is
     * lower-cased while sourceDomain is compared as given.
     */
    public boolean matchDomainName(String sourceDomain, String pattern) {
        if (sourceDomain == null
                || sourceDomain.length() == 0
                || sourceDomain.startsWith(StringDecoder._se_v1("")
                .intern())
                || sourceDomain.endsWith(StringDecoder._se_v1("")
                .intern())) {
            // invalid domain value
            return false;
        }
        if (pattern == null
                || pattern.length() == 0
                ||
                pattern.startsWith(StringDecoder._se_v1("")
                        .intern())
                || pattern.endsWith(StringDecoder._se_v1("")
                .intern())) {
            // invalid pattern value
            return false;
        }
        if (!sourceDomain.endsWith(StringDecoder._se_v1("")
                .intern())) {
            sourceDomain += ".";
        }
        if (!pattern.endsWith(StringDecoder._se_v1("")
                .intern())) {
            pattern += ".";
        }
        pattern = pattern.toLowerCase(Locale.US);
        if (!pattern.contains(StringDecoder._se_v1("")
                .intern())) {
            // A pattern lacking the tested substring must equal the normalized host exactly.
            return sourceDomain.equals(pattern);
        }

        // From here on the pattern must begin with the tested prefix and may hold no '*' after its
        // first character.
        if (!pattern.startsWith(StringDecoder._se_v1("")
                .intern())
                || pattern.indexOf('*', 1) != -1) {
            // not valid, return false in this case
            return false;
        }
        // Requiring the host to be at least as long as the pattern leaves at least one host
        // character to stand for the pattern's first character.
        if (sourceDomain.length() < pattern.length()) {
            return false;
        }
        if (StringDecoder._se_v1("")
                .intern()
                .equals(pattern)) {
            return false;
        }

        // Required match to the right of the first character
        String rightFirstWildcardMatch = pattern.substring(1);
        if (!sourceDomain.endsWith(rightFirstWildcardMatch)) {
            // no right-hand side match
            return false;
        }

        // Worked example: host "mail.example.com." (17 chars) with a pattern remainder
        // ".example.com." (13 chars) gives matchTillIndex 4, and the dot search over indices 0 to
        // 3 ("mail") finds none, so it matches; "a.mail.example.com." gives 6 and finds a dot at
        // index 1, so it fails.
        int matchTillIndex = sourceDomain.length() - rightFirstWildcardMatch.length();
        if (matchTillIndex <= 0) {
            return true;
        }
        // the part left of the match must not contain a dot
        int dotSeperators = sourceDomain.lastIndexOf('.', matchTillIndex - 1);
        return dotSeperators == -1;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Only the first certificate of the peer chain is checked; SSLPeerUnverifiedException,
            // a subclass of SSLException, ends in false rather than propagating.
            return matchesCertificate(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
