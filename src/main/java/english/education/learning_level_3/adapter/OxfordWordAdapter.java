package english.education.learning_level_3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.entity.Word;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Oxford word rows. Its filter keeps the words that start with the typed text and reports how
 * many are left through check_filter.
 */
public class OxfordWordAdapter extends RecyclerView.Adapter<SearchWordAdapter.WordViewHolder> implements Filterable {
    private Context context;
    private ArrayList<Word> all;
    private ArrayList<Word> list;
    private OxfordAdapterListener listener;

    public OxfordWordAdapter(Context context, ArrayList<Word> list, OxfordAdapterListener listener) {
        this.context = context;
        this.all = list;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public SearchWordAdapter.WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchWordAdapter.WordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchWordAdapter.WordViewHolder holder, final int position) {
        final Word word = list.get(position);
        holder.tvTitle.setText(word.getWord());
        holder.tvType.setText(word.getType());
        holder.ivLike.setVisibility(View.GONE);
        holder.relativeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_item(word, position);
            }
        });
        holder.ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_phatam(word, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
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
