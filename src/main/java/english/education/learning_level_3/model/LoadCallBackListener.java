/*
 * Callback for loads that report a start, one result, an error message or an exception.
 */
package english.education.learning_level_3.model;

public interface LoadCallBackListener<T> {
    void onStart();
    void onSuccess(T data);
    void onError(String message);
    void onFailure(Exception e);
}
