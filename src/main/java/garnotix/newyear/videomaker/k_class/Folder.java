/*
 * Holds a folder name with its item count; only the count has a getter, getImageCount.
 */
package garnotix.newyear.videomaker.k_class;

public class Folder {
    String name;
    int count;

    public Folder(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public int getImageCount() {
        return count;
    }
}
