/*
 * Robolectric-run JUnit tests that pin the behaviour of several small helpers against values the
 * tests compute or record themselves. The ZIP test recomputes the central directory's offset and
 * CRC from the archive's raw bytes. The other tests drive callbacks through lambdas and anonymous
 * implementations and assert what reaches them. Each test restores what it changes: the thread's
 * uncaught-exception handler in finally, and its files through the TemporaryFolder rule.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.RemoteInput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilitiesTest {
    /**
     * A new folder per test, deleted with its files after the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void zipCrcCoversTheCentralDirectory() throws Exception {
        File zip = folder.newFile("a.zip");
        // Closing the stream writes the central directory and end record that the reads below
        // need.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("entry.txt"));
            out.write(new byte[]{1, 2, 3});
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        try (RandomAccessFile file = new RandomAccessFile(zip, "r")) {
            ZipCrcUtils.CentralDirectoryLocation location = ZipCrcUtils.readEndOfCentralDirectory(file);
            // The end record is 22 bytes when there is no archive comment, and ZipOutputStream
            // writes none by default, so the directory ends right where that record begins; a
            // 150-byte file with a 55-byte directory puts it at offset 73.
            assertEquals(bytes.length - 22 - location.size, location.offset);
            CRC32 crc = new CRC32();
            // The expected CRC covers the directory bytes only, not the entries stored before it.
            crc.update(bytes, (int) location.offset, (int) location.size);
            assertEquals(crc.getValue(), ZipCrcUtils.computeEntryCrc(file, location));
        }
        // newFile creates an empty file, too short for any end record, hence the ZipException.
        try (RandomAccessFile file = new RandomAccessFile(folder.newFile("short"), "r")) {
            ZipCrcUtils.readEndOfCentralDirectory(file);
            fail();
        } catch (ZipException expected) {
        }
        // The file mode is hidden, and RandomAccessFile takes no empty mode.
        try {
            ZipCrcUtils.computeZipCrc(zip);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void iteratorsMapsRepliesAndContentSpecs() {
        Iterator<String> iterator = ArrayIterators.iteratorOf(new String[]{"a", "b"});
        assertEquals("a", iterator.next());
        assertEquals("b", iterator.next());
        assertFalse(iterator.hasNext());

        // Only the result key is checked to survive conversion to the platform RemoteInput.
        RemoteInput input = ReplyInput.fromCompat(new ReplyInput("reply", "Reply", null, true, 0, new android.os.Bundle(),
                new java.util.HashSet<>()));
        assertEquals("reply", input.getResultKey());
        assertNull(ReplyInput.fromCompatArray(null));
        try {
            // This call differs from the accepted one above only in false and 2 in place of true
            // and 0, and the constructor rejects that pairing.
            new ReplyInput("reply", "Reply", null, false, 2, new android.os.Bundle(), new java.util.HashSet<>());
            fail();
        } catch (IllegalArgumentException expected) {
        }

        assertNull(ContentSpec.parse(" "));
        ContentSpec spec = ContentSpec.parse("video main");
        assertEquals(-1, spec.type);
        assertEquals(1, spec.mode);
    }

    @Test
    public void coroutineHelpersRestoreStateAndRouteExceptions() {
        List<String> restored = new ArrayList<>();
        ResumeStack stack = new ResumeStack(EmptyCoroutineContext.INSTANCE, 2);
        stack.push((context, old) -> restored.add("first " + old), 1);
        stack.push((context, old) -> restored.add("second " + old), 2);
        // Entries run last-pushed first, each with the value pushed beside it, so "second 2"
        // precedes "first 1".
        stack.resumeAll(EmptyCoroutineContext.INSTANCE);
        assertEquals(Arrays.asList("second 2", "first 1"), restored);
        assertSame(EmptyCoroutineContext.INSTANCE, new CoroutineContextHolder(EmptyCoroutineContext.INSTANCE).getContext());

        List<Throwable> handled = new ArrayList<>();
        List<Throwable> uncaught = new ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        // Captures what the helper routes to the thread's handler; the previous handler is
        // restored in finally.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            CoroutineContext handling = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> {
                handled.add(e);
                return Unit.INSTANCE;
            });
            IllegalStateException error = new IllegalStateException("x");
            // A handler in the context takes the exception, and the thread sees nothing.
            CoroutineExceptionHelper.handleCoroutineException(handling, error);
            assertEquals(Arrays.asList(error), handled);
            assertTrue(uncaught.isEmpty());

            CoroutineContext failing = CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, e) -> {
                throw new IllegalArgumentException("handler");
            });
            // If the handler throws, the thread gets a new throwable caused by the handler's
            // exception and carrying the original error as suppressed.
            CoroutineExceptionHelper.handleCoroutineException(failing, error);
            assertEquals("handler", uncaught.get(0).getCause().getMessage());
            assertArrayEquals(new Throwable[]{error}, uncaught.get(0).getSuppressed());
            // Without a handler, the original error reaches the thread unwrapped.
            CoroutineExceptionHelper.handleCoroutineException(EmptyCoroutineContext.INSTANCE, error);
            assertSame(error, uncaught.get(1));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void reflectionChecksSendChannelDefaultsAndRenderer() throws Exception {
        // checkOrLog returns the block's result whether the message is given or null.
        assertFalse(ReflectionChecks.checkOrLog("why", () -> false));
        assertTrue(ReflectionChecks.checkOrLog(null, () -> true));
        // A NoClassDefFoundError from the probe becomes false instead of escaping.
        assertFalse(ReflectionChecks.INSTANCE.isClassAvailable(() -> {
            throw new NoClassDefFoundError();
        }));
        assertTrue(ReflectionChecks.INSTANCE.returnsTypeOf(String.class.getMethod("length"), new KotlinClassRef<>(int.class)));

        List<Throwable> closed = new ArrayList<>();
        SendChannel<String> channel = new SendChannel<String>() {
            public void invokeOnClose(Function1<? super Throwable, Unit> handler) {
            }

            public boolean isClosedForSend() {
                return false;
            }

            public boolean close(Throwable cause) {
                closed.add(cause);
                return true;
            }

            public Object offer(String element) {
                return null;
            }

            public Object send(String element, Continuation<? super Unit> continuation) {
                return null;
            }
        };
        // Mask 1 makes the bridge pass close its default cause, null, in place of the given
        // exception.
        assertTrue(SendChannel.Defaults.close(channel, new RuntimeException(), 1, null));
        assertNull(closed.get(0));
        try {
            // A non-null last argument is refused even when the mask asks for no defaults.
            SendChannel.Defaults.close(channel, null, 0, new Object());
            fail();
        } catch (UnsupportedOperationException expected) {
        }

        List<String> events = new ArrayList<>();
        Renderer renderer = new Renderer() {
            public void handleMessage(Object message) {
            }

            public EnableResult enable(androidx.media3.exoplayer.RendererCapabilities[] renderers, StreamGroups streams,
                    androidx.media3.exoplayer.source.MediaSource.MediaPeriodId mediaPeriodId, PlaybackPosition positionUs) {
                return null;
            }
        };
        Stream stream = new Stream();
        renderer.init(() -> events.add("ready"), stream);
        renderer.notifyReady();
        assertSame(stream, renderer.getStream());
        assertSame(Capabilities.DEFAULT, renderer.getCapabilities());
        // reset drops both callback and stream: the next notifyReady adds nothing and getStream
        // throws.
        renderer.reset();
        renderer.notifyReady();
        assertEquals(Arrays.asList("ready"), events);
        try {
            renderer.getStream();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
