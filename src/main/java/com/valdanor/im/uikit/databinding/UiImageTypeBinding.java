/*
 * Binds the ui_image_type layout, which is inflated straight into a parent the caller supplies
 * rather than into a root of its own. The parent therefore becomes the binding's root: inflate
 * adds the layout's views to it and passes it to bind. bind finds five children under it by ID and
 * throws a NullPointerException naming the first one missing.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.widget.BezelImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiImageTypeBinding implements ViewBinding {
  /**
   * Typed as plain View because it holds whatever parent was supplied, not a layout-specific
   * container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final BezelImageView bezelImageView;

  @NonNull
  public final ImageView imageTypeImageView;

  @NonNull
  public final ImageView ivLoadError;

  @NonNull
  public final RelativeLayout rlImageLoading;

  @NonNull
  public final RelativeLayout rlLoadError;

  private UiImageTypeBinding(@NonNull View rootView, @NonNull BezelImageView bezelImageView,
      @NonNull ImageView imageTypeImageView, @NonNull ImageView ivLoadError,
      @NonNull RelativeLayout rlImageLoading, @NonNull RelativeLayout rlLoadError) {
    this.rootView = rootView;
    this.bezelImageView = bezelImageView;
    this.imageTypeImageView = imageTypeImageView;
    this.ivLoadError = ivLoadError;
    this.rlImageLoading = rlImageLoading;
    this.rlLoadError = rlLoadError;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UiImageTypeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the layout can only be inflated into an existing parent; a null
    // parent fails here before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns it, so bind is given parent rather
    // than the inflated views.
    inflater.inflate(R.layout.ui_image_type, parent);
    return bind(parent);
  }

  @NonNull
  public static UiImageTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bezelImageView;
      BezelImageView bezelImageView = (BezelImageView) ViewBindings.findChildViewById(rootView, id);
      if (bezelImageView == null) {
        break missingId;
      }

      id = R.id.imageTypeImageView;
      ImageView imageTypeImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTypeImageView == null) {
        break missingId;
      }

      id = R.id.iv_load_error;
      ImageView ivLoadError = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoadError == null) {
        break missingId;
      }

      id = R.id.rl_image_loading;
      RelativeLayout rlImageLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlImageLoading == null) {
        break missingId;
      }

      id = R.id.rl_load_error;
      RelativeLayout rlLoadError = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlLoadError == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, so any View whose descendants carry these five
      // IDs is accepted.
      return new UiImageTypeBinding(rootView, bezelImageView, imageTypeImageView, ivLoadError,
          rlImageLoading, rlLoadError);
    }
    // For example, if rl_load_error is the only missing child, id still equals R.id.rl_load_error
    // at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
