/*
 * Lists the user's lesson history in a RecyclerView and lets each row download or delete its
 * lesson's audio file. A tap on a row's download icon stores that lesson and icon in
 * learning_local and imageView_adapter. An unselected icon then starts a DownloadTask, and a
 * selected one opens a confirm popup whose result deletes the local copy. The task reports back
 * through the DownloadTaskDelegate callbacks, which show the ring-progress popup and set the
 * icon's selected state. That state then decides what the next tap, or a storage permission
 * granted under request code 99, does. A right-side drawer menu and a footer ad banner are set up
 * alongside.
 */
package english.education.learning_level_3.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import english.education.learning_level_3.R;
import english.education.learning_level_3.adapter.LearningAdapter;
import english.education.learning_level_3.menu.MenuLeftDrawerFragment;
import english.education.learning_level_3.model.LearningInterator;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.entity.Learning;
import english.education.learning_level_3.popup.ConfirmNotification2Activity;
import english.education.learning_level_3.utils.BaseSettup;
import english.education.learning_level_3.utils.Contants;
import english.education.learning_level_3.utils.DownloadTask;
import english.education.learning_level_3.utils.DownloadTaskDelegate;
import english.education.learning_level_3.utils.MyActivity;
import english.education.learning_level_3.utils.NetworkUtils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.util.ArrayList;

/**
 * The list, learningInterator, showList and LoadList are protected, so a subclass can reuse this
 * screen and change which lessons it shows by overriding LoadList.
 */
public class HistoryLearningActivity extends MyActivity implements View.OnClickListener,DownloadTaskDelegate {

    //Content khu vực hiển thị theo số lượng adapter
    public RecyclerView recyclerList;

    //Khai báo hiển thị icon loading
    ProgressBar progressBar;

    //Khai báo các component
    ImageView ivClose, ivMore;

    //Khai báo thông báo của màn hình History
    TextView tvNotification;

    //Khai báo Drawerlayout menu more
    DrawerLayout drawerLayout = null;

    //Khai báo danh sách
    protected LearningAdapter learningAdapter = null;

    //Khai báo đối tượng chứa một danh sách
    protected ArrayList<Learning> list = new ArrayList<Learning>();
    /**
     * Created in onCreate before LoadList runs, because LoadList calls it directly and needs it
     * non-null.
     */
    protected LearningInterator learningInterator;

    //Shows the list that LoadList hands on
    protected LoadCallBackListenerOut<ArrayList<Learning>> showList;

    //Khai báo Popup download file
    RelativeLayout rlPopupDownMp3;

    /**
     * rlWrapper and rlContent are only handed to BaseSettup.SetAdsBannerFooter at the end of
     * onCreate.
     */
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    Toolbar toolbar;

    //Khai báo Progess bar
    private RingProgressBar progress_bar_download;

