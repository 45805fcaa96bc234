/*
 * Gives typed access to the chat_row_ktt_group_announce row: an image view, two text views and the
 * LinearLayout root. inflate builds the row and passes it to bind, which checks the three children
 * in a fixed order and casts the root. The first child it cannot find aborts binding with an
 * exception that names its id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatRowKttGroupAnnounceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id iv_announce; the generic lookup casts it to ImageView on assignment.
   */
  @NonNull
  public final ImageView ivAnnounce;

  @NonNull
  public final LinearLayout llBralaRioV2;

  @NonNull
  public final TextView tvAnnounceContent;

  @NonNull
  public final TextView tvContent;

  private ChatRowKttGroupAnnounceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAnnounce, @NonNull LinearLayout llBralaRioV2,
      @NonNull TextView tvAnnounceContent, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivAnnounce = ivAnnounce;
    this.llBralaRioV2 = llBralaRioV2;
    this.tvAnnounceContent = tvAnnounceContent;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowKttGroupAnnounceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowKttGroupAnnounceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the row itself, which bind treats as
    // the root.
    View root = inflater.inflate(R.layout.chat_row_ktt_group_announce, parent, false);
    // parent is @Nullable but must be non-null here, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowKttGroupAnnounceBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // iv_announce is checked before the root cast, so a missing image is reported even when the
      // root has the wrong type.
      id = R.id.iv_announce;
      ImageView ivAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (ivAnnounce == null) {
        break missingId;
      }

      // The root, not a child, is bound as llBralaRioV2; getRoot() returns the same object.
      LinearLayout llBralaRioV2 = (LinearLayout) rootView;

      id = R.id.tv_announce_content;
      TextView tvAnnounceContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnounceContent == null) {
        break missingId;
      }

      // tv_content is checked last, so it is named only when iv_announce and tv_announce_content
      // were both found.
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ChatRowKttGroupAnnounceBinding((LinearLayout) rootView, ivAnnounce, llBralaRioV2,
          tvAnnounceContent, tvContent);
    }
    // For example, a missing tv_announce_content gives "Missing required view with ID:
    // package:id/tv_announce_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
