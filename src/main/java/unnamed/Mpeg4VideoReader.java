/*
 * Splits an MPEG-4 Part 2 video elementary stream into samples for a TrackOutput by scanning for
 * 0,0,1 start codes. consume first passes every incoming byte to the output, then handles each
 * start code it finds. It feeds StartCodeBuffer until the stream header is complete, then builds
 * and outputs a Format from it once. FrameTracker closes the previous unit as a sample with its
 * keyframe flag and byte size, and user-data units are optionally gathered for a SeiReader. Sample
 * positions come from the running byte count totalBytes, and times come from the last startPacket.
 * createTracks must run before consume or finish, and seek clears the search state.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;
import java.util.Collections;

/**
 * Parses an elementary stream of MPEG-4 Part 2 video, and extracts individual frames.
 */
public final class Mpeg4VideoReader implements ElementaryStreamReader {

  /**
   * Indexed by the 4-bit aspect code in the header. Codes at or past the table's length keep
   * square pixels and log a warning; code 0x0F is handled separately as an explicit width and
   * height.
   */
  public static final float[] ASPECT_RATIOS = {
    1 /* Square pixels */,
    1f / 1f,
    12f / 11f,
    10f / 11f,
    16f / 11f,
    40f / 33f,
    1
  };


  /** Collects the stream header bytes up to the first frame start code. */
  public static final class StartCodeBuffer {
    /**
     * consume passes only the bytes between start codes, so feed re-appends this prefix for every
     * start code the header accepts.
     */
    public static final byte[] START_CODE = {0, 0, 1};

    private static final int STATE_START = 0;
    private static final int STATE_HEADER = 1;
    private static final int STATE_VO = 2;
    private static final int STATE_VOL = 3;
    private static final int STATE_VOL_BASIC = 4;

    /**
     * Grows in append to twice the needed size; only the first length bytes are meaningful.
     */
    public byte[] data;
    /**
     * Number of bytes populated into {@link #data}.
     */
    public int length;
    public boolean collecting;
    public int state;
    /**
     * Offset in data where the layer start code's prefix is written, recorded in STATE_VOL;
     * buildFormat begins parsing from here.
     */
    public int markerPos;

    public StartCodeBuffer(int capacity) {
      this.data = new byte[capacity];
    }


    /**
     * Does nothing until feed has seen 176. Example: with 120 bytes held and capacity 128,
     * appending 20 bytes grows data to (120 + 20) * 2 = 280.
     */
    public void append(byte[] newData, int offset, int limit) {
      if (!collecting) {
        return;
      }

      int readLength = limit - offset;
      if (data.length < length + readLength) {
        data = Arrays.copyOf(data, (length + readLength) * 2);
      }
      System.arraycopy(newData, offset, data, length, readLength);
      length += readLength;
    }


    /** Advances the search with the next start code value; returns true once the header is complete. */
    public boolean feed(int syncByte, int sizeDiscard) {
      // Values must arrive in this order: 176 starts collecting, then 181, then a value of at most
      // 0x1F, then one whose high nibble is 0x2. A value out of order logs a warning and resets,
      // so the search restarts from 176. In the last state, 179 or 181 completes the header.
      switch (state) {
        case STATE_START:
          if (syncByte == 176) {
            state = STATE_HEADER;
            collecting = true;
          }
          break;
        case STATE_HEADER:
          if (syncByte != 181) {
            LogUtil.warn(StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                    .intern());
            reset();
          } else {
            state = STATE_VO;
          }
          break;
        case STATE_VO:
          if (syncByte > 0x1F) {
            LogUtil.warn(StringDecoder._se_v1("")
                    .intern(),
                StringDecoder._se_v1("")
                    .intern());
            reset();
          } else {
            state = STATE_VOL;
          }
          break;
        case STATE_VOL:
          if ((syncByte & 0xF0) != 0x20) {
            LogUtil.warn(StringDecoder._se_v1("")
                .intern(),
                StringDecoder._se_v1("")
                    .intern());
            reset();
          } else {
            markerPos = length;
            state = STATE_VOL_BASIC;
          }
          break;
        case STATE_VOL_BASIC:
          if (syncByte == 179 || syncByte == 181) {
            // sizeDiscard is the number of prefix bytes of this start code already appended from
            // the previous chunk, so trimming them keeps a partial prefix off the end of the
            // header. Example: a chunk ending in 0,0 followed by one starting with 1 gives 2.
            length -= sizeDiscard;
            collecting = false;
            return true;
          }
          break;
        default:
          throw new IllegalStateException();
      }
      // Appends are ignored while not collecting, so a value rejected in STATE_START or after a
      // reset adds nothing.
      append(START_CODE, 0, START_CODE.length);
      return false;
    }


