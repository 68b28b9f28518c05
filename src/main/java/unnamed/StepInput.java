package unnamed;

/**
 * The input of a pipeline step that reads from a source of its own: it carries nothing.
 */
public final class StepInput {
}
