package unnamed;

import android.graphics.Point;
import android.view.Display;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Helper for interactions with the physical display.
 */
public final class DisplayHelper {

    /** Singleton instance of DisplayHelper. */
    public static final DisplayHelper instance = new DisplayHelper();

    /**
     * Writes the real size of the display into outSize.
     */
    public final void readRealSize(Display display, Point outSize) {
        NullChecks.checkNotNullParameter(display, StringDecoder._se_v1("").intern());
        NullChecks.checkNotNullParameter(outSize, StringDecoder._se_v1("").intern());
        display.getRealSize(outSize);
    }



}
