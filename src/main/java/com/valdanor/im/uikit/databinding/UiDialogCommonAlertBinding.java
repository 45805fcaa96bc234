/*
 * Binds the ui_dialog_common_alert layout: a FrameLayout root with an image-button negative
 * control plus title and message texts. bind looks up btn_negative, tv_message and tv_title in
 * that order and builds the binding only when all three exist. Otherwise it throws
 * NullPointerException carrying the full resource name of the first one missing.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.uikit.R;

public final class UiDialogCommonAlertBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnNegative;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private UiDialogCommonAlertBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnNegative, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiDialogCommonAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiDialogCommonAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ui_dialog_common_alert, parent, false);
    // Added by hand after an unattached inflate, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiDialogCommonAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_negative;
      ImageButton btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the root, which throws ClassCastException for anything but a FrameLayout.
      return new UiDialogCommonAlertBinding((FrameLayout) rootView, btnNegative, tvMessage,
          tvTitle);
    }
    // Example: with btn_negative present but tv_message missing, id still holds R.id.tv_message
    // when the block is left, so that name is reported even if tv_title is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
