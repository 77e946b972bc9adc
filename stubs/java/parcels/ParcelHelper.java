// Stand-in for Play services' parcel helper (renamed parcels.ParcelHelper): marker.
package parcels;

public final class ParcelHelper {
    public static final int marker = 0;

    private ParcelHelper() {
    }
}
