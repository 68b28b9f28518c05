/*
 * Builds the ordered array of extractors returned to the caller for a media stream. getExtractors
 * puts the extractor for a type inferred from response headers first, then one for a type inferred
 * from the URI, then the rest of defaultOrder, creating each through addExtractor from the flag
 * and factory fields set by the synchronized setters. Two ids, 4 and 15, get their extractor from
 * a class looked up by reflection through ExtensionLoader, which may yield nothing when that class
 * is absent. Unless wrapOutput is off, every extractor other than the five kinds built with
 * dataSourceFactory is then wrapped in WrappedExtractor.
 */
package unnamed;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DefaultExtractorsFactory implements ExtractorProvider {

    /**
     * Extractor ids passed to addExtractor, in the order they are added after any inferred types;
     * ids 0 to 21 all appear except 13, which addExtractor also has no case for.
     */
    public static final int[] defaultOrder = {5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 16, 15, 14, 17, 18, 19, 20, 21};

    /**
     * Used for id 4: its loader yields a constructor taking one int, and createInstance is given
     * mp4Flags for it.
     */
    public static final ExtensionLoader flagsExtensionLoader =
            new ExtensionLoader(DefaultExtractorsFactory::loadConstructorWithFlags);
    /**
     * Used for id 15: its loader yields a no-argument constructor, and when none is found that id
     * adds nothing.
     */
    public static final ExtensionLoader extensionLoader =
            new ExtensionLoader(DefaultExtractorsFactory::loadConstructor);

    public int matroskaFlags;
    public boolean constantBitrateSeeking;
    public int adtsFlags;
    public int amrFlags;
    public int flacFlags;
    public int mp4Flags;
    public int mpeg4ExtraFlags;
    public int mp3Flags;
    public int tsFlags;
    public int subtitleMode;
    /**
     * Read only when id 11 is added, together with subtitleMode, sniffedFormats and
     * maxSampleBufferSize.
     */
    public int timestampMode = 1;
    public boolean forceIndexFlag;
    public int maxSampleBufferSize = 112800;

    /**
     * When true, most extractors are wrapped with dataSourceFactory in getExtractors; when false,
     * the five kinds that take the factory directly get an extra flag bit instead, for example
     * TsExtractor gets tsFlags | 2.
     */
    public boolean wrapOutput = true;
    public DataSourceFactoryHolder.Factory dataSourceFactory = new DefaultDataSourceFactory();
    /**
     * Set to an empty list the first time id 11 is added if it is still null.
     */
    public ImmutableList<androidx.media3.common.Format> sniffedFormats;

    /**
     * Calls a static no-argument method by reflection on a class named by StringDecoder, then
     * returns the int constructor of a second named class only when that call returned
     * Boolean.TRUE; a null or non-Boolean result counts as false, and the null return makes
     * addExtractor fall back to Mp4Extractor.
     */
    public static Constructor<? extends Extractor> loadConstructorWithFlags()
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
        boolean isAvailable = Boolean.TRUE.equals(
                Class.forName(StringDecoder._se_v1("")
                                .intern())
                        .getMethod(StringDecoder._se_v1("")
                                .intern())
                        .invoke(
                                /* obj= */ null));
        return isAvailable
                ? Class.forName(StringDecoder._se_v1("")
                .intern())
                .asSubclass(Extractor.class)
                .getConstructor(int.class)
                : null;
    }

    /**
     * A missing class surfaces as ClassNotFoundException, which ExtensionLoader records as a
     * lasting failure.
     */
    public static Constructor<? extends Extractor> loadConstructor()
            throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(StringDecoder._se_v1("")
                        .intern())
                .asSubclass(Extractor.class)
                .getConstructor();
    }

    @Override
    public synchronized Extractor[] createExtractors() {
        return getExtractors(Uri.EMPTY, new HashMap<>());
    }

    @Override
    public synchronized Extractor[] getExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        // The capacity is only a hint: id 8 adds two extractors while ids 15 and 20 may add none.
        List<Extractor> extractors = new ArrayList<>(/* initialCapacity= */ defaultOrder.length);

        int responseHeadersInferredFormatType = FileTypeInference.fromResponseHeaders(responseHeaders);
        if (responseHeadersInferredFormatType != -1) {
            addExtractor(responseHeadersInferredFormatType, extractors);
        }

        int uriInferredFormatType = FileTypeInference.fromUri(uri);
        // Skipped when equal to the header type so no id is added twice; headers and URI both
        // giving 8 add the pair of id-8 extractors once, ahead of defaultOrder.
        if (uriInferredFormatType != -1 && uriInferredFormatType != responseHeadersInferredFormatType) {
            addExtractor(uriInferredFormatType, extractors);
        }

        // Remaining ids keep their defaultOrder position; with headers giving 3 and URI giving 11,
        // the list begins 3, 11, then 5, 4, 12, 8, 10, 9, 6 and so on.
        for (int extractorId : defaultOrder) {
            if (extractorId != responseHeadersInferredFormatType && extractorId != uriInferredFormatType) {
                addExtractor(extractorId, extractors);
            }
        }

        Extractor[] extractorArray = new Extractor[extractors.size()];
        for (int i = 0; i < extractors.size(); i++) {
            Extractor extractor = extractors.get(i);
            // The five excluded kinds were already handed dataSourceFactory in addExtractor, so
            // only the others are wrapped; the test looks at getUnderlyingExtractor, not at the
            // object itself.
            if (wrapOutput
                    && !(extractor.getUnderlyingExtractor() instanceof ExtractorWithHeaders)
                    && !(extractor.getUnderlyingExtractor() instanceof ExtractorWithMetadata)
                    && !(extractor.getUnderlyingExtractor() instanceof ExtractorTrackFormat)
                    && !(extractor.getUnderlyingExtractor() instanceof AmrExtractor)
                    && !(extractor.getUnderlyingExtractor() instanceof TsExtractor)) {
                extractor = new WrappedExtractor(extractor, dataSourceFactory);
            }
            extractorArray[i] = extractor;
        }
        return extractorArray;
    }

    @Deprecated
    @Override
    public synchronized DefaultExtractorsFactory withFlag(boolean wrapOutputFlag) {
        this.wrapOutput = wrapOutputFlag;
        return this;
    }

    /**
     * Adds 2 to the ADTS, MP3 and FLAC flags when those extractors are created.
     */
    public synchronized DefaultExtractorsFactory setForceIndexFlag(boolean flag) {
        this.forceIndexFlag = flag;
        return this;
    }

    /**
     * Adds 1 to the ADTS, MP3 and FLAC flags when those extractors are created.
     */
    public synchronized DefaultExtractorsFactory setConstantBitrateSeeking(boolean flag) {
        this.constantBitrateSeeking = flag;
        return this;
    }

    public synchronized DefaultExtractorsFactory setAmrFlags(int flags) {
        this.amrFlags = flags;
        return this;
    }

    public synchronized DefaultExtractorsFactory setFlacFlags(int flags) {
        this.flacFlags = flags;
        return this;
    }

    @Override
    public synchronized DefaultExtractorsFactory withConfig(DataSourceFactoryHolder.Factory factory) {
        // Extractors are built fresh on each getExtractors call, so the new factory reaches only
        // later calls.
        this.dataSourceFactory = factory;
        return this;
    }

    /**
     * Appends zero, one or two extractors for a content id; ids with no case, such as 13 or -1,
     * add nothing. It is called from getExtractors under the instance lock and reads the
     * configuration fields as they are at that moment.
     */
    public final void addExtractor(int contentType, List<Extractor> extractors) {
        switch (contentType) {
            case 0:
                extractors.add(new HlsExtractor());
                break;
            case 1:
                extractors.add(new DashExtractor());
                break;
            case 2:
                // Example: adtsFlags 4 with both constantBitrateSeeking and forceIndexFlag on
                // gives 4 | 1 | 2 = 7.
                extractors.add(
                        new AdtsExtractor(adtsFlags | (constantBitrateSeeking ? 1 : 0) | (forceIndexFlag ? 2 : 0)));
                break;
            case 3:
                extractors.add(
                        new Mp3Extractor(mp3Flags | (constantBitrateSeeking ? 1 : 0) | (forceIndexFlag ? 2 : 0)));
                break;
            case 4:
                Extractor flagExtractor =
                        flagsExtensionLoader.createInstance(this.mp4Flags);
                // Null means the reflected class is unavailable, so Mp4Extractor is built with the
                // same flags instead.
                if (flagExtractor != null) {
                    extractors.add(flagExtractor);
                } else {
                    extractors.add(new Mp4Extractor(this.mp4Flags));
                }
                break;
            case 5:
                extractors.add(new PsExtractor());
                break;
            case 6:
                extractors.add(
                        new TsExtractor(dataSourceFactory, tsFlags | (wrapOutput ? 0 : 2)));
                break;
            case 7:
                extractors.add(
                        new FlacExtractor(flacFlags | (constantBitrateSeeking ? 1 : 0) | (forceIndexFlag ? 2 : 0)));
                break;
            case 8:
                // Id 8 adds two extractors, each with its own flag field and its own bit for the
                // unwrapped case.
                extractors.add(
                        new ExtractorWithHeaders(dataSourceFactory, matroskaFlags | (wrapOutput ? 0 : 32)));
                extractors.add(
                        new ExtractorWithMetadata(
                                dataSourceFactory, mpeg4ExtraFlags | (wrapOutput ? 0 : 16)));
                break;
            case 9:
                extractors.add(new FlvExtractor());
                break;
            case 10:
                extractors.add(new OggExtractor());
                break;
            case 11:
                if (sniffedFormats == null) {
                    sniffedFormats = ImmutableList.of();
                }
                extractors.add(
                        new ExtractorTrackFormat(
                                timestampMode,
                                wrapOutput ? 0 : 1,
                                dataSourceFactory,
                                new TimestampAdjuster(0L),
                                new DefaultPayloadReaderFactory(subtitleMode, sniffedFormats),
                                maxSampleBufferSize));
                break;
            case 12:
                extractors.add(new WavExtractor());
                break;
            case 14:
                extractors.add(new ExtractorWrapper(amrFlags));
                break;
            case 15:
                Extractor extractor = extensionLoader.createInstance();
                if (extractor != null) {
                    extractors.add(extractor);
                }
                break;
            case 16:
                extractors.add(new AmrExtractor(wrapOutput ? 0 : 1, dataSourceFactory));
                break;
            case 17:
                extractors.add(new Ac3Extractor());
                break;
            case 18:
                extractors.add(new AviExtractor());
                break;
            case 19:
                extractors.add(new JpegExtractor());
                break;
            case 20:
                // Added only when neither bit 2 nor bit 4 of mpeg4ExtraFlags is set: 1 or 16 adds
                // it, while 2, 4 or 6 skip it.
                if ((mpeg4ExtraFlags & 2) == 0
                        && (mpeg4ExtraFlags & 4) == 0) {
                    extractors.add(new Mpeg4Extractor());
                }
                break;
            case 21:
                extractors.add(new WebpExtractor());
                break;
            default:
                // Do nothing.
                break;
        }
    }

    /**
     * Runs its ConstructorLoader on every lookup rather than keeping the result, until the loader
     * reports the class as missing.
     */
    public static final class ExtensionLoader {

        public final ConstructorLoader loader;
        public final AtomicBoolean loadFailed;

        /**
         * Returned by getConstructor once loading has been marked as failed.
         */
        public Constructor<? extends Extractor> cachedConstructor;

        public ExtensionLoader(ConstructorLoader loader) {
            this.loader = loader;
            this.loadFailed = new AtomicBoolean(false);
        }

        /**
         * The arguments go straight to newInstance, so they must match the loaded constructor, as
         * the boxed mp4Flags does for the int constructor; any instantiation failure becomes
         * IllegalStateException.
         */
        public Extractor createInstance(Object... constructorParams) {
            Constructor<? extends Extractor> constructor = getConstructor();
            if (constructor == null) {
                return null;
            }

            try {
                return constructor.newInstance(constructorParams);
            } catch (Exception e) {
                throw new IllegalStateException(StringDecoder._se_v1("")
                        .intern(), e);
            }
        }

        // Once the class turned out to be missing, loading is no longer attempted.
        public final Constructor<? extends Extractor> getConstructor() {
            // Locking on loadFailed keeps loads and the flag update from interleaving. Only
            // ClassNotFoundException sets the flag; other reflective errors are rethrown as
            // RuntimeException and leave it clear, so the next call tries again.
            synchronized (this.loadFailed) {
                try {
                    if (!this.loadFailed.get()) {
                        return this.loader.load();
                    }
                } catch (ClassNotFoundException e) {
                    this.loadFailed.set(true);
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder._se_v1("")
                            .intern(), e);
                }
                return this.cachedConstructor;
            }
        }

        /**
         * Implemented by the two static loader methods above; a null result is treated by
         * createInstance as unavailable.
         */
        public interface ConstructorLoader {
            Constructor<? extends Extractor> load()
                    throws InvocationTargetException, IllegalAccessException, NoSuchMethodException,
                    ClassNotFoundException;
        }
    }
}
