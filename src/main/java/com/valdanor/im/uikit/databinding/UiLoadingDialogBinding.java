/*
 * Binds the ui_loading_dialog layout: a root LinearLayout holding a LoadingImageView and a
 * TextView. inflate passes the layout root to bind. bind looks up the two children by ID and
 * throws a NullPointerException with the missing ID's resource name if either is absent.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.widget.image.LoadingImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingImageView ivLoading;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView tvLoading;

  private UiLoadingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingImageView ivLoading, @NonNull LinearLayout loading,
      @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.loading = loading;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout root, which getRoot returns and which is
    // also exposed as loading; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.ui_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiLoadingDialogBinding bind(@NonNull View rootView) {
    int id;
    // Only two IDs are looked up: findChildViewById searches below the root, so the root layout is
    // taken from rootView directly instead.
    missingId: {
      id = R.id.iv_loading;
      LoadingImageView ivLoading = (LoadingImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // The "loading" view is the root layout itself.
      LinearLayout loading = (LinearLayout) rootView;

      id = R.id.tv_loading;
      TextView tvLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      // rootView and loading are the same object here, so a change made through either is visible
      // through the other.
      return new UiLoadingDialogBinding((LinearLayout) rootView, ivLoading, loading, tvLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
