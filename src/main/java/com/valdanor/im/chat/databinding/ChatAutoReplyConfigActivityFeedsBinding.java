/*
 * Gives typed access to the views of the chat_auto_reply_config_activity_feeds layout, whose root
 * is a LinearLayout. Both inflate overloads inflate the layout without attaching it and optionally
 * add it to a parent by hand. Each then passes the root to bind, so every path ends in the same
 * lookup. bind resolves eight required child ids one at a time and builds the holder only once all
 * of them are found. Otherwise it throws an exception that names the first missing id.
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

/**
 * Instances come only from bind, so each public field refers to a view that existed under the root
 * at bind time.
 */
public final class ChatAutoReplyConfigActivityFeedsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAction;

  @NonNull
  public final LinearLayout llImageList;

  @NonNull
  public final TextView tvActivityTitle;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvYuan;

  @NonNull
  public final TextView tvYuanUnit;

  private ChatAutoReplyConfigActivityFeedsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAction, @NonNull LinearLayout llImageList,
      @NonNull TextView tvActivityTitle, @NonNull TextView tvCreatedAt,
      @NonNull TextView tvDelete, @NonNull TextView tvUpdate, @NonNull TextView tvYuan,
      @NonNull TextView tvYuanUnit) {
    this.rootView = rootView;
    this.llAction = llAction;
    this.llImageList = llImageList;
    this.tvActivityTitle = tvActivityTitle;
    this.tvCreatedAt = tvCreatedAt;
    this.tvDelete = tvDelete;
    this.tvUpdate = tvUpdate;
    this.tvYuan = tvYuan;
    this.tvYuanUnit = tvYuanUnit;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, not a parent it may later have been
   * added to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyConfigActivityFeedsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the root is created without parent layout
    // params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyConfigActivityFeedsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, which bind needs for its cast.
    View root = inflater.inflate(R.layout.chat_auto_reply_config_activity_feeds, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyConfigActivityFeedsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ll_action;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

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

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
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

      // The cast requires the layout root to be a LinearLayout; binding a view of another type
      // throws ClassCastException.
      return new ChatAutoReplyConfigActivityFeedsBinding((LinearLayout) rootView, llAction,
          llImageList, tvActivityTitle, tvCreatedAt, tvDelete, tvUpdate, tvYuan, tvYuanUnit);
    }
    // id still holds the value set just before the failed lookup; for example, if only
    // tv_created_at is absent, the first three lookups pass and the message carries that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
