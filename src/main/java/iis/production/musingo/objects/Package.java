/*
 * Holds one package's id, name, star cost, token cost, image and tags string. The constructor sets
 * every field and the class exposes them only through getters, with no setters.
 */
package iis.production.musingo.objects;

import android.graphics.Bitmap;

public class Package {

    private int id;
    private String name;
    private int star;
    private int token;
    private Bitmap image;
    private String tags;



    public Package(int id, String name, int star, int token, Bitmap image, String tags) {
        this.id = id;
        this.name = name;
        this.star = star;
        this.token = token;
        this.image = image;
        this.tags = tags;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStar() {
        return star;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getToken() {
        return token;
    }

    public String getTags(){
        return tags;
    }
}