    /** Clears the buffer and restarts the searching process. */
    public void reset() {
      collecting = false;
      length = 0;
      state = STATE_START;
    }
  }

  /**
   * Tracks sample boundaries and the keyframe status of a frame.
   */

  public static final class FrameTracker {
    public final TrackOutput output;

    /**
     * Holds the unset sentinel until the first startFrame; emitSample asserts it has been set.
     */
    public long startTimeUs;
    /**
     * Holds the absolute byte position where the pending sample begins; emitSample derives sample
     * sizes from it.
     */
    public long lastTimeUs;

    public boolean isFrameStart;
    public boolean isVop;
    public boolean keyframe;
    /**
     * Bytes of the current unit, counted from its value byte, that earlier readKeyframeFlag calls
     * have already seen.
     */
    public int headerBytesSeen;
    /** Start code of the most recent header start code seen. */
    public int lastCode;

    public FrameTracker(TrackOutput output) {
      this.output = output;
    }

    /**
     * Reads the coding type of the current VOP once the byte holding it is available.
     */

    public void readKeyframeFlag(byte[] data, int offset, int limit) {
      if (!isVop) {
        return;
      }

      int remaining = limit - offset;
      // The coding type is in the second byte of the unit, just after the value byte; until two
      // bytes have been seen across calls, only the count grows.
      if (remaining + headerBytesSeen < (/*VOP*/1 + /*timeIncrement_resolution*/1)) {
        headerBytesSeen += remaining;
        return;
      }

      // Example: with headerBytesSeen 0 the byte read is data[offset + 1]; with 1 it is
      // data[offset]. Coding type 0 in the top two bits marks a keyframe, and clearing isVop makes
      // the read happen once per unit.
      offset += 1 - headerBytesSeen;
      int vopPredictionType = (data[offset] & 0xC0) >> 6; // VOP CODING TYPE
      keyframe = (vopPredictionType == 0);
      isVop = false;
    }


    public void emitSample(long unitEndIndex, int unitLength, boolean formatWritten) {
      Assertions.checkArgument(startTimeUs != -9223372036854775807L);
      // A sample is written only for a unit that began with 182, after the format has been output.
      // Its size runs from lastTimeUs to the new start code, for example 5000 - 1000 = 4000 bytes.
      // unitLength tells the output how many bytes already passed to it lie after the sample.
      if (lastCode == 182 && formatWritten && isFrameStart) {
        int flags = keyframe ? 1 : 0;
        int size = (int) (unitEndIndex - lastTimeUs);
        output.sampleMetadata(startTimeUs, flags, size, unitLength, null);
      }
      // After a 179 unit the start position is kept, so that unit's bytes open the following
      // frame's sample.
      if (lastCode != 179) {
        lastTimeUs = unitEndIndex;
      }
    }


    /**
     * Called at every start code with the packet time current at that moment. Both 182 and 179
     * count as frame starts, but only 182 enables keyframe detection.
     */
    public void startFrame(int code, long startTimeUs) {
      lastCode = code;
      keyframe = false;
      isFrameStart = (code == 182 || code == 179);
      isVop = (code == 182);
      headerBytesSeen = 0;
      this.startTimeUs = startTimeUs;
    }

