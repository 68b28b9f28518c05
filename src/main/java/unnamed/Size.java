/*
 * Immutable integer width and height pair, ordered by area, with helpers that scale it to fit
 * inside or to cover another size while keeping its aspect ratio.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public class Size implements Comparable<Size> {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    /**
     * Only the areas are compared, so different shapes with equal area, such as 2x3 and 3x2,
     * compare as 0 while equals reports them unequal. The areas are int products and wrap around
     * for very large sides.
     */
    @Override
    public int compareTo(Size other) {
        int area = this.width * this.height;
        int otherArea = other.width * other.height;
        if (otherArea < area) {
            return 1;
        }
        if (otherArea > area) {
            return -1;
        }
        return 0;
    }

    public Size transpose() {
        return new Size(this.height, this.width);
    }

    /**
     * Scales this size to the largest size with the same aspect ratio that fits inside that,
     * comparing the two ratios by cross-multiplying. Example: 1920x1080 into 800x600: 1920*600 >=
     * 800*1080, so the width becomes 800 and the height 1080*800/1920 = 450. Integer division
     * truncates the derived side.
     */
    public Size fitInside(Size that) {
        int a = this.width;
        int c = that.height;
        int b = that.width;
        int d = this.height;
        if (a * c >= b * d) {
            return new Size(b, d * b / a);
        }
        return new Size(a * c / d, c);
    }

    /**
     * Mirror of fitInside with the comparison flipped: it scales this size so it covers that while
     * keeping its own ratio. Example: 1920x1080 to cover 800x600: 1920*600 > 800*1080, so the
     * height becomes 600 and the width 1920*600/1080 = 1066 after truncation.
     */
    public Size coverWith(Size that) {
        int a = this.width;
        int c = that.height;
        int b = that.width;
        int d = this.height;
        if (a * c <= b * d) {
            return new Size(b, d * b / a);
        } else {
            return new Size(a * c / d, c);
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean bl = true;
        if (this == o) {
            return bl;
        }
        if (o == null || this.getClass() != o.getClass()) return false;
        Size that = (Size) o;
        if (this.width != that.width || this.height != that.height) return false;
        return bl;
    }

    @Override
    public int hashCode() {
        return this.width * 31 + this.height;
    }

    @Override
    public String toString() {
        return this.width + StringDecoder._se_v1("").intern() + this.height;
    }
}
