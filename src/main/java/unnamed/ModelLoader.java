/*
 * A loader first reports through handles whether it takes a model. For a given size and options it
 * then builds LoadData, which pairs a source key with the fetcher that produces the data.
 */
package unnamed;

/**
 * Turns a model into data that can be loaded: handles() tells whether the loader takes the model.
 */
public interface ModelLoader<Model, Data> {
    LoadData<Data> buildLoadData(Model model, int width, int height, Options options);

    boolean handles(Model model);

    final class LoadData<Data> {
        public final SignatureKey sourceKey;
        public final DataFetcher<Data> fetcher;

        public LoadData(SignatureKey sourceKey, DataFetcher<Data> fetcher) {
            this.sourceKey = sourceKey;
            this.fetcher = fetcher;
        }
    }
}
