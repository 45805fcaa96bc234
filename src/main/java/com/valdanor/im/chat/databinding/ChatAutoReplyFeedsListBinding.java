/*
 * Binds the chat_auto_reply_feeds_list layout, a LinearLayout holding a TextView, an ImageView, a
 * LinearLayout, a RelativeLayout and a RecyclerView. inflate inflates detached and delegates to
 * bind, which looks up five ids in order. It constructs the holder only when every one is present.
 * A missing id ends in a NullPointerException carrying its resource name.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatAutoReplyFeedsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field name and layout id differ: this TextView is found under R.id.feeds_flow_empty_tip, so
   * search the layout by that id, not by the field name.
   */
  @NonNull
  public final TextView talviVexEmptyTip;

  @NonNull
  public final ImageView ivEmptyImg;

  @NonNull
  public final LinearLayout llListEmpty;

  @NonNull
  public final RelativeLayout rlFeedsList;

  @NonNull
  public final RecyclerView rvFeedsList;

  private ChatAutoReplyFeedsListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView talviVexEmptyTip, @NonNull ImageView ivEmptyImg,
      @NonNull LinearLayout llListEmpty, @NonNull RelativeLayout rlFeedsList,
      @NonNull RecyclerView rvFeedsList) {
    this.rootView = rootView;
    this.talviVexEmptyTip = talviVexEmptyTip;
    this.ivEmptyImg = ivEmptyImg;
    this.llListEmpty = llListEmpty;
    this.rlFeedsList = rlFeedsList;
    this.rvFeedsList = rvFeedsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyFeedsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyFeedsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the return value the layout root, which bind later casts.
    View root = inflater.inflate(R.layout.chat_auto_reply_feeds_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyFeedsListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This is the first lookup; if feeds_flow_empty_tip is absent, id already holds it and no
      // later ids are checked.
      id = R.id.feeds_flow_empty_tip;
      TextView talviVexEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (talviVexEmptyTip == null) {
        break missingId;
      }

      id = R.id.iv_empty_img;
      ImageView ivEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImg == null) {
        break missingId;
      }

      id = R.id.ll_list_empty;
      LinearLayout llListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llListEmpty == null) {
        break missingId;
      }

      id = R.id.rl_feeds_list;
      RelativeLayout rlFeedsList = ViewBindings.findChildViewById(rootView, id);
      if (rlFeedsList == null) {
        break missingId;
      }

      id = R.id.rv_feeds_list;
      RecyclerView rvFeedsList = ViewBindings.findChildViewById(rootView, id);
      if (rvFeedsList == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order, and the cast requires a LinearLayout root.
      return new ChatAutoReplyFeedsListBinding((LinearLayout) rootView, talviVexEmptyTip,
          ivEmptyImg, llListEmpty, rlFeedsList, rvFeedsList);
    }
    // For example, a layout lacking only rv_feeds_list passes four checks and reports
    // rv_feeds_list's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
