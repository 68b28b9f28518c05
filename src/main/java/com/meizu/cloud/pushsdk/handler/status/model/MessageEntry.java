/*
 * Pairs a parsed MessageV3 with a tag, a count and a flags value so the bundle can be passed
 * through a Parcel. The MessageV3 constructor leaves the tag null and both numbers at zero until
 * the setters run.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageEntry implements Parcelable {
    private MessageV3 message;
    private String tag;
    private int count,flags;

    public MessageEntry(Parcel in) {
        // The MessageV3 class loader is needed to recreate the nested Parcelable, and the read
        // order must match writeToParcel.
        message = in.readParcelable(MessageV3.class.getClassLoader());
        tag = in.readString();
        count = in.readInt();
        flags = in.readInt();
    }

    public MessageEntry(MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return message;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return H299b8be0._se_v1("").intern() +
                message +
                H299b8be0._se_v1("").intern() +
                tag + H299b8be0._se_v1("").intern() +
                count + H299b8be0._se_v1("").intern() +
                flags + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel write flags are passed through to the nested message.
        dest.writeParcelable(message, flags);
        dest.writeString(tag);
        dest.writeInt(count);
        // The parameter named flags shadows the field, so this.flags is required here to write the
        // stored value rather than the Parcel write flags.
        dest.writeInt(this.flags);
    }

    public static final Creator<MessageEntry> CREATOR = new Creator<MessageEntry>() {
        @Override
        public MessageEntry createFromParcel(Parcel in) {
            return new MessageEntry(in);
        }

        @Override
        public MessageEntry[] newArray(int size) {
            return new MessageEntry[size];
        }
    };
}
