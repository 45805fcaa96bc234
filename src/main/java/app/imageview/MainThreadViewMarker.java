package app.imageview;

import androidx.annotation.UiThread;

/**
 * Marker interface annotated with {@link UiThread}.
 */
@UiThread
public interface MainThreadViewMarker {
}
