/*
 * An interface whose only built-in value is the shared Companion instance; the private constructor
 * keeps Companion a single object.
 */
package unnamed;

/**
 * The channel a pipeline step takes its input from; Companion is the channel of a step that needs no input.
 */
public interface StepChannel {
    Companion Companion = new Companion();

    final class Companion implements StepChannel {
        private Companion() {
        }
    }
}
