/*
 * Callbacks for the start of an operation, its progress with an upload cost, and its finish.
 */
package app.ui;

public interface ProgressListener {
    void onStart();
    void onProgress(float progress, int uploadCost);
    void onFinish();
}