    /**
     * The order matters: initID must follow setContentView so findViewById finds the views, and
     * the drawer setup and list callback use those views; the interator must exist before
     * LoadList.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_learning);

        //A. Render view
        initID();

        //B. Load interator
        learningInterator = new LearningInterator(this);

        //C. Load menu_more
        MenuLeftDrawerFragment menuMoreAppDrawnerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuMoreAppDrawnerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);


        //I. Show history
        LoadList(showList = new LoadCallBackListenerOut<ArrayList<Learning>>() {
            @Override
            public void onSuccess(ArrayList<Learning> object) {
                if (object.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);

                    LinearLayoutManager linearLayoutManager= new LinearLayoutManager(HistoryLearningActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    // Each row's download icon reports here. Storing the lesson and its icon in
                    // fields lets the later asynchronous steps (permission result, popup result,
                    // download callbacks) act on the row last tapped.
                    learningAdapter = new LearningAdapter(HistoryLearningActivity.this, object, recyclerList, new LearningAdapter.LearningListener() {
                        @Override
                        public void DownloadAudion(Learning learning, int positon, ImageView ivDownload) {
                            //save current learning
                            learning_local = learning;

                            //save adapter imageview
                            imageView_adapter = ivDownload;

                            //download
                            if (!ivDownload.isSelected()) {
                                // The icon is not selected, so no local copy is marked: fetch the
                                // audio.
                                CallDownload(learning);
                            } else {
                                // The icon is selected, so a local copy is marked: ask before
                                // deleting it.
                                CallDeleteAudio(learning);
                            }
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(learningAdapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // Nothing on the screen changes when this callback fires.
            @Override
            public void onErrorNoNetwork(ArrayList<Learning> object) {

            }
        });

        //II. Set ads banner footer
        BaseSettup baseSettup = new BaseSettup(HistoryLearningActivity.this);
        // The banner's ad id comes from the ads_1 string resource and is placed using the two
        // layouts found in initID.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }


    /**
     * Loads the lessons this screen lists: the history here.
     */
    protected void LoadList(LoadCallBackListenerOut<ArrayList<Learning>> listener) {
        learningInterator.GetListPostHistory(listener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another list's first row may have taken the shared player meanwhile: binding the first
        // row again builds it for this list's lesson (the same audio keeps its player).
        if (learningAdapter != null) {
            learningAdapter.notifyItemChanged(0, "player");
        }
    }

    /**
     * Looks up every view field except toolbar and routes the close and more icons to this
     * activity's onClick.
     */
    private void initID() {
        ivClose             = (ImageView)findViewById(R.id.ivClose);
        progressBar         = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList        = (RecyclerView)findViewById(R.id.recyclerList);
        tvNotification      = (TextView)findViewById(R.id.tvNotification);
        ivMore              = (ImageView)findViewById(R.id.ivMore);
        drawerLayout        = (DrawerLayout)findViewById(R.id.drawer_layout);
        rlPopupDownMp3      = (RelativeLayout)findViewById(R.id.rlPopupDownMp3);
        progress_bar_download = (RingProgressBar)findViewById(R.id.progress_bar_download);

        rlWrapper           = (RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent           = (RelativeLayout)findViewById(R.id.rlContent);

        //Set event click
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_CONFIRM_DELETE is the request code used in CallDeleteAudio. The file is
        // deleted only when the popup returns RESULT_CODE_CONFIRM with STATUS "OK"; then data and
        // STATUS must be present.
        if(requestCode == Contants.REQUEST_CODE_CONFIRM_DELETE && resultCode== Contants.RESULT_CODE_CONFIRM){
            String status = data.getStringExtra("STATUS");
            if(status.equals("OK")){
                //Delete file in local
                DeleteFileMp3Local();
                Toast.makeText(HistoryLearningActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //POPUP giải quyết việc không cho phép truy câpj SD card
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Giai quyet cho nay neu khong cho phep su dung the nho
        if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Runtime permissions apply only above API 22. Code 99 is used by both CallDownload
            // and DeleteFileMp3Local. A grant resumes the delete when the tapped icon marks a local
            // copy, else CallDownload for learning_local; an empty grantResults counts as a denial.
            switch (requestCode) {
                case 99: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//Muc dich xin quyen de app co the doc duoc the nho
                        if (imageView_adapter.isSelected()) {
                            DeleteFileMp3Local();
                        } else {
                            CallDownload(learning_local);
                        }
                    } else {
                        Toast.makeText(HistoryLearningActivity.this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    }



    /**
     * Dispatches on the view id. The close icon ends the screen, the more icon opens the drawer
     * from the right, and other ids are ignored.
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
     * Back first closes the right drawer if it is open; the screen is left only when the drawer is
     * already closed.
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


    /**
     * The checks run in order: network, a non-empty audio path, then (above API 22) the storage
     * permission. Each failing check ends with a toast or a permission request and nothing is
     * downloaded.
     */
    private void CallDownload(Learning learning) {
        //Check network has not yes
        if (NetworkUtils.hasNetWork(HistoryLearningActivity.this)) {
            //Check link audio null
            if (learning.getAudio() != null && !learning.getAudio().equals("")) {
                //Hundlle link audio
                String[] separated = learning.getAudio().split("/");
                // The local file name is the last path segment. For example, audio
                // "lessons/unit_1.mp3" splits into ["lessons", "unit_1.mp3"], giving "unit_1.mp3".
                String filename = separated[separated.length - 1];

                //Check SD card permission
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int permissionCheck = ContextCompat.checkSelfPermission(HistoryLearningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(HistoryLearningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HistoryLearningActivity.this);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(HistoryLearningActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(HistoryLearningActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else {

                        // The task gets request id 1, the derived file name and this activity as
                        // its delegate, so its progress and result come back to onStart, onUpdate,
                        // onSuccess and onFailure.
                        downloadTask = new DownloadTask(HistoryLearningActivity.this, 1,filename, this);

                        // The host is prefixed with no separator added. For example, audio
                        // "lessons/unit_1.mp3" gives AUDIO_HOST + "lessons/unit_1.mp3".
                        final String link = Contants.AUDIO_HOST + learning.getAudio();
                        downloadTask.execute(link);
                    }
                }else {
                    // At API 22 and below no runtime check is made, so the download starts at
                    // once.
                    downloadTask = new DownloadTask(HistoryLearningActivity.this, 1,filename, this);

                    final String link = Contants.AUDIO_HOST + learning.getAudio();
                    downloadTask.execute(link);
                }
            } else {
                Toast.makeText(HistoryLearningActivity.this, getResources().getString(R.string.no_file_audio), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(HistoryLearningActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both fields are overwritten on every icon tap, so only the most recently tapped row is
     * tracked. The permission, popup and download callbacks all read them.
     */
    Learning learning_local;
    ImageView imageView_adapter=null;
    /**
     * Nothing is deleted here. Deletion waits for the confirm popup to return to onActivityResult
     * under request code REQUEST_CODE_CONFIRM_DELETE.
     */
    private void CallDeleteAudio(Learning learning) {
        // The popup gets a title, a description and a confirm label from string resources, plus an
        // empty TYPE.
        Intent intent = new Intent(HistoryLearningActivity.this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", getResources().getString(R.string.notification));
        intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
        intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
        intent.putExtra("TYPE", "");
        startActivityForResult(intent, Contants.REQUEST_CODE_CONFIRM_DELETE);
    }

    /** * START **/
    private DownloadTask downloadTask = null;
    /**
     * progressDownload holds the latest percentage for the handler. is_download stops ring updates
     * once onSuccess clears it.
     */
    private int progressDownload = 0;
    boolean is_download = false;

    /**
     * Created in onStart. A Handler built with no arguments binds to the looper of the thread that
     * creates it, so handleMessage runs on the thread that called onStart.
     */
    private Handler mHandlerDow;

    /**
     * Clears the row icon, shows the progress popup and enables ring updates. The handler must be
     * built here, before any onUpdate sends it a message.
     */
    @Override
    public void onStart(int idRequest, int song_id) {
        imageView_adapter.setSelected(false);
        rlPopupDownMp3.setVisibility(View.VISIBLE);
        is_download = true;

        mHandlerDow = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 0 is the only one handled. It copies the latest stored percentage to
                    // the ring, but only while is_download is still true.
                    case 0:
                        if (is_download) {
                            progress_bar_download.setProgress(progressDownload);
                            progress_bar_download.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                                @Override
                                public void progressToComplete() {

                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /** * SUCCESS **/
    @Override
    public void onSuccess(int idRequest, int song_id, File localFile) {
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        imageView_adapter.setSelected(true);
        Toast.makeText(HistoryLearningActivity.this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each update stores the percentage and posts message 0, and the handler then applies the
     * stored value. For example, percent 40 leaves progressDownload at 40 and the ring at 40.
     */
    @Override
    public void onUpdate(int idRequest, int song_id, final int percent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                progress_bar_download.setProgress(percent);
                progressDownload = percent;
                mHandlerDow.sendEmptyMessage(0);
            }
        }).start();
    }

    /** * FAILURRE **/
    @Override
    public void onFailure(int idRequest, int song_id, String contentErr) {
        // The popup closes, and a file cut short is deleted so the row does not count it as saved.
        is_download = false;
        rlPopupDownMp3.setVisibility(View.GONE);
        // The file name is derived exactly as in CallDownload, so cancelDownload gets the same
        // name the task was created with.
        String[] separated = learning_local.getAudio().split("/");
        downloadTask.cancelDownload(separated[separated.length - 1]);
        Toast.makeText(HistoryLearningActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
    }

    /***
     * Xóa file text MP3 LOCAL
     */
    private void DeleteFileMp3Local() {
        // Above API 22 a missing permission leads only to a request under code 99; the icon is
        // still selected, so a grant makes onRequestPermissionsResult call this method again.
        // Otherwise the external storage folder is tried first and the app's files folder only if
        // that file is absent. The icon is cleared only when delete returns true, and nothing
        // changes when neither file exists.
        if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //Show popup kiểm tra có cho phép thao tác truy xuất SD Card
            int permissionCheck = ContextCompat.checkSelfPermission(HistoryLearningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(HistoryLearningActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HistoryLearningActivity.this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(HistoryLearningActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(HistoryLearningActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }
            } else {
                //Kiểm tra file có tồn tại không nếu có thì xóa đi
                String[] separated = learning_local.getAudio().split("/");
                String filename = separated[separated.length - 1];

                // For audio "lessons/unit_1.mp3" this is the external storage root +
                // "/american_level_3/unit_1.mp3".
                File f = new File(Environment.getExternalStorageDirectory() + "/american_level_3/" + filename);
                if (f.exists()) {
                    if (f.delete()) {
                        imageView_adapter.setSelected(false);
                    }
                } else {
                    // Fallback: the same folder and name under the app's internal files directory.
                    File f1 = new File(getFilesDir().getAbsolutePath() + "/american_level_3/" + filename);
                    if (f1.exists()) {
                        if (f1.delete()) {
                            imageView_adapter.setSelected(false);
                        }
                    }
                }
            }
        }else{
            //Kiểm tra file có tồn tại không nếu có thì xóa đi
            String[] separated = learning_local.getAudio().split("/");
            String filename = separated[separated.length - 1];
            File f = new File(Environment.getExternalStorageDirectory() + "/american_level_3/" + filename);
            if (f.exists()) {
                if (f.delete()) {
                    imageView_adapter.setSelected(false);
                }
            } else {
                File f1 = new File(getFilesDir().getAbsolutePath() + "/american_level_3/" + filename);
                if (f1.exists()) {
                    if (f1.delete()) {
                        imageView_adapter.setSelected(false);
                    }
                }
            }
        }
    }



}
