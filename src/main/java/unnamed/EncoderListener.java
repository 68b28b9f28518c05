/*
 * Callbacks for pause, resume and stop, for each chunk of data, and for a failure's exception.
 */
package unnamed;

/**
 * Receives the state changes, streamed data and failures of a recording.
 */
public interface EncoderListener {
    void onPause();

    void onResume();

    void onStop();

    void onData(byte[] data);

    void onFailure(Exception error);
}
