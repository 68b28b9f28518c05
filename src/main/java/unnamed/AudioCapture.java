/*
 * Wraps an AudioRecord that captures 16-bit PCM, using a sample rate and channel layout read from
 * a MediaFormat and a buffer twice the platform minimum. The constructor builds the recorder
 * first. It then attaches gain control, echo cancellation and noise suppression to the recorder's
 * audio session when the device offers them, and the AudioFormatSpec switches each one on or off.
 * Callers start recording, call readBuffer repeatedly to get frames, then stop and release. Each
 * read that returns data updates the peak level given by getLevelDb.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Records raw PCM audio from a microphone and tracks its peak level. */
public final class AudioCapture {

  public static final Companion Companion = new Companion(null);
  public static final String TAG = AudioCapture.class.getSimpleName();

  public final AudioFormatSpec config;
  public final MediaFormat format;
  public final AudioRecord recorder;

  /**
   * Set by createRecord to twice the minimum AudioRecord buffer size; readBuffer allocates a new
   * array of this size on every call.
   */
  public int bufferSize;

  /**
   * Each effect stays null when the platform reports it unavailable or create returns null;
   * release checks all three for null.
   */
  public AutomaticGainControl agc;
  public AcousticEchoCanceler echoCanceler;
  public NoiseSuppressor noiseSuppressor;

  /**
   * Peak level in dB relative to full scale of the last read that returned data; it stays at -160
   * until then.
   */
  public double levelDb;

