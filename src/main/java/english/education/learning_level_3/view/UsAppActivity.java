/*
 * Lists other apps in a RecyclerView filled from MoreAppInterator. The screen opens with the
 * spinner shown and the list hidden; on success the callback swaps their visibility and attaches a
 * UsAppAdapter built from the returned list, while on a network error it only hides the spinner
 * and shows a toast, so the list stays hidden. The close icon finishes the activity.
 */
package english.education.learning_level_3.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import english.education.learning_level_3.R;
import english.education.learning_level_3.adapter.UsAppAdapter;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.MoreAppInterator;
import english.education.learning_level_3.model.entity.MoreApp;
import english.education.learning_level_3.utils.MyActivity;

import java.util.ArrayList;

public class UsAppActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose;
    public RecyclerView recyclerList;
    UsAppAdapter usAppAdapter;
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_app);
        initID();
        // The empty list stays hidden while the fetch runs, so only the spinner shows during
        // loading.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The layout manager is set before the fetch starts, and the adapter is attached only once
        // data arrives in onSuccess.
        recyclerList.setLayoutManager(linearLayoutManager);

        MoreAppInterator.GetListMoreApp(this, new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> object) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // A new adapter is built from the list exactly as the callback delivers it,
                // replacing any adapter set before.
                usAppAdapter = new UsAppAdapter(UsAppActivity.this, object);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(usAppAdapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> object) {
                // The list could not be fetched: the spinner stops and the user is told.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UsAppActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initID() {
        ivClose = findViewById(R.id.ivClose);
        recyclerList = findViewById(R.id.recyclerList);
        progressBar = findViewById(R.id.progressBar);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }

    }
}
