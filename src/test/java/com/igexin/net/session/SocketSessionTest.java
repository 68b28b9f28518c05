/*
 * Runs a PacketQueue session over a real loopback socket. A frame codec turns the peer's bytes
 * into Text packets, and the TaskExecutor hands them to a registered handler that queues their
 * text. Packets sent through the executor are encoded and written back to the peer. When the peer
 * closes, the reader ends, and its finish clears the queue's socket and send task and resets
 * PushConfig.connected. All of this state lives in singletons, so tearDown closes the queue before
 * the next test.
 */
package com.igexin.net.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.CodecChain;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.base.task.event.EventHandler;
import com.igexin.common.base.task.event.PushPacket;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketSessionTest extends HostedTest {
    /**
     * A blocking queue, so the test thread can wait with a timeout for text delivered on the
     * session's reader thread.
     */
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    static class Text extends PushPacket {
        final String text;

        Text(String text) {
            this.text = text;
        }

        @Override
        public int getType() {
            return 9;
        }
    }

    // a frame is a one-byte length and that many bytes of text
    static class FrameCodec extends CodecChain {
        FrameCodec() {
            super("frame", (byte) 0);
        }

        @Override
        public Object encode(Object data) {
            byte[] text = ((Text) data).text.getBytes();
            byte[] frame = new byte[text.length + 1];
            // Precondition: the text is at most 127 bytes, because the length byte is signed and
            // decode uses it directly as an array size.
            frame[0] = (byte) text.length;
            System.arraycopy(text, 0, frame, 1, text.length);
            return frame;
        }

        @Override
        public Object decode(Object data) throws Exception {
            // Reads the length byte first, then exactly that many bytes: for
            // {5,'h','e','l','l','o'} it reads 5, then "hello".
            StreamReader reader = (StreamReader) data;
            byte[] length = new byte[1];
            reader.readFully(length);
            byte[] text = new byte[length[0]];
            reader.readFully(text);
            return new Text(new String(text));
        }
    }

    @After
    public void tearDown() {
        // PacketQueue is a singleton, so it is closed here to keep its socket and send task out of
        // later tests.
        PacketQueue.getInstance().close();
    }

    @Test
    public void connectedSessionReadsWritesAndClosesWhenThePeerHangsUp() throws Exception {
        Robolectric.setupService(PushService.class);
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.registerHandler(new EventHandler() {
            public long getId() {
                return 99;
            }

            public boolean handle(PushPacket event) {
                // Returns true only for Text packets; add on this unbounded queue always returns
                // true, so the && only serves to record the text.
                return event instanceof Text && received.add(((Text) event).text);
            }
        });
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PacketQueue queue = PacketQueue.getInstance();
            queue.codec = new FrameCodec();
            HandlerThread thread = new HandlerThread("session");
            thread.start();
            // The codec and handler are set on the queue before onSocketConnected hands it the
            // socket.
            queue.handler = new SocketHandler(thread.getLooper());
            Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
            queue.onSocketConnected(client);
            PushConfig.connected = true;
            // accept is called after the client connects; the backlog holds the pending connection
            // until then.
            Socket peer = server.accept();

            DataOutputStream toClient = new DataOutputStream(peer.getOutputStream());
            toClient.write(new byte[] {5, 'h', 'e', 'l', 'l', 'o'});
            toClient.flush();
            // Waits up to five seconds for the reader thread; a null result means nothing arrived
            // and fails the assertion.
            assertEquals("hello", received.poll(5, TimeUnit.SECONDS));

            assertNotNull(executor.sendPacket(null, null, new Text("ping")));
            DataInputStream fromClient = new DataInputStream(peer.getInputStream());
            byte[] frame = new byte[5];
            fromClient.readFully(frame);
            // The encoded frame is the length 4 followed by the four bytes of "ping".
            assertArrayEquals(new byte[] {4, 'p', 'i', 'n', 'g'}, frame);

            // the peer hangs up: the reader stops and its finish closes the session
            peer.close();
            // Checks every 10 ms, for about 5 seconds at most, until the reader's finish has
            // cleared the socket.
            for (int i = 0; i < 500 && queue.socket != null; i++) {
                Thread.sleep(10);
            }
            assertNull(queue.socket);
            assertTrue(client.isClosed());
            assertFalse(PushConfig.connected);
            assertNull(queue.sendTask);
            // Stops the handler thread once the messages already queued on it have been handled.
            thread.quitSafely();
        }
    }
}
