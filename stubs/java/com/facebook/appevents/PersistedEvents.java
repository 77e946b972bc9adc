// Stand-in for the Facebook SDK's PersistedEvents: events per token/app pair.
package com.facebook.appevents;

import java.util.HashMap;

public class PersistedEvents {
    public final HashMap events = new HashMap();
}
