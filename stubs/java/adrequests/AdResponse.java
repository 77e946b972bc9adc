// Stand-in for Google Mobile Ads' ad response (renamed adrequests.AdResponse, type only).
package adrequests;

public class AdResponse {
}
