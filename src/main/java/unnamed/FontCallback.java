/*
 * One callback, handed the FontRequestWorker.FontResult of a font request.
 */
package unnamed;

/**
 * Receives the result of a font request.
 */
public interface FontCallback {
    void onFontResult(FontRequestWorker.FontResult result);
}
