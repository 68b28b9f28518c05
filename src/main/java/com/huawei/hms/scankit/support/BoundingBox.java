/*
 * Holds the four corner points of a region inside a BitMatrix and caches the smallest and largest
 * X and Y they span. The main constructor can build a missing left or right side from the opposite
 * side's Y values, placing it on the matrix edge, and throws when both sides are missing. merge
 * joins the left edge of one box to the right edge of another. expand returns a new box with one
 * side's top or bottom corner moved outward, kept inside the matrix. No method changes a box after
 * it is built; each change yields a new instance.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.ScanKitException;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

/**
 * Bounding box in a bit matrix, defined by its four corner points.
 */
final class BoundingBox {
    private final ScanPoint bottomLeft;
    private final ScanPoint bottomRight;
    private final ScanPoint topLeft;
    private final ScanPoint topRight;
    private final int maxX;
    private final int maxY;
    private final int minX;
    private final int minY;
    private final BitMatrix matrix;

    /**
     * Shares the source box's matrix and corner point objects instead of creating new points.
     */
    public BoundingBox(final BoundingBox box) {
        this.matrix = box.matrix;
        this.topLeft = box.getTopLeft();
        this.bottomLeft = box.getBottomLeft();
        this.topRight = box.getTopRight();
        this.bottomRight = box.getBottomRight();
        this.minX = box.getMinX();
        this.maxX = box.getMaxX();
        this.minY = box.getMinY();
        this.maxY = box.getMaxY();
    }

    public BoundingBox(
        final BitMatrix matrix,
        ScanPoint topLeft,
        ScanPoint bottomLeft,
        ScanPoint topRight,
        ScanPoint bottomRight) throws ScanKitException {
        // A side counts as missing if either of its two corners is null, so a box with only
        // topLeft set still gets both left corners rebuilt at x = 0.
        boolean leftNonexistent = topLeft == null || bottomLeft == null;
        boolean rightNonexistent = topRight == null || bottomRight == null;
        if (leftNonexistent && rightNonexistent) {
            throw ScanKitException.getInstance();
        }
        if (leftNonexistent) {
            topLeft = new ScanPoint(0, topRight.getY());
            bottomLeft = new ScanPoint(0, bottomRight.getY());
        } else if (rightNonexistent) {
            // Example: in a matrix 100 wide with left corners at y 10 and 40, the right corners
            // become (99, 10) and (99, 40).
            topRight = new ScanPoint(matrix.getWidth() - 1, topLeft.getY());
            bottomRight = new ScanPoint(matrix.getWidth() - 1, bottomLeft.getY());
        }
        this.matrix = matrix;
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        // minX comes only from the left corners and maxX only from the right corners, minY from
        // the top pair and maxY from the bottom pair; the int cast truncates fractional
        // coordinates.
        this.minX = (int) Math.min(topLeft.getX(), bottomLeft.getX());
        this.maxX = (int) Math.max(topRight.getX(), bottomRight.getX());
        this.minY = (int) Math.min(topLeft.getY(), topRight.getY());
        this.maxY = (int) Math.max(bottomLeft.getY(), bottomRight.getY());
    }

    /**
     * If either box is null the other is returned as it is, so two nulls give null; otherwise the
     * result takes its matrix and left edge from leftBox and its right edge from rightBox.
     */
    public static BoundingBox merge(final BoundingBox leftBox, final BoundingBox rightBox) throws ScanKitException {
        if (leftBox == null) {
            return rightBox;
        }
        if (rightBox == null) {
            return leftBox;
        }
        return new BoundingBox(
            leftBox.matrix, leftBox.topLeft, leftBox.bottomLeft, rightBox.topRight, rightBox.bottomRight);
    }

    public ScanPoint getBottomLeft() {
        return bottomLeft;
    }

    /**
     * Only the corners on the side chosen by isLeft move; the other side keeps its corners, and a
     * count of zero or less leaves that edge as it is.
     */
    public BoundingBox expand(final int missingStartRows, final int missingEndRows, final boolean isLeft) throws ScanKitException {
        ScanPoint newTopLeft = topLeft;
        ScanPoint newBottomLeft = bottomLeft;
        ScanPoint newTopRight = topRight;
        ScanPoint newBottomRight = bottomRight;
        if (missingStartRows > 0) {
            ScanPoint top = isLeft ? newTopLeft : newTopRight;
            int newMinY = (int) top.getY() - missingStartRows;
            // Clamped to the first row, for example a top at y 3 with 5 missing rows gives -2,
            // which becomes 0.
            if (newMinY < 0) {
                newMinY = 0;
            }
            ScanPoint newTop = new ScanPoint(top.getX(), newMinY);
            if (isLeft) {
                newTopLeft = newTop;
            } else {
                newTopRight = newTop;
            }
        }
        if (missingEndRows > 0) {
            ScanPoint bottom = isLeft ? newBottomLeft : newBottomRight;
            int newMaxY = (int) bottom.getY() + missingEndRows;
            // Clamped to the last row, for example height 50, bottom y 48 and 4 missing rows gives
            // 52, which becomes 49.
            if (newMaxY >= matrix.getHeight()) {
                newMaxY = matrix.getHeight() - 1;
            }
            ScanPoint newBottom = new ScanPoint(bottom.getX(), newMaxY);
            if (isLeft) {
                newBottomLeft = newBottom;
            } else {
                newBottomRight = newBottom;
            }
        }
        // Built through the main constructor so the cached min and max values are worked out again
        // from the new corners.
        return new BoundingBox(matrix, newTopLeft, newBottomLeft, newTopRight, newBottomRight);
    }

    public ScanPoint getBottomRight() {
        return bottomRight;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public ScanPoint getTopLeft() {
        return topLeft;
    }

    public ScanPoint getTopRight() {
        return topRight;
    }
}
