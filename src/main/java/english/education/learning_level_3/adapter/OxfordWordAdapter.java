/*
 * Shows dictionary words as rows and narrows them by prefix as the user types. The constructor
 * gives SearchWordAdapter a listener that forwards row and speaker taps to the
 * OxfordAdapterListener and ignores the rest. Binding reuses the parent's rows, then swaps the
 * spelling for the word type and hides the heart. The filter scans the full list kept in all and
 * replaces the shown list, which SearchWordAdapter reads through its protected field.
 */
package english.education.learning_level_3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import english.education.learning_level_3.model.entity.Word;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Oxford word rows: the rows of SearchWordAdapter with the word's type and no heart. Its
 * filter keeps the words that start with the typed text and reports how many are left through
 * check_filter.
 */
public class OxfordWordAdapter extends SearchWordAdapter implements Filterable {
    /**
     * The list given at construction. Filtering never changes it, so each search scans every word
     * rather than the previous result.
     */
    private ArrayList<Word> all;
    private OxfordAdapterListener listener;

    public OxfordWordAdapter(Context context, ArrayList<Word> list, final OxfordAdapterListener listener) {
        super(context, list, new WordAdapterListener() {
            @Override
            public void click_item(Word word, int position) {
                listener.click_item(word, position);
            }

            @Override
            public void check_filter(int state) {
            }

            @Override
            public void click_phatam(Word word, int position) {
                listener.click_phatam(word, position);
            }

            @Override
            public void click_like(Word word, int position) {
            }
        });
        this.all = list;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after super, so the type overwrites the spelling the parent wrote into the same
        // view.
        holder.tvType.setText(list.get(position).getType());
        holder.ivLike.setVisibility(View.GONE);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the UI thread. Example: typed " Cat" becomes "cat", which keeps cat and
                // cattle but not scat; an empty key keeps every word, since every string starts
                // with "".
                String key = constraint.toString().trim().toLowerCase(Locale.ENGLISH);
                ArrayList<Word> found = new ArrayList<Word>();
                for (Word word : all) {
                    if (word.getWord().toLowerCase(Locale.ENGLISH).startsWith(key)) {
                        found.add(word);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so the shown list is replaced where the adapter reads it.
                list = (ArrayList<Word>) results.values;
                notifyDataSetChanged();
                listener.check_filter(results.count);
            }
        };
    }

    public static abstract class OxfordAdapterListener {
        public abstract void click_item(Word word, int position);

        public abstract void click_phatam(Word word, int position);

        public abstract void check_filter(int size);
    }
}
