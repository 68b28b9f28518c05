/*
 * Tests media parsing parts under Robolectric: the extractor factory's ordering, an Ogg seeker
 * over hand-built pages, the MPEG-4 video reader and a reader on the RTP side. Every stream is
 * built byte by byte in the test. RecordingOutput serves as both the extractor output and the
 * track, and keeps the formats and sample flags so the assertions can see what each reader wrote.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaExtractionTest {

    /** Records what readers write to a track. */
    static final class RecordingOutput implements ExtractorOutput, TrackOutput {
        final List<androidx.media3.common.Format> formats = new ArrayList<>();
        final List<Integer> sampleFlags = new ArrayList<>();

        @Override
        public TrackOutput track(int id, int type) {
            return this;
        }

        @Override
        public void format(androidx.media3.common.Format format) {
            formats.add(format);
        }

        @Override
        public void sampleData(ParsableByteArray data, int length) {
            // Skips the sample bytes by moving the read position past them, as a consumer must,
            // without keeping them.
            data.setPosition(data.getPosition() + length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            sampleFlags.add(flags);
        }
    }

    /**
     * Wraps the given bytes as input starting at position 0 and asks the extractor whether it
     * recognises the format.
     */
    static boolean sniffs(Extractor extractor, byte... head) throws Exception {
        return extractor.sniff(new ExtractorInput(head, 0));
    }

    @Test
    public void factoryPutsTheTypeOfTheUriAndHeadersFirstThenTheDefaultOrder() throws Exception {
        DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
        Extractor[] all = factory.createExtractors();
        // 21 extractors come back whether or not a URI is given; only their order changes.
        assertEquals(21, all.length);
        // FLV leads the default order; MP4's extractors are not wrapped, the others are.
        assertTrue(sniffs(all[0], (byte) 'F', (byte) 'L', (byte) 'V', (byte) 1));
        assertTrue(all[0] instanceof WrappedExtractor);
        assertTrue(all[3] instanceof ExtractorWithHeaders);

        // An .mp3 URI moves the MP3 extractor to the front, and it recognises an ID3 tag.
        Extractor[] forMp3 = factory.getExtractors(Uri.parse("http://host/song.mp3"), new HashMap<>());
        assertEquals(21, forMp3.length);
        assertTrue(sniffs(forMp3[0], (byte) 'I', (byte) 'D', (byte) '3'));

        HashMap<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList("audio/ogg; codecs=opus"));
        // The Content-Type header ranks above the file name: Ogg comes first and the type taken
        // from the .mp3 name second.
        Extractor[] forOgg = factory.getExtractors(Uri.parse("http://host/song.mp3"), headers);
        assertTrue(sniffs(forOgg[0], (byte) 'O', (byte) 'g', (byte) 'g', (byte) 'S'));
        assertTrue(sniffs(forOgg[1], (byte) 'I', (byte) 'D', (byte) '3'));
    }

    /**
     * Writes one Ogg page: the capture pattern, zero version and flags, the granule as 8
     * little-endian bytes at offset 6, zero serial, sequence and checksum, one segment whose
     * lacing byte is bodySize, then that many zero bytes. bodySize must stay below 256 to fit one
     * lacing byte.
     */
    static void page(ByteArrayOutputStream out, long granule, int bodySize) {
        byte[] header = {'O', 'g', 'g', 'S', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
                (byte) bodySize};
        for (int i = 0; i < 8; i++) {
            header[6 + i] = (byte) (granule >> (8 * i));
        }
        out.write(header, 0, header.length);
        out.write(new byte[bodySize], 0, bodySize);
    }

    @Test
    public void oggSeekerReadsTheLastGranuleAndFindsThePageBeforeTheTarget() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i <= 4; i++) {
            // Four pages of 48 bytes each (28 header and 20 body) with granules 48000 to 192000,
            // so the stream is 192 bytes long.
            page(out, 48000L * i, 20);
        }
        byte[] stream = out.toByteArray();
        OggSeeker seeker = new OggSeeker(new StreamReader(48000), 0, stream.length, 48, 48000, false);

        // The first read finds the last granule, 192000; at 48000 granules per second that is 4 s,
        // or 4,000,000 µs.
        assertEquals(0, seeker.read(new ExtractorInput(stream, 0)));
        assertEquals(4000000L, seeker.createSeekMap().getDurationUs());

        // Target 96100 lies past the second page's granule of 96000; the result encodes that
        // granule as -(96000 + 2), and the input is left at byte 96, just after the second page.
        seeker.startSeek(48000L * 2 + 100);
        ExtractorInput input = new ExtractorInput(stream, 0);
        assertEquals(-(48000L * 2 + 2), seeker.read(input));
        assertEquals(96, input.getPosition());
    }

    @Test
    public void mpeg4HeaderGivesTheFrameSizeAndAVopStartingWithAnIntraFrameIsAKeyFrame() {
        // VOL fields after its start code: random_accessible_vol 1, type 8, no layer id, aspect 1, no control
        // parameters, shape 0, marker, resolution 30, marker, no fixed rate, marker, width 352, marker, height 288,
        // marker, interlaced.
        String bits = "1" + "00000001" + "0" + "0001" + "0" + "00" + "1" + "0000000000011110" + "1" + "0" + "1"
                + "0000101100000" + "1" + "0000100100000" + "1" + "0" + "000000";
        // Packs the bit string into bytes, most significant bit first; its 72 bits fill 9 bytes
        // exactly, and the width and height fields read 352 and 288.
        byte[] vol = new byte[bits.length() / 8];
        for (int i = 0; i < bits.length(); i++) {
            vol[i / 8] |= (bits.charAt(i) - '0') << (7 - i % 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Start codes in order: visual object sequence 0xB0, visual object 0xB5, video object
        // 0x00, then the VOL start 0x20, followed by the packed fields.
        out.write(new byte[]{0, 0, 1, (byte) 0xB0, 1, 0, 0, 1, (byte) 0xB5, 9, 0, 0, 1, 0, 0, 0, 1, 0x20}, 0, 18);
        out.write(vol, 0, vol.length);
        // A group-of-VOP start 0xB3 and three VOP starts 0xB6 follow; the top two bits after each
        // VOP start give the coding type: 0x10 has 00 (intra) and 0x50 has 01 (predicted). The
        // third start only closes the second sample.
        out.write(new byte[]{0, 0, 1, (byte) 0xB3, 0, 0, 0, 1, (byte) 0xB6, 0x10, 0, 0, 1, (byte) 0xB6, 0x50, 0, 0,
                1, (byte) 0xB6}, 0, 19);

        RecordingOutput output = new RecordingOutput();
        Mpeg4VideoReader reader = new Mpeg4VideoReader(null);
        reader.createTracks(output, new PayloadReader.TrackIdGenerator(0, 1, 1));
        reader.startPacket(0, 0);
        reader.consume(new ParsableByteArray(out.toByteArray()));

        // One format comes from the VOL; the intra VOP is flagged 1 as a key frame and the
        // predicted VOP 0.
        assertEquals(1, output.formats.size());
        assertEquals(352, output.formats.get(0).width);
        assertEquals(288, output.formats.get(0).height);
        assertEquals(Integer.valueOf(1), output.sampleFlags.get(0));
        assertEquals(Integer.valueOf(0), output.sampleFlags.get(1));
    }

    @Test
    public void rtpReaderTakesTheKeyFrameFlagFromTheVopStartCode() {
        RecordingOutput output = new RecordingOutput();
        PayloadReader payload = new PayloadReader(new androidx.media3.common.Format.Builder().setSampleMimeType("").build(), "");
        // The factory returns no reader for this payload format.
        RtpPayloadReader reader = new ActionFactory().create(payload);
        assertEquals(null, reader);

        H264Reader h264Reader = new H264Reader(payload);
        h264Reader.createTracks(output, 0);
        // The byte after each VOP start 0xB6 sets the flag: 0x00 has top bits 00 (intra) and 0x40
        // has 01 (predicted), so the flags come out 1 then 0.
        h264Reader.consume(new ParsableByteArray(new byte[]{0, 0, 1, (byte) 0xB3, (byte) 0xFF, 0, 0, 1, (byte) 0xB6, 0x00}),
                9000, 1, true);
        h264Reader.consume(new ParsableByteArray(new byte[]{0, 0, 1, (byte) 0xB6, 0x40}), 12000, 2, true);
        assertEquals(2, output.sampleFlags.size());
        assertEquals(Integer.valueOf(1), output.sampleFlags.get(0));
        assertEquals(Integer.valueOf(0), output.sampleFlags.get(1));
    }
}
