package com.getui.gtc.i.dyc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

import java.lang.reflect.Method;

/**
 * 通过反射及 Binder 直接查询 PackageInfo
 */
public final class PackageInfoLookup {
    private static Object service;
    private static Method serviceMethod;
    private static int cachedVersion = Integer.MIN_VALUE;


    private static int resolveVersion() {
        if (cachedVersion != Integer.MIN_VALUE) {
            return cachedVersion;
        }

        try {
            Class<?> targetClass = Class.forName(new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)));
            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = int.class;
            Method method = targetClass.getDeclaredMethod(new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)), paramTypes);
            method.setAccessible(true);
            Object uid = method.invoke(targetClass, android.os.Process.myUid());
            return cachedVersion = (Integer) uid;
        } catch (Throwable e) {
            LogUtils.warnThrowable(e);
        }
        return 0;
    }

    public static PackageInfo getPackageInfo(String packageName) throws PackageManager.NameNotFoundException {
        return getPackageInfo(packageName, 0);
    }

    public static PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        int usr = resolveVersion();
        PackageInfo packageInfo = queryPackageInfo(packageName, flags, usr);
        if (packageInfo == null) {
            throw new PackageManager.NameNotFoundException(packageName);
        }
        return packageInfo;
    }

    private static PackageInfo queryPackageInfo(String packageName, int flags, int usr) {
        PackageInfo packageInfo = null;
        try {
            if (service == null) {
                Class<?> providerClass = Class.forName(new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)));
                Method getterMethod = providerClass.getMethod(new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)));
                service = getterMethod.invoke(null);
            }
            if (Build.VERSION.SDK_INT >= 33) {
                packageInfo = queryPackageInfoBinder(packageName, flags);
            } else {
                if (serviceMethod == null) {
                    String name = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
                    Class<?>[] paramTypes = new Class[3];
                    paramTypes[0] = String.class; // 包名
                    paramTypes[1] = int.class; // flags
                    paramTypes[2] = int.class; // usr
                    serviceMethod = service.getClass().getMethod(name, paramTypes);
                }
                packageInfo = (PackageInfo) serviceMethod.invoke(service, packageName, flags, usr);
            }
        } catch (Throwable th) {
            LogUtils.warnThrowable(th);
        }
        return packageInfo;
    }

    private static PackageInfo queryPackageInfoBinder(String packageName, int flags) {
        PackageInfo packageInfo = null;
        try {
            IInterface iInterface = (IInterface) service;
            IBinder asBinder = iInterface.asBinder();
            Parcel obtainData = Parcel.obtain();
            Parcel obtainReply = Parcel.obtain();
            try {
                obtainData.writeInterfaceToken(asBinder.getInterfaceDescriptor());
                obtainData.writeString(packageName);
                obtainData.writeLong(flags);
                obtainData.writeInt(resolveVersion());
                asBinder.transact(3, obtainData, obtainReply, 0);
                obtainReply.readException();
                boolean readInt = obtainReply.readInt() != 0;
                if (readInt) {
                    packageInfo = PackageInfo.CREATOR.createFromParcel(obtainReply);
                }
            } finally {
                obtainReply.recycle();
                obtainData.recycle();
            }
        } catch (Throwable th) {
            LogUtils.warnThrowable(th);
        }
        return packageInfo;
    }
}
