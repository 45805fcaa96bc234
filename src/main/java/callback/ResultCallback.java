package callback;

/**
 * Hands a result code and its data back to whoever opened a dialog or page.
 */
public interface ResultCallback<T> {
    void onResult(int resultCode, T resultData);
}
