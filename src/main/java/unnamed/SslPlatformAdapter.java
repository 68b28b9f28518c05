/*
 * Adapts TLS socket setup to Android for an OkHttp-style TlsPlatform: SNI and ALPN configuration,
 * socket connection with exception wrapping, cleartext policy, certificate chain cleaning,
 * trust-anchor lookup and chunked logging. Platform classes and members are reached by reflection
 * using names supplied by StringDecoder. buildIfSupported probes for a socket class and creates
 * ReflectiveMethod handles, which each instance then applies to individual sockets; ALPN handles
 * exist only when a security provider was detected. Nested ProviderMethods, ReflectiveChainCleaner
 * and ReflectiveTrustRootIndex wrap reflected methods, and several lookups fall back to the
 * superclass behaviour when a class or member is not found.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

public class SslPlatformAdapter extends TlsPlatform {

    public final Class<?> sslSocketClass;
    public final ReflectiveMethod<Socket> enableFlagMethod;
    public final ReflectiveMethod<Socket> setHostname;
    /**
     * Both ALPN handles are null when hasSecurityProvider was false at build time, so every use
     * checks for null first.
     */
    public final ReflectiveMethod<Socket> getAlpnSelectedProtocol;
    public final ReflectiveMethod<Socket> setAlpnProtocols;
    /**
     * Looked up once per adapter instance at construction; later calls reuse the resolved Method
     * objects.
     */
    public final ProviderMethods providerMethods = ProviderMethods.loadMethods();

    /**
     * Finds trust anchors by calling a method looked up on the trust manager's own class and made
     * accessible by buildTrustRootIndex.
     */
    public static final class ReflectiveTrustRootIndex implements TrustRootIndex {
        public final X509TrustManager trustManager;
        public final Method findTrustAnchorMethod;

        public ReflectiveTrustRootIndex(X509TrustManager trustManager,
                                 Method findTrustAnchorMethod) {
            this.findTrustAnchorMethod = findTrustAnchorMethod;
            this.trustManager = trustManager;
        }

        @Override
        public X509Certificate findTrustAnchor(X509Certificate cert) {
            try {
                TrustAnchor trustAnchor =
                        (TrustAnchor) findTrustAnchorMethod.invoke(trustManager, cert);
                return trustAnchor != null ? trustAnchor.getTrustedCert() : null;
            } catch (IllegalAccessException e) {
                throw IpAddressUtil.assertionError(StringDecoder._se_v1("").intern(), e);
            } catch (InvocationTargetException e) {
                return null;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ReflectiveTrustRootIndex)) {
                return false;
            }
            ReflectiveTrustRootIndex that = (ReflectiveTrustRootIndex) obj;
            return trustManager.equals(that.trustManager)
                    && findTrustAnchorMethod.equals(that.findTrustAnchorMethod);
        }

        @Override public int hashCode() {
            // Combines the same two fields that equals compares, keeping equal objects' hashes
            // equal.
            return trustManager.hashCode()
                    + 31 * findTrustAnchorMethod.hashCode();
        }
    }

    /**
     * Cleans certificate chains through a platform trust-manager wrapper built in
     * buildCertificateChainCleaner.
     */
    public static final class ReflectiveChainCleaner extends CertificateChainCleaner {
        public final Method cleanChainMethod;
        public final Object trustManagerWrapper;

        public ReflectiveChainCleaner(Object trustManagerWrapper,
                               Method cleanChainMethod) {
            this.cleanChainMethod = cleanChainMethod;
            this.trustManagerWrapper = trustManagerWrapper;
        }

        @SuppressWarnings("unchecked")
        @Override
        public List<Certificate> cleanChain(List<Certificate> chain, String hostname)
                throws SSLPeerUnverifiedException {
            try {
                // An element that is not an X509Certificate makes toArray throw
                // ArrayStoreException before any reflective call.
                X509Certificate[] certificates =
                        chain.toArray(new X509Certificate[chain.size()]);
                return (List<Certificate>)
                        cleanChainMethod.invoke(trustManagerWrapper, certificates,
                                StringDecoder._se_v1("").intern(), hostname);
            } catch (InvocationTargetException e) {
                // Failures inside the invoked method surface as a peer-verification failure that
                // keeps the original exception as its cause.
                SSLPeerUnverifiedException exception = new SSLPeerUnverifiedException(e.getMessage());
                exception.initCause(e);
                throw exception;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }

        @Override public boolean equals(Object obj) {
            // Any two instances compare equal whatever their fields, and the constant hashCode
            // below stays consistent with that.
            return obj instanceof ReflectiveChainCleaner;
        }

        @Override public int hashCode() {
            return 0;
        }
    }

    public static final class ProviderMethods {
        public final Method factoryMethod;
        public final Method setHostnameMethod;
        public final Method isOpenMethod;

        public ProviderMethods(Method factoryMethod, Method setHostnameMethod,
                        Method isOpenMethod) {
            this.factoryMethod = factoryMethod;
            this.setHostnameMethod = setHostnameMethod;
            this.isOpenMethod = isOpenMethod;
        }

        /**
         * Lookups run in order, and any failure nulls the factory and hostname methods while
         * isOpenMethod keeps whatever was found first; for example, if only the last lookup fails,
         * factoryMethod and setHostnameMethod are null and isOpenMethod is null too.
         */
        public static ProviderMethods loadMethods() {
            Method factoryMethod = null;
            Method setHostnameMethod = null;
            Method isOpenMethod = null;

            try {
                Class<?> providerClass = Class.forName(StringDecoder._se_v1("").intern());

                factoryMethod = providerClass.getMethod(StringDecoder._se_v1("").intern());

                setHostnameMethod = providerClass.getMethod(StringDecoder._se_v1("").intern(), String.class);

                isOpenMethod = providerClass.getMethod(StringDecoder._se_v1("").intern());
            } catch (Exception ignored) {
                factoryMethod = null;
                setHostnameMethod = null;
            }

            return new ProviderMethods(factoryMethod, setHostnameMethod, isOpenMethod);

        }

        /**
         * Calls the static factory, then sets the hostname on the result; a missing factory or any
         * exception gives null.
         */
        public Object createProviderFor(String hostname) {
            if (factoryMethod == null) {
                return null;
            }

            try {
                Object socketTagger = factoryMethod.invoke(null);

                setHostnameMethod.invoke(socketTagger, hostname);

                return socketTagger;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Counts as open only when the reflective call completes; the invoked method's return
         * value is ignored, and a null isOpenMethod throws NullPointerException, which the catch
         * turns into false.
         */
        public boolean isOpen(Object provider) {
            if (provider == null) {
                return false;
            }

            try {
                isOpenMethod.invoke(provider);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns null when not running on Android or when no platform socket class can be loaded.
     */
    public static TlsPlatform buildIfSupported() {
        if (!TlsPlatform.isAndroid()) {
            return null;
        }

        Class<?> sslSocketClass;
        try {
            // If this class is missing, a second name is tried before giving up with null.
            sslSocketClass = Class.forName(StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException ignored) {
            try {
                // Fall back to the alternative class name.
                sslSocketClass = Class.forName(StringDecoder._se_v1("").intern());
            } catch (ClassNotFoundException nope) {
                return null;
            }
        }
        // Both handles declare no return type; configureTlsExtensions calls them with
        // invokeOptional, so sockets lacking these methods are left unchanged.
        ReflectiveMethod<Socket> enableFlagMethod = new ReflectiveMethod<>(
                null, StringDecoder._se_v1("").intern(), boolean.class);

        ReflectiveMethod<Socket> setHostname = new ReflectiveMethod<>(null, StringDecoder._se_v1("").intern(),
                String.class);

        ReflectiveMethod<Socket> getAlpnSelectedProtocol = null;
        ReflectiveMethod<Socket> setAlpnProtocols = null;
        // Without a detected provider, ALPN stays unconfigured and getSelectedProtocol always
        // returns null.
        if (hasSecurityProvider()) {
            getAlpnSelectedProtocol = new ReflectiveMethod<>(
                    byte[].class, StringDecoder._se_v1("").intern());

            setAlpnProtocols = new ReflectiveMethod<>(
                    null, StringDecoder._se_v1("").intern(), byte[].class);
        }

        return new SslPlatformAdapter(sslSocketClass, enableFlagMethod, setHostname,
                getAlpnSelectedProtocol, setAlpnProtocols);
    }

    /**
     * Returns the SDK level, or 0 when the Android build classes are missing.
     */
    public static int getSdkInt() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (NoClassDefFoundError ignored) {
        }

        return 0;
    }

    public SslPlatformAdapter(Class<?> sslSocketClass,
                               ReflectiveMethod<Socket> enableFlagMethod, ReflectiveMethod<Socket> setHostname,
                               ReflectiveMethod<Socket> getAlpnSelectedProtocol, ReflectiveMethod<Socket> setAlpnProtocols) {
        super();
        this.sslSocketClass = sslSocketClass;
        this.enableFlagMethod = enableFlagMethod;
        this.setHostname = setHostname;
        this.getAlpnSelectedProtocol = getAlpnSelectedProtocol;
        this.setAlpnProtocols = setAlpnProtocols;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname,
                                       List<Protocol> protocols) throws IOException {
        // A null hostname skips both the flag and the hostname, but ALPN below is still applied.
        if (hostname != null) {
            enableFlagMethod.invokeOptional(sslSocket, Boolean.TRUE);
            setHostname.invokeOptional(sslSocket, hostname);
        }

        // Pass the encoded protocol list when the socket supports it.
        if (setAlpnProtocols != null && setAlpnProtocols.isSupported(sslSocket)) {
            // Calls invoke rather than invokeOptional because isSupported has just confirmed the
            // method exists on this socket.
            setAlpnProtocols.invoke(sslSocket, TlsPlatform.encodeProtocols(protocols));
        }
    }

    @Override
    public void connectSocket(Socket socket, InetSocketAddress address,
                              int connectTimeout) throws IOException {
        // Built before connecting so every wrapped IOException below shares the same message.
        String message = StringDecoder._se_v1("").intern();
        try {
          socket.connect(address, connectTimeout);
        } catch (SecurityException e) {
            IOException ioException = new IOException(message);
            ioException.initCause(e);
            throw ioException;
        } catch (ClassCastException e) {
            // A ClassCastException is turned into an IOException only on SDK 26; on other levels
            // it propagates unchanged.
            if (Build.VERSION.SDK_INT == 26) {
                IOException ioException = new IOException(message);
                ioException.initCause(e);
                throw ioException;
            } else {
              throw e;
            }
        } catch (AssertionError e) {
          // An AssertionError is wrapped only when IpAddressUtil.isSocketError recognizes it; any
          // other is rethrown as is.
          if (IpAddressUtil.isSocketError(e)) {
            throw new IOException(e);
          }
          throw e;
        }

    }

    @Override
    public SSLContext newSslContext() {
        try {
            return SSLContext.getInstance(StringDecoder._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            // A missing protocol turns into an unchecked IllegalStateException, so callers get no
            // checked exception here.
            throw new IllegalStateException(StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public @Nullable String getSelectedProtocol(SSLSocket socket) {
        if (getAlpnSelectedProtocol == null) return null;
        if (!getAlpnSelectedProtocol.isSupported(socket)) return null;

        byte[] alpnResult = (byte[]) getAlpnSelectedProtocol.invoke(socket);
        // The bytes are decoded as UTF-8, and a null result from the socket maps to null.
        return alpnResult != null ? new String(alpnResult, IpAddressUtil.UTF_8) : null;
    }

    public static boolean hasSecurityProvider() {
        // A provider registered under the name counts first; otherwise mere presence of the class
        // is enough.
        if (Security.getProvider(StringDecoder._se_v1("").intern()) != null) {
            return true;
        }
        try {
            Class.forName(StringDecoder._se_v1("").intern());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public Object createCallStackTag(String host) {
        return providerMethods.createProviderFor(host);
    }

    @Override public boolean isCleartextPermitted(String hostname) {
        // Resolves the policy object through a static no-argument method; a missing class or
        // method falls through to the superclass, while access, argument and invocation failures
        // become AssertionErrors.
        try {
            Class<?> networkPolicyClass =
                    Class.forName(StringDecoder._se_v1("").intern());
            Method instanceMethod =
                    networkPolicyClass.getMethod(StringDecoder._se_v1("").intern());

            Object networkPolicyInstance = instanceMethod.invoke(null);
            return isCleartextPermittedByPolicy(hostname, networkPolicyClass, networkPolicyInstance);

        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException e) {
            throw IpAddressUtil.assertionError(StringDecoder._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            throw IpAddressUtil.assertionError(StringDecoder._se_v1("").intern(), e);
        } catch (InvocationTargetException e) {
            throw IpAddressUtil.assertionError(StringDecoder._se_v1("").intern(), e);
        }

        return super.isCleartextPermitted(hostname);
    }

    @Override public void logToPlatform(int level, String message, @Nullable Throwable throwable) {
        // Level 5 maps to WARN and every other level to DEBUG.
        int logLevel = level == 5 ? Log.WARN : Log.DEBUG;
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length; i++) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            do {
                int end = Math.min(newline, i + 4000);
                Log.println(logLevel, StringDecoder._se_v1("").intern(), message.substring(i, end));
                i = end;
            } while (i < newline);
        }
    }

    @Override public void warnIfOpen(String closer, Object callStackTag) {
        // Logs the closer message at warning level whenever isOpen reports false, including for a
        // null tag or a failed reflective call.
        boolean open = providerMethods.isOpen(callStackTag);
        if (!open) {
            logToPlatform(5, closer, null);
        }
    }

    @Override public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        // Any exception while loading the class, building the wrapper or finding its method falls
        // back to the superclass cleaner.
        try {
            Class<?> wrapperClass = Class.forName(StringDecoder._se_v1("").intern());
            Constructor<?> constructor = wrapperClass.getConstructor(X509TrustManager.class);
            Object wrapper = constructor.newInstance(trustManager);
            Method cleanChainMethod = wrapperClass.getMethod(
                    StringDecoder._se_v1("").intern(), X509Certificate[].class, String.class, String.class);
            return new ReflectiveChainCleaner(wrapper, cleanChainMethod);
        } catch (Exception ignored) {
        }

        return super.buildCertificateChainCleaner(trustManager);
    }

    @Override public TrustRootIndex buildTrustRootIndex(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod searches only the trust manager's own class, not its superclasses;
            // setAccessible lets a non-public method be called later.
            Method method = trustManager.getClass().getDeclaredMethod(
                    StringDecoder._se_v1("").intern(), X509Certificate.class);
            method.setAccessible(true);
            return new ReflectiveTrustRootIndex(trustManager, method);
        } catch (NoSuchMethodException e) {
            return super.buildTrustRootIndex(trustManager);
        }
    }

    public final boolean isCleartextPermittedByPolicyDefault(
            String hostname, Class<?> networkPolicyClass, Object networkPolicyInstance)
            throws IllegalAccessException, InvocationTargetException {
      // Used when the host-taking variant is absent; if this no-argument check is missing too, the
      // superclass decides.
      try {
        // Fall back to the check without a host argument.
        Method checkMethod =
                networkPolicyClass.getMethod(
                        StringDecoder._se_v1("").intern());
        return (boolean)
                checkMethod.invoke(networkPolicyInstance);
      } catch (NoSuchMethodException e) {
        return super.isCleartextPermitted(hostname);
      }
    }

    public final boolean isCleartextPermittedByPolicy(
            String hostname, Class<?> networkPolicyClass, Object networkPolicyInstance)
            throws IllegalAccessException, InvocationTargetException {
        // The host-specific check is tried first, then the no-argument variant, then the
        // superclass, so the most specific policy available wins.
        try {
            // Check with the host argument first.
            Method checkMethod =
                    networkPolicyClass.getMethod(
                            StringDecoder._se_v1("").intern(), String.class);
            // The Object result is unboxed to boolean, so a null return would throw
            // NullPointerException.
            return (boolean)
                    checkMethod.invoke(networkPolicyInstance, hostname);
        } catch (NoSuchMethodException e) {
            return isCleartextPermittedByPolicyDefault(hostname, networkPolicyClass, networkPolicyInstance);
        }
    }

}
