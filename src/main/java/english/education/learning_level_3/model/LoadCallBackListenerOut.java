/*
 * Two-outcome callback: a result, or a value of the same type when the request fails.
 */
package english.education.learning_level_3.model;

public interface LoadCallBackListenerOut<T> {
    void onSuccess(T data);
    void onErrorNoNetwork(T message);
}
