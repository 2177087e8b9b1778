package english.education.learning_level_3;

import english.education.learning_level_3.model.LoadCallBackListenerOut;

import java.util.function.Consumer;

/**
 * A LoadCallBackListenerOut that hands what it gets on to a Consumer; onErrorNoNetwork to a second
 * one, when given.
 */
public class Listener<T> implements LoadCallBackListenerOut<T> {
    private final Consumer<T> success;
    private final Consumer<T> noNetwork;

    public Listener(Consumer<T> success) {
        this(success, null);
    }

    public Listener(Consumer<T> success, Consumer<T> noNetwork) {
        this.success = success;
        this.noNetwork = noNetwork;
    }

    @Override
    public void onSuccess(T data) {
        success.accept(data);
    }

    @Override
    public void onErrorNoNetwork(T data) {
        noNetwork.accept(data);
    }
}
