/*
 * Shows the user's word search history for the language setting read from Session, loaded through
 * WordInterator into a RecyclerView. Tapping a word opens WordDetailActivity with the whole loaded
 * list and the tapped position. An empty result hides the list and shows "No result". The close
 * icon, the right-side drawer and back-key handling work as on the lesson history screen.
 */
package english.education.learning_level_3.view;

import android.content.Intent;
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

import english.education.learning_level_3.R;
import english.education.learning_level_3.adapter.SearchWordAdapter;
import english.education.learning_level_3.menu.MenuLeftDrawerFragment;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.WordInterator;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.MyActivity;
import english.education.learning_level_3.utils.Session;

import java.util.ArrayList;

public class HistorySearchWordActivity extends MyActivity implements View.OnClickListener {

    //Content khu vực hiển thị theo số lượng adapter
    public RecyclerView recyclerList;

    //Khai báo hiển thị icon loading
    ProgressBar progressBar;

    //Khai báo các component
    ImageView ivClose,ivMore;

    //Khai báo thông báo của màn hình History
    TextView tvNotification;

    //Khai báo Drawerlayout menu more
    DrawerLayout drawerLayout = null;

    //Khai báo adapter
    SearchWordAdapter searchWordAdapter;

    Toolbar toolbar;

    //Khai báo đối tượng chứa một danh sách
    ArrayList<Word> list = new ArrayList<Word>();
    /**
     * Created in onCreate before GetListHistory is called on it.
     */
    WordInterator wordInterator;

    /**
     * initID must follow setContentView, and the drawer setup and list callback rely on the views
     * it finds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search_word);

        //A. Render view
        initID();

        //B. Load interator
        wordInterator = new WordInterator(this);

        //C. Load menu_more
        MenuLeftDrawerFragment menuMoreAppDrawnerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);


        //I. Show history
        wordInterator.GetListHistory(Session.getLangSwitch(HistorySearchWordActivity.this),new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                // The parameter list shadows the field list, so the adapter and the detail intent
                // both use the list just loaded.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);

                    LinearLayoutManager linearLayoutManager= new LinearLayoutManager(HistorySearchWordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    // Only click_item acts on this screen; the filter, pronunciation and like
                    // callbacks do nothing.
                    searchWordAdapter = new SearchWordAdapter(HistorySearchWordActivity.this, list, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word word, int position) {
                            //Move detail
                            Intent intent = new Intent(HistorySearchWordActivity.this,WordDetailActivity.class);
                            // The extras are nested: a Bundle holding the list under "objects"
                            // (ArrayList is Serializable) and the position under "index" is stored
                            // under "WORD". Tapping the third row sends index 2.
                            Bundle extra = new Bundle();
                            extra.putSerializable("objects", list);
                            extra.putInt("index", position);
                            intent.putExtra("WORD", extra);
                            startActivity(intent);

                        }

                        @Override
                        public void check_filter(int state) {

                        }

                        @Override
                        public void click_phatam(Word word, int position) {

                        }

                        @Override
                        public void click_like(Word word, int position) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // Nothing on the screen changes when this callback fires.
            @Override
            public void onErrorNoNetwork(ArrayList<Word> object) {

            }
        });

    }


    /**
     * Looks up the views used here and routes the close and more icons to onClick.
     */
    private void initID() {
        ivClose             = (ImageView)findViewById(R.id.ivClose);
        progressBar         = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList        = (RecyclerView)findViewById(R.id.recyclerList);
        tvNotification      = (TextView)findViewById(R.id.tvNotification);
        ivMore              = (ImageView)findViewById(R.id.ivMore);
        drawerLayout        = (DrawerLayout)findViewById(R.id.drawer_layout);

        //Set event click
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }


    /**
     * The close icon ends the screen, the more icon opens the right drawer, and other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;

            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

        }
    }

    /**
     * An open right drawer is closed first; back leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
