/*
 * Connects rendering to an Android View: it keeps the renderer callback in factory, the view
 * callback weakly in target and a flag set by setRenderPaused, and passes binding to
 * RenderViewBinder.
 */
package media.render;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ViewAttachment implements RenderHost {


  public String tag = hashCode() + "";

  public AtomicBoolean ready = new AtomicBoolean();

  public ViewAttachment() {
    ready.set(false);
  }

  @Nullable
  public RenderSurfaceCallback factory = null;

  /**
   * Held weakly, so getViewCallback returns null before setViewCallback runs or once the callback
   * is collected.
   */
  @Nullable
  public WeakReference<RenderViewCallback> target = null;

  @Nullable
  @Override
  public RenderViewCallback getViewCallback() {
    if (target != null) {
      return target.get();
    }
    return null;
  }

  @Override
  public void bindView(View view, boolean bind) {
    RenderViewBinder.bindView(this, view, bind);
  }

  @Override
  public void setRenderPaused(boolean pause) {
    ready.set(pause);
  }

  @Nullable
  @Override
  public RenderSurfaceCallback getRenderer() {
    return factory;
  }

  @Override
  public void setViewCallback(@NonNull RenderViewCallback viewCallback) {
    target = new WeakReference<>(viewCallback);
  }


}
