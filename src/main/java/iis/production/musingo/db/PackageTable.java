/*
 * Reads and updates the packages table through its own DatabaseHelper. getPackages builds Package
 * objects in id order and decodes each row's picture from the assets, while isUnlocked and unlock
 * find rows by name. The unlocked column is never passed to Package, so callers must query
 * isUnlocked to learn a package's state.
 */
package iis.production.musingo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import iis.production.musingo.objects.Package;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The packages table: id, name, stars and tokens to unlock, picture (an asset path), tags and the
 * unlocked flag.
 */
public class PackageTable {

    private final Context context;
    private final DatabaseHelper helper;

    public PackageTable(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
    }

    public ArrayList<Package> getPackages() {
        ArrayList<Package> packages = new ArrayList<Package>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT id, name, star, token, image, tags FROM packages ORDER BY id", null);
        while (cursor.moveToNext()) {
            // Column indexes follow the SELECT list: 0 id, 1 name, 2 star, 3 token, 4 image path,
            // 5 tags.
            packages.add(new Package(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getInt(3), loadImage(cursor.getString(4)), cursor.getString(5)));
        }
        cursor.close();
        return packages;
    }

    public boolean isUnlocked(String name) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT unlocked FROM packages WHERE name = ?", new String[]{name});
        // A name with no row gives false, and so does any stored value other than 1.
        boolean unlocked = cursor.moveToFirst() && cursor.getInt(0) == 1;
        cursor.close();
        return unlocked;
    }

    public void unlock(String name) {
        ContentValues values = new ContentValues();
        values.put("unlocked", 1);
        helper.getWritableDatabase().update("packages", values, "name = ?", new String[]{name});
    }

    /**
     * Decodes on the calling thread, once per row, while the cursor is open; a missing asset
     * throws instead of giving a null picture.
     */
    private Bitmap loadImage(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            Bitmap image = BitmapFactory.decodeStream(in);
            in.close();
            return image;
        } catch (IOException e) {
            throw new IllegalStateException("package picture missing: " + path, e);
        }
    }
}
