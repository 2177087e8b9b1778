/*
 * Shows other apps as rows of name, rating and thumbnail. A tap on a row builds a Play Store
 * details address from the app's package and asks the system to view it.
 */
package english.education.learning_level_3.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.entity.MoreApp;

import java.util.ArrayList;

/**
 * The other apps rows; a tap opens the app's store page.
 */
public class UsAppAdapter extends RecyclerView.Adapter<UsAppAdapter.AppViewHolder> {
    private Context context;
    private ArrayList<MoreApp> list;

    public UsAppAdapter(Context context, ArrayList<MoreApp> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_us_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        final MoreApp moreApp = list.get(position);
        holder.tvTitle.setText(moreApp.getName());
        // The star is appended to the rating as given; for example, a rate of 4.5 reads "4.5 ★".
        holder.tvRate.setText(moreApp.getRate() + " ★");
        // Picasso shows the bg_thumb drawable until the image from getImg arrives. Loading into a
        // recycled view replaces any earlier request for that view.
        Picasso.with(context).load(moreApp.getImg()).placeholder(context.getResources().getDrawable(R.mipmap.bg_thumb)).into(holder.ivThumbnail);
        holder.relativeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a package such as com.example.app, the address ends in
                // details?id=com.example.app.
                Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getPack());
                // ACTION_VIEW on an https address lets the system pick the app that handles it.
                // The activity is started from the context given to the constructor.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeClick;
        ImageView ivThumbnail;
        TextView tvTitle, tvRate;

        AppViewHolder(View view) {
            super(view);
            relativeClick = (RelativeLayout) view.findViewById(R.id.relativeClick);
            ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvRate = (TextView) view.findViewById(R.id.tvRate);
        }
    }
}
