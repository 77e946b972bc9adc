// Stand-in for Play services' SafeParcelable payload (renamed gmsbase.ParcelPayload).
package gmsbase;

import android.os.Parcel;

public interface ParcelPayload {
    void writeToParcel(Parcel out, int flags);
}
