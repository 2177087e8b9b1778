/*
 * Shows one picture full screen. It reads the word and the image address from the starting Intent,
 * shows the word as a heading and has Picasso load the picture into the ImageView asynchronously.
 */
package english.education.learning_level_3.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.utils.MyActivity;

/**
 * Shows a picture of an Oxford page ("IMG", its address) under its word ("WORD").
 */
public class OxfordDetailPictureActivity extends MyActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_detail_picture);

        // WORD must hold a Word; without it, getWord on the next line throws and the screen fails
        // to open.
        Word word = (Word) getIntent().getSerializableExtra("WORD");
        ((TextView) findViewById(R.id.tvTitleWord)).setText(word.getWord());
        Picasso.with(this).load(getIntent().getStringExtra("IMG")).placeholder(getResources().getDrawable(R.mipmap.bg_thumb)).into((ImageView) findViewById(R.id.ivPicture));
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
