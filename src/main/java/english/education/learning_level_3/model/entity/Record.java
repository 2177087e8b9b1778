package english.education.learning_level_3.model.entity;

import java.io.Serializable;

/**
 * One voice record: its file name and path, the word it was made for, status 1 once kept (0 while
 * unsaved) and when it was made.
 */
public class Record implements Serializable {
    private int id;
    private String name;
    private String path;
    private String word;
    private int status;
    private String created;

    public Record(int id, String name, String path, String word, int status, String created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.word = word;
        this.status = status;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getWord() {
        return word;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated() {
        return created;
    }
}
