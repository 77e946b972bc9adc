package app.units;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

import game.stats.StatsDatabaseHelper;

/**
 * The single-player stats backup on external storage (the files DialogClickListener2 restores).
 */
public final class Dp {
    private Dp() {
    }

    /** XP total of the overall stats in the backup's stats.db; throws when it cannot be opened. */
    public static long getStoredSize(Context context) {
        File file = new File(Environment.getExternalStorageDirectory(), "//Orborous//stats.db");
        if (!file.exists())
            throw new IllegalStateException("Specified directory or database file does not exist");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return StatsDatabaseHelper.readStats(null, db).totalBytes;
        } finally {
            db.close();
        }
    }
}
