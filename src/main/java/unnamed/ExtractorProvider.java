/*
 * Supplies Extractor arrays. Only createExtractors has to be implemented, and the default methods
 * ignore their URI, headers, flag or config.
 */
package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public interface ExtractorProvider {


    /**
     * Returns a new zero-length array on each call.
     */
    ExtractorProvider EMPTY = () -> new Extractor[0];

    Extractor[] createExtractors();

    default Extractor[] getExtractors(Uri uri, Map<String, List<String>> responseHeaders) {

        return createExtractors();

    }

    @Deprecated

    default ExtractorProvider withFlag(boolean endOfStream) {

        return this;

    }

    default ExtractorProvider withConfig(DataSourceFactoryHolder.Factory config) {

        return this;

    }

}
