/*
 * Forwards word-detail, favourite-check and favourite-update requests to a WordDetailInterator
 * made from the given Context, and hands detail and favourite-check results to the WordDetailView.
 * Each request method takes the listener that receives the answer, so the caller decides whether
 * to route it back through ResultWordDetail or ResultCheckFavourite.
 */
package english.education.learning_level_3.presenter;

import android.content.Context;

import english.education.learning_level_3.model.LoadCallBackListenerOut;
import english.education.learning_level_3.model.WordDetailInterator;
import english.education.learning_level_3.view.WordDetailView;

public class WordDetailPresenter {
    private WordDetailView wordDetailView;
    private Context context;
    private WordDetailInterator wordDetailInterator;

    public WordDetailPresenter(WordDetailView wordDetailView , Context context) {
        this.wordDetailView = wordDetailView;
        this.context = context;
        wordDetailInterator = new WordDetailInterator(context);
    }

    public void WordDetail(int id , String mpa ,String lang, LoadCallBackListenerOut<String> loadCallBackListenerOut){
        wordDetailInterator.WordDetail(id ,mpa, lang ,loadCallBackListenerOut);
    }

    public void ResultWordDetail(String obj){
        wordDetailView.ResultDetail(obj);
    }

    public void CheckFavourite(String lang , int word_id , final LoadCallBackListenerOut<Boolean> loadCallBackListenerOut){
        wordDetailInterator.CheckFavourite(lang ,word_id, loadCallBackListenerOut);
    }
    public void ResultCheckFavourite(Boolean isFavourite){
        wordDetailView.ResultCheckFavourite(isFavourite);
    }

    /**
     * isFavourite is passed as an int, unlike the Boolean that CheckFavourite reports, and goes to
     * the interactor unchanged.
     */
    public void SetFavourite(String lang , int word_id ,int isFavourite, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut){
        wordDetailInterator.SetFavourite(lang ,word_id,isFavourite,loadCallBackListenerOut);
    }
}
