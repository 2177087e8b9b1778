/*
 * Passes search and version-check requests from the view layer to a MainInterator built from the
 * given Context, and relays a version-check result back to the MainView. The presenter keeps no
 * results of its own; callers supply the listeners that receive each answer.
 */
package english.education.learning_level_3.presenter;

import android.content.Context;

import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.MainInterator;
import english.education.learning_level_3.model.entity.Word;
import english.education.learning_level_3.view.MainView;

import java.util.ArrayList;

public class MainPresenter {

    private MainView mainView;
    private Context context;
    private MainInterator mainInterator;

    public MainPresenter(MainView mainView, Context context) {
        this.mainView = mainView;
        this.context = context;
        // The interactor is created once per presenter and shares its Context.
        mainInterator = new MainInterator(context);
    }

    public void CheckVersion(String version, LoadCallBackListenerOut<String> listener) {
        mainInterator.CheckVersion(version, listener);
    }

    public void SearchWord(String word ,String lang , LoadCallBackListenerOut<ArrayList<Word>>callBackListenerOut){
        mainInterator.SearchWord(word ,lang ,callBackListenerOut);
    }
    public void ResultSearchWord(ArrayList<Word> result) {
    }

    public void ResultCheckVersion(String result) {
        mainView.CheckVersion(result);
    }
}
