// Stand-in for Google Mobile Ads' mediation AbstractAdViewAdapter (type only).
package com.google.ads.mediation;

public abstract class AbstractAdViewAdapter {
}
