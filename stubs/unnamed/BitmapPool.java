// Stand-in for Glide's BitmapPool (AAR only): keeps bitmaps for reuse.
package unnamed;

import android.graphics.Bitmap;

public interface BitmapPool {
    void put(Bitmap bitmap);
}
