/*
 * Downloads images, animated movies and raw bytes over HTTP and decodes them, with the load
 * methods handing results to callers on the Android main thread. Each load goes through
 * enqueueWithRetry, which builds a tagged request and sends it through one shared client. That
 * client's interceptors check network availability and, for tagged requests, serve or store the
 * body in a file under the app cache directory named by a hex digest of the URL. isCached checks
 * for that same file. The decoding helpers read the image bounds first to choose a sample size,
 * then decode for real; roundBitmap clips corners.
 */
package com.igexin.push.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.ResponseBody;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.base.util.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * load bitmap and movie
 */
public final class BitmapLoader {

  private static final String EMPTY_STRING = "";

  /**
   * Shared by every request from this class. The first interceptor acts only on requests whose tag
   * matches the value it compares against; others pass straight through. A cache hit returns a
   * built 200 response without touching the network. A miss proceeds, reads the whole body into
   * memory, caches it only on a 200, and returns a response with a new body.
   */
  private static final GtHttpClient httpClient = new GtHttpClient.Builder().addInterceptor(new Interceptor() {

    @Override
    public Response intercept(Chain chain) throws IOException {
      String algorithm = StringDecoder._se_v1(EMPTY_STRING).intern();
      Request request = chain.request();
      if (StringDecoder._se_v1(EMPTY_STRING).intern().equals(request.tag())) {
        try {
          // The file name is a hex digest of the URL bytes, so a given URL maps to one file;
          // isCached builds the name the same way.
          File cache = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(algorithm, request.url().toString().getBytes()));
          if (cache.exists()) {
            byte[] data = IOUtils.readFile(cache);
            // An empty cache file, or any error during the lookup, falls through to a network
            // fetch instead of failing the request.
            if (data != null && data.length > 0) {
              return new Response.Builder().request(request).code(200)
                  .body(ResponseBody.create(MediaType.parse(StringDecoder._se_v1(EMPTY_STRING).intern()), data))
                  .message(StringDecoder._se_v1(EMPTY_STRING).intern()).build();
            }
          }
        } catch (Throwable ignored) {
        }
        //request
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        // Reading the body consumes it, so the bytes are kept here to be cached and then wrapped
        // in a fresh body for the returned response.
        byte[] data = body.bytes();
        //put in cache
        try {
          // Only 200 responses are written, so an error body is never served later from the cache.
          // Write errors are ignored and the response is still returned.
          if (response.code() == 200) {
            File cache = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(algorithm, request.url().toString().getBytes()));
            IOUtils.saveToFile(data, cache);
          }
        } catch (Throwable ignored) {
        }
        return response.newBuilder().body(ResponseBody.create(body.contentType(), data)).build();
      } else {
        return chain.proceed(request);
      }
    }

  }).addInterceptor(new Interceptor() {

    @Override
    public Response intercept(Chain chain) throws IOException {
      // Fails before any request goes out when no network is available.
      if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
        throw new IllegalStateException(StringDecoder._se_v1(EMPTY_STRING).intern());
      }
      return chain.proceed(chain.request());
    }

  }).build();

  /**
   * decode Resource with Options
   *
   * @param res       resource
   * @param resId     resource id
   * @param reqWidth  required width
   * @param reqHeight required height
   * @param auto      auto resize
   * @return bitmap
   * @throws IOException decode exception
   */
  private static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight, boolean auto) throws IOException {
    //Decode image size
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This pass fills outWidth and outHeight without allocating pixels, so the sample size can be
    // chosen before the real decode.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, resId, options);

    // Calculate inSampleSize
    if (reqWidth > 0 || reqHeight > 0) {
      // Runs only when at least one target dimension is positive; otherwise inSampleSize keeps its
      // default and the image decodes at full size.
      calculateInSampleSize(reqWidth, reqHeight, options, auto);
    }

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    Bitmap bm = BitmapFactory.decodeResource(res, resId, options);
    // BitmapFactory returns null for data it cannot decode, so null is turned into an IOException
    // here.
    if (bm == null) {
      throw new IOException(StringDecoder._se_v1(EMPTY_STRING).intern());
    }
    return bm;
  }

  /**
   * Clips the bitmap to rounded corners; a corner passed as false stays square.
   * The source bitmap is recycled.
   */
  public static Bitmap roundBitmap(Bitmap srcBitmap, final int radius, final boolean topLeft, final boolean topRight, final boolean bottomRight, final boolean bottomLeft) {
    final int width = srcBitmap.getWidth();
    final int height = srcBitmap.getHeight();
    // The destination starts fully transparent, so pixels outside the mask stay transparent.
    Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(dstBitmap);

    Paint paint = new Paint();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    RectF rectF = new RectF(new Rect(0, 0, width, height));
    // Draws the opaque rounded-rectangle mask. Only its alpha matters to the later composite.
    canvas.drawRoundRect(rectF, radius, radius, paint);

    // Each corner kept square gets a radius-sized square painted over it, filling the mask back
    // in. For a 100x80 bitmap with radius 20, a false topRight fills (80,0) to (100,20).
    if (!topLeft) {
      rectF = new RectF(0, 0, radius, radius);
      canvas.drawRect(rectF, paint);
    }
    if (!topRight) {
      rectF = new RectF(width - radius, 0, width, radius);
      canvas.drawRect(rectF, paint);
    }
    if (!bottomRight) {
      rectF = new RectF(width - radius, height - radius, width, height);
      canvas.drawRect(rectF, paint);
    }
    if (!bottomLeft) {
      rectF = new RectF(0, height - radius, radius, height);
      canvas.drawRect(rectF, paint);
    }

    Paint mPaint = new Paint();
    // SRC_ATOP draws the source only where the mask has alpha, cropping the image to the mask's
    // shape.
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    canvas.drawBitmap(srcBitmap, 0, 0, mPaint);

    // The caller's bitmap must not be used after this call; only the returned bitmap is valid.
    srcBitmap.recycle();
    return dstBitmap;
  }

  /**
   * decode ByteArray with Options
   *
   * @param bitmap    bytes
   * @param reqWidth  required width
   * @param reqHeight required height
   * @param auto      auto resize
   * @return bitmap
   * @throws IOException decode exception
   */
  public static Bitmap decodeByteArray(byte[] bitmap, int reqWidth, int reqHeight, boolean auto) throws IOException {
    //Decode image size
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // A null array throws NullPointerException here, before any decoding.
    BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);

    // Calculate inSampleSize
    if (reqWidth > 0 || reqHeight > 0) {
      calculateInSampleSize(reqWidth, reqHeight, options, auto);
    }

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    Bitmap bm = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length, options);
    // A null result from BitmapFactory means the bytes were not a decodable image.
    if (bm == null) {
      throw new IOException(StringDecoder._se_v1(EMPTY_STRING).intern());
    }
    return bm;
  }

  /**
   * decode Movie
   *
   * @param res   resource
   * @param resId resource id
   * @return movie
   */
  private static Movie decodeMovieResource(Resources res, int resId) {
    InputStream is = res.openRawResource(resId);
    return Movie.decodeStream(is);
  }

  /**
   * loadMovie reports a null result from this method as a failure.
   */
  public static Movie decodeMovie(byte[] bytes) {
    return Movie.decodeByteArray(bytes, 0, bytes.length);
  }

  /**
   * calculate inSampleSize with the image size
   *
   * @param reqWidth  required width
   * @param reqHeight required height
   * @param options   options with image size
   * @param auto      use the larger ratio when both sizes are given, else the smaller one
   */
  private static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, boolean auto) {
    // Raw height and width of image
    float height = options.outHeight;
    float width = options.outWidth;
    int inSampleSize = 1;

    // Sampling applies only when the image exceeds a target in either dimension. A zero target is
    // exceeded by any positive size, so a single given dimension always reaches the ratio
    // branches.
    if (height > reqHeight || width > reqWidth) {

      // Calculate ratios of height and width to requested height and width
      if (reqHeight == 0) {
        // Only width is given. A 1000-pixel-wide image with reqWidth 300 gives floor(3.33) = 3. A
        // ratio below 1 floors to 0, which BitmapFactory handles as 1.
        inSampleSize = (int) Math.floor(width / reqWidth);
      } else if (reqWidth == 0) {
        inSampleSize = (int) Math.floor(height / reqHeight);
      } else {
        final int heightRatio = (int) Math.floor(height / reqHeight);
        final int widthRatio = (int) Math.floor(width / reqWidth);

        // With auto, the larger ratio makes the result fit within both targets; without it, the
        // smaller ratio keeps both sides at or above them. For 1200x800 against 300x400, the
        // ratios are 4 and 2, so the result is 4 or 2.
        inSampleSize = auto ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
      }
    }

    options.inSampleSize = inSampleSize;
  }

  /**
   * This path does not wrap the callback in MainThreadCallback, so it runs on whichever thread the
   * client calls it from.
   */
  public static void download(String url, int retry, final Call.Callback callback) {
    enqueueWithRetry(url, retry, callback);
  }

  public static void loadBitmap(final String url, final int size,
                                final ResultCallback<Bitmap> callback) {
    final MainThreadCallback<Bitmap> mainThreadCallback = new MainThreadCallback<>(callback);
    final RoundedOptions roundedOptions = null;
    // A retry count of 2 allows up to three attempts in total.
    enqueueWithRetry(url, 2, new Call.Callback() {

      @Override
      public void onFailure(Call call, Exception e) {
        mainThreadCallback.onFailure(e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        try {
          // The height target is 0, so size bounds only the width and auto has no effect.
          Bitmap bitmap = decodeByteArray(response.getBody(), size, 0, true);
          if (roundedOptions != null && roundedOptions.radius > 0) {
            bitmap = roundBitmap(bitmap, roundedOptions.radius, roundedOptions.topLeft, roundedOptions.topRight, roundedOptions.bottomRight, roundedOptions.bottomLeft);
          }
          if (bitmap != null) {
            mainThreadCallback.onSuccess(bitmap);
          } else {
            mainThreadCallback.onFailure(new IllegalStateException(StringDecoder._se_v1(EMPTY_STRING).intern() + call.request()));
          }
        } catch (Throwable e) {
          // Any decode error, including the IOException for undecodable bytes, reaches the caller
          // as a failure instead of escaping the network callback.
          mainThreadCallback.onFailure(e);
        }
      }

    });
  }

  public static void loadBytes(final String url, final ResultCallback<byte[]> callback) {
    final MainThreadCallback<byte[]> mainThreadCallback = new MainThreadCallback<>(callback);
    enqueueWithRetry(url, 2, new Call.Callback() {

      @Override
      public void onFailure(Call call, Exception e) {
        mainThreadCallback.onFailure(e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        try {
          // The body bytes are delivered without decoding, with the same retry count and
          // main-thread delivery as the other loaders.
          byte[] bytes = response.getBody();
          if (bytes != null) {
            mainThreadCallback.onSuccess(bytes);
          } else {
            mainThreadCallback.onFailure(new IllegalStateException(StringDecoder._se_v1(EMPTY_STRING).intern() + call.request()));
          }
        } catch (Throwable e) {
          mainThreadCallback.onFailure(e);
        }
      }

    });
  }

  public static boolean isCached(String url) {
    boolean exists;
    try {
      String algorithm = StringDecoder._se_v1(EMPTY_STRING).intern();
      // This checks only that the file exists. An empty file still counts as cached, even though
      // the interceptor would fetch it again.
      File cache = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(algorithm, url.toString().getBytes()));
      exists = cache.exists();
    } catch (Throwable ignored) {
      // A null url, or any other error while building the name, reports not cached.
      exists = false;
    }

    return exists;
  }

  /**
   * On failure waits 500 ms and tries again while retries are left.
   */
  private static void enqueueWithRetry(final String url, final int retry, final Call.Callback callback) {
    // The tag set here is what the cache interceptor compares against to decide whether to use the
    // cache.
    Request request = new Request.Builder().url(url).tag(StringDecoder._se_v1(EMPTY_STRING).intern())
        .method(StringDecoder._se_v1(EMPTY_STRING).intern()).build();

    httpClient.newCall(request).enqueue(new Call.Callback() {

      @Override
      public void onFailure(Call call, Exception e) {
        try {
          if (retry > 0) {
            // Sleeps on the thread that delivered the failure, then starts a new call with one
            // fewer retry. The same callback is passed on, so only the final outcome reaches it.
            Thread.sleep(500);
            download(url, retry - 1, callback);
          } else {
            callback.onFailure(call, e);
          }
        } catch (Throwable e1) {
          // If sleeping or re-enqueueing throws, the error reaches the callback wrapped in a
          // RuntimeException.
          callback.onFailure(call, new RuntimeException(e1));
        }
      }

      @Override
      public void onResponse(Call call, Response response) {
        // Any response, including non-200 codes, is passed on as a response and is not retried.
        callback.onResponse(call, response);
      }

    });
  }

  public static void loadMovie(final String url, final ResultCallback<Movie> callback) {
    final MainThreadCallback<Movie> mainThreadCallback = new MainThreadCallback<>(callback);
    enqueueWithRetry(url, 2, new Call.Callback() {

      @Override
      public void onFailure(Call call, Exception e) {
        mainThreadCallback.onFailure(e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        try {
          // A null body throws inside decodeMovie, and the catch below reports it.
          Movie movie = decodeMovie(response.getBody());
          if (movie != null) {
            mainThreadCallback.onSuccess(movie);
          } else {
            mainThreadCallback.onFailure(new IllegalStateException(StringDecoder._se_v1(EMPTY_STRING).intern() + call.request()));
          }
        } catch (Throwable e) {
          mainThreadCallback.onFailure(e);
        }
      }

    });
  }

  /**
   * Result interface for the load methods; MainThreadCallback posts to it on the main thread.
   */
  public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailure(Throwable throwable);
  }

  public final static class MainThreadCallback<T> implements ResultCallback<T> {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread produced
     * the result.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ResultCallback<T> callback;

    public MainThreadCallback(ResultCallback<T> callback) {
      this.callback = callback;
    }

    public static ResultCallback getCallback(MainThreadCallback mainThreadCallback) {
      return mainThreadCallback.callback;
    }

    @Override
    public void onSuccess(final T t) {
      // A null wrapped callback drops the result without posting anything.
      if (callback != null) {
        mainHandler.post(new Runnable() {

          @Override
          public void run() {
            getCallback(MainThreadCallback.this).onSuccess(t);
          }

        });
      }
    }

    @Override
    public void onFailure(final Throwable e) {
      if (callback != null) {
        mainHandler.post(new Runnable() {

          @Override
          public void run() {
            getCallback(MainThreadCallback.this).onFailure(e);
          }

        });
      }
    }

  }

  /**
   * Settings in the form roundBitmap takes: radius in pixels, and true for each corner that should
   * be rounded.
   */
  public final static class RoundedOptions {

    public int radius = 20;
    public boolean topLeft = true;
    public boolean topRight = true;
    public boolean bottomRight = true;
    public boolean bottomLeft = true;

  }

}
