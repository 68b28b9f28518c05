// Stand-in for Glide's RequestOptions (AAR only, obfuscated names): g sets the timeout, M the priority.
package unnamed;

import com.bumptech.glide.Priority;

public final class GlideRequestOptions {
    public long timeoutMs = 2500;
    public Priority priority = Priority.NORMAL;

    public GlideRequestOptions g(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public GlideRequestOptions M(Priority priority) {
        this.priority = priority;
        return this;
    }
}
