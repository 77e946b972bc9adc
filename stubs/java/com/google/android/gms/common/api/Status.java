// Stand-in for Play services' Status: p = status code (0 success, 16 cancelled); t = RESULT_SUCCESS, v = RESULT_CANCELED.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Parcelable {
    public static final Status t = new Status(0, null);
    public static final Status v = new Status(16, null);

    public final int p;
    public final String message;

    public Status(int code, String message) {
        this.p = code;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(p);
        out.writeString(message);
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /**
     * Prints the numeric code; Play services prints its name, such as SUCCESS, and any resolution.
     */
    @Override
    public String toString() {
        return "Status{statusCode=" + p + ", resolution=null}";
    }
}
