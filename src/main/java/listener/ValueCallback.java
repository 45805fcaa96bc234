package listener;

/**
 * Hands a computed value to the caller once it is ready.
 */
public interface ValueCallback<T> {
    void onValue(T value);
}
