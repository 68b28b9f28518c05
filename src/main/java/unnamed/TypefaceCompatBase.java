/*
 * Turns a chosen font into a Typeface by copying its bytes into a temporary file in the cache
 * directory and loading that file. The three entry points each pick their own source (a content
 * URI, an asset path or a raw resource), pass the open stream to the static createFromStream, and
 * map any I/O failure to null. They choose differently: font-file arrays are scored on weight and
 * slant, asset font families on weight alone, and resources involve no choice.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes typefaces by copying the font to a temporary file and loading it from there; builders for newer Android
 * versions override this.
 */
public class TypefaceCompatBase {

    // The font closest to the style's weight (700 when bold) and slant.
    public FontFetchResult.FontFileEntry findBestFont(FontFetchResult.FontFileEntry[] fonts, int style) {
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontFetchResult.FontFileEntry best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontFetchResult.FontFileEntry font : fonts) {
            // Weight distance counts double and a slant mismatch adds only 1, so weight dominates.
            // For a bold upright target of 700, a 700 italic font scores 1, while a 600 upright
            // font scores 200.
            int score = Math.abs(font.getWeight() - weight) * 2 + (font.isItalic() == italic ? 0 : 1);
            // The strict less-than keeps the earliest font on ties; an empty array returns null.
            if (best == null || score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    public Typeface createFromFontFileArray(Context context, CancellationSignal cancellationSignal,
            FontFetchResult.FontFileEntry[] fonts, int style) {
        // This check must come first: findBestFont returns null for an empty array, and calling
        // getUri on that result would throw.
        if (fonts.length < 1) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(findBestFont(fonts, style).getUri())) {
            return createFromStream(context, in);
        } catch (IOException e) {
            return null;
        }
    }

    public Typeface createFromFontInfo(Context context, FontFamilyParser.FontFamilySpec family, Resources resources,
            int style) {
        FontFamilyParser.FontSpec best = null;
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        for (FontFamilyParser.FontSpec font : family.getFonts()) {
            // Ties keep the earlier font, and the italic bit of style is ignored in this path.
            if (best == null || Math.abs(font.getWeight() - weight) < Math.abs(best.getWeight() - weight)) {
                best = font;
            }
        }
        if (best == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(best.getPath())) {
            return createFromStream(context, in);
        } catch (IOException e) {
            return null;
        }
    }

    public Typeface createFromResource(Context context, Resources resources, int resId, String path, int style) {
        try (InputStream in = resources.openRawResource(resId)) {
            return createFromStream(context, in);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    public static Typeface createFromStream(Context context, InputStream in) throws IOException {
        // The copy goes to a uniquely named file so that Typeface.createFromFile can read from a
        // path rather than from a stream.
        File file = File.createTempFile("font", null, context.getCacheDir());
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            // A RuntimeException from loading becomes null. An IOException from copying propagates
            // instead, and each caller maps it to null.
            return Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs whether loading succeeded or failed, so no temporary font files are left in the
            // cache directory.
            file.delete();
        }
    }
}
