/*
 * Opens app content as input streams from files, assets or raw resources, and wraps a stream in
 * GZIPInputStream when its path ends with a fixed suffix. A raw-resource name is a type and a name
 * joined by a separator. The extension is dropped from the name, the rest is resolved to an ID
 * with getIdentifier, and the ID must hold a string-typed value before the resource is opened.
 * resolveChild keeps relative paths inside a base directory by comparing canonical paths.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.TypedValue;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ResourceHelper {
    public final Context context;

    public ResourceHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 when no resource matches, since getIdentifier reports a miss that way.
     */
    public final int getResourceId(String resourceType, String resourceName) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        return resources.getIdentifier(resourceName, resourceType, packageName);
    }

    public final int getResourceType(int resourceId) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final value before its type is
        // read. An unknown ID throws Resources.NotFoundException.
        context.getResources().getValue(resourceId, value, true);
        return value.type;
    }

    /**
     * The canonical path resolves .. segments and symbolic links. The suffix is appended only when
     * missing, so the prefix check in resolveChild compares against a path that ends in the
     * separator.
     */
    public static String canonicalPathWithSlash(File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String slash = StringDecoder.decode("").intern();
        if (!dirPath.endsWith(slash)) {
            dirPath += slash;
        }
        return dirPath;
    }

    /** Resolves a relative path under baseDir. Returns null if the result escapes baseDir. */
    public static File resolveChild(File baseDir, String relativePath) throws IOException {
        String basePrefix = canonicalPathWithSlash(baseDir);
        File candidate = new File(baseDir, relativePath);
        // Canonicalizing the joined path collapses .. segments, so a relative path that climbs
        // above baseDir fails the startsWith test and gives null.
        String canonical = candidate.getCanonicalPath();
        return canonical.startsWith(basePrefix) ? new File(canonical) : null;
    }

    public static File getBaseDir(Context context) {
        return FileDirs.baseDir(context);
    }

    public static String getMimeOrDefault(String path) {
        String mime = MimeTypes.getMimeType(path);
        return mime == null ? StringDecoder.decode("").intern() : mime;
    }

    public static InputStream wrapIfGzip(String path, InputStream in) throws IOException {
        // Only the path suffix decides; the content is never inspected, so compressed data under
        // another name is returned as is.
        return path.endsWith(StringDecoder.decode("").intern()) ? new GZIPInputStream(in) : in;
    }

    public static InputStream openFileStream(File file) throws FileNotFoundException, IOException {
        return wrapIfGzip(file.getPath(), new FileInputStream(file));
    }

    public InputStream openAsset(String name) throws IOException {
        // Asset names are relative, so any leading slash is removed before the lookup.
        name = stripLeadingSlash(name);
        AssetManager assets = context.getAssets();
        InputStream in = assets.open(name, AssetManager.ACCESS_STREAMING);
        return wrapIfGzip(name, in);
    }

    public InputStream openRawResource(String name) throws Resources.NotFoundException, IOException {
        name = stripLeadingSlash(name);
        // A limit of -1 keeps trailing empty parts, so the input must split into exactly two
        // parts, a type and a name, or IllegalArgumentException is thrown.
        String[] typeAndName = name.split(StringDecoder.decode("").intern(), -1);
        if (typeAndName.length != 2) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + name);
        }

        String type = typeAndName[0];
        String resourceName = typeAndName[1];

        // Resource names carry no extension, so everything from the last dot is dropped; for
        // example, data.json becomes data.
        int extensionIdx = resourceName.lastIndexOf('.');
        if (extensionIdx != -1) {
            resourceName = resourceName.substring(0, extensionIdx);
        }

        int resourceId = getResourceId(type, resourceName);
        int resourceType = getResourceType(resourceId);
        // The value of a raw resource is its file path string, and any other value type cannot be
        // opened as a stream, so IOException reports the name and the type found.
        if (resourceType != TypedValue.TYPE_STRING) {
            throw new IOException(String.format(StringDecoder.decode("").intern(), name, resourceType));
        }
        InputStream in = context.getResources().openRawResource(resourceId);
        // The full name, extension included, decides the gzip wrapping.
        return wrapIfGzip(name, in);
    }

    public static String stripLeadingSlash(String name) {
        // A lone "/" is kept because of the length check, while "/a.txt" becomes "a.txt".
        return (name.length() > 1 && name.charAt(0) == '/') ? name.substring(1) : name;
    }
}
