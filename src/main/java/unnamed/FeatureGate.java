/*
 * One boolean method, isEnabled, that each implementer answers in its own way.
 */
package unnamed;

/**
 * Tells whether a feature is on.
 */
public interface FeatureGate {
    boolean isEnabled();
}
