/*
 * Wraps the chat_pick_picture_dialog layout in typed view references. inflate builds the view tree
 * and passes its root to bind, which looks up six child views by id and stores them with the root
 * in an instance whose final fields never change. Callers with an already inflated root may call
 * bind directly, and both paths fail fast if the layout lacks one of those ids.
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

public final class ChatPickPictureDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTakeCancel;

  @NonNull
  public final TextView tvTakeFromCamera;

  @NonNull
  public final TextView tvTakeFromLocal;

  @NonNull
  public final View vDivideLine1;

  @NonNull
  public final View vDivideLine2;

  @NonNull
  public final View vOutsideLayout;

  private ChatPickPictureDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTakeCancel,
      @NonNull TextView tvTakeFromCamera, @NonNull TextView tvTakeFromLocal,
      @NonNull View vDivideLine1, @NonNull View vDivideLine2, @NonNull View vOutsideLayout) {
    this.rootView = rootView;
    this.tvTakeCancel = tvTakeCancel;
    this.tvTakeFromCamera = tvTakeFromCamera;
    this.tvTakeFromLocal = tvTakeFromLocal;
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
  public static ChatPickPictureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container, so whoever later adds
    // it to one supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatPickPictureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the new root rather than the parent. The
    // parent, if any, still shapes the layout params, and attaching happens by hand below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_pick_picture_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatPickPictureDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here with id still set to that lookup's id, skipping the return.
    // For example, with tv_take_cancel found but tv_take_from_camera absent, the later lookups
    // never run and the message names tv_take_from_camera.
    missingId: {
      id = R.id.tv_take_cancel;
      TextView tvTakeCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeCancel == null) {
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

      return new ChatPickPictureDialogBinding((LinearLayout) rootView, tvTakeCancel,
          tvTakeFromCamera, tvTakeFromLocal, vDivideLine1, vDivideLine2, vOutsideLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
