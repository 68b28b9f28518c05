package unnamed;

/**
 * An entry of a LabelledGroup.
 */
public class GroupEntry {
}
