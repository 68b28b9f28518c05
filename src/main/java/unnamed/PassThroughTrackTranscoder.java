/*
 * Copies raw samples of one track from a TrackSource into buffers lent by the next pipeline step,
 * without transcoding them. Each step call tries to claim a free buffer downstream. When the
 * source is drained it returns Eos with an empty buffer. While the track is unreadable it waits,
 * and otherwise it fills the buffer and returns Ok with that buffer's index.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.common.TrackType;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.Pair;

public final class PassThroughTrackTranscoder extends PipelineStep<StepInput, StepChannel, ReadResult, BufferChannel> {

    public final StepLogger logger = new StepLogger(StringDecoder._se_v1("").intern());

    public final StepChannel.Companion channel = StepChannel.Companion;

    /**
     * This one chunk is reused on every call, so a ReadResult returned earlier sees its contents
     * replaced on the next step.
     */
    public final TrackSource.Chunk bufferChunk = new TrackSource.Chunk();

    public final TrackSource dataSource;

    public final TrackType trackType;

    public PassThroughTrackTranscoder(TrackSource dataSource, TrackType trackType) {

        NullChecks.checkParameter(dataSource, StringDecoder._se_v1("").intern());

        NullChecks.checkParameter(trackType, StringDecoder._se_v1("").intern());

        this.dataSource = dataSource;

        this.trackType = trackType;

    }

    @Override

    public StepChannel.Companion getChannel() {

        return channel;

    }

    @Override

    public StepState<ReadResult> step(StepState.Ok<StepInput> requestedData, boolean isEos) {

        NullChecks.checkParameter(requestedData, StringDecoder._se_v1("").intern());

        Pair<ByteBuffer, Integer> m;

        // The drain check comes first, so the end marker is sent even if the track type is no
        // longer readable.
        if (dataSource.isDrained()) {

            logger.info(StringDecoder._se_v1("").intern());

            m = this.nextChannel().nextBuffer();

            // No buffer is free downstream, so it returns Wait and the pipeline retries later.
            if (m == null) {

                logger.debug(StringDecoder._se_v1("").intern());

                return StepState.Wait.INSTANCE;

            }

            ByteBuffer buffer = m.getFirst();

            int bufferIndex = m.getSecond();

            // Empty buffer marks the end of the stream
            ((Buffer) buffer).limit(0);

            bufferChunk.buffer = buffer;

            // The end marker is flagged as a non-keyframe to be rendered, with no payload.
            bufferChunk.keyframe = false;

            bufferChunk.render = true;

            return new StepState.Eos<>(new ReadResult(bufferChunk, bufferIndex));

        } else if (!dataSource.canReadTrack(trackType)) {

            // Readability is checked before claiming a buffer, so no downstream buffer is taken
            // and then left unfilled.
            logger.info(StringDecoder._se_v1("").intern() + trackType + StringDecoder._se_v1("").intern());

            return StepState.Wait.INSTANCE;

        } else {

            m = this.nextChannel().nextBuffer();

            if (m == null) {

                logger.debug(StringDecoder._se_v1("").intern());

                return StepState.Wait.INSTANCE;

            }

            ByteBuffer buffer = m.getFirst();

            int bufferIndex = m.getSecond();

            bufferChunk.buffer = buffer;

            // readTrack writes the sample into the claimed buffer through the shared chunk. The
            // returned index lets the consumer match the data to the buffer it lent.
            dataSource.readTrack(bufferChunk);

            return new StepState.Ok<>(new ReadResult(bufferChunk, bufferIndex));

        }

    }

}
