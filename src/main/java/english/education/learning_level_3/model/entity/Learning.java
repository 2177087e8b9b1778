/*
 * Holds one lesson as values fixed by its one constructor and read through getters, with no
 * setters to change them later. It is Serializable so that a whole ArrayList of lessons can travel
 * in a Bundle, which LearningDetailActivity reads back with getSerializable.
 */
package english.education.learning_level_3.model.entity;

import java.io.Serializable;

/**
 * One lesson. code, image, audio and video hold the decoded values.
 */
public class Learning implements Serializable {
    private int id;
    /**
     * LearningDetailActivity renders the title with Html.fromHtml, so markup in it is shown
     * formatted rather than as tags.
     */
    private String title;
    private String code;
    private int level;
    private String description;
    private String image;
    private String audio;
    private String video;
    private String words;
    /**
     * HTML body of the lesson, also rendered through Html.fromHtml on the detail screen.
     */
    private String content;
    /**
     * Date text in the form yyyy-MM-dd, the pattern LearningDetailActivity parses before
     * reformatting it for display.
     */
    private String published_at;
    private int duration;
    private int status;

    public Learning(int id, String title, String code, int level, String description, String image, String audio, String video, String words, String content, String published_at, int duration, int status) {
        this.id = id;
        this.title = title;
        this.code = code;
        this.level = level;
        this.description = description;
        this.image = image;
        this.audio = audio;
        this.video = video;
        this.words = words;
        this.content = content;
        this.published_at = published_at;
        this.duration = duration;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getLevel() {
        return level;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
    }

    public String getWords() {
        return words;
    }

    public String getContent() {
        return content;
    }

    public String getPublished_at() {
        return published_at;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }
}
