/*
 * Holds the single row of the ads table as four ints, with the id matching the row. DatabaseHelper
 * writes all four on add and on full update, but only open_video and open_banner_footer on its
 * disable update.
 */
package english.education.learning_level_3.model.entity;

/**
 * The ad counters row: app starts, and whether video and footer banner ads are on (1) or off (0).
 */
public class Ads {
    private int id;
    private int open_app;
    private int open_video;
    private int open_banner_footer;

    /**
     * Leaves every field at 0 until the setters fill it.
     */
    public Ads() {
    }

    public Ads(int id, int open_app, int open_video, int open_banner_footer) {
        this.id = id;
        this.open_app = open_app;
        this.open_video = open_video;
        this.open_banner_footer = open_banner_footer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOpen_app() {
        return open_app;
    }

    public void setOpen_app(int open_app) {
        this.open_app = open_app;
    }

    public int getOpen_video() {
        return open_video;
    }

    public void setOpen_video(int open_video) {
        this.open_video = open_video;
    }

    public int getOpen_banner_footer() {
        return open_banner_footer;
    }

    public void setOpen_banner_footer(int open_banner_footer) {
        this.open_banner_footer = open_banner_footer;
    }
}
