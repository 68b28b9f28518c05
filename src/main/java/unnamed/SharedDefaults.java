/*
 * Holds process-wide values set once when the class loads. Two integers are read through
 * SystemProps.readInt and four distinct NamedMarker instances are created. Two factories build a
 * Node from an index and a previous node, always with 0 as the third argument.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class SharedDefaults {

    public static final int defaultDepth;
    public static final int defaultSize;
    public static final NamedMarker primarySpec;
    public static final NamedMarker quaternarySpec;
    public static final NamedMarker secondarySpec;
    public static final NamedMarker tertiarySpec;

    static {
        // Read once with default 100 and the further arguments 0, 0, 12 and null, which
        // SystemProps.readInt interprets. The value stays fixed for the life of the process.
        defaultSize = SystemProps.readInt(
                StringDecoder._se_v1("").intern(),
                100,
                0,
                0,
                12,
                null);
        // The four markers are created in this order during class initialization, and each is a
        // separate instance.
        primarySpec = new NamedMarker(
                StringDecoder._se_v1("").intern());
        secondarySpec = new NamedMarker(
                StringDecoder._se_v1("").intern());
        tertiarySpec = new NamedMarker(
                StringDecoder._se_v1("").intern());
        quaternarySpec = new NamedMarker(
                StringDecoder._se_v1("").intern());
        // Read with default 16. If anything in this static block throws, class initialization
        // fails, and later uses of the class get NoClassDefFoundError.
        defaultDepth = SystemProps.readInt(
                StringDecoder._se_v1("").intern(),
                16,
                0,
                0,
                12,
                null);
    }

    public static final Node createChild(
            long index,
            Node previous) {
        // Delegates to newChild with the same arguments, so both factories return a new Node on
        // every call.
        return newChild(index, previous);
    }

    public static final NamedMarker getPrimarySpec() {
        return primarySpec;
    }

    public static final NamedMarker getSecondarySpec() {
        return secondarySpec;
    }

    public static final int getDefaultSize() {
        return defaultSize;
    }

    public static final NamedMarker getTertiarySpec() {
        return tertiarySpec;
    }

    public static final int getDefaultDepth() {
        return defaultDepth;
    }

    public static final NamedMarker getQuaternarySpec() {
        return quaternarySpec;
    }

    public static final Node newChild(
            long index,
            Node previous) {
        // The third Node argument is always 0, and neither factory lets callers choose it.
        Node node = new Node(index, previous, 0);
        return node;
    }
}
