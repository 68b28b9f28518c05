/*
 * Holds three final values set once in the constructor; no ordering happens here.
 */
package unnamed;

/**
 * A choice for BlacklistSelector: its key, its priority (lower comes first) and its weight among equals.
 */
public final class Candidate {
    public final String key;
    public final int priority;
    public final int weight;

    public Candidate(String key, int priority, int weight) {
        this.key = key;
        this.priority = priority;
        this.weight = weight;
    }
}
