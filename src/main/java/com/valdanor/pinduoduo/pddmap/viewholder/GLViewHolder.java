/*
 * Abstraction over the view hosting GL rendering: choose continuous or on-demand redraw, set the
 * renderer, request frames, queue render-thread work and relay lifecycle calls.
 */
package com.valdanor.pinduoduo.pddmap.viewholder;

import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

public interface GLViewHolder {
  enum RenderMode {
    RENDER_WHEN_DIRTY,
    RENDER_CONTINUOUSLY
  }

  void setRenderMode(RenderMode renderMode);

  void setRenderer(GLSurfaceView.Renderer renderer);

  void requestRender();

  void queueEvent(@NonNull Runnable renderRunnable);

  @NonNull
  View getView();

  void onDestroy();

  void onPause();

  void onResume();
}
