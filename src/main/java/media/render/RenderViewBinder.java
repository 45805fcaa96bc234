/*
 * Static bindView entry point taking a render host, a view and a main-container flag.
 */
package media.render;

import android.view.View;

import androidx.annotation.NonNull;

public final class RenderViewBinder {
    public static void bindView(RenderHost host, @NonNull View view, boolean isMainContainer) {

    }
}
