/*
 * Holds a song id together with two ints, seekBar and skippedSong. The constructor sets all three
 * fields and the class reads them only through getters.
 */
package iis.production.musingo.objects;

public class SkipSong {
    private int seekBar;
    private String songId;

    public int getSkippedSong() {
        return skippedSong;
    }

    private int skippedSong;

    public SkipSong(int seekBar, String songId, int skippedSong) {
        this.seekBar = seekBar;
        this.songId = songId;
        this.skippedSong = skippedSong;
    }

    public int getSeekBar() {
        return seekBar;
    }

    public String getSongId() {
        return songId;
    }
}
