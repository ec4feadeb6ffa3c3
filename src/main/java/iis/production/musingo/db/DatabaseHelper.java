/*
 * SQLiteOpenHelper for musingo.db at version 1. When the database does not exist yet, onCreate
 * reads musingo.sql from the assets and runs it one statement at a time. onUpgrade does nothing.
 */
package iis.production.musingo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens the game database. On first use it runs the schema and package data from assets/musingo.sql.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "musingo.db";
    static final int DATABASE_VERSION = 1;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            InputStream in = context.getAssets().open("musingo.sql");
            // Splits the script at each semicolon plus the whitespace after it, because execSQL
            // runs one statement per call; e.g. "CREATE ...; INSERT ...;" gives two statements.
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*");
            while (statements.hasNext()) {
                db.execSQL(statements.next());
            }
            in.close();
        } catch (IOException e) {
            // A missing asset becomes an unchecked exception, so onCreate throws and the database
            // is not created.
            throw new IllegalStateException("musingo.sql missing from assets", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