    public void reset() {
      isFrameStart = false;
      isVop = false;
      keyframe = false;
      // lastCode -1 matches no start code, so the next emitSample writes nothing and only records
      // a position.
      lastCode = -1;
    }
  }

  public static androidx.media3.common.Format buildFormat(
      StartCodeBuffer vol, int marker, String formatId) {
    // Copy of the collected header bytes, also used as initialization data.
    byte[] volDataOnly = Arrays.copyOf(vol.data, vol.length);

    // Derive pixel aspect ratio information.
    BitReader bitArray = new BitReader(volDataOnly);
    // Skipping the marker offset, then four bytes of prefix plus value byte, puts the reader at
    // the first header bit.
    bitArray.skipBytes(marker);
    bitArray.skipBytes(4);
    bitArray.skipBit();
    bitArray.skipBits(8); // vol_id
    if (bitArray.readBit()) { // is_ol_id
      bitArray.skipBits(4); // vo_priority
      bitArray.skipBits(3); // type_indication
    }
    float pixelWidthHeightRatio = 1; // Assume square pixels.
    // Example: code 2 gives 12/11, about 1.09. Code 0x0F reads an explicit 8-bit width and height,
    // so 16 and 11 give about 1.45, and a zero height keeps 1 with a warning.
    int aspectRatioInfo = bitArray.readBits(4);
    String codecMessage = StringDecoder._se_v1("")
        .intern();
    String tag = StringDecoder._se_v1("")
        .intern();
    if (aspectRatioInfo == 0x0F) { // Extended PAR
      int parWidth = bitArray.readBits(8);
      int parHeight = bitArray.readBits(8);
      if (parHeight == 0) {
        LogUtil.warn(tag, codecMessage);
      } else {
        pixelWidthHeightRatio = (float) parWidth / parHeight;
      }
    } else if (aspectRatioInfo < ASPECT_RATIOS.length) {
      pixelWidthHeightRatio = ASPECT_RATIOS[aspectRatioInfo];
    } else {
      LogUtil.warn(tag, codecMessage);
    }
    // These fields are skipped only to reach the later width and height. The bit counts and the
    // single marker bits between them must match exactly, or every later read is shifted.
    if (bitArray.readBit()) { // vol_control_parameters
      bitArray.skipBits(2); // chroma_format
      bitArray.skipBits(1); // low_delay
      if (bitArray.readBit()) { // vbv_parameters
        bitArray.skipBits(15); // first_half_bit_rate
        bitArray.skipBit();
        bitArray.skipBits(15); // latter_half_bit_rate
        bitArray.skipBit();
        bitArray.skipBits(15); // first_half_vbv_buffer_size
        bitArray.skipBit();
        bitArray.skipBits(3); // latter_half_vbv_buffer_size
        bitArray.skipBits(11); // first_half_vbv_buffer_occupancy
        bitArray.skipBit();
        bitArray.skipBits(15); // latter_half_vbv_buffer_occupancy
        bitArray.skipBit();
      }
    }
    int vol_shape = bitArray.readBits(2);
    // A nonzero shape only logs a warning, and the reads that follow stay the same.
    if (vol_shape != 0) {
      LogUtil.warn(tag,
          StringDecoder._se_v1("")
              .intern());
    }
    bitArray.skipBit();

    int time_increment_resolution = bitArray.readBits(16);
    bitArray.skipBit();
    if (bitArray.readBit()) { // fixed_vop_rate
      if (time_increment_resolution == 0) {
        LogUtil.warn(tag,
            StringDecoder._se_v1("")
                .intern());
      } else {
        int numberOfBits = 0;
        // Counts the bits needed to hold resolution - 1. Example: resolution 30 walks i through
        // 29, 14, 7, 3 and 1, giving 5 bits; resolution 1 gives 0 bits.
        for (int i = time_increment_resolution - 1; i > 0; i = i >> 1) {
          numberOfBits++;
        }
        bitArray.skipBits(numberOfBits); // fixed_vop_time_increment
      }
    }
    bitArray.skipBit();
    int widthI = bitArray.readBits(13); // width
    bitArray.skipBit();
    int heightI = bitArray.readBits(13); // height
    bitArray.skipBit();
    bitArray.skipBit();
    // The copied header bytes become the initialization data, passed along with the 13-bit width
    // and height and the pixel ratio.
    return new androidx.media3.common.Format.Builder()
        .setId(formatId)
        .setSampleMimeType(StringDecoder._se_v1("")
            .intern())
        .setWidth(widthI)
        .setHeight(heightI)
        .setPixelWidthHeightRatio(pixelWidthHeightRatio)
        .setInitializationData(Collections.singletonList(volDataOnly))
        .build();
  }

