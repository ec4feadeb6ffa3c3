package iis.production.musingo.db;

import android.content.Context;
import android.database.Cursor;

/**
 * The played songs table: the stars earned for each song played.
 */
public class PlaySongsTable {

    private final DatabaseHelper helper;

    public PlaySongsTable(Context context) {
        helper = new DatabaseHelper(context);
    }

    public int getSumStars() {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT TOTAL(stars) FROM play_songs", null);
        cursor.moveToFirst();
        int sum = cursor.getInt(0);
        cursor.close();
        return sum;
    }
}
