// Stand-in for Firebase's ComponentContainer (obfuscated Ed, type only).
package com.google.android.gms.internal.ads;

public interface Ed {
}
