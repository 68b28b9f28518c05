/*
 * Three steps of an encoding session: start, encode of one PCM byte chunk, and release, each of
 * which may throw any Exception.
 */
package unnamed;

/**
 * Encodes recorded PCM into its session.
 */
public interface EncoderSession {
    void start() throws Exception;

    void encode(byte[] pcm) throws Exception;

    void release() throws Exception;
}
