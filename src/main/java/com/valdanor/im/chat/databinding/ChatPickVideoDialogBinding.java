/*
 * Wraps the chat_pick_video_dialog layout in typed view references. inflate builds the tree, and
 * bind finds eight views under its root by id and keeps them with the root. bind requires all
 * eight ids, and the first one missing, in lookup order, is named in a NullPointerException.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatPickVideoDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout only at the return, so a root of
   * another type fails with ClassCastException, and only after every lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTakeCancel;

  @NonNull
  public final TextView tvTakeDesc;

  @NonNull
  public final TextView tvTakeFromCamera;

  @NonNull
  public final TextView tvTakeFromLocal;

  @NonNull
  public final View vDivideLine0;

  @NonNull
  public final View vDivideLine1;

  @NonNull
  public final View vDivideLine2;

  @NonNull
  public final View vOutsideLayout;

  private ChatPickVideoDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTakeCancel,
      @NonNull TextView tvTakeDesc, @NonNull TextView tvTakeFromCamera,
      @NonNull TextView tvTakeFromLocal, @NonNull View vDivideLine0, @NonNull View vDivideLine1,
      @NonNull View vDivideLine2, @NonNull View vOutsideLayout) {
    this.rootView = rootView;
    this.tvTakeCancel = tvTakeCancel;
    this.tvTakeDesc = tvTakeDesc;
    this.tvTakeFromCamera = tvTakeFromCamera;
    this.tvTakeFromLocal = tvTakeFromLocal;
    this.vDivideLine0 = vDivideLine0;
    this.vDivideLine1 = vDivideLine1;
    this.vDivideLine2 = vDivideLine2;
    this.vOutsideLayout = vOutsideLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatPickVideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so nothing is attached and no container shapes the
    // root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatPickVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root itself, which bind needs;
    // with true it would return parent. Attaching by hand afterwards keeps that root in hand, and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.chat_pick_video_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatPickVideoDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first miss. If tv_take_cancel is present and
    // tv_take_desc is not, id holds R.id.tv_take_desc when control leaves this block, the other
    // six views are never searched, and the message ends with a name like package:id/tv_take_desc.
    missingId: {
      id = R.id.tv_take_cancel;
      TextView tvTakeCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeCancel == null) {
        break missingId;
      }

      id = R.id.tv_take_desc;
      TextView tvTakeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeDesc == null) {
        break missingId;
      }

      id = R.id.tv_take_from_camera;
      TextView tvTakeFromCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeFromCamera == null) {
        break missingId;
      }

      id = R.id.tv_take_from_local;
      TextView tvTakeFromLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeFromLocal == null) {
        break missingId;
      }

      id = R.id.v_divide_line_0;
      View vDivideLine0 = ViewBindings.findChildViewById(rootView, id);
      if (vDivideLine0 == null) {
        break missingId;
      }

      id = R.id.v_divide_line_1;
      View vDivideLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vDivideLine1 == null) {
        break missingId;
      }

      id = R.id.v_divide_line_2;
      View vDivideLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vDivideLine2 == null) {
        break missingId;
      }

      id = R.id.v_outside_layout;
      View vOutsideLayout = ViewBindings.findChildViewById(rootView, id);
      if (vOutsideLayout == null) {
        break missingId;
      }

      return new ChatPickVideoDialogBinding((LinearLayout) rootView, tvTakeCancel, tvTakeDesc,
          tvTakeFromCamera, tvTakeFromLocal, vDivideLine0, vDivideLine1, vDivideLine2,
          vOutsideLayout);
    }
    // Turns the numeric id into its resource name, which Resources gives in package:type/entry
    // form, so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