  /**
   * config and format must be assigned before createRecord, which reads both. The recorder must
   * exist before the effects, because each effect is created on its audio session id. Any checked
   * exception from setup is rethrown unchanged through sneakyThrow.
   */
  public AudioCapture(AudioFormatSpec config, MediaFormat format) {
    try {
      this.config = config;
      this.format = format;
      this.recorder = createRecord();
      this.levelDb = -160;

      enableAgc();
      enableEchoCanceler();
      enableNoiseSuppressor();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @SuppressLint("MissingPermission")
  public AudioRecord createRecord() throws Exception {
    // The same sample rate is used both to size the buffer and to construct the recorder, so the
    // two agree.
    int sampleRate = format.getInteger(StringDecoder._se_v1("")
        .intern());

    bufferSize = getBufferSize(sampleRate, getChannelConfig(), getEncoding());

    AudioRecord record;
    // An invalid parameter combination rejected by the AudioRecord constructor is wrapped in a
    // checked Exception that keeps the cause.
    try {
      record =
          new AudioRecord(
              config.audioSource(),
              sampleRate,
              getChannelConfig(),
              getEncoding(),
              bufferSize);
    } catch (IllegalArgumentException e) {
      throw new Exception(StringDecoder._se_v1("")
          .intern(), e);
    }
    // A recorder can be constructed without throwing and still be unusable; this state check turns
    // that case into an exception before the recorder is returned.
    if (record.getState() != AudioRecord.STATE_INITIALIZED) {
      throw new Exception(StringDecoder._se_v1("")
          .intern());
    }
    // Routing to the preferred device is best effort: a refused request only logs a warning with
    // the device's product name, and the recorder is still returned.
    if (config.preferredDevice() != null && !record.setPreferredDevice(config.preferredDevice())) {
      Log.w(
          TAG,
          StringDecoder._se_v1("")
              .intern()
              + config.preferredDevice().getProductName());
    }
    return record;
  }

  public void enableAgc() {
    // The effect is created only when the platform reports it available, and its enabled state
    // then follows config. If it is unavailable but config asks for it, only a debug message is
    // logged. The two methods below follow the same pattern.
    if (AutomaticGainControl.isAvailable()) {
      AutomaticGainControl agc = AutomaticGainControl.create(recorder.getAudioSessionId());
      this.agc = agc;
      if (agc != null) {
        agc.setEnabled(config.isAgcEnabled());
      }
    } else if (config.isAgcEnabled()) {
      Log.d(TAG, StringDecoder._se_v1("")
          .intern());
    }
  }

  public void enableEchoCanceler() {
    if (AcousticEchoCanceler.isAvailable()) {
      AcousticEchoCanceler echoCanceler =
          AcousticEchoCanceler.create(recorder.getAudioSessionId());
      this.echoCanceler = echoCanceler;
      if (echoCanceler != null) {
        echoCanceler.setEnabled(config.isEchoCancelerEnabled());
      }
    } else if (config.isEchoCancelerEnabled()) {
      Log.d(TAG, StringDecoder._se_v1("")
          .intern());
    }
  }

  public void enableNoiseSuppressor() {
    if (NoiseSuppressor.isAvailable()) {
      NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(recorder.getAudioSessionId());
      this.noiseSuppressor = noiseSuppressor;
      if (noiseSuppressor != null) {
        noiseSuppressor.setEnabled(config.isNoiseSuppressorEnabled());
      }
    } else if (config.isNoiseSuppressorEnabled()) {
      Log.d(TAG, StringDecoder._se_v1("")
          .intern());
    }
  }

  /**
   * Returns the level of the most recent successful {@link #readBuffer()} call, as a dB value
   * where -160 is the initial value.
   *
   * <p>The value is calculated as 20log10(abs(s_max) / 32767), where s_max is the sample with the
   * maximum absolute value of all samples.
   */
  public double getLevelDb() {
    return levelDb;
  }

  /**
   * Returns the level of the given 16-bit linear little-endian PCM audio frame, as described in
   * {@link #getLevelDb}.
   */

  public double computePeakDb(byte[] frame, int bytesRead) {
    // Each sample takes two bytes, so an odd trailing byte is dropped. The bytes are read
    // little-endian to match the 16-bit PCM encoding.
    short[] shortsRead = new short[bytesRead / 2];
    ByteBuffer.wrap(frame, 0, bytesRead)
        .order(ByteOrder.LITTLE_ENDIAN)
        .asShortBuffer()
        .get(shortsRead);

    int absMax = -160;
    for (short s : shortsRead) {
      int sAbs = Math.abs(s);
      if (sAbs > absMax) {
        absMax = sAbs;
      }
    }
    // Example: if the largest absolute sample is 16384, the result is 20 * log10(16384 / 32767),
    // about -6.02 dB; a full-scale sample of 32767 gives 0 dB.
    return 20 * Math.log10(absMax / (double) Short.MAX_VALUE);
  }

  public int getEncoding() {
    // The encoding is fixed at 16-bit, which computePeakDb relies on when it reads two-byte
    // samples.
    return AudioFormat.ENCODING_PCM_16BIT;
  }

  public int getChannelConfig() {
    // A value of 1 read from the media format selects mono; any other value selects stereo.
    return format.getInteger(StringDecoder._se_v1("")
        .intern()) == 1
        ? AudioFormat.CHANNEL_IN_MONO
        : AudioFormat.CHANNEL_IN_STEREO;
  }

  public int getBufferSize(int sampleRate, int channelConfig, int encoding) throws Exception {
    // Error results from getMinBufferSize become an exception before doubling. Example: a minimum
    // of 3840 bytes gives a buffer of 7680.
    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
    if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
      throw new Exception(StringDecoder._se_v1("")
          .intern());
    }
    return bufferSize * 2;
  }

  public String describeError(int errorCode) {

    // The message is a fixed heading, a newline, and a text for each known AudioRecord error code;
    // an unknown code is written as its number between two fixed strings.
    StringBuilder sb = new StringBuilder(StringDecoder._se_v1("")
        .intern());
    sb.append('\n');
    switch (errorCode) {
      case AudioRecord.ERROR:
        sb.append(StringDecoder._se_v1("")
            .intern());
        break;
      case AudioRecord.ERROR_BAD_VALUE:
        sb.append(StringDecoder._se_v1("")
            .intern());
        break;
      case AudioRecord.ERROR_DEAD_OBJECT:
        sb.append(StringDecoder._se_v1("")
            .intern());
        break;
      case AudioRecord.ERROR_INVALID_OPERATION:
        sb.append(StringDecoder._se_v1("")
            .intern());
        break;
      default:
        sb.append(StringDecoder._se_v1("")
            .intern());
        sb.append(errorCode);
        sb.append(StringDecoder._se_v1("").intern());
    }
    return sb.toString();
  }

  public byte[] readBuffer() throws Exception {
    byte[] frame = new byte[bufferSize];
    // The returned array is always bufferSize bytes long, and bytes past the count read stay zero.
    // A negative count becomes an exception with a readable message; a count of zero leaves
    // levelDb unchanged.
    int read = recorder.read(frame, 0, frame.length);
    if (read < 0) {
      throw new Exception(describeError(read));
    }
    if (read > 0) {
      levelDb = computePeakDb(frame, read);
    }

    return frame;
  }

  public void release() {

    // The recorder is released first, then whichever effects were actually created.
    recorder.release();
    if (agc != null) {
      agc.release();
    }
    if (echoCanceler != null) {
      echoCanceler.release();
    }
    if (noiseSuppressor != null) {
      noiseSuppressor.release();
    }
  }

  public void startRecording() {
    recorder.startRecording();
  }

  public void stopRecording() {
    try {
      // Stop is called only while recording, so calling this twice or before start does nothing;
      // an IllegalStateException from stop is swallowed.
      if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
        recorder.stop();
      }
    } catch (IllegalStateException e) {
      // No need to stop as it is already in stopped state;
    }
  }

  // Rethrows checked exceptions from setup without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown as is;
    // the RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }

  /**
   * Holds no state or behaviour; the marker constructor only delegates to the no-argument one.
   */
  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
