/*
 * Picks one device-identifier source per device manufacturer when the class loads, then exposes it
 * through a lazily built singleton and two static queries. The static initializer maps
 * Build.MANUFACTURER to an index and the index to an IdSource implementation, or to null when no
 * case matches. Building the singleton stores the application context and calls isValid once; for
 * service-based sources this binds a remote service and waits briefly for it. isAvailable and
 * getDeviceId return false or null until getInstance has run. Sources read the id from a bound
 * service through a Binder transaction, from a content provider query or call, or from a
 * reflectively loaded class, and cache it after the first success.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.i.dyc.PackageInfoLookup;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 按设备制造商选择设备ID来源
 */
public class DeviceIdHelper {

  /**
   * Upper-cased once at class load; every manufacturer comparison in the static initializer uses
   * this value.
   */
  public static final String manufacturer = Build.MANUFACTURER.toUpperCase();// 设备制造商
  /**
   * Assigned once in the static initializer and never reassigned; null when the manufacturer
   * matches no case, which makes both public queries fail.
   */
  static final IdSource source;
  /**
   * Set only by the private constructor, so it stays null until getInstance is first called.
   */
  static Context appContext;
  /**
   * Result of the single isValid call made at construction; getDeviceId refuses to query the
   * source while it is false.
   */
  static boolean ready;
  /**
   * volatile so the double-checked locking in getInstance publishes a fully constructed object to
   * other threads.
   */
  private static volatile DeviceIdHelper instance;

  private DeviceIdHelper() {
    appContext = GtcProvider.context();
    // isValid may block here: for BaseSource subclasses it binds a service and waits up to one
    // second for the connection.
    ready = source != null && source.isValid(appContext);
  }

