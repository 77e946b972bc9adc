package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import logging.AppLogger;

/** The game's own helpers that the original build outlined into this package: logging, text and arithmetic. */
public final class C2_2 {
    private C2_2() {
    }

    /** Logs the prefix in the builder followed by the packet type. */
    public static void q(StringBuilder prefix, Object type, Level level, Throwable thrown) {
        prefix.append(type);
        AppLogger.log(level, prefix.toString(), thrown);
    }

    /** Logs the prefix followed by the message. */
    public static void p(String prefix, String message, Level level, Throwable thrown) {
        AppLogger.log(level, prefix.concat(String.valueOf(message)), thrown);
    }

    /** Scales value by scale / divisor and adds offset. */
    public static float e(float value, float offset, float scale, float divisor) {
        return value * scale / divisor + offset;
    }

    /** The prefix followed by the number, as in "Bot 7". */
    public static String h(int number, String prefix) {
        return prefix + number;
    }

    /** Adds every word to the set. */
    public static void s(Set set, String... words) {
        Collections.addAll(set, words);
    }

    /**
     * The friend relationship the account server names (GetFriends "Relationship") as the number
     * the friend lists keep: 2 request received (pending, can be accepted), 3 request sent, 4
     * friends (accepting a request sets 4 at once, StatusClickListener; a profile with 4 hides its
     * add-friend button), 1 blocked. Any other text throws IllegalArgumentException.
     */
    public static int z(String relationship) {
        switch (relationship) {
            case "BLOCKED":
                return 1;
            case "REQUEST_RECEIVED":
                return 2;
            case "REQUEST_SENT":
                return 3;
            case "FRIENDS":
                return 4;
            default:
                throw new IllegalArgumentException("No relationship " + relationship);
        }
    }

    /** Null-checks a queued entry: throws NullPointerException for null. */
    public static void n(Object entry) {
        entry.getClass();
    }
}
