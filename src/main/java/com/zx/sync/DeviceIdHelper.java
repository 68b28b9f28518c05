/*
 * Chooses, once when the class loads, one way of reading a device identifier from the upper-cased
 * Build.MANUFACTURER, and publishes it in the static source field, which stays null when no listed
 * manufacturer matches. Each strategy implements IdSource: isAvailable checks that the vendor
 * package or provider exists, isSupported prepares access (service strategies bind here), and
 * getId returns the identifier. Service strategies bind through ServiceConnector, wait up to one
 * second on a shared latch, then send a Parcel transaction through RemoteIdProxy; provider
 * strategies query or call a ContentProvider. Results and availability flags are mostly held in
 * static fields shared by every instance of a strategy class and its subclasses.
 */
package com.zx.sync;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceIdHelper {
    public static volatile DeviceIdHelper instance = null;

    public static final DeviceIdHelper.IdSource source;

    public static boolean checked = false;

    public static Context appContext;

    static {
        // Upper-casing happens before hashing, so both the hash cases and the equals checks
        // compare against the upper-cased form.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        // match the manufacturer against the known vendors by hash, then by value
        int index = -1;
        // A hash hit whose text is not equal leaves index at -1, so a hash collision falls through
        // to the null strategy just like an unknown manufacturer.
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
        // Several manufacturer indexes share one strategy class; index -1 reaches default, leaving
        // source null, so callers must check it before use.
        switch (index) {
            case 0:
            case 6:
            case 7:
            case 16:
                source = new DeviceIdHelper.BasicServiceSource();
                break;
            case 1:
            case 5:
            case 10:
                source = new DeviceIdHelper.SignatureSource();
                break;
            case 2:
                source = new DeviceIdHelper.ServiceSource();
                break;
            case 3:
            case 4:
            case 15:
                source = new DeviceIdHelper.ReflectiveSource();
                break;
            case 8:
                source = new DeviceIdHelper.EncodedServiceSource();
                break;
            case 9:
            case 11:
                source = new DeviceIdHelper.ProviderBackedSource();
                break;
            case 12:
            case 18:
            case 19:
                source = new DeviceIdHelper.LegacyServiceSource();
                break;
            case 13:
                source = new DeviceIdHelper.CursorProviderSource();
                break;
            case 14:
                source = new DeviceIdHelper.ProviderClientSource();
                break;
            case 17:
                source = new DeviceIdHelper.VersionedServiceSource();
                break;
            default:
                source = null;
        }
    }

    /**
     * Turns the asynchronous bindService callback into a blocking call: onServiceConnected stores
     * the binder and counts down the latch that bind waits on.
     */
    public static class ServiceConnector implements ServiceConnection {
        public String desc;

        public CountDownLatch latch;

        /**
         * Once set, bind returns true at once and skips rebinding; onServiceDisconnected clears it
         * so the next bind call binds again.
         */
        public DeviceIdHelper.RemoteIdProxy proxy;
        public IBinder binder;

        public ServiceConnector(String desc, CountDownLatch latch) {
            this.desc = desc;
            this.latch = latch;
        }

        public boolean bind(Context context, Intent intent) {
            if (this.proxy != null) {
                return true;
            } else {
                try {
                    // Flag 1 is Context.BIND_AUTO_CREATE; the returned flag only says the bind
                    // request was accepted, not that the connection arrived.
                    boolean ret = context.bindService(intent, this, 1);
                    // Waits at most one second and ignores whether the wait timed out; with no
                    // binder yet, proxy stays null while ret can still be true. A latch already at
                    // zero returns immediately, so only the first wait on a given latch actually
                    // blocks.
                    this.latch.await(1L, TimeUnit.SECONDS);
                    if (this.binder == null) {
                        this.proxy = null;
                    } else {
                        // queryLocalInterface returns an object only when the service lives in
                        // this process; otherwise the binder is wrapped in a RemoteIdProxy
                        // carrying the same descriptor.
                        IInterface inter = this.binder.queryLocalInterface(this.desc);
                        this.proxy = inter instanceof DeviceIdHelper.RemoteIdProxy ? (DeviceIdHelper.RemoteIdProxy)inter : new DeviceIdHelper.RemoteIdProxy(this.binder, this.desc);
                    }

                    return ret;
                } catch (Throwable e) {
                    return false;
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binder = service;
                // Releases the await in bind; the binder is stored first so bind sees it once the
                // latch opens.
                this.latch.countDown();
            } catch (Throwable ignored) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes the next bind start a new binding instead of reusing the
            // dead proxy.
            this.proxy = null;
            this.binder = null;
        }
    }

    /**
     * Passes three extra strings to the remote transaction: this app's package name, a hex digest
     * of its first signing certificate, and a fixed query key.
     */
    public static class SignatureSource extends DeviceIdHelper.BaseServiceSource {
        public String signatureHash;
        public String appPackageName;

        public SignatureSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        public String getQueryKey() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        public String getPackageName(Context context) {
            if (TextUtils.isEmpty(this.appPackageName)) {
                this.appPackageName = context.getPackageName();
            }

            return this.appPackageName;
        }

        @SuppressLint({"PackageManagerGetSignatures"})
        @Override
        public String getSignatureHash(Context context) {
            // The hash is computed once and cached; if signatures are missing or any step throws,
            // it stays null and is tried again on the next call.
            if (TextUtils.isEmpty(this.signatureHash)) {
                try {
                    if (TextUtils.isEmpty(this.appPackageName)) {
                        this.appPackageName = context.getPackageName();
                    }

                    // Flag 64 is PackageManager.GET_SIGNATURES, needed so pi.signatures is filled.
                    PackageInfo pi = PackageInfoUtils.getPackageInfo(this.appPackageName, 64);
                    if (pi.signatures != null && pi.signatures.length > 0) {
                        // Only the first signature is digested, even if the package has several.
                        byte[] signature = pi.signatures[0].toByteArray();
                        MessageDigest msgDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                        byte[] digest = msgDigest.digest(signature);
                        StringBuilder sb = new StringBuilder();

                        // two lowercase hex digits per byte
                        for(byte b : digest) {
                            // OR-ing with 256 forces exactly three hex digits so substring(1, 3)
                            // keeps a leading zero: b = 0x0A gives 0x10A, "10a", then "0a"; b = -1
                            // gives 255, 0x1FF, "1ff", then "ff".
                            sb.append(Integer.toHexString(256 | b & 255).substring(1, 3));
                        }

                        this.signatureHash = sb.toString();
                    }
                } catch (Throwable ignored) {
                }
            }

            return this.signatureHash;
        }
    }

    /**
     * Reads the identifier by calling a method on a ContentProviderClient and accepting it only
     * when the returned Bundle reports code 0; unlike the other provider source, the cached value
     * is per instance.
     */
    public static class ProviderClientSource implements DeviceIdHelper.IdSource {
        public boolean supported = false;
        public boolean checked = false;

        public String oaid = null;

        public ProviderClientSource() {
        }

        @Override
        public boolean isSupported(Context context) {
            return true;
        }

        @Override
        public String getId(Context context) {
            try {
                if (TextUtils.isEmpty(this.oaid)) {
                    Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
                    ContentResolver resolver = context.getContentResolver();
                    ContentProviderClient cpc = resolver.acquireContentProviderClient(uri);
                    Bundle bundle = null;
                    if (null != cpc) {
                        // The provider call takes a method name with no argument and no extras; a
                        // null client leaves bundle null.
                        bundle = cpc.call(StringDecoder._se_v1("").intern(), (String)null, (Bundle)null);

                        // release the client through reflection
                        try {
                            // A failed release is ignored so the bundle already received is still
                            // used.
                            Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
                            Method method = clazz.getMethod(StringDecoder._se_v1("").intern());
                            method.invoke(cpc);
                        } catch (Throwable ignored) {
                        }
                    }

                    // No client or no result returns the current cached value, which is still
                    // empty at this point.
                    if (bundle == null) {
                        return this.oaid;
                    }

                    // A missing code key reads as -1 and is treated like any non-zero code,
                    // leaving oaid unchanged.
                    int code = bundle.getInt(StringDecoder._se_v1("").intern(), -1);
                    if (0 == code) {
                        this.oaid = bundle.getString(StringDecoder._se_v1("").intern());
                    }
                }
            } catch (Throwable e) {
                // Any exception, from acquiring, calling or reading, clears the cached value.
                this.oaid = null;
            }

            return this.oaid;
        }

        @Override
        public boolean isAvailable(Context context) {
            // The provider lookup runs once and is cached per instance; a null context returns
            // false without marking the check done.
            if (this.checked) {
                return this.supported;
            } else if (context == null) {
                return false;
            } else {
                try {
                    PackageManager pm = DeviceInfo.getPackageManager(context);
                    this.supported = pm != null && pm.resolveContentProvider(StringDecoder._se_v1("").intern(), 0) != null;
                } catch (Throwable e) {
                    this.supported = false;
                }

                this.checked = true;
                return this.supported;
            }
        }
    }

    /**
     * Queries a content provider through the parent's URI building, with its authority and path
     * fixed at construction.
     */
    public static class ProviderBackedSource extends DeviceIdHelper.UriQuerySource {
        public ProviderBackedSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Passes a null class name, so isSupported targets the service by package and action instead
     * of by explicit component.
     */
    public static class LegacyServiceSource extends DeviceIdHelper.BaseServiceSource {
        public LegacyServiceSource() {
            super(StringDecoder._se_v1("").intern(), (String)null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static class EncodedServiceSource extends DeviceIdHelper.BaseServiceSource {
        public EncodedServiceSource() {
            // All four service coordinates are Base64-decoded at construction and sent with
            // transaction code 2.
            super(getString(StringDecoder._se_v1("").intern()), getString(StringDecoder._se_v1("").intern()), getString(StringDecoder._se_v1("").intern()), getString(StringDecoder._se_v1("").intern()));
        }

        // decodes a Base64 value into text
        public static String getString(String base64) {
            // Flag 0 is Base64.DEFAULT; the bytes become text in the platform default charset, and
            // invalid Base64 makes Base64.decode throw during construction.
            return new String(Base64.decode(base64, 0));
        }

        @Override
        public int getTransactCode() {
            return 2;
        }
    }

    /**
     * Binds by explicit component with no action set, and sends transaction code 2 instead of the
     * default 1.
     */
    public static class VersionedServiceSource extends DeviceIdHelper.BaseServiceSource {
        public VersionedServiceSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (String)null, StringDecoder._se_v1("").intern());
        }

        @Override
        public int getTransactCode() {
            return 2;
        }
    }

    /**
     * Binds by explicit component with no action and uses the default transaction code 1.
     */
    public static class ServiceSource extends DeviceIdHelper.BaseServiceSource {
        public ServiceSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (String)null, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Same binding shape as ServiceSource, with different component coordinates and no action.
     */
    public static class BasicServiceSource extends DeviceIdHelper.BaseServiceSource {
        public BasicServiceSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (String)null, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Loads a class by name in isAvailable and calls one of its methods with a Context in getId;
     * the result is kept in a static field shared by all instances.
     */
    public static class ReflectiveSource implements DeviceIdHelper.IdSource {
        public static String oaid;
        public Class<?> clazz = null;

        public ReflectiveSource() {
        }

        @Override
        public boolean isSupported(Context context) {
            return true;
        }

        @Override
        public String getId(Context context) {
            // getId depends on isAvailable having set clazz first; if it has not, newInstance
            // throws and the catch leaves oaid null.
            if (TextUtils.isEmpty(oaid)) {
                try {
                    Object obj = this.clazz.newInstance();
                    Method method = this.clazz.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    // The class needs a public no-argument constructor and a public method taking
                    // a Context; String.valueOf turns whatever object it returns into text.
                    oaid = String.valueOf(method.invoke(obj, context));
                } catch (Throwable e) {
                    oaid = null;
                }
            }

            return oaid;
        }

        @SuppressLint({"PrivateApi"})
        @Override
        public boolean isAvailable(Context context) {
            try {
                // Loads the class again on every call and keeps the Class for getId; a missing
                // class returns false.
                this.clazz = Class.forName(StringDecoder._se_v1("").intern());
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * Uses an empty path, and before querying sets a one-element array that the parent passes in
     * the selection-arguments position of query.
     */
    public static class CursorProviderSource extends DeviceIdHelper.UriQuerySource {
        public CursorProviderSource() {
            super(StringDecoder._se_v1("").intern(), "");
        }

        @Override
        public String getId(Context context) {
            // Set on every call because the parent reads the field when it builds the query.
            this.projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.getId(context);
        }

        @Override
        public boolean isAvailable(Context context) {
            // Later calls reach the parent's cached flag, so the fallback query below runs again
            // whenever that flag is false.
            if (!super.isAvailable(context)) {
                Uri uri = Uri.parse(StringDecoder._se_v1("").intern());

                try {
                    // The projection is null, so all columns come back, and the one-element array
                    // is passed as the selection arguments.
                    Cursor cursor = context.getContentResolver().query(uri, (String[])null, (String)null, new String[]{StringDecoder._se_v1("").intern()}, (String)null);
                    if (cursor == null) {
                        return false;
                    }

                    // On an empty cursor moveToFirst leaves no row, so getString throws and the
                    // catch returns false.
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                    if (index >= 0) {
                        String value = cursor.getString(index);
                        // An empty value returns false without updating available or checked, so
                        // the check repeats next time.
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }

                        // Availability here means the column holds exactly the expected text; any
                        // other value gives false.
                        available = StringDecoder._se_v1("").intern().equals(value);
                    } else {
                        available = false;
                    }
                } catch (Throwable e) {
                    available = false;
                    return false;
                }
            } else {
                available = true;
            }

            // This checked is the inherited per-instance field, which makes the parent return its
            // stored flag on later calls.
            checked = true;
            return available;
        }
    }

    /**
     * Reads one column from a content URI built as a fixed prefix, the authority, a separator and
     * the path. oaid and available are static, shared by every UriQuerySource subclass, while
     * checked belongs to each instance.
     */
    public static class UriQuerySource implements DeviceIdHelper.IdSource {
        public boolean checked = false;
        public static String oaid;
        public static boolean available;
        public String authority;
        public String path;
        public String[] projection;

        public UriQuerySource(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            return true;
        }

        @Override
        public String getId(Context context) {
            // A non-empty cached value is returned without querying again.
            if (TextUtils.isEmpty(oaid)) {
                Uri uri = Uri.parse(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(this.authority).append(StringDecoder._se_v1("").intern()).append(this.path).toString());
                Cursor cursor = null;

                try {
                    // The projection field is passed in the selection-arguments position; the
                    // projection argument is null, so every column is returned.
                    cursor = context.getContentResolver().query(uri, (String[])null, (String)null, this.projection, (String)null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int index = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                        // A missing column gives index -1 and an empty cursor has no row; either
                        // makes getString throw, and the catch sets oaid to null.
                        oaid = cursor.getString(index);
                    }
                } catch (Throwable e) {
                    oaid = null;
                } finally {
                    if (cursor != null) {
                        // Closed in finally so the cursor is released whether reading succeeded or
                        // threw.
                        cursor.close();
                    }

                }
            }

            return oaid;
        }

        @Override
        public boolean isAvailable(Context context) {
            if (this.checked) {
                return available;
            } else if (context == null) {
                return false;
            } else {
                try {
                    PackageManager pm = DeviceInfo.getPackageManager(context);
                    // The source counts as available when the package manager resolves a provider
                    // for the authority.
                    available = pm != null && pm.resolveContentProvider(this.authority, 0) != null;
                } catch (Throwable e) {
                    available = false;
                }

                this.checked = true;
                return available;
            }
        }
    }

    /**
     * Binds to a vendor service and reads the identifier with a single binder transaction. oaid,
     * result, checked and latch are static, shared by every subclass; the latch starts at one and
     * is never reset, so only the first bind in the process actually waits.
     */
    public static class BaseServiceSource implements DeviceIdHelper.IdSource {
        public final String packageName;
        public final String className;
        public final String action;
        public final String desc;

        public DeviceIdHelper.ServiceConnector connection;

        public static String oaid;
        public static boolean result;
        public static boolean checked = false;
        /**
         * Shared count-down of one passed to each ServiceConnector; after the first connection
         * opens it, later waits return at once.
         */
        public static final CountDownLatch latch = new CountDownLatch(1);

        public BaseServiceSource(String packageName, String className, String action, String desc) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
            this.desc = desc;
        }

        public int getTransactCode() {
            return 1;
        }

        @Override
        public boolean isSupported(Context context) {
            // A null context or empty package name returns false without building an intent or a
            // connector.
            if (context != null && !TextUtils.isEmpty(this.packageName)) {
                if (this.connection == null) {
                    this.connection = new DeviceIdHelper.ServiceConnector(this.desc, latch);
                }

                Intent intent = new Intent();
                // Without a class name the intent is limited to the package; with one it names the
                // exact component.
                if (TextUtils.isEmpty(this.className)) {
                    intent.setPackage(this.packageName);
                } else {
                    ComponentName com = new ComponentName(this.packageName, this.className);
                    intent.setComponent(com);
                }

                if (!TextUtils.isEmpty(this.action)) {
                    intent.setAction(this.action);
                }

                // The connector reuses an existing proxy, so repeated calls do not bind twice.
                return this.connection.bind(context, intent);
            } else {
                return false;
            }
        }

        /**
         * Returns null by default; queryRemote skips null or empty arguments, so base sources send
         * only the interface token.
         */
        public String getPackageName(Context context) {
            return null;
        }

        public String getQueryKey() {
            return null;
        }

        public String getSignatureHash(Context context) {
            return null;
        }

        @Override
        public String getId(Context context) {
            // getId needs isSupported to have produced a proxy first; without it, the cached
            // value, null at first, is returned.
            if (TextUtils.isEmpty(oaid) && this.connection != null && this.connection.proxy != null) {
                try {
                    oaid = this.connection.proxy.queryRemote(this.getPackageName(context), this.getSignatureHash(context), this.getQueryKey(), this.getTransactCode());
                    if (!TextUtils.isEmpty(oaid) && this.connection != null) {
                        // Unbinds only after a non-empty identifier arrives, so a failed query
                        // keeps the connection for another try.
                        context.unbindService(this.connection);
                    }
                } catch (Throwable ignored) {
                }
            }

            return oaid;
        }

        @Override
        public boolean isAvailable(Context context) {
            // The flag and result are static, so one subclass's check answers for every service
            // source.
            if (checked) {
                return result;
            } else {
                if (context == null || TextUtils.isEmpty(this.packageName)) {
                    result = false;
                } else {
                    try {
                        PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(this.packageName, 0);
                        // On API 28 and above the result is returned without setting checked or
                        // result, so the lookup repeats on every call; below 28 the older
                        // versionCode field is used and cached.
                        if (Build.VERSION.SDK_INT >= 28) {
                            return packageInfo != null && packageInfo.getLongVersionCode() >= 1L;
                        }

                        result = packageInfo != null && packageInfo.versionCode >= 1;
                    } catch (Throwable e) {
                        // An exception returns false without marking the check done, so it is
                        // retried.
                        return false;
                    }
                }

                checked = true;
                return result;
            }
        }
    }

    /**
     * Client-side wrapper that sends one synchronous binder transaction and reads a single string
     * reply.
     */
    public static class RemoteIdProxy implements IInterface {
        public IBinder remote;
        public String descriptor;

        public RemoteIdProxy(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * Writes the interface token, then each non-empty argument in order; skipped arguments
         * shift the rest, so with only a query key that key is the first string after the token.
         */
        public String queryRemote(String packName, String signatureHash, String queryKey, int id) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String empty = "";

            String result;
            try {
                data.writeInterfaceToken(this.descriptor);
                if (!TextUtils.isEmpty(packName)) {
                    data.writeString(packName);
                }

                if (!TextUtils.isEmpty(signatureHash)) {
                    data.writeString(signatureHash);
                }

                if (!TextUtils.isEmpty(queryKey)) {
                    data.writeString(queryKey);
                }

                // Flags 0 make the transaction synchronous; id is the code chosen by
                // getTransactCode, 1 by default and 2 in two subclasses.
                this.remote.transact(id, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, which sends control to
                // the catch below.
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception ignored) {
                }

                // Any failure, local or remote, recycles both parcels and returns an empty string,
                // which getId treats as no result.
                return empty;
            }

            return result;
        }
    }

    /**
     * Callers check isAvailable, call isSupported to prepare access, then call getId; service
     * sources need that order, since getId needs the proxy bound by isSupported.
     */
    public interface IdSource {
        boolean isSupported(Context context);

        String getId(Context context);

        boolean isAvailable(Context context);
    }
}
