/*
 * A plain holder of one audio track's id, title, path, artist and duration; only path has a
 * getter.
 */
package garnotix.newyear.videomaker.k_class;

public class MusicData {
    public long id;
    public String title;
    public String path;
    public String artist;
    public long duration;

    public String getPath() {
        return this.path;
    }
}
