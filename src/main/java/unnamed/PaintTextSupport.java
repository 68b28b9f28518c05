/*
 * Forwards to Paint.hasGlyph, which exists from API level 23, so callers need that level first.
 */
package unnamed;

import android.graphics.Paint;

// Whether the paint's fonts can draw the text as one glyph.
public final class PaintTextSupport {
    private PaintTextSupport() {
    }

    public static boolean check(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
