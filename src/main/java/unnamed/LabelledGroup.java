/*
 * Holds a named, numbered group with its items, entries and optional metadata; both lists are
 * stored as unmodifiable views of the lists passed in.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class LabelledGroup {

    public final String name;
    public final long id;
    public final List<GroupItem> items;
    public final List<GroupEntry> entries;
    public final GroupMetadata metadata;

    public LabelledGroup(String name, long id, List<GroupItem> items, List<GroupEntry> entries) {
        this(name, id, items, entries, null);
    }

    public LabelledGroup(String name, long id, List<GroupItem> items, List<GroupEntry> entries, GroupMetadata metadata) {
        this.name = name;
        this.id = id;
        this.items = Collections.unmodifiableList(items);
        this.entries = Collections.unmodifiableList(entries);
        this.metadata = metadata;
    }

    /**
     * Scans items in order and returns the index of the first with a matching id, or -1 when none
     * matches.
     */
    public int indexOfId(int id) {
        for (int i = 0, p = this.items.size(); i < p; ++i) {
            if (this.items.get(i).id == id)
                return i;
        }

        return -1;
    }

}
