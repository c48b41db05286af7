/*
 * Holds four strings, each with a plain getter and setter. Nothing here checks, copies or converts
 * them, so a field stays null until its setter runs, and any value, null included, is stored as
 * given.
 */
package garnotix.newyear.videomaker;

/**
 * One downloadable theme from the theme list: its name, thumbnail, banner and frame file.
 */
public class Blog {
    private String category;
    private String image;
    private String content;
    private String link;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
