/*
 * Builds a doubly linked chain. Constructing a node with a previous node sets that node's next to
 * the new one, so forward links fill themselves in.
 */
package unnamed;

/**
 * A segment of a linked list of segments: its index, the segment before it and the count of pointers to it.
 */
public final class Node {
    public final long index;
    public Node previous;
    public Node next;
    public int pointers;

    public Node(long index, Node previous, int pointers) {
        this.index = index;
        this.previous = previous;
        this.pointers = pointers;
        if (previous != null) {
            previous.next = this;
        }
    }
}
