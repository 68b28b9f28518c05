/*
 * Tests for an HTTP/2 frame writer, host name matching, a distinguished-name parser, TLS platform
 * helpers and WebView hardening. The frame tests write into a single okio Buffer and drain it
 * after each step with readByteString, so every assertion sees only the frames written since the
 * previous read. The TLS and WebView tests run against the JVM's default SSLSocket and
 * Robolectric's WebView, and they check what the helpers change on those objects rather than any
 * network traffic.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Protocol;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.Buffer;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTlsTest {

    @Test
    public void http2WriterFramesSettingsHeadersDataAndPings() throws IOException {
        Buffer out = new Buffer();
        // BufferedSink wraps the shared Buffer, and out is read back after every write.
        Http2FrameWriter writer = new Http2FrameWriter(new BufferedSink(out), true);
        writer.connectionPreface();
        // readUtf8(24) takes exactly the preface, so the buffer is empty before the settings
        // frame.
        assertEquals("PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n", out.readUtf8(24));

        // In HTTP/2 each setting takes six bytes, so these two make a twelve-byte payload behind
        // the frame header.
        writer.writeSettings(new Http2Settings().set(4, 100).set(7, 65535));
        assertEquals(ByteString.decodeHex("00000c040000000000" + "000300000064" + "00040000ffff"), out.readByteString());

        writer.headers(true, 3, 0, Collections.singletonList(new Header("Host", "a")));
        // Headers frame, END_STREAM and END_HEADERS; a literal field without indexing.
        assertEquals(ByteString.decodeHex("000008010500000003" + "0004686f737401" + "61"), out.readByteString());

        Buffer body = new Buffer().writeUtf8("hi");
        // The length 2 matches the two bytes in body, and the first argument marks this as the
        // stream's last data frame.
        writer.data(true, 3, body, 2);
        assertEquals(ByteString.decodeHex("000002000100000003" + "6869"), out.readByteString());

        // The ping and the reset are written back to back and read out together as one byte
        // string.
        writer.ping(false, 1, 2);
        writer.rstStream(3, ErrorCode.CANCEL);
        assertEquals(ByteString.decodeHex("000008060000000000" + "0000000100000002" + "000004030000000003" + "00000008"),
                out.readByteString());

        // Once closed, the writer must refuse further frames with IOException.
        writer.close();
        try {
            writer.ping(false, 1, 2);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void frameHeaderRefusesFramesLargerThanTheMaximum() throws IOException {
        // ackSettings applies the peer's setting 5, the HTTP/2 maximum frame size, to this writer
        // and raises its limit to 20000. A header one byte longer must then throw.
        Http2FrameWriter writer = new Http2FrameWriter(new BufferedSink(new Buffer()), false);
        writer.ackSettings(new Http2Settings().set(5, 20000));
        assertEquals(20000, writer.maxFrameSize());
        try {
            writer.frameHeader(1, 20001, (byte) 0, (byte) 0);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void hostnameVerifierRefusesEveryDomainNameForItsHiddenSeparators() {
        CertificateHostnameVerifier verifier = CertificateHostnameVerifier.INSTANCE;
        // A name starting or ending with the hidden "" counts as invalid, and every name does: nothing matches.
        assertFalse(verifier.matchDomainName("www.example.com", "www.example.com"));
        // A null host is refused as well, without throwing.
        assertFalse(verifier.matchDomainName(null, "www.example.com"));
        // IP detection accepts a dotted IPv4 literal and rejects a host name.
        assertTrue(IpAddressUtil.isIpAddress("10.0.0.1"));
        assertFalse(IpAddressUtil.isIpAddress("example.com"));
    }

    @Test
    public void distinguishedNameParserStopsAtItsHiddenNameFormat() {
        // The name is well formed, yet building the parser from it must throw
        // IllegalArgumentException.
        javax.security.auth.x500.X500Principal principal =
                new javax.security.auth.x500.X500Principal("CN=host.example.com, O=Example, C=US");
        try {
            new DistinguishedNameParser(principal);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void tlsPlatformEncodesAlpnAndSkipsWhatTheSocketLacks() throws Exception {
        // In the ALPN wire form each protocol is a length byte followed by its name. HTTP/1.0 is
        // dropped, leaving only h2 and http/1.1.
        assertArrayEquals(new byte[]{2, 'h', '2', 8, 'h', 't', 't', 'p', '/', '1', '.', '1'},
                TlsPlatform.encodeProtocols(Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_0, Protocol.HTTP_1_1)));
        // Under the JVM, buildIfSupported finds nothing to adapt and returns null.
        assertNull(SslPlatformAdapter.buildIfSupported());
        javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) javax.net.ssl.SSLContext.getDefault()
                .getSocketFactory().createSocket();
        // The adapter is built directly on the JVM socket's class, with setters the socket does
        // not have and null for the other hooks. configureTlsExtensions must pass over all of them
        // without throwing, and no protocol ends up selected.
        SslPlatformAdapter adapter = new SslPlatformAdapter(socket.getClass(),
                new ReflectiveMethod<>(null, "setUseSessionTickets", boolean.class),
                new ReflectiveMethod<>(null, "setHostname", String.class), null, null);
        adapter.configureTlsExtensions(socket, "example.com", Collections.singletonList(Protocol.HTTP_1_1));
        assertNull(adapter.getSelectedProtocol(socket));
        assertTrue(adapter.isCleartextPermitted("example.com"));
        // trySetProtocols reports whether the socket accepted the list, so an unknown name gives
        // false. filterCiphersByKeyword must remove every enabled suite whose name contains the
        // keyword, as the loop then checks.
        assertTrue(SslSocketHelper.trySetProtocols(socket, new String[]{"TLSv1.2"}));
        assertFalse(SslSocketHelper.trySetProtocols(socket, new String[]{"none"}));
        assertTrue(SslSocketHelper.filterCiphersByKeyword(socket, new String[]{"_CBC_"}));
        for (String suite : socket.getEnabledCipherSuites()) {
            assertFalse(suite.contains("_CBC_"));
        }
        socket.close();
    }

    @Test
    public void webViewHardenerTurnsOffFileAndMixedContentAccess() {
        android.webkit.WebView webView = new android.webkit.WebView(org.robolectric.RuntimeEnvironment.getApplication());
        // Hardening must turn off file access and set mixed content to never allowed on the view's
        // settings.
        WebViewHardener.hardenWebView(webView);
        assertFalse(webView.getSettings().getAllowFileAccess());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }
}
