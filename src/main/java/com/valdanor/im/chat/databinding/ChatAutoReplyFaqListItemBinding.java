/*
 * Binds the chat_auto_reply_faq_list_item layout, a LinearLayout row exposing tvContent and two
 * plain Views, vReorder and vRight. inflate always inflates detached and then delegates to bind.
 * bind requires all three ids and throws naming the first one it cannot find.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatAutoReplyFaqListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  /**
   * vReorder and vRight are typed as View, so callers must cast them to reach any subclass API.
   */
  @NonNull
  public final View vReorder;

  @NonNull
  public final View vRight;

  private ChatAutoReplyFaqListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvContent, @NonNull View vReorder, @NonNull View vRight) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.vReorder = vReorder;
    this.vRight = vRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyFaqListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyFaqListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_auto_reply_faq_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyFaqListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order tv_content, v_reorder, v_right, so the exception names the
      // earliest absent one in this order, e.g. tv_content if it and v_right are both missing.
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.v_reorder;
      View vReorder = ViewBindings.findChildViewById(rootView, id);
      if (vReorder == null) {
        break missingId;
      }

      id = R.id.v_right;
      View vRight = ViewBindings.findChildViewById(rootView, id);
      if (vRight == null) {
        break missingId;
      }

      return new ChatAutoReplyFaqListItemBinding((LinearLayout) rootView, tvContent, vReorder,
          vRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
