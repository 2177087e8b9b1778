/*
 * Callback contract that hands a word's detail text and its favourite state to whatever view shows
 * them.
 */
package english.education.learning_level_3.view;

public interface WordDetailView {
    void ResultDetail(String detail);
    void ResultCheckFavourite(boolean isFavourite);
}
