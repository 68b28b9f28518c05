/*
 * Walks a provider's font file entries, opens each usable URI read-only through the
 * ContentResolver and memory-maps the whole file. Each URI appears in the map at most once. The
 * cancellation signal goes to every openFileDescriptor call.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps font files into memory, by URI; files that cannot be opened are left out.
 */
public final class FontBufferLoader {
    private FontBufferLoader() {
    }

    public static Map<Uri, ByteBuffer> loadBuffers(Context context, FontFetchResult.FontFileEntry[] fonts,
            CancellationSignal cancellationSignal) {
        Map<Uri, ByteBuffer> buffers = new HashMap<>();
        for (FontFetchResult.FontFileEntry font : fonts) {
            // Entries with a nonzero result code are skipped, and a URI already mapped is not
            // opened again, so entries that share one collection file share one buffer.
            if (font.getResultCode() != 0 || buffers.containsKey(font.getUri())) {
                continue;
            }
            // A null descriptor from openFileDescriptor throws NullPointerException on the next
            // line, which is caught like an IOException, so that URI is left out.
            try (ParcelFileDescriptor descriptor = context.getContentResolver()
                    .openFileDescriptor(font.getUri(), "r", cancellationSignal);
                 FileInputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = in.getChannel();
                // The mapping spans the whole file and stays valid after the descriptor and stream
                // close at the end of the block; an empty file gives a zero-length buffer.
                buffers.put(font.getUri(), channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
            } catch (IOException | NullPointerException e) {
                // Not readable: left out.
            }
        }
        return buffers;
    }
}
