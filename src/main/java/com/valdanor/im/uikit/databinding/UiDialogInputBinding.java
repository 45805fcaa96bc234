/*
 * Gives typed access to the views of the ui_dialog_input layout: a root FrameLayout plus three
 * buttons, a text field, an icon, a button bar, two text views and one plain View. Both inflate
 * methods end in bind, which looks up each child by ID and calls the private constructor only once
 * every lookup has succeeded. If the layout lacks any of those IDs, no binding is made; bind
 * throws a NullPointerException naming the first missing ID instead.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.uikit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiDialogInputBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; its FrameLayout type relies on the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnNeutral;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final EditText etInput;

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

  private UiDialogInputBinding(@NonNull FrameLayout rootView, @NonNull Button btnNegative,
      @NonNull Button btnNeutral, @NonNull Button btnPositive, @NonNull EditText etInput,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llButtonBar, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnNeutral = btnNeutral;
    this.btnPositive = btnPositive;
    this.etInput = etInput;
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
  public static UiDialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays unattached and its XML layout attributes are not turned
    // into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiDialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching, because an attaching inflate returns the parent
    // instead of the layout root that bind needs. The parent is still passed so the LayoutParams
    // suit it.
    View root = inflater.inflate(R.layout.ui_dialog_input, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiDialogInputBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the first ID, in this order, that was
    // not found.
    missingId: {
      id = R.id.btn_negative;
      // findChildViewById searches below rootView, not rootView itself; a view with this ID but of
      // another type fails the cast with ClassCastException.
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

      id = R.id.et_input;
      EditText etInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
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

      return new UiDialogInputBinding((FrameLayout) rootView, btnNegative, btnNeutral, btnPositive,
          etInput, ivIcon, llButtonBar, tvMessage, tvTitle, vLine);
    }
    // If, say, tv_message were absent, id would still hold R.id.tv_message and the message would
    // end with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
