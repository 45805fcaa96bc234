/*
 * Binds the ui_empty_view layout, whose root is a RelativeLayout, to six child views: an image, a
 * LinearLayout and four text views. inflate hands the layout root to bind. bind resolves every
 * child by ID in sequence and builds the binding only when none is missing; otherwise it throws a
 * NullPointerException that names the absent ID.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.uikit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiEmptyViewBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot can return that type without a cast; bind performs the
   * cast once.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout llRetry;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvRefreshDesc;

  @NonNull
  public final TextView tvRetry;

  private UiEmptyViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEmpty,
      @NonNull LinearLayout llRetry, @NonNull TextView tvDesc, @NonNull TextView tvInfo,
      @NonNull TextView tvRefreshDesc, @NonNull TextView tvRetry) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.llRetry = llRetry;
    this.tvDesc = tvDesc;
    this.tvInfo = tvInfo;
    this.tvRefreshDesc = tvRefreshDesc;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that root is the layout's own root; attaching here
    // would return the parent instead.
    View root = inflater.inflate(R.layout.ui_empty_view, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run iv_empty, ll_retry, tv_desc, tv_info, tv_refresh_desc, tv_retry. If both tv_info
    // and tv_retry are missing, only tv_info is reported, because the block exits at the first
    // failure.
    missingId: {
      id = R.id.iv_empty;
      ImageView ivEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_retry;
      LinearLayout llRetry = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llRetry == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_refresh_desc;
      TextView tvRefreshDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRefreshDesc == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView tvRetry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new UiEmptyViewBinding((RelativeLayout) rootView, ivEmpty, llRetry, tvDesc, tvInfo,
          tvRefreshDesc, tvRetry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
