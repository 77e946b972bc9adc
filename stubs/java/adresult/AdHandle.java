// Stand-in for Google Mobile Ads' ad handle (renamed adresult.AdHandle, type only).
package adresult;

public class AdHandle {
}
