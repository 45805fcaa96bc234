/*
 * Wraps the chat_file_preview_action_dialog layout, a LinearLayout root with one TextView child.
 * Both inflate overloads inflate the layout and delegate to bind. bind finds tv_transfer under the
 * root and either returns the binding or throws NullPointerException naming the missing id.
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

public final class ChatFilePreviewActionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTransfer;

  private ChatFilePreviewActionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTransfer) {
    this.rootView = rootView;
    this.tvTransfer = tvTransfer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFilePreviewActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFilePreviewActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachment happens only through addView below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.chat_file_preview_action_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFilePreviewActionDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_transfer;
      TextView tvTransfer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransfer == null) {
        break missingId;
      }

      // The cast requires the supplied root to be a LinearLayout; any other root type throws
      // ClassCastException here, even though tv_transfer was found.
      return new ChatFilePreviewActionDialogBinding((LinearLayout) rootView, tvTransfer);
    }
    // Reached only through the break, when id still holds R.id.tv_transfer; the message carries
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
