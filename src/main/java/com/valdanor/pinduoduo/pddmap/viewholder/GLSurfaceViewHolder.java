/*
 * Adapts a GLSurfaceView to GLViewHolder by forwarding render mode, renderer, render requests,
 * queued events and pause and resume straight to the view; onDestroy does nothing.
 */
package com.valdanor.pinduoduo.pddmap.viewholder;

import android.opengl.GLSurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

public class GLSurfaceViewHolder implements GLViewHolder {
  public GLSurfaceView surfaceView;

  public GLSurfaceViewHolder(GLSurfaceView mapView) {
    surfaceView = mapView;
  }

  @Override
  public void setRenderMode(RenderMode renderMode) {
    // A null renderMode makes this enum switch throw NullPointerException.
    switch (renderMode) {
      case RENDER_WHEN_DIRTY:
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        break;
      case RENDER_CONTINUOUSLY:
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        break;
    }
  }

  @Override
  public void setRenderer(GLSurfaceView.Renderer renderer) {
    // GLSurfaceView allows one setRenderer call per view, and setRenderMode may only follow it.
    surfaceView.setRenderer(renderer);
  }

  @Override
  public void requestRender() {
    surfaceView.requestRender();
  }

  @Override
  public void queueEvent(@NonNull Runnable runnable) {
    // The runnable runs later on the view's GL rendering thread.
    surfaceView.queueEvent(runnable);
  }

  @Override
  @NonNull
  public View getView() {
    return surfaceView;
  }

  @Override
  public void onDestroy() {
  }

  @Override
  public void onPause() {
    surfaceView.onPause();
  }

  @Override
  public void onResume() {
    surfaceView.onResume();
  }
}
