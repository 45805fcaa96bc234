package logging2;

/**
 * Progress of one log upload: onStart before the files go out, onEnd with the outcome.
 */
public interface XlogUploadCallback {
    void onStart();

    void onEnd(boolean success);
}
