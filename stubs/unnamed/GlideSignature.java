// Stand-in for Glide's ObjectKey (AAR only): a key equal to another when their objects are equal.
package unnamed;

import java.security.MessageDigest;

public final class GlideSignature implements SignatureKey {
    public final Object object;

    public GlideSignature(Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(KeyConstants.CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GlideSignature && object.equals(((GlideSignature) other).object);
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        // This gives only the object's text, while Glide's ObjectKey wraps it as
        // ObjectKey{object=...}.
        return String.valueOf(object);
    }
}
