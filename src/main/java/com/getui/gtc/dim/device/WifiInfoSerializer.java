package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.pkgquery.DimLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiInfoSerializer {


    private static Object readParcelable(Parcel parcel) {
        try {
            int position = parcel.dataPosition();
            int length = parcel.readInt();
            parcel.setDataPosition(position);
            if (length > 100) {
                return null;
            } else {
                Class clazz = Class.forName(StringDecoder._se_v1("").intern());
                Field fCreator = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
                Parcelable.Creator creator = (Parcelable.Creator) fCreator.get(clazz);
                return creator.createFromParcel(parcel);
            }
        } catch (Throwable ex) {
            DimLogger.warn(StringDecoder._se_v1("").intern(), ex);
        }


        return null;
    }

    public static String wifiInfoToJson(WifiInfo info) throws JSONException {
        JSONObject json;

        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 28) {
            json = legacyWifiInfoToJson(info);
        } else {
            boolean hasApi = false;
            Parcel parcel = Parcel.obtain();

            try {
                info.writeToParcel(parcel, 0);

                // If the first pass finds no parcelable, retry reading one more int before it.
                while (true) {
                    if (sdkVersion >= 28 && sdkVersion <= 33) {
                        parcel.setDataPosition(0);
                        parcel.readInt();
                        parcel.readInt();
                        parcel.readInt();
                        if (sdkVersion >= 29) {
                            parcel.readInt();
                            parcel.readInt();
                        }
                        if (hasApi) {
                            parcel.readInt();
                        }

                        parcel.readInt();
                        if (parcel.readByte() == 1) {
                            parcel.createByteArray();
                        }

                        Object parcelable = null;
                        if (parcel.readInt() == 1) {
                            parcelable = readParcelable(parcel);
                        }

                        if (!hasApi && parcelable == null) {
                            hasApi = true;
                            continue;
                        }

                        json = new JSONObject();

                        if (parcelable != null) {
                            String extra = parcel.readString();
                            json.put(StringDecoder._se_v1("").intern(), extra);
                        }

                        String text = toSafeString(parcelable);
                        json.put(StringDecoder._se_v1("").intern(), text);
                    } else {
                        throw new UnsupportedOperationException(StringDecoder._se_v1("").intern());
                    }



                    break;
                }
            } finally {
                parcel.recycle();
            }
        }


        int rssi = info.getRssi();
        json.put(StringDecoder._se_v1("").intern(), rssi);

        String infoText = info.toString();
        json.put(StringDecoder._se_v1("").intern(), infoText);

        return json.toString();
    }


    private static String toSafeString(Object obj) {
        String safeVal = StringDecoder._se_v1("").intern();

        if (obj != null) {
            String text = obj.toString();
            if (!TextUtils.isEmpty(text)) {
                String quote = StringDecoder._se_v1("").intern();
                return new StringBuilder(quote).append(text).append(quote).toString();
            }
            String reflected = reflectStringValue(obj);
            if (reflected != null) {
                return reflected;
            }
        }

        return safeVal;
    }

    private static String reflectStringValue(Object obj) {
        String blankStr = StringDecoder._se_v1("").intern();

        try {
            Class<?> cls = obj.getClass();

            if (Build.VERSION.SDK_INT < 28) {
                Method stringGetter = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
                stringGetter.setAccessible(true);
                return (String) stringGetter.invoke(obj);
            }

            Method bytesGetter = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
            bytesGetter.setAccessible(true);
            byte[] bytes = (byte[]) bytesGetter.invoke(obj);

            String formatted = StringDecoder._se_v1("").intern();
            for (byte b : bytes) {
                formatted += String.format(Locale.US, StringDecoder._se_v1("").intern(), b);
            }

            if (bytes.length > 0) {
                return formatted;
            }
        } catch (Throwable ex) {
            DimLogger.warn(StringDecoder._se_v1("").intern(), ex);
        }
        return blankStr;
    }


    @SuppressLint({"DiscouragedPrivateApi","SoonBlockedPrivateApi"})
    private static JSONObject legacyWifiInfoToJson(WifiInfo info) {
        JSONObject json = new JSONObject();

        try {
            Field plainField;
            Field objectField;
            Class<WifiInfo> clazz = WifiInfo.class;
            plainField = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
            plainField.setAccessible(true);
            objectField = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
            objectField.setAccessible(true);
            json.put(StringDecoder._se_v1("").intern(), plainField.get(info));
            json.put(StringDecoder._se_v1("").intern(), toSafeString(objectField.get(info)));
        } catch (Throwable ex) {
            DimLogger.warn(StringDecoder._se_v1("").intern(), ex);
        }

        return json;
    }

}
