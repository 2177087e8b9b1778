/*
 * Holds one alphabet row, fixed at construction with no setters; only word and pronunciation can
 * be read back.
 */
package english.education.learning_level_3.model.entity;

/**
 * One alphabet entry with its word decoded.
 */
public class Alphabet {
    private int id;
    private String word;
    private String type;
    private String pronunciation;

    public Alphabet(int id, String word, String type, String pronunciation) {
        this.id = id;
        this.word = word;
        this.type = type;
        this.pronunciation = pronunciation;
    }

    public String getWord() {
        return word;
    }

    public String getPronunciation() {
        return pronunciation;
    }
}
