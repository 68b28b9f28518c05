/*
 * Holds three integer counters for a message status record. MessageRecord builds it from a nested
 * JSON object through fromJson, and it crosses process boundaries as a Parcelable, where
 * writeToParcel and the Parcel constructor must keep the same field order. Fields that are not
 * supplied stay at zero.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class Counters implements Parcelable {
    private int first, second, third;

    public Counters() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; reordering either side would
     * swap values between fields.
     */
    public Counters(Parcel in) {
        this.first = in.readInt();
        this.second = in.readInt();
        this.third = in.readInt();
    }

    /**
     * Returns a usable object in every case: a null source or a JSONException is logged and the
     * counters set so far are returned, so a failure on the third key still keeps the first two.
     */
    public static Counters fromJson(JSONObject source) {
        final String FIRST = H299b8be0._se_v1("").intern();
        final String SECOND = H299b8be0._se_v1("").intern();
        final String THIRD = H299b8be0._se_v1("").intern();

        Counters counters = new Counters();
        String TAG = H299b8be0._se_v1("").intern();
        try {
            if (source != null) {
                // isNull is true for a missing key as well as for a JSON null, so an absent
                // counter keeps its default of zero instead of making getInt throw.
                if (!source.isNull(FIRST))
                    counters.setFirst(source.getInt(FIRST));
                if (!source.isNull(SECOND))
                    counters.setSecond(source.getInt(SECOND));
                if (!source.isNull(THIRD))
                    counters.setThird(source.getInt(THIRD));
            } else {
                String str = H299b8be0._se_v1("").intern();
                DebugLogger.e(TAG, str);
            }
        } catch (JSONException e) {
            String str = H299b8be0._se_v1("").intern() + e.getMessage();
            DebugLogger.e(TAG, str);
        }
        return counters;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return H299b8be0._se_v1("").intern() +
                first + H299b8be0._se_v1("").intern() +
                second + H299b8be0._se_v1("").intern() +
                third + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(third);
    }

    public static final Creator<Counters> CREATOR = new Creator<Counters>() {
        public Counters createFromParcel(Parcel in) {
            return new Counters(in);
        }

        public Counters[] newArray(int size) {
            return new Counters[size];
        }
    };
}
