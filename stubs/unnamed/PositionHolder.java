// Stand-in for media3's PositionHolder (AAR only).
package unnamed;

public final class PositionHolder {
    public long position;
}
