/*
 * One method, prepareForDraw, that implementers run to get ready before drawing.
 */
package unnamed;

/**
 * A resource that is prepared before it is drawn.
 */
public interface Initializable {
    void prepareForDraw();
}
