/*
 * A plain holder of one int id fixed at construction; equals is not overridden, so two items are
 * equal only when they are the same object.
 */
package unnamed;

/**
 * An item of a LabelledGroup, found by its id.
 */
public class GroupItem {
    public final int id;

    public GroupItem(int id) {
        this.id = id;
    }
}
