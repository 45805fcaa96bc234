/*
 * Holds typed references to the views of the chat_auto_reply_feeds_list_item layout: a
 * LinearLayout root, one nested LinearLayout and five TextViews. inflate builds the tree and
 * passes its root to bind. bind can also be called on an existing root; it finds each child by id
 * and constructs the binding only if all of them are present. Otherwise it throws a
 * NullPointerException that names the first missing id.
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

public final class ChatAutoReplyFeedsListItemBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is kept private and returned through getRoot, which narrows the
   * return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llImageList;

  @NonNull
  public final TextView tvActivityTitle;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvSelectFeeds;

  @NonNull
  public final TextView tvYuan;

  @NonNull
  public final TextView tvYuanUnit;

  private ChatAutoReplyFeedsListItemBinding(@NonNull LinearLayout rootView,
                                            @NonNull LinearLayout llImageList,
                                            @NonNull TextView tvActivityTitle,
                                            @NonNull TextView tvCreatedAt,
                                            @NonNull TextView tvSelectFeeds,
                                            @NonNull TextView tvYuan, @NonNull TextView tvYuanUnit) {
    this.rootView = rootView;
    this.llImageList = llImageList;
    this.tvActivityTitle = tvActivityTitle;
    this.tvCreatedAt = tvCreatedAt;
    this.tvSelectFeeds = tvSelectFeeds;
    this.tvYuan = tvYuan;
    this.tvYuanUnit = tvYuanUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyFeedsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyFeedsListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root rather than
    // parent, which bind needs. parent still supplies layout params, and the view is attached by
    // hand below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.chat_auto_reply_feeds_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyFeedsListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the id of the view
    // that was not found. Since the lookups run in this fixed order, only the first absent view is
    // ever reported.
    missingId: {
      id = R.id.ll_image_list;
      LinearLayout llImageList = ViewBindings.findChildViewById(rootView, id);
      if (llImageList == null) {
        break missingId;
      }

      id = R.id.tv_activity_title;
      TextView tvActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityTitle == null) {
        break missingId;
      }

      id = R.id.tv_created_at;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tv_select_feeds;
      TextView tvSelectFeeds = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectFeeds == null) {
        break missingId;
      }

      id = R.id.tv_yuan;
      TextView tvYuan = ViewBindings.findChildViewById(rootView, id);
      if (tvYuan == null) {
        break missingId;
      }

      id = R.id.tv_yuan_unit;
      TextView tvYuanUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvYuanUnit == null) {
        break missingId;
      }

      // Reached only when all six children were found. The cast also requires rootView itself to
      // be a LinearLayout, or a ClassCastException is thrown.
      return new ChatAutoReplyFeedsListItemBinding((LinearLayout) rootView, llImageList,
              tvActivityTitle, tvCreatedAt, tvSelectFeeds, tvYuan, tvYuanUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
