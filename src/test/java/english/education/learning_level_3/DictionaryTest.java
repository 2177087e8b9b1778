/*
 * Drives the dictionary screens end to end against the stored words and the local server. It
 * covers filtering the word list while text is typed, a word's page with its picture screen and
 * share action, the recent-search list, and the favourite star in both dictionary directions.
 */
package english.education.learning_level_3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import english.education.learning_level_3.model.WordInterator;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.Session;
import english.education.learning_level_3.view.HistorySearchWordActivity;
import english.education.learning_level_3.view.OxfordActivity;
import english.education.learning_level_3.view.OxfordDetailActivity;
import english.education.learning_level_3.view.OxfordDetailPictureActivity;
import english.education.learning_level_3.view.WordDetailActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class DictionaryTest extends AppTestBase {

    @Test
    public void theOxfordListFiltersByTheTypedWord() throws Exception {
        OxfordActivity oxford = open(OxfordActivity.class);
        RecyclerView list = layout(oxford);
        // Before any filter the list holds all three stored words, with apple first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("apple", text(row(list, 0), R.id.tvTitle));
        EditText search = oxford.findViewById(R.id.etValueSearch);
        View notice = oxford.findViewById(R.id.tvNotification);

        // Matching ignores case: Bi leaves only bicycle.
        search.setText("Bi");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // layout runs again because rows for the changed adapter are not bound until the next
        // layout pass.
        assertEquals("bicycle", text(row(layout(oxford), 0), R.id.tvTitle));
        // The clear button shows as soon as the box holds text.
        assertEquals(View.VISIBLE, oxford.findViewById(R.id.ivCloseEditSearch).getVisibility());

        // bix matches no word, so the list is hidden and the notice shows No result.
        search.setText("bix");
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("No result", text(oxford.getWindow().getDecorView(), R.id.tvNotification));
        assertEquals(View.GONE, list.getVisibility());

        // Clearing the box brings back all three words and swaps the notice back for the list.
        oxford.findViewById(R.id.ivCloseEditSearch).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, notice.getVisibility());

        // Row 2 is kitchen; tapping it starts the next screen with that Word as the WORD extra.
        row(layout(oxford), 2).performClick();
        Word word = (Word) next(oxford).getSerializableExtra("WORD");
        assertEquals("kitchen", word.getWord());

        // with no words stored, typing has nothing to filter and the screen goes on
        repo().getWritableDatabase().delete("word", null, null);
        // A new screen is opened so that it reads the emptied table.
        OxfordActivity empty = open(OxfordActivity.class);
        ((EditText) empty.findViewById(R.id.etValueSearch)).setText("a");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ivCloseEditSearch).getVisibility());
    }

    @Test
    public void aPictureTappedOnTheOxfordPageOpensThePictureScreen() throws Exception {
        // Stores page content holding one img tag for the apple word opened below, so the page has
        // a picture to tap.
        repo().UpdateContentOxford("1", "<img src=\"picture.png\">", "1");
        Word apple = new Word(1, "apple", "", "noun", "", "", "", "", "", 0);
        OxfordDetailActivity page = open(OxfordDetailActivity.class, new Intent().putExtra("WORD", apple));
        // The page registers a JavaScript bridge named OK on its WebView. The test calls the
        // bridge's CallImage directly, as a tapped picture in the page would.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("OK");
        Method callImage = bridge.getClass().getMethod("CallImage", String.class);
        // Lets reflection make the call even if the bridge class is not public.
        callImage.setAccessible(true);
        callImage.invoke(bridge, "file:///android_asset/oxford/picture.png");

        Intent picture = next(page);
        // The bridge starts the picture screen and passes the address unchanged as IMG.
        assertEquals(OxfordDetailPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("file:///android_asset/oxford/picture.png", picture.getStringExtra("IMG"));
        // The picture screen shows apple, so the page must have forwarded its WORD extra along
        // with IMG.
        OxfordDetailPictureActivity screen = open(OxfordDetailPictureActivity.class, picture);
        assertEquals("apple", text(screen.getWindow().getDecorView(), R.id.tvTitleWord));
        screen.findViewById(R.id.ivClose).performClick();
        assertTrue(screen.isFinishing());

        // Sharing goes through a chooser. The actual share Intent sits inside it as EXTRA_INTENT,
        // and its text is the app's store page address.
        page.findViewById(R.id.ivShare).performClick();
        Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=english.education.learning_level_3", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSearchedWordOpensItsDetailWhoseStarTogglesTheFavourite() throws Exception {
        token();
        // The same steps run once per dictionary direction, with Session switched first so the
        // screens read that language.
        for (String lang : new String[]{Contants.DICT_ENGLISH_12, Contants.DICT_ENGLISH_21}) {
            Session.setLangSwitch(app, lang);
            WordInterator words = new WordInterator(app);
            words.SaveRecentSearchWord(lang, 2);
            words.SaveRecentSearchWord(lang, 1);
            HistorySearchWordActivity history = open(HistorySearchWordActivity.class);
            RecyclerView list = layout(history);
            assertEquals(2, list.getAdapter().getItemCount());
            row(list, 0).performClick();
            Intent intent = next(history);
            Bundle extra = intent.getBundleExtra("WORD");
            // The tapped position travels as index and the whole list as objects, the layout that
            // WordDetailActivity reads.
            assertEquals(0, extra.getInt("index"));

            WordDetailActivity detail = open(WordDetailActivity.class, intent);
            String word = ((ArrayList<Word>) extra.getSerializable("objects")).get(0).getWord();
            assertEquals(word, text(detail.getWindow().getDecorView(), R.id.tvTitleWord));
            WebView webView = detail.findViewById(R.id.webview);
            // The detail arrives asynchronously; once it does, the page must contain the word as
            // an h3 heading.
            waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h3>" + word + "</h3>"));

            View star = detail.findViewById(R.id.ivStart);
            // The word is not a favourite yet, so the star starts unselected; one tap selects it
            // and stores the word.
            assertFalse(star.isSelected());
            star.performClick();
            assertTrue(star.isSelected());
            ArrayList<Word> favourites = new ArrayList<>();
            // Read back from storage, the word is now the first favourite.
            new WordInterator(app).GetListFavourite(lang, new Listener<>(favourites::addAll));
            assertEquals(word, favourites.get(0).getWord());
            // A second detail screen for the same word reads the stored flag and opens with the
            // star selected.
            assertTrue(open(WordDetailActivity.class, intent).findViewById(R.id.ivStart).isSelected());
            // A second tap removes the favourite again.
            star.performClick();
            assertFalse(star.isSelected());
        }
    }

    @Test
    public void noSearchedWordsSayNoResult() {
        // On a fresh database with nothing searched, the notice reads No result.
        HistorySearchWordActivity history = open(HistorySearchWordActivity.class);
        assertEquals("No result", text(history.getWindow().getDecorView(), R.id.tvNotification));
        // recyclerList is read directly from the screen's field rather than by view id.
        assertEquals(View.GONE, history.recyclerList.getVisibility());
    }
}
