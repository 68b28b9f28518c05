/*
 * One callback for each chunk of encoded bytes and one for an encoder exception.
 */
package unnamed;

/**
 * Receives an encoder's streamed bytes and its errors.
 */
public interface EncoderCallback {
    void onEncoded(byte[] data);

    void onEncoderError(Exception error);
}
