package callback;

/**
 * Told which item of a list the user picked.
 */
public interface ItemCallback<T> {
    void onItem(T item);
}
