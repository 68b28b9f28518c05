// Stand-in for Play services' Status (AAR only): a status code with its message and resolution, parcelable.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public final class Status implements Parcelable {
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString(), in.readParcelable(PendingIntent.class.getClassLoader(),
                    PendingIntent.class));
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public final int statusCode;
    public final String statusMessage;
    public final PendingIntent resolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, (PendingIntent) null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    /**
     * Only the resolution is kept from the ConnectionResult in this stub; Play services' Status
     * also keeps the ConnectionResult itself.
     */
    public Status(ConnectionResult connectionResult, String statusMessage, int statusCode) {
        this(statusCode, statusMessage, connectionResult.resolution);
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);
        out.writeString(statusMessage);
        out.writeParcelable(resolution, flags);
    }
}
