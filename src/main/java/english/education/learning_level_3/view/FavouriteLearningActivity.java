/*
 * Reuses the whole lesson-list screen of HistoryLearningActivity and replaces only the heading and
 * the list's data source, so the rest of the parent's behaviour is unchanged.
 */
package english.education.learning_level_3.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import english.education.learning_level_3.R;
import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.entity.Learning;

import java.util.ArrayList;

/**
 * The favourite lessons, on the screen of HistoryLearningActivity.
 */
public class FavouriteLearningActivity extends HistoryLearningActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate lays out the parent's screen first; tvTitle exists only after that, so
        // the heading is overwritten here.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.favourite);
    }

    @Override
    protected void LoadList(LoadCallBackListenerOut<ArrayList<Learning>> listener) {
        // Asks the parent's learningInterator for the favourite lessons and hands them to the same
        // listener.
        learningInterator.GetListPostFavourite(listener);
    }
}
