/*
 * Picks the TypefaceCompatBase subclass once, during class initialisation, based on the SDK level.
 * Level 28 and up gets ReflectiveTypefaceBuilderApi28, 26 and 27 get ReflectiveTypefaceBuilder,
 * and anything older gets the file-copying base. The single static entry point forwards the fonts,
 * style and cancellation signal to that instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Makes typefaces from provided font files with the builder for the device's Android version.
 */
public final class TypefaceCreator {
    public static final TypefaceCompatBase impl = Build.VERSION.SDK_INT >= 28 ? new ReflectiveTypefaceBuilderApi28()
            : Build.VERSION.SDK_INT >= 26 ? new ReflectiveTypefaceBuilder() : new TypefaceCompatBase();

    private TypefaceCreator() {
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontFetchResult.FontFileEntry[] fonts, int style) {
        return impl.createFromFontFileArray(context, cancellationSignal, fonts, style);
    }
}
