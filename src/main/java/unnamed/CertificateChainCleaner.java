/*
 * Declares one operation: subclasses take the chain a server presented, with the hostname, and
 * return the reduced list, signalling failure with SSLPeerUnverifiedException.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Reduces a server's certificate chain to the chain that leads to a trusted root.
 */
public abstract class CertificateChainCleaner {
    public abstract List<Certificate> cleanChain(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
