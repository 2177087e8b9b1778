/*
 * Holds the hits table row as three ints. DatabaseHelper writes id, video and post together on
 * add, and on update finds the row by id.
 */
package english.education.learning_level_3.model.entity;

/**
 * The hit counters row for videos and posts.
 */
public class Hits {
    private int id;
    private int video;
    private int post;

    /**
     * Fields stay 0 until they are set.
     */
    public Hits() {
    }

    public Hits(int id, int video, int post) {
        this.id = id;
        this.video = video;
        this.post = post;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }
}
