/*
 * Inflates or binds a layout rooted at a FrameLayout and keeps typed references to its icon, label
 * and badge views. inflate hands the new root to bind, which stops at the first required child it
 * cannot find and throws a NullPointerException naming that ID.
 */
package userbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.kuaituantuan.user_center.ViewIds;
import com.valdanor.kuaituantuan.user_center.LayoutRes2;

public final class FrameLayoutBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root here instead of looking up a child.
   */
  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatImageView badgeImage;

  public FrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerFrame,
      @NonNull AppCompatImageView iconImage, @NonNull AppCompatTextView labelText,
      @NonNull AppCompatImageView badgeImage) {
    this.rootView = rootView;
    this.containerFrame = containerFrame;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.badgeImage = badgeImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated without attaching so layout params still come from parent, then added by
   * hand when attachToParent is true. In that case parent must not be null or addView throws.
   */
  @NonNull
  public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes2.frameLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException rather than with the missing-view message.
      FrameLayout construction = (FrameLayout) rootView;
      FrameLayout containerFrame = construction;

      id = ViewIds.frameIconImage;
      AppCompatImageView iconImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.frameLabelText;
      AppCompatTextView labelText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Lookups run icon, label, badge; when several are missing, the first in this order is the
      // one reported.
      id = ViewIds.frameBadgeImage;
      AppCompatImageView badgeImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      return new FrameLayoutBinding((FrameLayout) rootView, containerFrame, iconImage, labelText,
          badgeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
