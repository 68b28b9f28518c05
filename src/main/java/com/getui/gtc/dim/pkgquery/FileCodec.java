/*
 * Converts a value to bytes and back with a pooled Parcel, which finally recycles even when
 * writing or reading throws; only types that Parcel.writeValue supports can pass through.
 */
package com.getui.gtc.dim.pkgquery;

import android.os.Parcel;

/**
 * 缓存值与字节之间的转换（Parcel 格式）
 */
public final class FileCodec {

    public static byte[] serialize(Object value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(value);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static Object deserialize(byte[] data) {
        Parcel parcel = Parcel.obtain();
        try {
            // A null array throws here, before anything is read.
            parcel.unmarshall(data, 0, data.length);
            // The position is rewound to 0 so that readValue starts at the first byte written.
            parcel.setDataPosition(0);
            return parcel.readValue(FileCodec.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
