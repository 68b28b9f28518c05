/*
 * Step results: Ok holds a value, Eos is an Ok that marks the last value, and Wait is one shared
 * instance that means no value yet.
 */
package unnamed;

/**
 * The result of one pipeline step: a value (Ok), the last value (Eos), or nothing yet (Wait).
 */
public abstract class StepState<T> {
    public static class Ok<T> extends StepState<T> {
        public final T value;

        public Ok(T value) {
            this.value = value;
        }
    }

    /**
     * Eos extends Ok, so an instanceof Ok check also matches the last value; test for Eos first to
     * tell the two apart.
     */
    public static final class Eos<T> extends Ok<T> {
        public Eos(T value) {
            super(value);
        }
    }

    @SuppressWarnings("rawtypes")
    public static final class Wait extends StepState {
        /**
         * Wait is raw, so one instance serves every T; compare results with INSTANCE by identity.
         */
        public static final Wait INSTANCE = new Wait();

        private Wait() {
        }
    }
}
