/*
 * Binds the chat_auto_reply_feeds_list_image_item layout, a LinearLayout holding two ImageViews
 * and a divider View. Inflation always ends in bind, which requires iv_goods_url, iv_video_cover
 * and v_divider in that order. It throws naming the first absent one.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatAutoReplyFeedsListImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both image fields are ImageViews found by id; the holder does not load or clear images itself.
   */
  @NonNull
  public final ImageView ivGoodsUrl;

  @NonNull
  public final ImageView ivVideoCover;

  @NonNull
  public final View vDivider;

  private ChatAutoReplyFeedsListImageItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGoodsUrl, @NonNull ImageView ivVideoCover, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivGoodsUrl = ivGoodsUrl;
    this.ivVideoCover = ivVideoCover;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyFeedsListImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyFeedsListImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate; attaching happens only through the explicit
    // addView below.
    View root = inflater.inflate(R.layout.chat_auto_reply_feeds_list_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyFeedsListImageItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_goods_url;
      ImageView ivGoodsUrl = ViewBindings.findChildViewById(rootView, id);
      if (ivGoodsUrl == null) {
        break missingId;
      }

      id = R.id.iv_video_cover;
      ImageView ivVideoCover = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCover == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; binding another root type throws
      // ClassCastException.
      return new ChatAutoReplyFeedsListImageItemBinding((LinearLayout) rootView, ivGoodsUrl,
          ivVideoCover, vDivider);
    }
    // If v_divider alone is missing, the two image lookups succeed and the message ends with
    // v_divider's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
