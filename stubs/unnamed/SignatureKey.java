// Stand-in for Glide's Key (AAR only): identifies a cached resource and adds itself to a cache key digest.
package unnamed;

import java.security.MessageDigest;

public interface SignatureKey {
    void updateDiskCacheKey(MessageDigest messageDigest);
}
