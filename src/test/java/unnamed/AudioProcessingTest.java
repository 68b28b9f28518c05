/*
 * Plain JUnit tests for the PCM processors. SilenceTrimmingProcessor is fed 16-bit mono audio in
 * pieces while its output is collected, and SampleProcessor variants from FACTORY remix between
 * one and two channels. The helpers convert short arrays to little-endian direct buffers and back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.media3.common.audio.AudioProcessor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.junit.Test;

public class AudioProcessingTest {

    static ByteBuffer pcm(short[] samples) {
        // Writing through the short view leaves the byte buffer at position 0 with all samples
        // remaining.
        ByteBuffer buffer = ByteBuffer.allocateDirect(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer;
    }

    static short[] samples(byte[] bytes) {
        short[] result = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(result);
        return result;
    }

    static void drain(ByteBuffer output, ByteArrayOutputStream out) {
        byte[] bytes = new byte[output.remaining()];
        output.get(bytes);
        out.write(bytes, 0, bytes.length);
    }

    @Test
    public void silenceTrimmingDropsSilentFramesAndKeepsTheLoudOnes() throws Exception {
        // At 1000 Hz there are 1040 frames: 20 loud frames at the start, 20 at the end, and 1000
        // silent frames between them to be trimmed.
        short[] input = new short[1040];
        for (int i = 0; i < 20; i++) {
            input[i] = 8000;
            input[1020 + i] = -8000;
        }
        SilenceTrimmingProcessor processor = new SilenceTrimmingProcessor();
        processor.setEnabled(true);
        // 1000 Hz, one channel, encoding 2, which is 16-bit PCM.
        processor.configure(new AudioProcessor.AudioFormat(1000, 1, 2));
        // flush makes the configured format active before any input is queued.
        processor.flush();

        ByteBuffer in = pcm(input);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // queueInput may take only part of the buffer, so output is drained after each call until
        // all input is used.
        while (in.hasRemaining()) {
            processor.queueInput(in);
            drain(processor.getOutput(), out);
        }
        processor.queueEndOfStream();
        drain(processor.getOutput(), out);

        short[] output = samples(out.toByteArray());
        assertTrue(output.length < input.length);
        // Every frame missing from the output is counted as skipped.
        assertEquals(input.length - output.length, processor.getSkippedFrames());
        for (int i = 0; i < 20; i++) {
            assertEquals(8000, output[i]);
            assertEquals(-8000, output[output.length - 20 + i]);
        }
    }

    @Test
    public void silenceTrimmingTakesOnly16BitPcm() {
        try {
            // Encoding 4 is float PCM, which configure rejects.
            new SilenceTrimmingProcessor().configure(new AudioProcessor.AudioFormat(1000, 1, 4));
            fail();
        } catch (AudioProcessor.UnhandledAudioFormatException expected) {
        }
    }

    static short[] run(SampleProcessor processor, short... source) {
        // indexOf gives the output length for the input sample count; for example, 4 stereo
        // samples become 2 mono ones.
        ShortBuffer target = ShortBuffer.allocate(processor.indexOf(source.length));
        processor.process(ShortBuffer.wrap(source), target);
        return target.array();
    }

    @Test
    public void sampleProcessorsRemixBetweenMonoAndStereo() {
        // Stereo to mono averages each pair: (100+200)/2 = 150 and (-50+50)/2 = 0.
        assertArrayEquals(new short[]{150, 0}, run(SampleProcessor.FACTORY.select(2, 1), (short) 100, (short) 200,
                (short) -50, (short) 50));
        // Mono to stereo copies each sample into both channels, and 2 to 2 passes samples through
        // unchanged.
        assertArrayEquals(new short[]{7, 7, -3, -3}, run(SampleProcessor.FACTORY.select(1, 2), (short) 7, (short) -3));
        assertArrayEquals(new short[]{1, 2}, run(SampleProcessor.FACTORY.select(2, 2), (short) 1, (short) 2));
        try {
            // Six input channels have no mapping, and select throws IllegalStateException.
            SampleProcessor.FACTORY.select(6, 2);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
