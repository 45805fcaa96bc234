/*
 * Binds one row of the chat_message_receiver_list_item layout: a RelativeLayout root holding a
 * CheckBox, a RoundImageView, a TextView and a plain View. inflate creates the row and passes it
 * to bind, which finds the four children in order and either returns a binding with all of them or
 * throws. The binding keeps no state beyond these final references, so it can be held next to the
 * row's view for as long as that view lives.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class ChatMessageReceiverListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbSelectRole;

  @NonNull
  public final RoundImageView ivAvatarImg;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vDivideLine;

  private ChatMessageReceiverListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbSelectRole, @NonNull RoundImageView ivAvatarImg,
      @NonNull TextView tvName, @NonNull View vDivideLine) {
    this.rootView = rootView;
    this.cbSelectRole = cbSelectRole;
    this.ivAvatarImg = ivAvatarImg;
    this.tvName = tvName;
    this.vDivideLine = vDivideLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageReceiverListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageReceiverListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_message_receiver_list_item, parent, false);
    // Attaching only after inflating with attachToRoot false means the binding's root is the row
    // itself rather than the parent; a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageReceiverListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // Lookups run in field order; if the CheckBox is absent, the other three are never searched
      // and the error names cb_select_role.
      id = R.id.cb_select_role;
      CheckBox cbSelectRole = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectRole == null) {
        break missingId;
      }

      id = R.id.iv_avatar_img;
      RoundImageView ivAvatarImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarImg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_divide_line;
      // Typed as a plain View, so any widget carrying this id satisfies the lookup.
      View vDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (vDivideLine == null) {
        break missingId;
      }

      // Requires the row's top element to be a RelativeLayout, or the cast throws
      // ClassCastException.
      return new ChatMessageReceiverListItemBinding((RelativeLayout) rootView, cbSelectRole,
          ivAvatarImg, tvName, vDivideLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
