/*
 * Carries one entry of the other-apps list as values set once by the constructor and read through
 * getters; nothing in the class changes them afterwards.
 */
package english.education.learning_level_3.model.entity;

/**
 * Another app of the developer: its name, store package, picture address and rating.
 */
public class MoreApp {
    private int id;
    private String name;
    private String pack;
    private String img;
    private int rate;

    public MoreApp(int id, String name, String pack, String img, int rate) {
        this.id = id;
        this.name = name;
        this.pack = pack;
        this.img = img;
        this.rate = rate;
    }

    public String getName() {
        return name;
    }

    public String getPack() {
        return pack;
    }

    public String getImg() {
        return img;
    }

    public int getRate() {
        return rate;
    }
}
