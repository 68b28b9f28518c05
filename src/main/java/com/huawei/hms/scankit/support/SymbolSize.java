/*
 * An unchanging width-and-height pair compared by value: equality and the hash both use x and y.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

public final class SymbolSize {
    private int y;
    private int x;

    /**
     * Takes x before y.
     */
    public SymbolSize(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SymbolSize) {
            SymbolSize other = (SymbolSize) obj;
            return (y == other.y) && (x == other.x);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For y = 2 and x = 3, the hash is 32713 * 2 + 3 = 65429.
        return 32713 * y + x;
    }

    @Override
    public String toString() {
        // The text starts with y, then a separator, then x.
        return y + StringDecoder._se_v1("").intern() + x;
    }
}
