/*
 * startEncodeThread queues encodeLoop on a single-thread executor and blocks until the loop has
 * started the encoder or given up. The loop picks an encoder from the source format, starts an
 * AudioCapture and the EncoderSession, then reads buffers and encodes the non-empty ones while
 * running. pause, resume and stop steer it through the running and paused flags and the
 * resumeSignal semaphore, and encoded bytes come back through onEncoded to the listener. When the
 * loop ends, releaseResources frees capture and encoder and notifies the listener.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.H299b8be0;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

/**
 * Reads audio buffers and passes them to an encoder on a single background thread,
 * reporting progress and failures to a listener.
 */
public final class MediaEncoder implements EncoderCallback {
    public final AudioFormatSpec source;
    public final EncoderListener listener;

    /**
     * Atomic because caller threads write these flags while the encode loop reads them; isRunning
     * and isPaused also require a non-null encoder.
     */
    public final AtomicBoolean running;
    public final AtomicBoolean paused;

    /**
     * Starts with no permits; resume and cancelPause each add one, and the loop takes one whenever
     * it finds the paused flag set.
     */
    public final Semaphore resumeSignal;

    /**
     * With a single thread only one encode loop runs at a time, so a later startEncodeThread call
     * blocks its caller until the earlier loop has finished.
     */
    public final ExecutorService executor;

    /**
     * Set only by stop while running; tells releaseResources to report the output as stopped.
     */
    public boolean stopWhenDone;

    /**
     * Source of the audio buffers.
     */
    public AudioCapture audioSink;

    /**
     * Current instance of encoder.
     */
    public EncoderSession encoder;

