package callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.loader.LoadInfo;

/**
 * Receives an object created from a component's class name.
 */
public interface ObjectCallback {
    void onGenerated(@Nullable Object instance, @NonNull LoadInfo info);
}
