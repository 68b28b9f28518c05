// Stand-in for media3's FileTypes (AAR only): infers a file type, the case ids of DefaultExtractorsFactory,
// from a Content-Type response header or from the extension of a URI's last path segment; -1 when unknown.
package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FileTypeInference {
    // Per file type: its MIME types, then its file name extensions.
    static final String[][] TYPES = {
            {"audio/ac3", "audio/eac3", ".ac3", ".ec3"},
            {"audio/ac4", ".ac4"},
            {"audio/mp4a-latm", ".adts", ".aac"},
            {"audio/amr", "audio/3gpp", "audio/amr-wb", ".amr"},
            {"audio/flac", ".flac"},
            {"video/x-flv", ".flv"},
            {"video/x-matroska", "audio/x-matroska", "video/webm", "audio/webm", ".mkv", ".mka", ".webm"},
            {"audio/mpeg", ".mp3"},
            {"video/mp4", "audio/mp4", "application/mp4", ".mp4", ".m4a", ".m4v", ".mov"},
            {"audio/ogg", ".ogg", ".oga", ".ogv", ".opus"},
            {"video/mp2p", ".ps", ".mpeg", ".mpg", ".m2p"},
            {"video/mp2t", ".ts"},
            {"audio/wav", ".wav", ".wave"},
            {"text/vtt", ".vtt", ".webvtt"},
            {"image/jpeg", ".jpg", ".jpeg"},
            {"audio/midi", ".mid", ".midi", ".smf"},
            {"video/x-msvideo", ".avi"},
            {"image/png", ".png"},
            {"image/webp", ".webp"},
            {"image/bmp", ".bmp", ".dib"},
            {"image/heif", ".heif", ".heic"},
            {"image/avif", ".avif"},
    };

    private FileTypeInference() {
    }

    public static int fromResponseHeaders(Map<String, List<String>> responseHeaders) {
        List<String> contentTypes = responseHeaders.get("Content-Type");
        if (contentTypes == null || contentTypes.isEmpty()) {
            return -1;
        }
        String mimeType = contentTypes.get(0);
        int parameters = mimeType.indexOf(';');
        return find(parameters == -1 ? mimeType : mimeType.substring(0, parameters), false);
    }

    public static int fromUri(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot == -1 ? -1 : find(name.substring(dot), true);
    }

    static int find(String value, boolean extension) {
        String key = value.trim().toLowerCase(Locale.US);
        for (int type = 0; type < TYPES.length; type++) {
            for (String entry : TYPES[type]) {
                // Only exact entries match here, while media3 also matches some extension families
                // by prefix, such as .mk3d for Matroska.
                if (entry.startsWith(".") == extension && entry.equals(key)) {
                    return type;
                }
            }
        }
        return -1;
    }
}
