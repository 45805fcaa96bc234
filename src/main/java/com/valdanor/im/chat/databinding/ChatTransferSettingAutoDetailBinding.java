/*
 * Binds the chat_transfer_setting_auto_detail layout: inflate builds the tree, and bind finds the
 * ten required children by id and wraps them in one immutable instance. The views come in two
 * matching groups (count and priority), each with an ImageView, a RelativeLayout, and three
 * TextViews. This layout is also embedded in chat_transfer_setting, where
 * ChatTransferSettingBinding.bind calls bind here on the included view. A view missing from this
 * layout therefore surfaces as an exception thrown from the parent's bind as well.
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

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatTransferSettingAutoDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; when this layout is embedded, it is the
   * included view that the parent binding found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTransferCount;

  @NonNull
  public final ImageView ivTransferPriority;

  @NonNull
  public final RelativeLayout rlTransferCount;

  @NonNull
  public final RelativeLayout rlTransferPriority;

  @NonNull
  public final TextView tvTransferCount;

  @NonNull
  public final TextView tvTransferCountDesc;

  @NonNull
  public final TextView tvTransferCountTip;

  @NonNull
  public final TextView tvTransferPriority;

  @NonNull
  public final TextView tvTransferPriorityDesc;

  @NonNull
  public final TextView tvTransferPriorityTip;

  /**
   * Reached only from bind, once all ten lookups have succeeded, so no field is ever null.
   */
  private ChatTransferSettingAutoDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTransferCount, @NonNull ImageView ivTransferPriority,
      @NonNull RelativeLayout rlTransferCount, @NonNull RelativeLayout rlTransferPriority,
      @NonNull TextView tvTransferCount, @NonNull TextView tvTransferCountDesc,
      @NonNull TextView tvTransferCountTip, @NonNull TextView tvTransferPriority,
      @NonNull TextView tvTransferPriorityDesc, @NonNull TextView tvTransferPriorityTip) {
    this.rootView = rootView;
    this.ivTransferCount = ivTransferCount;
    this.ivTransferPriority = ivTransferPriority;
    this.rlTransferCount = rlTransferCount;
    this.rlTransferPriority = rlTransferPriority;
    this.tvTransferCount = tvTransferCount;
    this.tvTransferCountDesc = tvTransferCountDesc;
    this.tvTransferCountTip = tvTransferCountTip;
    this.tvTransferPriority = tvTransferPriority;
    this.tvTransferPriorityDesc = tvTransferPriorityDesc;
    this.tvTransferPriorityTip = tvTransferPriorityTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTransferSettingAutoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the root keeps no layout params, so a caller adding it to a container
    // later has to supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTransferSettingAutoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachment is decided by the flag below, so
    // inflating and attaching stay separate steps.
    View root = inflater.inflate(R.layout.chat_transfer_setting_auto_detail, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new tree whether or not it was attached, so both paths give the same checks
    // and the same binding.
    return bind(root);
  }

  @NonNull
  public static ChatTransferSettingAutoDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The id variable is updated before each lookup, so when any lookup returns null and breaks
    // out, the code after the block reports that id. For example, if tv_transfer_count_desc is
    // missing, id holds that id, the later lookups are skipped, and the exception names it.
    missingId: {
      id = R.id.iv_transfer_count;
      ImageView ivTransferCount = ViewBindings.findChildViewById(rootView, id);
      if (ivTransferCount == null) {
        break missingId;
      }

      id = R.id.iv_transfer_priority;
      ImageView ivTransferPriority = ViewBindings.findChildViewById(rootView, id);
      if (ivTransferPriority == null) {
        break missingId;
      }

      id = R.id.rl_transfer_count;
      RelativeLayout rlTransferCount = ViewBindings.findChildViewById(rootView, id);
      if (rlTransferCount == null) {
        break missingId;
      }

      id = R.id.rl_transfer_priority;
      RelativeLayout rlTransferPriority = ViewBindings.findChildViewById(rootView, id);
      if (rlTransferPriority == null) {
        break missingId;
      }

      id = R.id.tv_transfer_count;
      TextView tvTransferCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferCount == null) {
        break missingId;
      }

      id = R.id.tv_transfer_count_desc;
      TextView tvTransferCountDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferCountDesc == null) {
        break missingId;
      }

      id = R.id.tv_transfer_count_tip;
      TextView tvTransferCountTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferCountTip == null) {
        break missingId;
      }

      id = R.id.tv_transfer_priority;
      TextView tvTransferPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferPriority == null) {
        break missingId;
      }

      id = R.id.tv_transfer_priority_desc;
      TextView tvTransferPriorityDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferPriorityDesc == null) {
        break missingId;
      }

      // Last check: reaching the constructor call below means all ten lookups returned non-null.
      id = R.id.tv_transfer_priority_tip;
      TextView tvTransferPriorityTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferPriorityTip == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root, which also applies to the included view when the
      // parent binding calls bind with it; any other root type fails with ClassCastException here.
      return new ChatTransferSettingAutoDetailBinding((LinearLayout) rootView, ivTransferCount,
          ivTransferPriority, rlTransferCount, rlTransferPriority, tvTransferCount,
          tvTransferCountDesc, tvTransferCountTip, tvTransferPriority, tvTransferPriorityDesc,
          tvTransferPriorityTip);
    }
    // Resolving the id to its resource name makes the message readable; this runs only after a
    // break from the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
