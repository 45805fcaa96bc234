/*
 * Inflates the chat_customer_search_list_item layout, whose root is a RelativeLayout, and binds a
 * CheckBox, an AvatarImageView and an AppCompatTextView found under it. inflate always ends in
 * bind, the only place a binding is built. bind either returns an object with all three fields set
 * or throws. findChildViewById skips the root itself, so none of the three ids may sit on the root
 * view.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

public final class ChatCustomerSearchListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final AvatarImageView imConvAvatar;

  @NonNull
  public final AppCompatTextView tvConvName;

  private ChatCustomerSearchListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkbox, @NonNull AvatarImageView imConvAvatar,
      @NonNull AppCompatTextView tvConvName) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.imConvAvatar = imConvAvatar;
    this.tvConvName = tvConvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attachment, leaving the caller to add
    // getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_customer_search_list_item, parent, false);
    // addView with no index appends the root after parent's existing children. If attachToParent
    // is true while parent is null, this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerSearchListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.im_conv_avatar;
      // The lookup is generic and takes its type from the variable. A view of another class under
      // this id therefore fails with ClassCastException rather than returning null.
      AvatarImageView imConvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imConvAvatar == null) {
        break missingId;
      }

      id = R.id.tv_conv_name;
      AppCompatTextView tvConvName = ViewBindings.findChildViewById(rootView, id);
      if (tvConvName == null) {
        break missingId;
      }

      return new ChatCustomerSearchListItemBinding((RelativeLayout) rootView, checkbox, imConvAvatar,
          tvConvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
