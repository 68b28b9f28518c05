/*
 * build gets a MultiModelLoaderFactory and returns the loader for one model-data pairing.
 */
package unnamed;

/**
 * Builds a ModelLoader.
 */
public interface ModelLoaderFactory<Model, Data> {
    ModelLoader<Model, Data> build(MultiModelLoaderFactory multiFactory);
}
