/*
 * Lists saved voice recordings with their name and creation time. A tap on a row's remove icon
 * passes the record and its current position to the listener. The caller then calls remove to drop
 * the record from the list and animate its row out.
 */
package english.education.learning_level_3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.entity.Record;

import java.util.ArrayList;

/**
 * The voice record rows; the remove icon goes to the listener.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    private Context context;
    private ArrayList<Record> list;
    private Listener listener;

    public RecordAdapter(Context context, ArrayList<Record> list, Listener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, int position) {
        final Record record = list.get(position);
        holder.tvTitle.setText(record.getName());
        holder.tvTime.setText(record.getCreated());
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it accounts for rows removed since
                // binding. It can be RecyclerView.NO_POSITION (-1) if the row has just been
                // removed.
                listener.click_remove(record, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void remove(Record record) {
        // Found with indexOf, so matching follows Record's equals. A record that is not in the
        // list changes nothing. Notifying only that position lets the row animate out without
        // rebinding the rest.
        int position = list.indexOf(record);
        if (position >= 0) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime;
        ImageView ivRemove;

        RecordViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
        }
    }

    public static abstract class Listener {
        public abstract void click_remove(Record record, int position);
    }
}
