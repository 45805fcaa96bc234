/*
 * Task event listener that also lets IrisCallback instances be added and removed.
 */
package app.iris.listener;

import androidx.annotation.Nullable;

import download.TaskListener;

public interface CallbackRegistry extends TaskListener {

    void addCallback(@Nullable IrisCallback callback);

    void removeCallback(@Nullable IrisCallback callback);

}
