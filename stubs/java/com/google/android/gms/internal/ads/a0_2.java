// Stand-in for Google Mobile Ads' offline-signal database helper (obfuscated a0_2): W = add a statistic row with value 0.
package com.google.android.gms.internal.ads;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class a0_2 {
    private a0_2() {
    }

    public static void W(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("statistic_name", name);
        values.put("value", 0);
        db.insert("offline_signal_statistics", null, values);
    }
}
