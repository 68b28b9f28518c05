/*
 * Obtains an identifier string from a vendor system service over Binder. The static source exists
 * only when Build.MANUFACTURER matches one fixed value. isServiceAvailable checks that the vendor
 * package is installed with version code 1 or higher. OaidConnection binds the service and waits
 * up to one second for its binder. OaidProvider.getOaid needs that connection already bound. It
 * sends transaction 2 carrying a callback binder and waits up to another second for the remote
 * side to call back with a bundle. The result is cached in the oaid field, and the service is
 * unbound once that field is non-empty.
 */
package com.zx.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VendorServiceHelper {
    /**
     * Must be set before isServiceAvailable can return true.
     */
    public static Context appContext;
    public static volatile VendorServiceHelper instance = null;
    public static boolean initialized = false;
    /**
     * The device value is uppercased before the comparison. On any other manufacturer, source is
     * null and every check here reports unavailable.
     */
    public static final OaidSource source = Build.MANUFACTURER.toUpperCase().equals(H299b8be0._se_v1("").intern()) ? new OaidProvider() : null;

    /**
     * A ServiceConnection that turns the asynchronous onServiceConnected callback into a blocking
     * wait, using the latch passed in.
     */
    public static class OaidConnection implements ServiceConnection {
        public String action;
        public IBinder binder;
        public CountDownLatch latch;
        public ServiceProxy proxy;

        public OaidConnection(String action, CountDownLatch latch) {
            this.action = action;
            this.latch = latch;
        }

        /**
         * Returns true at once if a proxy already exists. Otherwise it binds with flag 1
         * (BIND_AUTO_CREATE), waits at most one second, and wraps whatever binder has arrived. It
         * returns bindService's result, which can be true while proxy stays null if the service
         * connects too late. Any throwable yields false.
         */
        public boolean bind(Context context, Intent intent) {
            ServiceProxy serviceProxy;
            if (this.proxy != null) {
                return true;
            }
            try {
                boolean bindService = context.bindService(intent, this, 1);
                // The await result is ignored, so a timeout simply leaves binder null and proxy
                // null.
                this.latch.await(1L, TimeUnit.SECONDS);
                IBinder iBinder = this.binder;
                String descriptor = this.action;
                if (iBinder == null) {
                    serviceProxy = null;
                } else {
                    // A local interface is reused only if it is already a ServiceProxy. Otherwise
                    // the remote binder is wrapped.
                    IInterface queryLocalInterface = iBinder.queryLocalInterface(descriptor);
                    if (queryLocalInterface instanceof ServiceProxy) {
                        serviceProxy = (ServiceProxy) queryLocalInterface;
                    } else {
                        serviceProxy = new ServiceProxy(iBinder, descriptor);
                    }
                }
                this.proxy = serviceProxy;
                return bindService;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                this.binder = iBinder;
                // Releases the thread waiting in bind. A CountDownLatch cannot be reset, so later
                // awaits on the same latch return immediately.
                this.latch.countDown();
            } catch (Throwable ignored) {
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing proxy makes the next bind call attempt a fresh bind instead of returning
            // true.
            this.proxy = null;
            this.binder = null;
        }
    }

    /**
     * Below API 28, the answer is cached in the OaidInfo's checked and loaded flags. On API 28 and
     * above, the package version is read on every call. For example, version code 0 gives false
     * and version code 1 or higher gives true. If the package lookup throws, or returns null so
     * the version read throws, the catch leaves the result false.
     */
    public boolean isServiceAvailable() {
        boolean available = false;
        try {
            if (appContext == null) {
                return false;
            }
            OaidSource oaidSource = source;
            if (oaidSource == null) {
                return false;
            }
            // The cast holds because source is either null, which returns above, or an
            // OaidProvider, which extends OaidInfo.
            OaidInfo oaidInfo = (OaidInfo) oaidSource;
            if (oaidInfo.checked) {
                available = oaidInfo.loaded;
            } else {
                // An empty package name is cached as unavailable.
                if (TextUtils.isEmpty(oaidInfo.packageName)) {
                    oaidInfo.loaded = false;
                } else {
                    PackageInfo packageInfo = PackageInfoUtils.getPackageInfo(oaidInfo.packageName, 0);
                    // getLongVersionCode exists only from API 28, so older devices read the int
                    // versionCode field instead.
                    if (Build.VERSION.SDK_INT >= 28) {
                        // On API 28 and above the result is returned without being cached
                        if (packageInfo.getLongVersionCode() >= 1) {
                            available = true;
                        }
                        return available;
                    }
                    oaidInfo.loaded = packageInfo.versionCode >= 1;
                }
                oaidInfo.checked = true;
                available = oaidInfo.loaded;
            }
        } catch (Throwable ignored) {
        }
        return available;
    }

    /**
     * OaidInfo with a fixed package name, service action and service name, plus its own single-use
     * latch for the result callback.
     */
    public static class OaidProvider extends OaidInfo {
        public final CountDownLatch resultLatch;

        /**
         * Local Binder that the remote service calls back into. It registers itself under a fixed
         * descriptor so incoming transactions can be checked with enforceInterface.
         */
        public static abstract class OaidStub extends Binder implements IInterface {
            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this;
            }

            public OaidStub() {
                attachInterface(this, H299b8be0._se_v1("").intern());
            }

            // Receives the result code and bundle delivered by the remote service
            public abstract void onResult(int resultCode, Bundle bundle);

            @Override // android.os.Binder
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                Bundle bundle;
                String descriptor = H299b8be0._se_v1("").intern();
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, which only asks for the descriptor.
                // Any code other than that or 2 goes to the default handling.
                if (code != 1598968902) {
                    if (code != 2) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    // Code 2 carries the result: an int, then a presence flag, then a parcelled
                    // Bundle if the flag is non-zero. This is the usual layout for a nullable
                    // Parcelable.
                    data.enforceInterface(descriptor);
                    int readInt = data.readInt();
                    if (data.readInt() != 0) {
                        bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    onResult(readInt, bundle);
                    reply.writeNoException();
                    return true;
                }
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Returns the cached identifier if it is non-empty. Otherwise it requires connection to be
         * bound with a proxy, sends transaction 2 synchronously with a callback stub, and waits up
         * to one second for onResult. It then returns whatever oaid holds, which may be null. Any
         * throwable is swallowed.
         */
        public String getOaid(Context context) {
            if (!TextUtils.isEmpty(this.oaid)) {
                return this.oaid;
            }
            OaidConnection oaidConnection = this.connection;
            if (oaidConnection != null && oaidConnection.proxy != null) {
                try {
                    // The raw binder is used for the call, and proxy serves only as the readiness
                    // check.
                    IBinder iBinder = oaidConnection.binder;
                    OaidStub oaidStub = new OaidStub() {
                        @Override
                        public void onResult(int resultCode, Bundle bundle) {
                            // Only result code 0 with a non-null bundle sets the identifier. The
                            // latch is released in every case, so the waiting thread does not sit
                            // out the full second.
                            if (resultCode == 0 && bundle != null) {
                                OaidProvider.this.oaid = bundle.getString(H299b8be0._se_v1("").intern());
                            }
                            OaidProvider.this.resultLatch.countDown();
                        }
                    };
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(H299b8be0._se_v1("").intern());
                        data.writeStrongBinder(oaidStub);
                        iBinder.transact(2, data, reply, 0);
                        // Rethrows any exception the remote side wrote into the reply, which sends
                        // control to the catch that recycles both parcels.
                        reply.readException();
                        reply.recycle();
                        data.recycle();
                        // resultLatch is created once, so after its first count-down later calls
                        // no longer wait here.
                        this.resultLatch.await(1L, TimeUnit.SECONDS);
                        if (!TextUtils.isEmpty(this.oaid) && this.connection != null) {
                            // Unbinding only after success keeps the connection open for another
                            // attempt while the identifier is still empty.
                            context.unbindService(this.connection);
                        }
                    } catch (Throwable t) {
                        // Both parcels are recycled on the failure path too, and the throwable
                        // then reaches the outer catch.
                        reply.recycle();
                        data.recycle();
                        throw t;
                    }
                } catch (Throwable ignored) {
                }
            }
            return this.oaid;
        }

        public OaidProvider() {
            // Passes null for extra.
            super(H299b8be0._se_v1("").intern(), null, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            this.resultLatch = new CountDownLatch(1);
        }
    }

    /**
     * Marker interface with no members. source is typed by it and cast to OaidInfo wherever fields
     * are needed.
     */
    public interface OaidSource {
    }

    public static class OaidInfo implements OaidSource {
        public OaidConnection connection;
        public final String extra;
        public final String packageName;
        public String oaid;
        public boolean loaded = false;
        /**
         * When checked is true, loaded already holds the cached answer. Neither flag is
         * synchronized.
         */
        public boolean checked = false;
        public final CountDownLatch latch = new CountDownLatch(1);
        public final String serviceAction;
        public final String serviceName;

        /**
         * The extra argument is not used, so the field is always null.
         */
        public OaidInfo(String packageName, String extra, String serviceAction, String serviceName) {
            this.packageName = packageName;
            this.extra = null;
            this.serviceAction = serviceAction;
            this.serviceName = serviceName;
        }
    }

    /**
     * Minimal IInterface wrapper that only returns the remote binder. The descriptor argument is
     * not stored.
     */
    public static class ServiceProxy implements IInterface {
        public IBinder remote;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this.remote;
        }

        public ServiceProxy(IBinder iBinder, String descriptor) {
            this.remote = iBinder;
        }
    }
}
