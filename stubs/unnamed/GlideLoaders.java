// Stand-ins for Glide's loader types (AAR only): Options, MultiModelLoaderFactory (passed on, no members called)
// and the fetchers that open a content URI as a stream or file descriptor.
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class Options {
}

class MultiModelLoaderFactory {
}

final class InputStreamFetcher implements DataFetcher<InputStream> {
    final ContentResolver resolver;
    final Uri uri;

    InputStreamFetcher(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public InputStream loadData() throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }
}

final class ParcelFileDescriptorFetcher implements DataFetcher<ParcelFileDescriptor> {
    final ContentResolver resolver;
    final Uri uri;

    ParcelFileDescriptorFetcher(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public ParcelFileDescriptor loadData() throws IOException {
        // A null descriptor is returned as it is, while Glide's fetcher throws
        // FileNotFoundException.
        return resolver.openFileDescriptor(uri, "r");
    }
}

final class AssetFileDescriptorFetcher implements DataFetcher<AssetFileDescriptor> {
    final ContentResolver resolver;
    final Uri uri;

    AssetFileDescriptorFetcher(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public AssetFileDescriptor loadData() throws IOException {
        // A null descriptor is returned as it is, while Glide's fetcher throws
        // FileNotFoundException.
        return resolver.openAssetFileDescriptor(uri, "r");
    }
}
