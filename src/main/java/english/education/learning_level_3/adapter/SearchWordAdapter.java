/*
 * Shows a list of words, each row with the word, its spelling and speaker and heart icons. Binding
 * attaches three click handlers to each row, and each passes the word and its position to a
 * WordAdapterListener: the row goes to click_item, the speaker to click_phatam and the heart to
 * click_like. The list field is protected so a subclass can swap in a filtered list and rebind.
 */
package english.education.learning_level_3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.entity.Word;

import java.util.ArrayList;

/**
 * The rows of searched words: a tap on the row, on its speaker or on its heart goes to the
 * listener.
 */
public class SearchWordAdapter extends RecyclerView.Adapter<SearchWordAdapter.WordViewHolder> {
    private Context context;
    /**
     * Read on every bind and count. A subclass that replaces it must call a notify method so the
     * rows match.
     */
    protected ArrayList<Word> list;
    private WordAdapterListener listener;

    public SearchWordAdapter(Context context, ArrayList<Word> list, WordAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, final int position) {
        final Word word = list.get(position);
        holder.tvTitle.setText(word.getWord());
        // The second line shows the spelling here. A subclass can overwrite tvType after calling
        // this method.
        holder.tvType.setText(word.getSpelling());
        holder.relativeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one this row was bound with, captured through the final
                // parameter.
                listener.click_item(word, position);
            }
        });
        holder.ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_phatam(word, position);
            }
        });
        holder.ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_like(word, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeClick;
        TextView tvTitle, tvType;
        ImageView ivSpeak, ivLike;

        public WordViewHolder(View view) {
            super(view);
            relativeClick = (RelativeLayout) view.findViewById(R.id.relativeClick);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvType = (TextView) view.findViewById(R.id.tvType);
            ivSpeak = (ImageView) view.findViewById(R.id.ivSpeak);
            ivLike = (ImageView) view.findViewById(R.id.ivLike);
        }
    }

    /**
     * This adapter itself never calls check_filter.
     */
    public static abstract class WordAdapterListener {
        public abstract void click_item(Word word, int position);

        public abstract void check_filter(int state);

        public abstract void click_phatam(Word word, int position);

        public abstract void click_like(Word word, int position);
    }
}
