/*
 * Loads Typefaces for FontRequests through FontProvider and caches built ones in a 16-entry LRU
 * cache keyed by request identifier and style. requestFontAsync merges concurrent requests for one
 * key. The first caller registers a callback list under the shared lock and starts a fetch; later
 * callers only append to that list; on completion the list is removed and every waiter gets the
 * same result. requestFontSync either fetches on the calling thread or waits on the shared
 * executor with a timeout. Every fetch path goes through fetchFont, which turns provider status
 * into a FontResult code.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class FontRequestWorker {
    /**
     * Callbacks waiting on an in-flight async fetch, keyed by cacheKey. A key is present only from
     * the first async request until its completion callback removes it. Read and changed only
     * while holding lock.
     */
    public static final SimpleArrayMap<String, ArrayList<ResultCallback<FontResult>>> pendingCallbacks;
    public static final Object lock;
    public static final ExecutorService executor;
    public static final LruCache<String, Typeface> typefaceCache;

    static {
        typefaceCache = new LruCache(16);
        executor = ExecutorHelper.createExecutor(StringDecoder._se_v1("").intern(), 10, 10000);
        lock = new Object();
        pendingCallbacks = new SimpleArrayMap();
    }

    public static String cacheKey(FontRequest request, int style) {
        StringBuilder builder = new StringBuilder();
        builder.append(request.getIdentifier());
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(style);
        return builder.toString();
    }

    @SuppressLint(value = {"WrongConstant"})
    public static int getStatusCode(FontFetchResult.FontFetchStatus status) {
        int statusCode = status.getStatusCode();
        int failure = -3;
        if (statusCode != 0) {
            if (status.getStatusCode() != 1) {
                return failure;
            }

            return -2;
        }

        FontFetchResult.FontFileEntry[] fontFiles = status.getFontFiles();
        if (fontFiles == null || fontFiles.length == 0) {
            return 1;
        }

        int count = fontFiles.length;
        int index = 0;
        while (index < count) {
            int resultCode = fontFiles[index].getResultCode();
            if (resultCode != 0) {
                if (resultCode < 0) {
                    return failure;
                }

                return resultCode;
            }

            ++index;
        }

        return 0;
    }

    /**
     * Checks the cache first, so a fetch starting after another call cached this key skips the
     * provider. A missing provider package gives -1, a bad status gives its code from
     * getStatusCode, and a Typeface that cannot be built gives -3. Only a successfully built
     * Typeface is cached.
     */
    public static FontResult fetchFont(final String key, final Context context, final FontRequest request, final int style) {
        Typeface cached = FontRequestWorker.typefaceCache.get(key);
        if (cached != null) {
            return new FontResult(cached);
        }

        FontFetchResult.FontFetchStatus status;
        try {
            status = FontProvider.fetchFonts(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }

        int statusCode = FontRequestWorker.getStatusCode(status);
        if (statusCode != 0) {
            return new FontResult(statusCode);
        }

        Typeface typeface = TypefaceCreator.createFromFontInfo(context, null, status.getFontFiles(), style);
        if (typeface != null) {
            FontRequestWorker.typefaceCache.put(key, typeface);
            return new FontResult(typeface);
        }

        return new FontResult(-3);
    }

    /**
     * A cache hit is delivered to the callback right away and also returned. Otherwise null is
     * returned and the result arrives later through the callback.
     */
    public static Typeface requestFontAsync(final Context context, final FontRequest request, final int style, Executor executor, final FontCallback callback) {
        final String key = FontRequestWorker.cacheKey(request, style);
        Typeface cached = FontRequestWorker.typefaceCache.get(key);
        if (cached != null) {
            callback.onFontResult(new FontResult(cached));
            return cached;
        }

        // Turns a null result into -3, so the caller's callback never receives null.
        ResultCallback replyCallback = new ResultCallback<FontResult>() {
            @Override
            public void accept(FontResult result) {
                if (result == null) {
                    result = new FontResult(-3);
                }

                callback.onFontResult(result);
            }
        };
        synchronized (FontRequestWorker.lock) {
            SimpleArrayMap<String, ArrayList<ResultCallback<FontResult>>> pending = FontRequestWorker.pendingCallbacks;
            ArrayList waiting = pending.get(key);
            // A request for the same key is already running; wait for its result.
            if (waiting != null) {
                waiting.add(replyCallback);
                return null;
            }

            ArrayList callbacks = new ArrayList();
            callbacks.add(replyCallback);
            pending.put(key, callbacks);
        }

        // Any Throwable from the fetch becomes -3, so the completion callback still runs and
        // releases every waiter for this key.
        Callable<FontResult> fetchTask = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                try {
                    return FontRequestWorker.fetchFont(key, context, request, style);
                } catch (Throwable e) {
                    return new FontResult(-3);
                }
            }
        };
        if (executor == null) {
            executor = FontRequestWorker.executor;
        }

        ExecutorHelper.execute(executor, fetchTask, new ResultCallback<FontResult>() {
            @Override
            public void accept(FontResult result) {
                ArrayList<ResultCallback<FontResult>> callbacks;
                int index;
                // The list is detached from the map under the lock, but the callbacks run after
                // the lock is released. A request arriving after the removal starts a fresh fetch
                // instead of joining this list.
                synchronized (FontRequestWorker.lock) {
                    SimpleArrayMap<String, ArrayList<ResultCallback<FontResult>>> pending = FontRequestWorker.pendingCallbacks;
                    callbacks = pending.get(key);
                    if (callbacks == null) {
                        return;
                    }

                    pending.remove(key);
                    index = 0;
                }

                while (index < callbacks.size()) {
                    callbacks.get(index).accept(result);
                    ++index;
                }
            }
        });
        return null;
    }

    public static Typeface requestFontSync(final Context context, final FontRequest request, final FontCallback callback, int style, int timeout) {
        String key = FontRequestWorker.cacheKey(request, style);
        Typeface cached = FontRequestWorker.typefaceCache.get(key);
        if (cached != null) {
            callback.onFontResult(new FontResult(cached));
            return cached;
        }

        // A timeout of -1 means fetch on the calling thread with no time limit.
        if (timeout == -1) {
            FontResult result = FontRequestWorker.fetchFont(key, context, request, style);
            callback.onFontResult(result);
            return result.typeface;
        }

        Callable<FontResult> fetchTask = new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return FontRequestWorker.fetchFont(key, context, request, style);
            }
        };

        try {
            FontResult result = ExecutorHelper.await(FontRequestWorker.executor, fetchTask, timeout);
            callback.onFontResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            // On interruption the callback gets -3 and the caller gets null.
            callback.onFontResult(new FontResult(-3));
            return null;
        }
    }

    /**
     * Holds either a Typeface with code 0 or an error code with a null typeface; isSuccess checks
     * only the code.
     */
    public static final class FontResult {
        public final int resultCode;
        public final Typeface typeface;

        public FontResult(int resultCode) {
            super();
            this.typeface = null;
            this.resultCode = resultCode;
        }

        @SuppressLint(value = {"WrongConstant"})
        public FontResult(Typeface typeface) {
            super();
            this.typeface = typeface;
            this.resultCode = 0;
        }

        @SuppressLint(value = {"WrongConstant"})
        public boolean isSuccess() {
            boolean success = this.resultCode == 0 ? true : false;
            return success;
        }
    }
}
