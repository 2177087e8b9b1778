/*
 * Like LoadCallBackListener, but success delivers two values of separate types.
 */
package english.education.learning_level_3.model;

public interface LoadCallBackListener2P<T,E> {
    void onStart();
    void onSuccess(T data1, E data2);
    void onError(String message);
    void onFailure(Exception e);
}
