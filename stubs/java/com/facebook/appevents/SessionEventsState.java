// Stand-in for the Facebook SDK's SessionEventsState: counts the events added (nothing is sent).
package com.facebook.appevents;

import com.facebook.internal.AttributionIdentifiers;

import java.util.ArrayList;
import java.util.List;

public class SessionEventsState {
    public final List<AppEvent> events = new ArrayList<>();

    public SessionEventsState(AttributionIdentifiers identifiers, String anonymousId) {
    }

    public synchronized void addEvent(AppEvent event) {
        events.add(event);
    }

    public synchronized int getAccumulatedEventCount() {
        return events.size();
    }
}