  // Shared header-search state.
  public final boolean[] prefixFlags;

  // Whether the format has been output.
  public boolean formatWritten;
  /**
   * Fed only until formatWritten becomes true.
   */
  public final StartCodeBuffer startCodeBuffer;

  // Keyframe identification state.

  public FrameTracker frameTracker;

  // User Data state.

  public final UserDataBuffer userDataBuffer;
  /**
   * The user-data buffer and scratch exist only when a SeiReader was given, and both are null
   * otherwise.
   */
  public final SeiReader userDataReader;
  public final ParsableByteArray scratch;

  // Parsing state.

  public String trackId;
  public TrackOutput trackOutput;

  /**
   * Running count of bytes passed to the output since construction or the last seek, used to turn
   * offsets within a chunk into absolute positions.
   */
  public long totalBytes;
  /**
   * Time given by the last startPacket, or the unset sentinel after a seek.
   */
  public long timeUs;

  /**
   * @param userDataReader reader for user data, may be null
   */
  public Mpeg4VideoReader(SeiReader userDataReader) {
    this.userDataReader = userDataReader;
    prefixFlags = new boolean[4];
    startCodeBuffer = new StartCodeBuffer(128);
    timeUs = -9223372036854775807L;
    if (this.userDataReader != null) {
      // 178 is the start code that consume checks before starting a user-data unit.
      userDataBuffer = new UserDataBuffer(178, /*capacity= */ 128);
      scratch = new ParsableByteArray();
    } else {
      userDataBuffer = null;
      scratch = null;
    }
  }