    public MediaEncoder(AudioFormatSpec source, EncoderListener listener) {
        NullChecks.checkParameterNotNull(source, H299b8be0._se_v1("").intern());
        NullChecks.checkParameterNotNull(listener, H299b8be0._se_v1("").intern());
        this.source = source;
        this.listener = listener;

        running = new AtomicBoolean(false);
        paused = new AtomicBoolean(false);
        resumeSignal = new Semaphore(0);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onEncoderError(Exception error) {
        NullChecks.checkParameterNotNull(error, H299b8be0._se_v1("").intern());
        listener.onFailure(error);
    }

    @Override
    public void onEncoded(byte[] data) {
        NullChecks.checkParameterNotNull(data, H299b8be0._se_v1("").intern());
        listener.onData(data);
    }

    public final void pauseIfRunning() {
        if (isRunning()) {
            pause();
        }
    }

    public final void stop() {
        if (isRunning()) {
            // Setting the flag and then cancelling the pause wakes a loop waiting on resumeSignal
            // so it can exit and release resources.
            stopWhenDone = true;
            cancelPause();
        } else {
            // With no loop running there is nothing to release, so the stop is reported at once.
            MediaUtils.reportStopped(source.getOutput());
        }
    }

    public final double getLevel() {
        AudioCapture capture = audioSink;
        // Without a capture, before the loop starts or after release, the fixed value -160.0 is
        // returned.
        return capture != null ? capture.getLevelDb() : -160.0;
    }

    public final boolean isRunning() {
        return encoder != null && running.get();
    }

    /**
     * Pauses encoding.
     */
    public final void pause() {
        running.set(true);
        paused.set(true);
        listener.onPause();
    }

    /**
     * Checks if encoding is paused.
     *
     * @return True if paused; False otherwise.
     */
    public final boolean isPaused() {
        return encoder != null && paused.get();
    }

    /**
     * Ends the encoding loop if it is running.
     */
    public final void cancelPause() {
        if (isRunning()) {
            running.set(false);
            paused.set(false);
            resumeSignal.release();
        }
    }

    public final void resume() {
        running.set(true);
        paused.set(false);
        resumeSignal.release();
        listener.onResume();
    }

    public final void resumeIfPaused() {
        if (isPaused()) {
            resume();
        }
    }

    // Picks the encoder for the configured format; an unknown format fails
    public final AudioEncoderBase createExtractor() throws Exception {
        String format = source.getFormat();
        // Each hashCode case only narrows the candidates; equals confirms the match, so a format
        // whose hash collides still reaches the exception below.
        switch (format.hashCode()) {
            case -1425339046:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new AudioFormatConfig();
                }
                break;
            case -422529531:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new StreamAudioEncoder();
                }
                break;
            case 117484:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new ContainerAudioEncoder();
                }
                break;
            case 3145576:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new FrameAudioEncoder();
                }
                break;
            case 3418175:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new OpusEncoderConfig();
                }
                break;
            case 92568736:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new AudioFormatConfig();
                }
                break;
            case 92568858:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new AudioFormatConfig();
                }
                break;
            case 92940826:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new ChunkAudioEncoder();
                }
                break;
            case 92941105:
                if (format.equals(H299b8be0._se_v1("").intern())) {
                    return new BlockAudioEncoder();
                }
                break;
            default:
                break;
        }
        String name = source.getFormat();
        // Any unmatched format ends here with an Exception whose message ends with the format
        // name.
        throw new Exception(H299b8be0._se_v1("").intern() + name);
    }

    public final void startEncodeThread() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        executor.execute(() -> encodeLoop(this, latch));
        // The loop counts down either after starting the encoder or in its finally block, so this
        // wait ends on success and on setup failure alike.
        latch.await();
    }

    /**
     * Encoding loop, run on the executor thread.
     */
    public static final void encodeLoop(MediaEncoder mediaEncoder, CountDownLatch latch) {
        NullChecks.checkParameterNotNull(mediaEncoder, H299b8be0._se_v1("").intern());
        NullChecks.checkParameterNotNull(latch, H299b8be0._se_v1("").intern());
        try {
            AudioEncoderBase extractor = mediaEncoder.createExtractor();
            Pair<EncoderSession, MediaFormat> result = extractor.createEncoder(mediaEncoder.source, mediaEncoder);
            EncoderSession enc = result.component1();
            MediaFormat inputFormat = result.component2();

            AudioCapture audioSource = new AudioCapture(mediaEncoder.source, inputFormat);
            // Stored before startRecording so releaseResources can still stop and release it if
            // recording fails to start.
            mediaEncoder.audioSink = audioSource;
            NullChecks.checkNotNull(audioSource);
            audioSource.startRecording();

            // isRunning needs a non-null encoder, so the loop condition turns true only once this
            // field is set and resume has set running.
            mediaEncoder.encoder = enc;
            NullChecks.checkNotNull(enc);
            enc.start();
            mediaEncoder.resume();
            // Counting down after resume means the caller of startEncodeThread sees the encoder
            // running when it returns.
            latch.countDown();

            while (mediaEncoder.isRunning()) {
                if (mediaEncoder.isPaused()) {
                    mediaEncoder.resumeSignal.acquire();
                    // cancelPause releases a permit while clearing running, so this recheck turns
                    // that wake-up into an exit.
                    if (!mediaEncoder.isRunning()) {
                        break;
                    }
                }

                AudioCapture inputBuf = mediaEncoder.audioSink;
                NullChecks.checkNotNull(inputBuf);
                byte[] outputBuf = inputBuf.readBuffer();

                // Empty reads are skipped rather than passed to the encoder.
                if (outputBuf.length > 0) {
                    EncoderSession currentEnc = mediaEncoder.encoder;
                    NullChecks.checkNotNull(currentEnc);
                    currentEnc.encode(outputBuf);
                }
            }
        } catch (Exception e) {
            mediaEncoder.listener.onFailure(e);
        } finally {
            // A second countDown after success is harmless, since the count is already zero.
            latch.countDown();
            mediaEncoder.releaseResources();
        }
    }

    public final void releaseResources() {
        try {
            if (audioSink != null) {
                audioSink.stopRecording();
            }
            if (audioSink != null) {
                audioSink.release();
            }
            // Nulling the fields makes isRunning and isPaused false and getLevel fall back to
            // -160.0.
            audioSink = null;
            if (encoder != null) {
                encoder.release();
            }
            encoder = null;
            // Notify.
            if (stopWhenDone) {
                MediaUtils.reportStopped(source.getOutput());
            }
            // onStop follows every release that completes; an exception during release reaches
            // onFailure and skips onStop.
            listener.onStop();
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }
}
