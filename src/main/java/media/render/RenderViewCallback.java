/*
 * Callbacks fired when a view is attached or detached.
 */
package media.render;

import android.view.View;

import androidx.annotation.NonNull;

public interface RenderViewCallback {
  void onViewAttached(@NonNull View view);

  void onViewDetached(@NonNull View view);
}
