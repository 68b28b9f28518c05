/*
 * initialize links the step to the next channel and must run before nextChannel, which throws
 * while next is null. step then maps an Ok input state to an output state.
 */
package unnamed;

/**
 * One step of a transcoding pipeline: takes input of type I from channel IC and hands output O on to channel OC.
 */
public abstract class PipelineStep<I, IC extends StepChannel, O, OC extends StepChannel> {
    public OC next;

    public void initialize(OC next) {
        this.next = next;
    }

    public final OC nextChannel() {
        if (next == null) {
            throw new IllegalStateException();
        }
        return next;
    }

    public abstract IC getChannel();

    public abstract StepState<O> step(StepState.Ok<I> state, boolean fresh);
}
