/*
 * Exposes the views of the ui_dialog_standard_alert layout as final fields: a FrameLayout root,
 * three buttons, an icon, a button bar, title and message text views and one plain View. Callers
 * either inflate the layout or pass an existing root to bind; either way bind resolves all eight
 * children in a fixed order before the private constructor runs. If one is missing, bind throws a
 * NullPointerException carrying that ID's resource name rather than returning a partial binding.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.uikit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiDialogStandardAlertBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnNeutral;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llButtonBar;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine;

  private UiDialogStandardAlertBinding(@NonNull FrameLayout rootView, @NonNull Button btnNegative,
      @NonNull Button btnNeutral, @NonNull Button btnPositive, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llButtonBar, @NonNull TextView tvMessage, @NonNull TextView tvTitle,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnNeutral = btnNeutral;
    this.btnPositive = btnPositive;
    this.ivIcon = ivIcon;
    this.llButtonBar = llButtonBar;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiDialogStandardAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiDialogStandardAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here: inflating detached keeps root as the layout root,
    // while the parent argument still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.ui_dialog_standard_alert, parent, false);
    // When true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiDialogStandardAlertBinding bind(@NonNull View rootView) {
    int id;
    // Every break out of this block skips the constructor and falls through to the throw below,
    // with id left on the failed lookup.
    missingId: {
      id = R.id.btn_negative;
      // Searches only rootView's descendants; a matching view of another type throws
      // ClassCastException at the cast.
      Button btnNegative = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_neutral;
      Button btnNeutral = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNeutral == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_button_bar;
      LinearLayout llButtonBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llButtonBar == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Throws ClassCastException if bind was given a root that is not a FrameLayout.
      return new UiDialogStandardAlertBinding((FrameLayout) rootView, btnNegative, btnNeutral,
          btnPositive, ivIcon, llButtonBar, tvMessage, tvTitle, vLine);
    }
    // getResourceName yields the full package:type/entry name, for example the name of
    // R.id.btn_neutral when only that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
