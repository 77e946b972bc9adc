// Stand-in for the Facebook SDK's FeatureManager.Callback (obfuscated internal.p_2): c = feature enabled or not.
package com.facebook.internal;

public interface p_2 {
    void c(boolean enabled);
}
