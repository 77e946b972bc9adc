package com.google.android.gms.internal.play_billing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the account server's *Utc fields (ISO 8601 in UTC, e.g. "2024-05-01T12:30:00",
 * optionally with fractional seconds and a trailing "Z").
 */
public final class B_2 {

    public static Date a(String utc) throws ParseException {
        String text = utc.endsWith("Z") ? utc.substring(0, utc.length() - 1) : utc;
        int dot = text.indexOf('.');
        if (dot >= 0) {
            text = text.substring(0, dot);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }
}
