/*
 * Declares how a render host exposes its surface callback and view callback, binds a container
 * view, and pauses drawing.
 */
package media.render;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RenderHost {
  // 获取render的生命周期管理对象
  @Nullable
  RenderSurfaceCallback getRenderer();

  // 设置render的生命周期管理对象
  void setViewCallback(@NonNull RenderViewCallback callback);

  // 获取render的生命周期管理对象
  @Nullable
  RenderViewCallback getViewCallback();

  // 绑定view
  void bindView(@NonNull View containerView, boolean asMainContainer);

  // 停顿绘制
  void setRenderPaused(boolean paused);
}
