/*
 * Looks up PackageInfo through a package manager object obtained by reflection. getPackageInfo
 * gets a user id from getUserId, which caches it in cachedUid. getPackageInfoInternal fetches the
 * manager object once and keeps it in packageManager. On API 33 and above it sends a raw binder
 * transaction; below that it calls a reflected three-argument method. Failures become null, which
 * getPackageInfo turns into NameNotFoundException.
 */
package com.igexin.push.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.igexin.log.LogHelper;

import java.lang.reflect.Method;

public final class PackageInfoLoader {
    private static Object packageManager;
    /**
     * Integer.MIN_VALUE marks "not resolved yet"; only a successful lookup replaces it.
     */
    private static int cachedUid = Integer.MIN_VALUE;
    private static String EMPTY = "";



    private static int getUserId() {
        if (cachedUid != Integer.MIN_VALUE) {
            return cachedUid;
        }

        // With no GtcProvider context, or on any failure, 0 is returned and nothing is cached, so
        // later calls retry.
        if (GtcProvider.context() != null) {
            try {
                Class<?> reflectedClass = Class.forName(new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)));

                Method reflectedMethod = reflectedClass.getDeclaredMethod(
                        new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)), int.class);
                reflectedMethod.setAccessible(true);

                int currentUid = android.os.Process.myUid();
                // A null result fails on unboxing and is caught below, leaving cachedUid unset.
                cachedUid = (Integer) reflectedMethod.invoke(reflectedClass, currentUid);
                return cachedUid;
            } catch (Throwable t) {
                t.getMessage();
            }
        }

        return 0;
    }

    /**
     * Arguments are written in a fixed order: interface token, package name, flags widened to
     * long, then user id. The transaction code is 3. A non-zero int in the reply means a
     * PackageInfo follows. Both parcels are recycled in the finally block.
     */
    private static PackageInfo getPackageInfoFromBinder(Object packageManagerInstance,
                                                        String packageName,
                                                        int flags) {
        PackageInfo info = null;

        try {
            IBinder binder = ((IInterface) packageManagerInstance).asBinder();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken(binder.getInterfaceDescriptor());
                data.writeString(packageName);
                data.writeLong(flags);
                // The user id is fetched again here rather than passed in from the caller.
                data.writeInt(getUserId());

                binder.transact(3, data, reply, 0);

                // readException rethrows a remote error locally; the outer catch logs it and null
                // is returned.
                reply.readException();
                if (reply.readInt() != 0) {
                    info = PackageInfo.CREATOR.createFromParcel(reply);
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable ex) {
            LogHelper.logException(ex);
        }

        return info;
    }


    public static PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        int uid = getUserId();
        PackageInfo info = getPackageInfoInternal(packageName, flags, uid);

        if (info == null) {
            throw new PackageManager.NameNotFoundException(packageName + StringDecoder._se_v1("").intern());
        }

        return info;
    }

    private static PackageInfo getPackageInfoInternal(String packageName, int flags, int uid) {
        PackageInfo info = null;

        try {
            // The first call stores the object from a static no-argument getter; later calls reuse
            // it.
            if (packageManager == null) {
                Class<?> ownerClass = Class.forName(new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)));
                Method getter = ownerClass.getMethod(
                        new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)));
                packageManager = getter.invoke(null);
            }

            // The binder path ignores the uid parameter and reads the user id through getUserId
            // itself.
            if (Build.VERSION.SDK_INT >= 33) {
                info = getPackageInfoFromBinder(packageManager, packageName, flags);
            } else {
                Method lookupMethod = packageManager.getClass().getMethod(
                        new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)),
                        String.class, int.class, int.class);
                info = (PackageInfo) lookupMethod.invoke(packageManager, packageName, flags, uid);
            }
        } catch (Throwable e) {
            e.getMessage();
        }

        return info;
    }



}
