/*
 * Caches one SignatureKey per package name in a static concurrent map, so repeated callers share
 * the same key object for the life of the process. getOrCreate checks the map first and otherwise
 * calls create. create reads this app's PackageInfo and wraps its version string in a
 * GlideSignature. When that lookup fails, a random UUID takes the place of the version, which
 * gives a key no earlier key equals.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class PackageVersionCache {
    public static final ConcurrentMap<String, SignatureKey> cache = new ConcurrentHashMap<>();

    public static PackageInfo getPackageInfoOrNull(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            String message = StringDecoder.decode("").intern() + context.getPackageName();
            Log.e(StringDecoder.decode("").intern(), message, (Throwable) e);
            return null;
        }
    }

    /**
     * For example, versionCode 42 gives "42", while a null PackageInfo gives a fresh random UUID
     * string on each call.
     */
    public static String getVersionString(PackageInfo packageInfo) {
        String version;
        if (packageInfo != null) {
            int versionCode = packageInfo.versionCode;
            version = String.valueOf(versionCode);
        } else {
            version = UUID.randomUUID().toString();
        }

        return version;
    }

    public static SignatureKey getOrCreate(Context context) {
        SignatureKey key = cache.get(context.getPackageName());
        SignatureKey existing;
        if (key == null) {
            // Two threads can both miss the cache and each call create.
            key = create(context);
            // putIfAbsent keeps whichever key was stored first, and the losing thread takes that
            // one, so all callers end up with the same instance.
            existing = cache.putIfAbsent(context.getPackageName(), key);
            if (existing != null) {
                key = existing;
            }
        }

        return key;
    }

    public static SignatureKey create(Context context) {
        return new GlideSignature(getVersionString(getPackageInfoOrNull(context)));
    }
}
