/*
 * Holds one dictionary word as values set once by the constructor. It is Serializable so that a
 * single word can go into an Intent extra, as OxfordDetailPictureActivity reads WORD, and a list
 * of words into a Bundle, as WordDetailActivity reads it.
 */
package english.education.learning_level_3.model.entity;

import java.io.Serializable;

/**
 * One dictionary word. mpa is the key the word detail API is asked with.
 */
public class Word implements Serializable {
    /**
     * WordDetailActivity passes this id to both the detail request and the favourite check and
     * change.
     */
    private int id;
    private String word;
    private String mpa;
    private String type;
    private String entries;
    private String spelling;
    private String mp3;
    private String content;
    private String pronunciation;
    private int status;

    public Word(int id, String word, String mpa, String type, String entries, String spelling, String mp3, String content, String pronunciation, int status) {
        this.id = id;
        this.word = word;
        this.mpa = mpa;
        this.type = type;
        this.entries = entries;
        this.spelling = spelling;
        this.mp3 = mp3;
        this.content = content;
        this.pronunciation = pronunciation;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getMpa() {
        return mpa;
    }

    public String getType() {
        return type;
    }

    public String getSpelling() {
        return spelling;
    }
}