  @Override
  public void consume(ParsableByteArray data) {
    // frameTracker and trackOutput are created in createTracks, which must run first.
    Assertions.checkStateNotNull(frameTracker);
    Assertions.checkStateNotNull(trackOutput);

    int offset = data.getPosition();
    int limit = data.getLimit();
    final byte[] dataArray = data.getData();
    // The whole chunk is counted and written before scanning, so totalBytes already includes the
    // bytes past each start code; the position math below subtracts them back.
    totalBytes += data.bytesLeft();
    trackOutput.sampleData(data, data.bytesLeft());

    while (true) {
      // prefixFlags carries partial prefix matches between calls, so a start code split across two
      // chunks is still found; startCodeOffset then lies before offset.
      int startCodeOffset = NalUnitUtil.findStartCode(dataArray, offset, limit, prefixFlags);
      int unitType;
      // With no start code left, the rest of the chunk belongs to the current unit and goes to
      // each collector before returning.
      if (startCodeOffset == limit) {
        if (!formatWritten) {
          startCodeBuffer.append(dataArray, offset, limit);
        }
        frameTracker.readKeyframeFlag(dataArray, offset, limit);
        if (userDataBuffer != null) {
          userDataBuffer.append(dataArray, offset, limit);
        }
        return;
      }
      // Start code value following the 0,0,1 prefix.
      unitType = data.getData()[startCodeOffset + 3] & 0xFF;
      int startCodeLength = startCodeOffset - offset;
      if (!formatWritten) {
        if (startCodeLength > 0) {
          startCodeBuffer.append(dataArray, offset, startCodeOffset);
        }
        // A negative distance means part of the prefix was appended in an earlier call; its size
        // is passed on so that many bytes can be trimmed.
        int excessLength = (startCodeLength < 0 ? -startCodeLength : 0);
        if (startCodeBuffer.feed(unitType, excessLength)) {
          trackOutput.format(
              buildFormat(
                  startCodeBuffer,
                  startCodeBuffer.markerPos,
                  Assertions.checkNotNull(trackId)));
          formatWritten = true;
        }
      }


      frameTracker.readKeyframeFlag(dataArray, offset, startCodeOffset);

      if (userDataBuffer != null) {
        if (startCodeLength > 0) {
          userDataBuffer.append(dataArray, offset, startCodeOffset);
        }
        int excessLength = (startCodeLength < 0 ? -startCodeLength : 0);
        // Once the collected user data is complete, it is unescaped in place and handed to the
        // SeiReader with the current packet time.
        if (this.userDataBuffer.isComplete(excessLength)) {
          int unescapeLength =
               NalUnitUtil.unescapeStream(
                  this.userDataBuffer.data, this.userDataBuffer.length);
          Util.checkNotNull(scratch).reset(this.userDataBuffer.data, unescapeLength);
          Util.checkNotNull(userDataReader).consume(timeUs, scratch);
        }

        // A new user-data unit begins at start code 178 when the byte before the value is 1.
        if (unitType == 178) {
          if (data.getData()[startCodeOffset + 2] == 1) { // start sync
            this.userDataBuffer.start(unitType);
          }
        }
      }
      // Bytes from the start code up to `limit`.
      int bytesWrittenPastPosition = limit - startCodeOffset;
      // Example: if totalBytes is 10000 after this chunk and a start code lies 300 bytes before
      // the chunk's limit, it sits at position 9700, which ends the previous sample.
      long absolutePosition = totalBytes - bytesWrittenPastPosition;
      frameTracker.emitSample(absolutePosition, bytesWrittenPastPosition, formatWritten);
      // Prepare for the next one.
      frameTracker.startFrame(unitType, timeUs);
      // Scanning resumes at the value byte, so the next readKeyframeFlag call sees the unit from
      // its value byte on, as its offset arithmetic assumes.
      offset = startCodeOffset + 3;
    }
  }

  @Override
  public void seek() {
    // Clears the search, tracker and user-data state and restarts byte counting at 0.
    // formatWritten stays set, so no header is collected again once a format has been output.
    NalUnitUtil.clearPrefixFlags(prefixFlags);
    startCodeBuffer.reset();
    if (frameTracker != null) {
      frameTracker.reset();
    }
    if (userDataBuffer != null) {
      userDataBuffer.reset();
    }
    totalBytes = 0;

    timeUs = -9223372036854775807L;
  }

  @Override
  public void finish(boolean packetSearchingTriggered) {
    Assertions.checkStateNotNull(frameTracker);
    // Closes the last pending unit as a sample ending at the total byte count with no bytes after
    // it, then resets the tracker so that unit is not written twice.
    if (packetSearchingTriggered) {
      frameTracker.emitSample(totalBytes, 0, formatWritten);
      frameTracker.reset();
    }
  }

  @Override
  public void startPacket(long pesTimeUs, int flags) {
    // Only the time is kept and flags are ignored; start codes found after this call are timed
    // with it.
    timeUs = pesTimeUs;
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator idGenerator) {
    // The generator is advanced before ids are read from it, and the user-data reader then
    // receives the same generator for its own tracks.
    idGenerator.generateNewId();
    trackId = idGenerator.getFormatId();
    trackOutput = extractorOutput.track(idGenerator.getTrackId(), 2);
    frameTracker = new FrameTracker(trackOutput);

    if (userDataReader != null) {
      userDataReader.createTracks(extractorOutput, idGenerator);
    }
  }
}
