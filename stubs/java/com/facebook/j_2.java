// Stand-in for the Facebook SDK's ProfileManager (obfuscated j_2): f.x() = getInstance, c = the current profile (none here).
package com.facebook;

public final class j_2 {
    public static final Companion f = new Companion();
    private static final j_2 instance = new j_2();

    public Object c;

    /** ProfileManager.Companion. */
    public static final class Companion {
        public j_2 x() {
            return instance;
        }
    }
}
