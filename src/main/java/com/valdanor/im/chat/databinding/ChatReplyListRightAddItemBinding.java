/*
 * Wraps the reply-list add row, a LinearLayout root with one TextView, in a typed holder. Both
 * inflate overloads end in bind, which finds the TextView by id and either builds the holder or
 * throws naming the missing id.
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

public final class ChatReplyListRightAddItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by bind under the root; a binding is built only after it is found, so this field is
   * never null.
   */
  @NonNull
  public final TextView tvReplyAdd;

  private ChatReplyListRightAddItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvReplyAdd) {
    this.rootView = rootView;
    this.tvReplyAdd = tvReplyAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReplyListRightAddItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyListRightAddItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding by hand below means parent only lends layout params; it must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_reply_list_right_add_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyListRightAddItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.tv_reply_add;
      TextView tvReplyAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyAdd == null) {
        break missingId;
      }

      return new ChatReplyListRightAddItemBinding((LinearLayout) rootView, tvReplyAdd);
    }
    // id still holds the failed lookup, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
