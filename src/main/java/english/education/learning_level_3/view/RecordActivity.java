/*
 * Lists saved records and lets the user delete them one at a time. On creation it binds views,
 * creates the two interators, calls DeleteGhiAmByStatus with 0 and sets up the drawer. It then
 * asks WordInterator for the record list: a non-empty list fills a RecordAdapter, and an empty one
 * shows a message instead. Removing an item deletes it through WordDetailInterator and then drops
 * it from the adapter.
 */
package english.education.learning_level_3.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import english.education.learning_level_3.R;
import english.education.learning_level_3.adapter.RecordAdapter;
import english.education.learning_level_3.menu.MenuLeftDrawerFragment;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.WordDetailInterator;
import english.education.learning_level_3.model.WordInterator;
import english.education.learning_level_3.model.entity.Record;
import english.education.learning_level_3.utils.MyActivity;

import java.util.ArrayList;

public class RecordActivity extends MyActivity implements View.OnClickListener {

    DrawerLayout drawerLayout = null;
    ImageView ivClose;
    ImageView ivMore;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    RecordAdapter  recordAdapter;
    Toolbar toolbar;
    TextView tvNotification;

    WordDetailInterator wordDetailInterator;
    WordInterator wordInterator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        initID();

        wordInterator=new WordInterator(this);
         wordDetailInterator=new WordDetailInterator(RecordActivity.this);
        // Called before the list is requested, targeting records whose status is 0.
        wordDetailInterator.DeleteGhiAmByStatus(0);

        MenuLeftDrawerFragment menuLeftDrawerFragment = (MenuLeftDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuLeftDrawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        wordInterator.GetListRecord(new LoadCallBackListenerOut<ArrayList<Record>>() {
            @Override
            public void onSuccess(final ArrayList<Record> object) {

                // Both branches set visibility on the list and the message, so exactly one of them
                // is shown after loading.
                if(object.size()>0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RecordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    // The adapter is given the loaded list itself. click_remove can use
                    // recordAdapter because a tap can only happen after this assignment has
                    // finished.
                    recordAdapter = new RecordAdapter(RecordActivity.this, object, new RecordAdapter.Listener() {
                        @Override
                        public void click_remove(Record record, int position) {

                              // Deletes from storage first and then from the adapter, so the row
                              // leaves the list with the item animator set below.
                              wordDetailInterator.DeleteGhiAmById(record);
                              recordAdapter.remove(record);

                            Toast.makeText(RecordActivity.this, "Remove file record success", Toast.LENGTH_SHORT).show();

                        }

                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(recordAdapter);
                }else {

                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);

                }
            }

            // A no-network result is ignored, leaving both the list and the message as laid out.
            @Override
            public void onErrorNoNetwork(ArrayList<Record> object) {

            }
        });

    }

        private void initID() {

        ivClose = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        tvNotification=(TextView)findViewById(R.id.tvNotification);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivClose:
                RecordActivity.this.finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open right-hand drawer, and only a press with the drawer closed
        // finishes the screen.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

}
