// Stand-in for Glide's DataFetcher (AAR only): loads the data of one model.
package unnamed;

import java.io.IOException;

public interface DataFetcher<T> {
    /**
     * Returns the data directly, while Glide's loadData reports it through a callback.
     */
    T loadData() throws IOException;
}
