/*
 * Writes raw audio sample data to a file as a WAV file with a 44-byte RIFF header. Call addTrack
 * once before start, which empties the file and skips past the header. Then writeSampleData
 * appends buffers for track 0. Then stop seeks back and writes the header sized from the final
 * file position, and closes the file. release calls stop only if the muxer is still started.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import apkmanager.stringen.v1.H299b8be0;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.Pair;

public final class WavMuxer implements AudioSession {

  /**
   * Bytes per frame across all channels; it is written as the block align and multiplied into the
   * byte rate.
   */
  public final int frameSize;
  public final RandomAccessFile file;

  public int channelCount;
  public int sampleRate;
  /**
   * Stays -1 until addTrack; stop writes a header only when it is 0 or more.
   */
  public int trackIndex;
  public boolean started;

  public WavMuxer(String filePath, int frameSize) throws IOException {
    this.frameSize = frameSize;
    this.file = openFile(filePath);
    trackIndex = -1;
  }

  @Override
  public boolean isReady() {
    return AudioSession.DefaultImpls.isReady(this);
  }

  @Override
  public int addTrack(MediaFormat format) {
    if (started) {
      throw new IllegalStateException(H299b8be0._se_v1("").intern());
    }
    if (trackIndex >= 0) {
      throw new IllegalStateException(H299b8be0._se_v1("").intern());
    }
    // Only one track is supported, so its index is always 0.
    trackIndex = 0;
    channelCount = format.getInteger(H299b8be0._se_v1("").intern());
    sampleRate = format.getInteger(H299b8be0._se_v1("").intern());
    return trackIndex;
  }

  @Override
  public void start() {
    try {
      if (started) {
        throw new IllegalStateException(H299b8be0._se_v1("").intern());
      }
      // Truncating drops any bytes the file held before, so the length measured in stop covers
      // only this session's header space and samples.
      Os.ftruncate(file.getFD(), 0L);
      // Leave room for the 44-byte header written on stop.
      Os.lseek(file.getFD(), 44L, OsConstants.SEEK_SET);
      started = true;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void writeSampleData(int targetTrackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) throws ErrnoException, IOException {
    if (!started) {
      throw new IllegalStateException(H299b8be0._se_v1("").intern());
    }
    if (trackIndex < 0) {
      throw new IllegalStateException(H299b8be0._se_v1("").intern());
    }
    if (targetTrackIndex != trackIndex) {
      throw new IllegalStateException(H299b8be0._se_v1("").intern() + targetTrackIndex);
    }
    // Each write advances the file offset, so after the last write the offset equals the total
    // file length.
    Os.write(file.getFD(), buffer);
  }

  @Override
  public void stop() {
    try {
      if (!started) {
        throw new IllegalStateException(H299b8be0._se_v1("").intern());
      }
      started = false;
      if (trackIndex >= 0) {
        // The current offset is the whole file size, header included.
        long length = Os.lseek(file.getFD(), 0L, OsConstants.SEEK_CUR);
        ByteBuffer header = createHeader(length);
        Os.lseek(file.getFD(), 0L, OsConstants.SEEK_SET);
        Os.write(file.getFD(), header);
      }
      // The file is closed here, so the muxer cannot be started again.
      file.close();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public final ByteBuffer createHeader(long fileSize) {
    ByteBuffer header = ByteBuffer.allocate(44);
    header.order(ByteOrder.LITTLE_ENDIAN);

    // Chunk sizes; both zero when the length does not fit in an int.
    Pair size;
    // Example: 1,000 data bytes give fileSize 1044, a RIFF size of 1036 and a data size of 1000.
    if (fileSize >= 2147483647L) {
      size = new Pair(0, 0);
    } else {
      int intSize = (int)fileSize;
      size = new Pair(intSize - 8, intSize - 44);
    }

    header.put(riffId);
    header.putInt(((Number)size.component1()).intValue());
    header.put(waveId);
    header.put(fmtId);
    header.putInt(16);
    // Format tag 1 marks PCM, whose fmt chunk body is the 16 bytes given above.
    header.putShort((short)1);
    header.putShort((short) channelCount);
    header.putInt(sampleRate);
    // Byte rate is sampleRate times frameSize, for example 44100 times 4 = 176400.
    header.putInt(this.sampleRate * this.frameSize);
    header.putShort((short)this.frameSize);
    // Bits per sample are the bytes per channel times 8, for example a frameSize of 4 with 2
    // channels gives 16.
    header.putShort((short)(this.frameSize / this.channelCount * 8));
    header.put(dataId);
    header.putInt(((Number)size.component2()).intValue());
    // Flipping makes the buffer readable from byte 0 to 44 for Os.write.
    header.flip();
    return header;
  }

  @Override
  public void release() {
    if (started) {
      stop();
    }
  }

  public static final class Companion {
  }


  public static final WavMuxer.Companion COMPANION = new WavMuxer.Companion();
  public static final byte[] riffId;
  public static final byte[] waveId;
  public static final byte[] fmtId;
  public static final byte[] dataId;

  static {
    riffId = new byte[]{'R', 'I', 'F', 'F'};
    waveId = new byte[]{'W', 'A', 'V', 'E'};
    fmtId = new byte[]{'f', 'm', 't', ' '};
    dataId = new byte[]{'d', 'a', 't', 'a'};
  }

  public RandomAccessFile openFile(String filePath) throws IOException {
    return AudioSession.DefaultImpls.openFile(this, filePath);
  }

  @Override
  public byte[] getSampleBytes(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
    return AudioSession.DefaultImpls.getSampleBytes(this, trackIndex, buffer, bufferInfo);
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked, so the original exception, including ErrnoException, propagates
    // unchanged.
    throw (T) thrown;
  }

}
