/*
 * Binds the chat_customer_role_chosen_item layout, a RelativeLayout root with four required
 * children, to typed fields. inflate builds the layout and calls bind, which finds the children by
 * id in order, casts each to its declared class, and either returns the binding or throws naming
 * the first missing id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatCustomerRoleChosenItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * 头像
   */
  @NonNull
  public final RoundImageView ivAvatarImg;

  /**
   * 选中与未选中
   */
  @NonNull
  public final ImageView ivCheckedImg;

  /**
   * 名称
   */
  @NonNull
  public final TextView tvName;

  /**
   * 分割线
   */
  @NonNull
  public final View vDivideLine;

  /**
   * Private; only bind calls it, after all four children are found.
   */
  private ChatCustomerRoleChosenItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView ivAvatarImg, @NonNull ImageView ivCheckedImg,
      @NonNull TextView tvName, @NonNull View vDivideLine) {
    this.rootView = rootView;
    this.ivAvatarImg = ivAvatarImg;
    this.ivCheckedImg = ivCheckedImg;
    this.tvName = tvName;
    this.vDivideLine = vDivideLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerRoleChosenItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerRoleChosenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout params; attaching happens below on request and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.chat_customer_role_chosen_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerRoleChosenItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is set before each search, so a break leaves the failed child's id for the throw.
    missingId: {
      id = R.id.iv_avatar_img;
      // The layout must declare this id on a RoundImageView, or the cast throws
      // ClassCastException.
      RoundImageView ivAvatarImg = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarImg == null) {
        break missingId;
      }

      id = R.id.iv_checked_img;
      ImageView ivCheckedImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCheckedImg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_divide_line;
      // A plain View with no cast, so any view type with this id is accepted.
      View vDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (vDivideLine == null) {
        break missingId;
      }

      // The root cast comes last, after all four lookups have succeeded.
      return new ChatCustomerRoleChosenItemBinding((RelativeLayout) rootView, ivAvatarImg,
          ivCheckedImg, tvName, vDivideLine);
    }
    // Resolves the id to its resource name, for example one ending in id/tv_name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
