/*
 * Robolectric-run JUnit tests for choosing and moving tracks: a priority selector with random
 * picks and blocking, an optional video/audio holder, id lookup in a group, and a pass-through
 * transcoder step. The Source fake and a list of free buffers let the last test walk the step
 * through its wait, data and end-of-stream results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.otaliastudios.transcoder.common.TrackType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionTest {

    @Test
    public void blacklistSelectorPicksAmongTheLowestPriorityAndSkipsBlockedOnes() {
        // The middle argument is the priority: a and b share the lowest, 1, so the first pick is
        // one of them.
        Candidate a = new Candidate("a", 1, 1);
        Candidate b = new Candidate("b", 1, 3);
        Candidate c = new Candidate("c", 2, 1);
        List<Candidate> choices = Arrays.asList(c, b, a);
        BlacklistSelector selector = new BlacklistSelector(new Random(7));

        Candidate first = selector.select(choices);
        assertTrue(first == a || first == b);
        assertSame(first, selector.select(choices));
        assertEquals(2, selector.countAvailableIds(choices));

        // Blocking a candidate blocks its priority too.
        selector.block(a, 60000);
        // Blocking a blocks priority 1, so b goes with it and c, at priority 2, is the only pick
        // left.
        assertSame(c, selector.select(choices));
        assertEquals(1, selector.countAvailableIds(choices));
        selector.reset();
        assertEquals(2, selector.countAvailableIds(choices));
    }

    @Test
    public void trackMapHolderCountsAndIteratesOnlyTheTracksThatAreSet() {
        // A null slot counts as absent: the size is 1 and iteration skips audio.
        TrackMapHolder<String> tracks = new TrackMapHolder<>("video", null);
        assertTrue(tracks.getHasVideo());
        assertFalse(tracks.getHasAudio());
        assertEquals(1, tracks.getSize());
        assertEquals(Collections.singletonList("video"), toList(tracks));
        try {
            tracks.getAudio();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        tracks.setAudio("audio");
        assertEquals(Arrays.asList("video", "audio"), toList(tracks));
    }

    /**
     * Drains an Iterable into a list so that List.equals can compare the iteration order.
     */
    static List<String> toList(Iterable<String> iterable) {
        List<String> list = new ArrayList<>();
        for (String item : iterable) {
            list.add(item);
        }
        return list;
    }

    @Test
    public void labelledGroupFindsItemsById() {
        LabelledGroup group = new LabelledGroup("", 0, Arrays.asList(new GroupItem(3), new GroupItem(5)),
                Collections.emptyList());
        // indexOfId returns a list position, not the id; a missing id gives -1.
        assertEquals(1, group.indexOfId(5));
        assertEquals(-1, group.indexOfId(4));
    }

    /**
     * Offers only AUDIO and only while readable; each read yields one keyframe byte, 9.
     */
    static final class Source implements TrackSource {
        boolean drained;
        boolean readable = true;

        @Override
        public boolean isDrained() {
            return drained;
        }

        @Override
        public boolean canReadTrack(TrackType type) {
            return readable && type == TrackType.AUDIO;
        }

        @Override
        public void readTrack(Chunk chunk) {
            // flip sets limit 1 and position 0, so the consumer sees exactly the one byte.
            chunk.buffer.put((byte) 9).flip();
            chunk.keyframe = true;
        }
    }

    @Test
    public void passThroughTranscoderReadsIntoTheNextFreeBufferAndEndsWithAnEmptyOne() {
        Source source = new Source();
        List<Pair<ByteBuffer, Integer>> free = new ArrayList<>();
        PassThroughTrackTranscoder step = new PassThroughTrackTranscoder(source, TrackType.AUDIO);
        // The step pulls (buffer, index) pairs from this supplier in list order; an empty list
        // yields null, and the step then answers Wait.
        step.initialize(() -> free.isEmpty() ? null : free.remove(0));
        StepState.Ok<StepInput> input = new StepState.Ok<>(null);

        assertSame(StepState.Wait.INSTANCE, step.step(input, true));
        free.add(new Pair<>(ByteBuffer.allocate(8), 3));
        StepState<ReadResult> read = step.step(input, true);
        ReadResult result = ((StepState.Ok<ReadResult>) read).value;
        assertFalse(read instanceof StepState.Eos);
        assertEquals(3, result.bufferIndex);
        assertTrue(result.chunk.keyframe);
        assertEquals(9, result.chunk.buffer.get(0));

        // Not readable and not drained: the step waits even though a free buffer is offered.
        source.readable = false;
        free.add(new Pair<>(ByteBuffer.allocate(8), 4));
        assertSame(StepState.Wait.INSTANCE, step.step(input, true));
        source.drained = true;
        // Once drained, the step ends with an empty chunk, limit 0, in buffer 4, the one offered
        // before the wait.
        StepState<ReadResult> end = step.step(input, true);
        assertTrue(end instanceof StepState.Eos);
        assertEquals(0, ((StepState.Eos<ReadResult>) end).value.chunk.buffer.limit());
        assertEquals(4, ((StepState.Eos<ReadResult>) end).value.bufferIndex);
    }
}
