/*
 * Only the lookup is declared here; how certificates are matched to an issuer is left to the
 * implementations.
 */
package unnamed;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted CA certificate that issued a certificate, or null.
 */
public interface TrustRootIndex {
    X509Certificate findTrustAnchor(X509Certificate cert);
}
