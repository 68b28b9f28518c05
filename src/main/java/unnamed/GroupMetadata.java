package unnamed;

/**
 * The metadata of a LabelledGroup.
 */
public class GroupMetadata {
}
