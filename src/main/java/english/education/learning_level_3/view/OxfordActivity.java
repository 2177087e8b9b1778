/*
 * Shows a searchable list of words and opens a detail screen for the one tapped. onCreate binds
 * the views, creates the OxfordInterator and sets up the drawer and footer banner. onStart then
 * asks the interator for words with an empty query, and on success builds a fresh
 * OxfordWordAdapter over the result. Typing in the search box runs the adapter's filter, and the
 * adapter reports the filtered count back through check_filter, which switches between the list
 * and the no-result message. The close button, the more button and the back key handle leaving the
 * screen and the right-hand drawer.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.adapter.OxfordWordAdapter;
import english.education.learning_level_3.menu.MenuLeftDrawerFragment;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.OxfordInterator;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.BaseSettup;
import english.education.learning_level_3.utils.Helper;
import english.education.learning_level_3.utils.MyActivity;

import java.util.ArrayList;

public class OxfordActivity extends MyActivity implements View.OnClickListener , TextWatcher {

    ImageView ivClose;
    ImageView ivMore;
    ImageView ivSearch;
    Toolbar toolbar;
    DrawerLayout drawerLayout=null;
    public RecyclerView  recyclerList;
    /**
     * Stays null until the first successful load in onStart, which is why afterTextChanged checks
     * it before filtering.
     */
    OxfordWordAdapter oxfordWordAdapter=null;
    /**
     * Replaced by the list the interator returns rather than appended to, and the adapter is built
     * over this same reference.
     */
    public  ArrayList<Word> list=new ArrayList<>();
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    ImageView ivCloseEditSearch;
    EditText etValueSearch;
    TextView tvNotification;
    private OxfordInterator oxfordInterator;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford);

        InitId();

        // Must exist before onStart runs, because onStart calls it on every start.
        oxfordInterator=new OxfordInterator(OxfordActivity.this);

        MenuLeftDrawerFragment menuLeftDrawerFragment=(MenuLeftDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuLeftDrawerFragment.setUp(R.id.fragment_navigation_drawer,drawerLayout,toolbar);
        BaseSettup baseSettup=new BaseSettup(OxfordActivity.this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning from the detail screen reloads the words and rebuilds
        // the adapter; the empty string is the query passed to SearchWord.
        oxfordInterator.SearchWord("", new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> object) {

                // An empty result changes nothing, so the views and any adapter from an earlier
                // start stay as they were.
                if(object.size()>0){

                    list=object;
                    recyclerList.setVisibility(View.VISIBLE);
                    tvNotification.setVisibility(View.GONE);
                    tvNotification.setText("No results");

                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(OxfordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    // The adapter reports back through three callbacks: a row tap, a tap on the
                    // pronunciation control, and the size left after each filter pass.
                    oxfordWordAdapter=new OxfordWordAdapter(OxfordActivity.this, list, new OxfordWordAdapter.OxfordAdapterListener() {
                        @Override
                        public void click_item(Word word, int position) {
                            // The Word goes to the detail screen under the WORD key, which
                            // OxfordDetailActivity reads back as a Serializable.
                            Intent intent=new Intent(OxfordActivity.this,OxfordDetailActivity.class);
                            intent.putExtra("WORD",word);
                            startActivity(intent);
                        }
                         @Override
                        public void click_phatam(Word word, int position) {
                             // Only hides the soft keyboard from the search box; nothing else
                             // happens here.
                             Helper.hideKeyboard(OxfordActivity.this,etValueSearch);

                        }
                        @Override
                        public void check_filter(int size) {
                            // size is the number of rows left after filtering. For example, a
                            // query matching nothing gives 0, which hides the list and shows the
                            // no-result text centred; any other count shows the list again.
                            if(size==0) {
                                recyclerList.setVisibility(View.GONE);
                                tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                                tvNotification.setText(getResources().getString(R.string.no_result));
                                tvNotification.setVisibility(View.VISIBLE);
                            }else{
                                recyclerList.setVisibility(View.VISIBLE);
                                tvNotification.setVisibility(View.GONE);
                            }

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(oxfordWordAdapter);
                    // The new adapter shows what the search box still holds.
                    if (etValueSearch.length() > 0) {
                        oxfordWordAdapter.getFilter().filter(etValueSearch.getText());
                    }
                }
            }

            // A no-network result is ignored, so the screen keeps whatever it already showed.
            @Override
            public void onErrorNoNetwork(ArrayList<Word> object) {

            }
        });

    }
    /**
     * Registers this activity as the click listener for the three buttons and as the text watcher
     * for the search box, so onClick and afterTextChanged receive those events.
     */
    private  void InitId(){
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivMore=(ImageView)findViewById(R.id.ivMore);
        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        recyclerList=(RecyclerView)findViewById(R.id.recyclerList);
        rlWrapper=(RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent=(RelativeLayout)findViewById(R.id.rlContent);
        ivCloseEditSearch=(ImageView)findViewById(R.id.ivCloseEditSearch);
        etValueSearch=(EditText)findViewById(R.id.etValueSearch);

        tvNotification=(TextView)findViewById(R.id.tvNotification);


        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivCloseEditSearch.setOnClickListener(this);
        etValueSearch.addTextChangedListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivClose:
                OxfordActivity.this.finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.ivCloseEditSearch:
                // Setting empty text fires afterTextChanged with length 0, which resets the filter
                // and hides this button.
                etValueSearch.setText("");
                break;
            default:break;
        }
    }
    /**
     * Back first closes an open right-hand drawer, and only a press with the drawer closed leaves
     * the screen.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.RIGHT)){
            drawer.closeDrawer(Gravity.RIGHT);
        } else{
            super.onBackPressed();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Until words are loaded there is no adapter, and nothing to filter.
        if(s.length()>0){
            ivCloseEditSearch.setVisibility(View.VISIBLE);
            if (oxfordWordAdapter != null) {
                oxfordWordAdapter.getFilter().filter(s);
            }
        }else{
            // Filtering with an empty value restores the full list. The clear button and message
            // are hidden, and the list is shown even before any adapter exists.
            if (oxfordWordAdapter != null) {
                oxfordWordAdapter.getFilter().filter(s);
            }
            ivCloseEditSearch.setVisibility(View.GONE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            tvNotification.setText(getResources().getString(R.string.no_result));
        }
    }
}
