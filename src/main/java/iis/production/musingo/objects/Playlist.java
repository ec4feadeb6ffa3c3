/*
 * Holds a playlist's name, list number, score to beat and image, all set by the constructor.
 * listNumber and scoreToBeat are package-private, so other classes in this package can change them
 * directly.
 */
package iis.production.musingo.objects;

import android.graphics.Bitmap;

public class Playlist {
    private String name;
    int listNumber;
    int scoreToBeat;
    private Bitmap image;

    public Playlist(String name, int listNumber, int scoreToBeat, Bitmap image) {
        this.name = name;
        this.listNumber = listNumber;
        this.scoreToBeat = scoreToBeat;
        this.image = image;
    }

    public int getListNumber() {
        return listNumber;
    }

    public int getScoreToBeat() {
        return scoreToBeat;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImage() {
        return image;
    }
}
