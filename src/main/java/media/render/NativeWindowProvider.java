package media.render;

import androidx.annotation.NonNull;

/**
 * The window is returned untyped, so callers must cast it themselves.
 */
public interface NativeWindowProvider {
    /**
     * Get native window object.
     *
     * @return The native window object.
     */
    @NonNull
    Object getNativeWindow();
}
