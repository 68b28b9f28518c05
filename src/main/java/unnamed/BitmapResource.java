/*
 * Holds a Bitmap together with the BitmapPool it goes back to on recycle, exposes it through the
 * Resource interface and reports its size as BitmapUtils computes it.
 */
package unnamed;

import android.graphics.Bitmap;

import apkmanager.stringen.v1.H299b8be0;

public class BitmapResource implements Resource<Bitmap>, Initializable {

    public final Bitmap bitmap;

    public final BitmapPool pool;

    public BitmapResource(Bitmap bitmap, BitmapPool pool) {
        this.bitmap = Preconditions.checkNotNull(bitmap, H299b8be0._se_v1("").intern());
        this.pool = Preconditions.checkNotNull(pool, H299b8be0._se_v1("").intern());
    }

    /**
     * A null bitmap gives null instead of tripping the constructor's check; a null pool still
     * fails there.
     */
    public static BitmapResource wrap(Bitmap bitmap, BitmapPool pool) {
        if (bitmap == null) {
            return null;
        } else {
            return new BitmapResource(bitmap, pool);
        }
    }

    @Override
    public void recycle() {
        pool.put(bitmap);
    }

    @Override
    public void prepareForDraw() {
        bitmap.prepareToDraw();
    }

    @Override
    public Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public int getSize() {
        return BitmapUtils.getBitmapSize(bitmap);
    }
}
