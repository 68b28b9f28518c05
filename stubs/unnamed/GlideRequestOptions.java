// Stand-in for Glide's RequestOptions (AAR only): the timeout and the priority.
package unnamed;

import com.bumptech.glide.Priority;

public final class GlideRequestOptions {
    public long timeoutMs = 2500;
    public Priority priority = Priority.NORMAL;

    public GlideRequestOptions timeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public GlideRequestOptions priority(Priority priority) {
        this.priority = priority;
        return this;
    }
}
