package callback;

/**
 * Hands back the result of an asynchronous step.
 */
public interface Callback<T> {
    void onCallback(T result);
}
