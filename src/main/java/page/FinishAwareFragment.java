package page;

/**
 * A fragment that wants to know when its hosting page finishes, e.g. to leave its state tidy.
 */
public interface FinishAwareFragment {
    void onFinish();
}
