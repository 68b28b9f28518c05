package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import apkmanager.stringen.v1.H299b8be0;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A simple {@link ModelLoader} implementation for loading {@link Uri}s for requests that go through
 * a {@link ContentResolver}.
 *
 * @param <Data> The type of the data retrieved for the given {@link Uri}.
 */
public class ContentUriLoader<Data> implements ModelLoader<Uri, Data> {
	public final FetcherFactory<Data> opener;

	/**
	 * Creates a {@link DataFetcher} for a given Android Uri.
	 *
	 * @param <Data> The type of data the created fetcher loads.
	 */
	public interface FetcherFactory<Data> {
		DataFetcher<Data> buildFetcher(Uri uri);
	}

	public static final Set<String> SUPPORTED_SCHEMES =
			Collections.unmodifiableSet(
					new HashSet<String>(Arrays.asList(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern())));

	public ContentUriLoader(FetcherFactory<Data> opener) {
		this.opener = opener;
	}

	@Override
	public ModelLoader.LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
		return new ModelLoader.LoadData<>(new GlideSignature(uri), opener.buildFetcher(uri));
	}

	@Override
	public boolean handles(Uri uri) {
		return SUPPORTED_SCHEMES.contains(uri.getScheme());
	}

	/** Opens {@link InputStream}s for {@link Uri}s through a {@link ContentResolver}. */
	public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>, FetcherFactory<InputStream>{
		public final ContentResolver contentResolver;

		public InputStreamFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@Override
		public DataFetcher<InputStream> buildFetcher(Uri uri) {
			return new InputStreamFetcher(contentResolver, uri);
		}

		@Override
		public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new ContentUriLoader<>(this);
		}
	}


	/** Opens {@link ParcelFileDescriptor}s for {@link Uri}s through a {@link ContentResolver}. */
	public static class ParcelFileDescriptorFactory
			implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, FetcherFactory<ParcelFileDescriptor> {

		public final ContentResolver contentResolver;

		public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@Override
		public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
			return new ParcelFileDescriptorFetcher(contentResolver, uri);
		}

		@Override
		public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
			return new ContentUriLoader<>(this);
		}
	}

	/** Opens {@link AssetFileDescriptor}s for {@link Uri}s through a {@link ContentResolver}. */
	public static final class AssetFileDescriptorFactory
			implements ModelLoaderFactory<Uri, AssetFileDescriptor>, FetcherFactory<AssetFileDescriptor> {

		public final ContentResolver resolver;

		public AssetFileDescriptorFactory(ContentResolver resolver) {
			this.resolver = resolver;
		}

		@Override
		public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
			return new AssetFileDescriptorFetcher(resolver, uri);
		}

		@Override
		public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
			return new ContentUriLoader<>(this);
		}

	}
}
