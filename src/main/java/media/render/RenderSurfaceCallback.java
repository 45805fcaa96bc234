/*
 * Callbacks for surface creation, window resize and surface destruction.
 */
package media.render;

public interface RenderSurfaceCallback {
  void onSurfaceDestroyed();

  void onWindowResize(int wid, int hei);

  void onSurfaceCreated();
}
