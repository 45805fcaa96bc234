package callback;

/**
 * Told which value the user clicked.
 */
public interface ClickCallback<T> {
    void onClick(T value);
}
