package com.valdanor.pinduoduo.pddmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

/**
 * Handle to a marker held by a MapController; markerId identifies it in every controller call, and
 * each call's result is returned unchanged.
 */
public class Marker {
  /** ID of this marker handle */
  public long markerId;

  /** MapController this marker handle is associated with */
  public final MapController controller;

  /** Application context, for accessing resources */
  public final Context context;

  /** Visibility, tracked locally */
  public boolean visible = true;

  /** Optional data attached to this marker */
  public Object tag = null;

  public Marker(@NonNull Context context, long id, @NonNull MapController controller) {
    this.context = context;
    this.markerId = id;
    this.controller = controller;
  }

  /**
   * Set the bitmap with which to draw this marker.
   * @param bitmap bitmap to set
   * @return True if the method succeeded. False if the bitmap is null or the controller rejected it.
   */
  public boolean setBitmap(@NonNull Bitmap bitmap) {
    // Checked despite @NonNull, because setBitmapResource passes the result of a failed decode,
    // which is null.
    if(bitmap == null) {
      return false;
    }

    // Screen density goes to the controller with the bitmap, e.g. 2.0 on a 320 dpi screen.
    float density = context.getResources().getDisplayMetrics().density;
    return controller.setMarkerBitmap(markerId, bitmap, density);
  }

  /**
   * Set the bitmap with which to draw this marker, as defined by a resource ID in the application.
   * @param resourceId ID corresponding to the resource to use as the marker's bitmap
   * @return True if the method succeeded. False if no bitmap could be decoded from the provided resource ID
   * or the controller rejected it.
   */
  public boolean setBitmapResource(int resourceId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Decodes at the device density, so a drawable from a lower-density bucket is scaled up, e.g.
    // 160 dpi to 480 dpi gives three times the pixel size.
    options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    return setBitmap(bitmap);

  }

  /**
   * Set styling parameters for this marker, as defined in a {@link MarkerStyles} object.
   * @param styles styles to be set on this marker
   * @return True if styles were set successfully, false if styles is null or the controller rejected them
   */
  public boolean setStyles(MarkerStyles styles) {
    if (styles == null) {
      return false;
    } else {
      // Styles take effect only through their styling string form.
      return setStylingString(styles.getStylingString());
    }
  }

  /**
   * Set whether a marker is visible or not. Markers are visible by default
   * @param visible Visibility flag
   * @return True if method succeeded and visible state was set.
   */
  public boolean setVisible(boolean visible) {
    // The local flag follows the controller: it changes only when the controller accepts the
    // change, so a rejected call leaves the old value.
    boolean success = controller.setMarkerVisible(markerId, visible);
    if(success) {
      this.visible = visible;
    }
    return success;
  }

  /**
   * Get the ID of this marker instance
   * @return Marker ID
   */
  public long getId() {
    return markerId;
  }

  /**
   * Release resources associated with this marker.
   */
  public void release() {
    // Only zeroes the local ID; no controller call is made here, and later calls pass ID 0.
    markerId = 0;
  }

  /**
   * Set a marker's position in the map.
   * @param coordinates geographic coordinates to set the marker at
   * @return true if the marker was successfully set, false if an error occurred
   */
  public boolean setPosition(@NonNull LngLat coordinates) {
    return controller.setMarkerPoint(markerId, coordinates.longitude, coordinates.latitude);
  }

  /**
   * Add style parameters to this marker
   * @param stylingString styling parameters
   * @return True if styling was set successfully
   */
  public boolean setStylingString(String stylingString) {
    return controller.setMarkerStylingFromString(markerId, stylingString);
  }
}