  static {
    // Two-step selection: the first switch turns the manufacturer into an index by hash code,
    // confirming each hit with equals because distinct strings can share a hash; the second switch
    // maps the index to a source. An unmatched manufacturer leaves index at -1.
    int index = -1;
    switch (manufacturer.hashCode()) {
      case -2053026509:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 0;
        }
        break;
      case -1881642058:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 1;
        }
        break;
      case -1712043046:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 2;
        }
        break;
      case -1706170181:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 3;
        }
        break;
      case -1134767290:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 4;
        }
        break;
      case -602397472:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 5;
        }
        break;
      case 89198:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 6;
        }
        break;
      case 89200:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 7;
        }
        break;
      case 2018896:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 8;
        }
        break;
      case 2255112:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 9;
        }
        break;
      case 2432928:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 10;
        }
        break;
      case 2634924:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 11;
        }
        break;
      case 68924490:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 12;
        }
        break;
      case 73239724:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 13;
        }
        break;
      case 74632627:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 14;
        }
        break;
      case 77852109:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 15;
        }
        break;
      case 630905871:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 16;
        }
        break;
      case 1670208650:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 17;
        }
        break;
      case 1972178256:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 18;
        }
        break;
      case 2141820391:
        if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
          index = 19;
        }
        break;
      default:
        break;
    }

    // Several indices share one source type; -1 and any unlisted index fall to the default and
    // leave source null.
    switch (index) {
      case 0:
      case 6:
      case 7:
      case 16:
        source = new SimpleSource();
        break;

      case 1:
      case 5:
      case 10:
        source = new SignatureSource();
        break;

      case 2:
        source = new ComponentSource();
        break;

      case 3:
      case 4:
      case 15:
        source = new ReflectiveSource();
        break;

      case 8:
        source = new Base64Source();
        break;

      case 9:
      case 11:
        source = new UriSource();
        break;

      case 12:
        source = new AidlSource();
        break;

      case 13:
        source = new CursorSource();
        break;

      case 14:
        source = new ProviderSource();
        break;

      case 17:
        source = new VersionedServiceSource();
        break;

      case 18:
      case 19:
        source = new ServiceSource();
        break;

      default:
        source = null;
        break;
    }
  }

  /**
   * Get the DeviceId manager instance
   *
   * @return The DeviceId manager instance
   */
  public static DeviceIdHelper getInstance() {
    // The outer check avoids locking once the instance exists; the inner check, under the class
    // lock, stops two threads from both constructing and so both binding a service.
    if (instance == null) {
      synchronized (DeviceIdHelper.class) {
        if (instance == null) {
          instance = new DeviceIdHelper();
        }
      }
    }
    return instance;
  }

  /**
   * 当前sdk是否支持设备id
   *
   * @return boolean-是否可用
   */
  public static boolean isAvailable() {
    // Any exception from the source is swallowed and reported as unsupported.
    try {
      if (appContext == null) {
        return false;
      }
      if (source == null) {
        return false;
      }
      // Unlike getDeviceId this ignores ready, so it can report true even when the initial isValid
      // call failed.
      return source.isSupported(appContext);
    } catch (Throwable e) {
    }
    return false;
  }

  /**
   * 获取设备id
   *
   * @return String - 设备id
   */
  public static String getDeviceId() {
    try {
      if (appContext == null) {
        return null;
      }
      if (source == null || !ready) {
        return null;
      }
      return source.getId(appContext);
    } catch (Throwable e) {
    }
    return null;
  }

  /**
   * Passes a class name and no action, so isValid targets an explicit component when that name is
   * non-empty; the transaction uses code 1 and sends no package name, signature or extra id, since
   * the base getters return null.
   */
  public static final class SimpleSource extends BaseSource {
    public SimpleSource() {
      super(
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(),
          null,
          StringDecoder._se_v1("").intern());
    }
  }

  /**
   * Same constructor shape as SimpleSource: package, class, no action, and a service name that
   * becomes the Binder interface descriptor.
   */
  public static final class ComponentSource extends BaseSource {
    public ComponentSource() {
      super(
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(),
          null,
          StringDecoder._se_v1("").intern());
    }
  }

  /**
   * No class name, so isValid addresses the service by package and action instead of by component.
   */
  public static final class ServiceSource extends BaseSource {
    public ServiceSource() {
      super(
          StringDecoder._se_v1("").intern(),
          null,
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern());
    }
  }

  /**
   * Every constructor argument is Base64-decoded before use; getType returns 2, which becomes the
   * transaction code sent to the service.
   */
  public static final class Base64Source extends BaseSource {
    public Base64Source() {
      super(
          decode(StringDecoder._se_v1("").intern()),
          decode(StringDecoder._se_v1("").intern()),
          decode(StringDecoder._se_v1("").intern()),
          decode(StringDecoder._se_v1("").intern()));
    }

    @Override
    public final int getType() {
      return 2;
    }

    private static String decode(String base64) {
      // new String without a charset uses the platform default charset for the decoded bytes.
      return new String(Base64.decode(base64, Base64.DEFAULT));
    }
  }

  /**
   * Same binding setup as SimpleSource, but getType is overridden so the id transaction uses code
   * 2 instead of 1.
   */
  public static final class VersionedServiceSource extends BaseSource {
    public VersionedServiceSource() {
      super(
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(),
          null,
          StringDecoder._se_v1("").intern());
    }

    @Override
    public final int getType() {
      return 2;
    }
  }

  /**
   * Binds by package and action, then, instead of the synchronous string transaction of
   * BaseSource, sends a callback Binder and waits for the service to call it back with the id.
   */
  public static final class AidlSource extends BaseSource {
    /**
     * One-shot: after the first callback counts it down, later getId calls no longer wait on it.
     */
    final CountDownLatch resultLatch = new CountDownLatch(1);

    public AidlSource() {
      super(
          StringDecoder._se_v1("").intern(),
          null,
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern());
    }

    /**
     * Same installed-and-versioned test as BaseSource.isSupported, without caching: API 28 and
     * later use the long version code, older releases the int versionCode; any exception, such as
     * a missing package, gives false.
     */
    public static boolean checkVersion() {
      try {
        PackageInfo pi = PackageInfoLookup
            .getPackageInfo(StringDecoder._se_v1("").intern(), 0);
        if (Build.VERSION.SDK_INT >= 28) {
          long longVersionCode = pi.getLongVersionCode();
          return longVersionCode >= 1;
        } else if (pi.versionCode > 0) {
          return true;
        }
      } catch (Throwable e) {
      }
      return false;
    }

    @Override
    public final String getId(Context context) {
      if (!TextUtils.isEmpty(cachedId)) {
        return cachedId;
      }
      if (connector != null) {
        // The raw binder is used for the transaction, but only after checking that the wrapped
        // proxy exists, meaning isValid connected in time.
        IBinder binder = connector.binder;
        if (connector.remote != null) {
          try {
            // The callback stores the id only for result code 0 with a non-null bundle, but counts
            // down in every case so the wait below ends promptly.
            ResultCallback callback = new ResultCallback() {
              @Override
              public final void onResult(int code, Bundle extras) {
                if (code == 0 && extras != null) {
                  cachedId = extras.getString(StringDecoder._se_v1("").intern());
                }
                resultLatch.countDown();
              }
            };

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
              // The request carries only the interface token and the callback binder, sent with
              // transaction code 2.
              data.writeInterfaceToken(StringDecoder._se_v1("").intern());
              data.writeStrongBinder(callback.asBinder());
              binder.transact(2, data, reply, 0);
              // readException rethrows an exception reported by the remote side, which lands in
              // the outer catch and leaves cachedId as it was.
              reply.readException();
            } finally {
              reply.recycle();
              data.recycle();
            }

            // The callback may arrive on a Binder thread after transact returns, so wait up to one
            // second; on timeout cachedId may still be empty and is returned as is.
            resultLatch.await(1, TimeUnit.SECONDS);
            if (!TextUtils.isEmpty(cachedId)) {
              // Unbinding only after a non-empty id keeps the connection open for a retry when
              // this attempt produced nothing.
              if (connector != null) {
                context.unbindService(connector);
              }
            }
          } catch (Throwable e) {
          }
        }
      }

      return cachedId;
    }

    /**
     * Hand-written Binder stub: attachInterface lets queryLocalInterface return this object for
     * in-process callers, and onTransact unpacks incoming calls into onResult.
     */
    public abstract static class ResultCallback extends Binder implements IInterface {

      public ResultCallback() {
        this.attachInterface(this, StringDecoder._se_v1("").intern());
      }

      @Override
      public IBinder asBinder() {
        return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
          throws RemoteException {
        String descriptor = StringDecoder._se_v1("").intern();
        switch (code) {
          // Answers the framework's descriptor query with the same descriptor attached in the
          // constructor.
          case IBinder.INTERFACE_TRANSACTION: {
            reply.writeString(descriptor);
            return true;
          }
          // Code 2 carries an int result code, then a presence flag and, when that flag is
          // non-zero, a parcelled Bundle, the usual layout for a nullable Parcelable argument.
          case 2: {
            data.enforceInterface(descriptor);
            int resultCode = data.readInt();
            Bundle extras;
            if (0 != data.readInt()) {
              extras = Bundle.CREATOR.createFromParcel(data);
            } else {
              extras = null;
            }
            this.onResult(resultCode, extras);
            reply.writeNoException();
            return true;
          }
        }
        // Any other code gets Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }

      public abstract void onResult(int code, Bundle extras);
    }
  }

  /**
   * Loads a class by name in isSupported and invokes an instance method taking a Context in getId;
   * isValid is always true, so ready depends only on a source being chosen.
   */
  public static final class ReflectiveSource implements IdSource {

    /**
     * static, so the id is shared by all instances of this source.
     */
    private static String cachedId;
    private Class<?> loadedClass = null;

    @Override
    @SuppressLint({"PrivateApi"})
    public final boolean isSupported(Context context) {
      try {
        // Sets loadedClass as a side effect; getId relies on this having run first, since with
        // loadedClass still null the call fails inside the catch and yields null.
        this.loadedClass = Class.forName(StringDecoder._se_v1("").intern());
        return true;
      } catch (Throwable e) {
        return false;
      }
    }

    @Override
    public final boolean isValid(Context context) {
      return true;
    }

    @Override
    public final String getId(Context context) {
      if (TextUtils.isEmpty(cachedId)) {
        try {
          Object target = this.loadedClass.newInstance();
          // The method's return value is turned into a String with String.valueOf and kept until a
          // later call fails.
          cachedId = String.valueOf(this.loadedClass
              .getMethod(StringDecoder._se_v1("").intern(), Context.class)
              .invoke(target, context));
        } catch (Throwable e) {
          cachedId = null;
        }
      }

      return cachedId;
    }
  }

  /**
   * Provider source with both authority and path supplied; all of its behaviour comes from
   * BaseProviderSource.
   */
  public static final class UriSource extends BaseProviderSource {
    public UriSource() {
      super(
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern());
    }
  }

  /**
   * Passes an empty path, sets a one-column projection before each query, and adds a fallback
   * check in isSupported.
   */
  public static final class CursorSource extends BaseProviderSource {
    public CursorSource() {
      super(
          StringDecoder._se_v1("").intern(), "");
    }

    @Override
    public final boolean isSupported(Context context) {
      // When the authority does not resolve, fall back to querying a fixed URI and comparing one
      // column's value with an expected string; only an exact match marks the source available.
      if (!super.isSupported(context)) {
        Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
        try {
          Cursor cursor = context.getContentResolver()
              .query(uri, null, null, new String[]{StringDecoder._se_v1("").intern()}, null);
          // A null cursor returns false without setting checked, so the next call repeats the
          // query.
          if (cursor == null) {
            return false;
          }
          // The result of moveToFirst is not checked; a failure while reading from an empty cursor
          // goes to the catch and reports false.
          cursor.moveToFirst();
          int index = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
          if (index >= 0) {
            String trueString = cursor.getString(index);
            // An empty value returns without recording checked or available, so the check is
            // repeated later.
            if (TextUtils.isEmpty(trueString)) {
              return false;
            }
            available = StringDecoder._se_v1("").intern().equals(trueString);
          } else {
            available = false;
          }
        } catch (Throwable e) {
          // available is the static field of BaseProviderSource, so this result is also what other
          // provider-source instances see once they are checked.
          available = false;
          return false;
        }
      } else {
        available = true;
      }
      checked = true;
      return available;
    }

    @Override
    public final String getId(Context context) {
      // Reassigned on every call and read by the base query as its projection.
      this.projection = new String[]{StringDecoder._se_v1("").intern()};
      return super.getId(context);
    }
  }

  /**
   * The only source here that overrides the package-name, signature-hash and extra-id getters, so
   * its transaction carries all three strings.
   */
  public static final class SignatureSource extends BaseSource {
    private String signatureHash;
    private String appPackageName;

    public SignatureSource() {
      super(
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern());
    }

    @Override
    public final String getPackageName(Context context) {
      // Caches the caller's own package name after the first call.
      if (TextUtils.isEmpty(appPackageName)) {
        appPackageName = context.getPackageName();
      }
      return appPackageName;
    }

    @SuppressLint({"PackageManagerGetSignatures"})
    @Override
    public final String getSignatureHash(Context context) {
      if (TextUtils.isEmpty(signatureHash)) {
        try {
          String packageName = getPackageName(context);
          appPackageName = packageName;
          // Flag 64 is PackageManager.GET_SIGNATURES, needed for the signatures array to be
          // filled.
          PackageInfo packageInfo = PackageInfoLookup.getPackageInfo(packageName, 64);
          Signature[] signatures = packageInfo.signatures;
          if (signatures != null && signatures.length > 0) {
            // Only the first certificate is hashed.
            byte[] byteArray = signatures[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            byte[] hashArray = digest.digest(byteArray);
            StringBuilder builder = new StringBuilder();
            for (byte b : hashArray) {
              // OR-ing 0x100 forces three hex digits, so substring(1, 3) gives exactly two,
              // zero-padded: byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1 becomes 0x1FF,
              // then "ff".
              builder.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
            }
            // Left null when there are no signatures or hashing fails, so the next call retries.
            signatureHash = builder.toString();
          }
        } catch (Throwable e) {
        }
      }
      return signatureHash;
    }

    @Override
    public final String getExtraId() {
      return StringDecoder._se_v1("").intern();
    }
  }

  /**
   * Checks that a content provider authority resolves, then calls a provider method through
   * ContentProviderClient.call and reads a status code and the id from the returned Bundle.
   */
  public static final class ProviderSource implements IdSource {

    private boolean installed = false;
    private boolean checked = false;
    private String cachedId = null;

    private ProviderSource() {
    }

    @Override
    public final boolean isSupported(Context context) {
      boolean supported;
      // The result is cached per instance after the first evaluated check; a null context returns
      // false without caching.
      if (this.checked) {
        supported = this.installed;
      } else if (context == null) {
        supported = false;
      } else {
        try {
          supported = false;
          PackageManager packageManager = context.getPackageManager();
          if (packageManager != null) {
            ProviderInfo info = packageManager.resolveContentProvider(
                StringDecoder._se_v1("").intern(), 0);
            if (info != null) {
              supported = true;
            }
          }
        } catch (Throwable e) {
          supported = false;
        }

        this.installed = supported;
        this.checked = true;
      }

      return supported;
    }

    @Override
    public final boolean isValid(Context context) {
      return true;
    }

    @Override
    public final String getId(Context context) {
      try {
        if (TextUtils.isEmpty(cachedId)) {
          Uri authorityUri = Uri.parse(StringDecoder._se_v1("").intern());
          ContentProviderClient client = context.getContentResolver()
              .acquireContentProviderClient(authorityUri);
          Bundle bundle;
          if (client != null) {
            // call passes no argument and no extras; the returned Bundle holds both the status and
            // the id.
            bundle = client.call(StringDecoder._se_v1("").intern(), null, null);
            // release the client through reflection
            try {
              // A failure while releasing is ignored, so a bundle already obtained is still used.
              Class.forName(StringDecoder._se_v1("").intern())
                  .getMethod(StringDecoder._se_v1("").intern())
                  .invoke(client);
            } catch (Throwable e) {
            }
          } else {
            bundle = null;
          }

          // A null bundle returns the current cache, which is empty here, without changing it.
          if (bundle == null) {
            return cachedId;
          }
          // A missing status key reads as -1, which, like any non-zero status, leaves cachedId
          // unchanged.
          if (bundle.getInt(StringDecoder._se_v1("").intern(), -1) == 0) {
            cachedId = bundle.getString(StringDecoder._se_v1("").intern());
          }
        }
      } catch (Throwable e) {
        // Any failure in acquiring, calling or reading clears the cache so the next call tries
        // again.
        cachedId = null;
      }
      return cachedId;
    }
  }

  /**
   * Queries a content provider at a URI built from a prefix, the authority, a separator and the
   * path, and reads one named column of the first row.
   */
  public static class BaseProviderSource implements IdSource {
    /**
     * static, so it is shared across all instances and subclasses, while checked is kept per
     * instance.
     */
    protected static boolean available;
    /**
     * static cache: once any instance reads an id, every instance of this class and its subclasses
     * returns it.
     */
    private static String cachedId;
    String[] projection;
    protected boolean checked = false;
    private String authority;
    private String path;

    public BaseProviderSource(String authority, String path) {
      this.authority = authority;
      this.path = path;
    }

    @Override
    public boolean isSupported(Context context) {
      boolean supported;
      // Once checked, later calls return the shared available flag without resolving the provider
      // again.
      if (this.checked) {
        supported = available;
      } else if (context == null) {
        supported = false;
      } else {
        try {
          PackageManager packageManager = context.getPackageManager();
          if (packageManager != null) {
            ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
            supported = info != null;
          } else {
            supported = false;
          }
        } catch (Throwable e) {
          supported = false;
        }
        available = supported;
        this.checked = true;
      }
      return supported;
    }

    @Override
    public final boolean isValid(Context context) {
      return true;
    }

    @Override
    public String getId(Context context) {
      if (TextUtils.isEmpty(cachedId)) {
        Uri uri = Uri.parse(new StringBuilder(StringDecoder._se_v1("").intern())
            .append(authority)
            .append(StringDecoder._se_v1("").intern())
            .append(path)
            .toString());
        Cursor cursor = null;
        try {
          // projection stays null unless a subclass sets it, in which case the provider returns
          // all columns.
          cursor = context.getContentResolver()
              .query(uri, null, null, projection, null);
          if (cursor != null) {
            cursor.moveToFirst();
            // moveToFirst's result is not checked; any exception while reading resets the id to
            // null, and the finally block closes the cursor either way.
            cachedId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
          }
        } catch (Throwable e) {
          cachedId = null;
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
      return cachedId;
    }
  }

  /**
   * Service-bound source: isValid binds a service by package, optional class and optional action,
   * and getId sends one transaction carrying the package name, signature hash and extra id
   * supplied by the subclass, with getType as the code.
   */
  public static class BaseSource implements IdSource {

    /**
     * Package-private so AidlSource can fill it from its callback.
     */
    String cachedId;
    /**
     * Created lazily in isValid and reused for later binds and for unbinding.
     */
    ServiceConnector connector;
    private boolean supported = false;
    private boolean checked = false;
    /**
     * Handed to the connector; a CountDownLatch cannot be reset, so once counted down, later waits
     * in bind return at once.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private final String packageName;
    private final String className;
    private final String action;
    private final String serviceName;

    public BaseSource(String packageName, String className, String action, String serviceName) {
      this.packageName = packageName;
      this.className = className;
      this.action = action;
      this.serviceName = serviceName;
    }

    public String getExtraId() {
      return null;
    }

    @Override
    public boolean isSupported(Context context) {
      // Cached result from an earlier completed check.
      if (checked) {
        return supported;
      }

      if (context == null ||
          TextUtils.isEmpty(this.packageName)) {
        supported = false;
      } else {
        try {
          String packageName = this.packageName;
          PackageInfo packageInfo = PackageInfoLookup.getPackageInfo(packageName, 0);
          // On API 28 and later the result is returned directly without setting checked, so the
          // lookup repeats on each call; older releases cache it.
          if (Build.VERSION.SDK_INT >= 28) {
            long longVersionCode = packageInfo.getLongVersionCode();
            return longVersionCode >= 1;
          } else {
            supported = packageInfo.versionCode > 0;
          }
        } catch (Throwable e) {
          // A failed lookup, such as a missing package, returns false without caching.
          return false;
        }
      }

      checked = true;
      return supported;
    }

    @Override
    public boolean isValid(Context context) {
      if (context == null || TextUtils.isEmpty(packageName)) {
        return false;
      }

      if (connector == null) {
        connector = new ServiceConnector(serviceName, latch);
      }

      Intent intent = new Intent();

      // With no class name the intent is limited to the package; otherwise it names the full
      // component.
      if (TextUtils.isEmpty(className)) {
        intent.setPackage(packageName);
      } else {
        ComponentName component = new ComponentName(packageName, className);
        intent.setComponent(component);
      }

      if (!TextUtils.isEmpty(action)) {
        intent.setAction(action);
      }

      // bind waits up to one second and returns whether bindService succeeded, even when no binder
      // arrived in that time.
      return connector.bind(context, intent);
    }

    @Override
    public String getId(Context context) {
      // Needs a live proxy from a successful bind; otherwise the cached value, possibly null, is
      // returned.
      if (TextUtils.isEmpty(cachedId) && connector != null && connector.remote != null) {
        try {
          // transactString returns an empty string on failure, which counts as empty, so the
          // connection stays bound and a later call retries.
          cachedId = connector.remote.transactString(getPackageName(context),
              getSignatureHash(context), getExtraId(), getType());
          // the connection is no longer needed once an id is known
          if (!TextUtils.isEmpty(cachedId)) {
            if (connector != null) {
              context.unbindService(connector);
            }
          }
        } catch (Throwable e) {
        }
      }
      return cachedId;
    }

    /**
     * Used as the Binder transaction code; the overriding sources return 2.
     */
    public int getType() {
      return 1;
    }

    /**
     * null means nothing is written for this slot; only SignatureSource overrides it.
     */
    public String getPackageName(Context context) {
      return null;
    }

    public String getSignatureHash(Context context) {
      return null;
    }
  }

  /**
   * Minimal client-side proxy that writes the interface token and any non-empty strings,
   * transacts, and reads back one string.
   */
  public static final class RemoteProxy implements IInterface {
    private IBinder remoteBinder;
    private String descriptor;

    private RemoteProxy(IBinder binder, String descriptor) {
      this.remoteBinder = binder;
      this.descriptor = descriptor;
    }

    /**
     * queryLocalInterface returns a local object when the binder lives in this process; only an
     * existing RemoteProxy is reused, and any other local interface is wrapped anew.
     */
    public static RemoteProxy wrap(IBinder binder, String descriptor) {
      if (binder == null) {
        return null;
      }
      IInterface iInterface = binder.queryLocalInterface(descriptor);
      boolean result = iInterface instanceof RemoteProxy;
      if (result) {
        return (RemoteProxy) iInterface;
      }
      return new RemoteProxy(binder, descriptor);
    }

    @Override
    public final IBinder asBinder() {
      return remoteBinder;
    }

    public final String transactString(String packageName,
        String signature, String extra, int type) {
      String id;
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        data.writeInterfaceToken(descriptor);
        // Empty or null values are skipped rather than written, so the remote sees only the
        // present strings in order: with no package name the signature takes the first slot.
        if (!TextUtils.isEmpty(packageName)) {
          data.writeString(packageName);
        }
        if (!TextUtils.isEmpty(signature)) {
          data.writeString(signature);
        }
        if (!TextUtils.isEmpty(extra)) {
          data.writeString(extra);
        }
        // type is the transaction code: 1 by default, 2 for the overriding sources.
        remoteBinder.transact(type, data, reply, 0);
        reply.readException();
        id = reply.readString();
      } catch (Throwable e) {
        try {
          data.recycle();
          reply.recycle();
        } catch (Exception e2) {
        }
        // Any failure, including a remote exception rethrown by readException, yields the empty
        // string rather than null.
        id = "";
      }
      return id;
    }
  }

  /**
   * Turns the asynchronous bindService callback into a blocking bind by waiting on the shared
   * latch, then wraps the received binder using serviceAction as the interface descriptor.
   */
  public static final class ServiceConnector implements ServiceConnection {

    private String serviceAction;
    private CountDownLatch connectLatch;
    RemoteProxy remote;
    IBinder binder;

    public ServiceConnector(String serviceAction, CountDownLatch connectLatch) {
      this.serviceAction = serviceAction;
      this.connectLatch = connectLatch;
    }

    public final boolean bind(Context context, Intent intent) {
      if (context == null) {
        return false;
      }
      // Already connected, so no new bind is attempted.
      if (remote != null) {
        return true;
      }
      try {
        boolean bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // The wait ends on connection or after one second; on timeout binder is still null, wrap
        // returns null and remote stays null.
        connectLatch.await(1, TimeUnit.SECONDS);
        remote = RemoteProxy.wrap(this.binder, serviceAction);
        return bound;
      } catch (Throwable e) {
      }
      return false;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
      try {
        // The binder is stored before the countdown so bind sees it once its wait ends.
        this.binder = binder;
        connectLatch.countDown();
      } catch (Throwable e) {
      }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
      // Clearing remote lets a later bind call go through to bindService again.
      this.remote = null;
      this.binder = null;
    }

  }

  /**
   * Contract for every source: isSupported tests whether the backing component exists, isValid
   * prepares it once at construction, possibly by binding, and getId fetches the id or returns the
   * cached one.
   */
  public interface IdSource {

    boolean isSupported(Context context);

    boolean isValid(Context context);

    String getId(Context context);
  }
}
