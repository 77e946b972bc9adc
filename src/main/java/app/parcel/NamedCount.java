/*
 * An immutable name-and-count pair that writes itself into a Parcel, and whose CREATOR is built
 * with TypedCreator(8).
 */
package app.parcel;

import app.ads.TypedCreator;
import parcels.BaseParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.appevents.g_2;

public final class NamedCount extends BaseParcelable {
    public static final Parcelable.Creator<NamedCount> CREATOR = new TypedCreator(8);
    public final String name;
    public final int count;

    public NamedCount(String name, int count) {
        super();
        this.name = name;
        this.count = count;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned by the first call is passed to the closing call, so all field writes,
        // the name and then the count as an int, must stay between the two.
        int headerStart = g_2.A(parcel, 20293);
        g_2.v(parcel, 1, this.name);
        g_2.H(parcel, 2, 4);
        parcel.writeInt(this.count);
        g_2.E(parcel, headerStart);
    }
}
