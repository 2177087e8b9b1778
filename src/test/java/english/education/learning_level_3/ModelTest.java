/*
 * Tests the model interators and presenters against the app database and its seeded rows. They
 * cover dictionary prefix search, word favourites and recent words, voice records with their
 * files, words whose detail is not cached, lesson title search, the ads counters, the alphabet and
 * the flash words. Results come back through Listener callbacks into local lists, and the lists
 * are asserted right after each call, so these paths are expected to answer synchronously. words()
 * turns each Word into "word/mpa" so both fields are compared in one list.
 */
package english.education.learning_level_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import english.education.learning_level_3.model.AdsInterator;
import english.education.learning_level_3.model.AlphabetInterator;
import english.education.learning_level_3.model.FlashIntoerator;
import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.model.WordDetailInterator;
import english.education.learning_level_3.model.WordInterator;
import english.education.learning_level_3.model.entity.Ads;
import english.education.learning_level_3.model.entity.Alphabet;
import english.education.learning_level_3.model.entity.Hits;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.model.entity.Record;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.presenter.MainPresenter;
import english.education.learning_level_3.utils.AES256Cipher;
import english.education.learning_level_3.utils.Contants;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelTest extends AppTestBase {
    private static final String EN = Contants.DICT_ENGLISH_12;
    private static final String VI = Contants.DICT_ENGLISH_21;

    /**
     * Joins each word with its mpa, for example "cat/cat", so order and both fields are checked in
     * one assertion.
     */
    private static List<String> words(List<Word> list) {
        List<String> words = new ArrayList<>();
        for (Word word : list) {
            words.add(word.getWord() + "/" + word.getMpa());
        }
        return words;
    }

    private List<String> search(String key, String lang) {
        List<Word> found = new ArrayList<>();
        new MainPresenter(null, app).SearchWord(key, lang, new Listener<>(found::addAll));
        return words(found);
    }

    @Test
    public void searchWordFindsThePrefixInTheChosenDictionaryAtMost350() throws Exception {
        assertEquals(List.of("cat/cat", "cattle/cattle"), search("cat", EN));
        assertEquals(List.of("quả táo/qua-tao", "quyển sách/quyen-sach"), search("qu", VI));
        assertTrue(search("qu", EN).isEmpty());
        // The rows added below store mpa encoded with AES256Cipher and KEY_CIPHER, so they hold it
        // in the same encoded form the model reads.
        String mpa = AES256Cipher.AES_Encode("zz", Contants.KEY_CIPHER);
        // Adds 400 rows, ids 100 to 499, whose words all start with "zz". The search returns only
        // 350 of them, which shows the cap.
        for (int id = 100; id < 500; id++) {
            repo().getWritableDatabase().execSQL("INSERT INTO english (id,word,mpa,status) VALUES (?,?,?,0)", new Object[]{id, "zz" + id, mpa});
        }
        assertEquals(350, search("zz", EN).size());
    }

    @Test
    public void wordFavouritesAndRecentWordsStandOnceLatestFirstInTheirDictionary() {
        WordDetailInterator detail = new WordDetailInterator(app);
        List<Boolean> states = new ArrayList<>();
        // Id 1 is marked twice in English and id 2 once in Vietnamese, and every call reports
        // true. The English list still holds ids 1 and 3 once each, with the latest marked (apple)
        // first.
        for (int id : new int[]{1, 3, 1}) {
            detail.SetFavourite(EN, id, 0, new Listener<>(states::add));
        }
        detail.SetFavourite(VI, 2, 1, new Listener<>(states::add));
        assertEquals(List.of(true, true, true, true), states);
        List<Word> favourites = new ArrayList<>();
        WordInterator lists = new WordInterator(app);
        lists.GetListFavourite(EN, new Listener<>(favourites::addAll));
        assertEquals(List.of("apple/apple", "cat/cat"), words(favourites));
        // the same interator lists again
        lists.GetListHistory(EN, new Listener<>(favourites::addAll));
        // No English word was saved as recent, so the history call adds nothing. Only the second
        // favourites call doubles the list.
        lists.GetListFavourite(EN, new Listener<>(favourites::addAll));
        assertEquals(List.of("apple/apple", "cat/cat", "apple/apple", "cat/cat"), words(favourites));
        // Favourites are kept per dictionary: Vietnamese marked only id 2, so id 1 is not a
        // favourite there.
        detail.CheckFavourite(VI, 1, new Listener<>(states::add));
        assertFalse(states.get(4));
        new WordInterator(app).DeleteAllFavorites(EN);
        detail.CheckFavourite(EN, 1, new Listener<>(states::add));
        assertFalse(states.get(5));

        WordInterator words = new WordInterator(app);
        // Saving ids 2, 3, 2 leaves two entries. The repeated id 2 appears once, in first place,
        // because it was saved last.
        for (int id : new int[]{2, 3, 2}) {
            words.SaveRecentSearchWord(VI, id);
        }
        List<Word> recent = new ArrayList<>();
        List<Word> history = new ArrayList<>();
        words.GetListRecent(VI, new Listener<>(recent::addAll));
        new WordInterator(app).GetListHistory(VI, new Listener<>(history::addAll));
        assertEquals(List.of("quả táo/qua-tao", "quyển sách/quyen-sach"), words(recent));
        assertEquals(words(recent), words(history));
        new WordInterator(app).DeleteAllHistory(VI);
        recent.clear();
        words.GetListRecent(VI, new Listener<>(recent::addAll));
        assertTrue(recent.isEmpty());
    }

    @Test
    public void recordsAreAddedUpdatedAndDeletedWithTheirFiles() throws Exception {
        WordDetailInterator records = new WordDetailInterator(app);
        List<Record> unsaved = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = new File(app.getFilesDir(), "you_" + i + ".mp3");
            assertTrue(file.createNewFile());
            // Each record starts with status 0 and points at a real file. AddGhiAm returns the
            // record with the id the database gave it.
            unsaved.add(records.AddGhiAm(new Record(0, "you_" + i, file.getPath(), "apple", 0, "2026-12-16")));
        }
        assertTrue(unsaved.get(0).getId() > 0);
        // Record 2 is rewritten with status 1 and the name "mine". UpdateGhiAm reports one changed
        // row.
        Record kept = new Record(unsaved.get(2).getId(), "mine", unsaved.get(2).getPath(), "apple", 1, "2026-12-16");
        assertEquals(1, records.UpdateGhiAm(kept));

        // Deleting by status 0 removes the first two records along with their files. Only "mine"
        // is left in the record list.
        records.DeleteGhiAmByStatus(0);
        assertFalse(new File(unsaved.get(0).getPath()).exists());
        assertFalse(new File(unsaved.get(1).getPath()).exists());
        List<Record> listed = new ArrayList<>();
        new WordInterator(app).GetListRecord(new Listener<>(listed::addAll));
        assertEquals(1, listed.size());
        assertEquals("mine", listed.get(0).getName());

        records.DeleteGhiAmById(kept);
        assertFalse(new File(kept.getPath()).exists());
    }

    @Test
    public void wordsWithoutStatusAreThoseWhoseDetailIsNotCached() {
        // All four seeded words start without status. UpdateContent on id 1 with "1" caches
        // apple's detail, which leaves book, cat and cattle.
        assertEquals(4, new WordInterator(app).ListWordNoStatus().size());
        repo().UpdateContent("english", 1, "<p>apple</p>", "1");
        ArrayList<Word> left = new WordInterator(app).ListWordNoStatus();
        assertEquals(List.of("book/book", "cat/cat", "cattle/cattle"), words(left));
    }

    @Test
    public void theTitleSearchFindsTheStoredLessonsOfTheLevel() {
        repo().AddLearningItem(lesson(1, "At the Airport", 0));
        repo().AddLearningItem(lesson(2, "Airport Taxi", 0));
        // This lesson is built with 2 in fourth place and is not found by the level 1 search. The
        // two matches come back id 2 before id 1, and the lowercase key matches "Airport".
        repo().AddLearningItem(new Learning(3, "Airport Shop", "", 2, "", "", "", "", "", "", "", 0, 0));
        List<String> titles = new ArrayList<>();
        new LearningInterator(app).GetListPostSearch(1, "airport", new Listener<>(found -> found.forEach(l -> titles.add(l.getTitle()))));
        assertEquals(List.of("Airport Taxi", "At the Airport"), titles);
    }

    @Test
    public void adsCountTheStartsAndTheHits() {
        AdsInterator ads = new AdsInterator(app);
        // open_app starts at 1 and each OpenApp adds one. DisableAds stores the zeroed flags but
        // leaves open_app at 2. The next start sets the footer banner back to 1.
        assertEquals(1, ads.GetAds().getOpen_app());
        ads.OpenApp();
        Ads now = ads.GetAds();
        assertEquals(2, now.getOpen_app());
        now.setOpen_video(0);
        now.setOpen_banner_footer(0);
        ads.DisableAds(now);
        assertEquals(0, ads.GetAds().getOpen_banner_footer());
        assertEquals(2, ads.GetAds().getOpen_app());
        // the next start turns them on again
        ads.OpenApp();
        assertEquals(1, ads.GetAds().getOpen_banner_footer());

        List<Hits> hits = new ArrayList<>();
        // Hits are counted by type. The first "video" gives video 1 and post 1. The second "video"
        // raises video to 2. "post" raises post to 2. "other" changes neither, so the last two
        // results are equal.
        for (String type : new String[]{"video", "video", "post", "other"}) {
            ads.AddHitsAds(type, new Listener<>(hits::add));
        }
        int[][] expected = {{1, 1}, {2, 1}, {2, 2}, {2, 2}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], hits.get(i).getVideo());
            assertEquals(expected[i][1], hits.get(i).getPost());
        }
    }

    @Test
    public void theAlphabetAndTheFlashWordsAreReadDecoded() {
        // Three alphabet rows are seeded. The first pronunciation comes back decoded, and an empty
        // pronunciation stays empty.
        List<Alphabet> alphabet = new ArrayList<>();
        new AlphabetInterator(app).GetListAlphabet(new Listener<>(alphabet::addAll));
        assertEquals(3, alphabet.size());
        assertEquals("A", alphabet.get(0).getWord());
        assertEquals("/eɪ/ as in apple", alphabet.get(0).getPronunciation());
        assertEquals("", alphabet.get(1).getPronunciation());

        List<Word> flash = new ArrayList<>();
        new FlashIntoerator(app).UpdateWord(new Listener<>(flash::addAll));
        assertEquals(List.of("apple/apple", "cat/cat"), words(flash));
    }
}
