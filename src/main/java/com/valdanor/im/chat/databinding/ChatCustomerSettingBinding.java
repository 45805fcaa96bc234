/*
 * Inflates the chat_customer_setting layout and binds six descendants, four RelativeLayouts and
 * two TextViews, to public final fields. inflate always hands the new tree to bind, which resolves
 * the ids one after another. It constructs the object only after all six views are found. A caller
 * can also call bind directly on an already inflated tree, provided its root is a LinearLayout
 * holding those ids.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatCustomerSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlAutoReply;

  @NonNull
  public final RelativeLayout rlQuickReply;

  @NonNull
  public final RelativeLayout rlReceiver;

  @NonNull
  public final RelativeLayout rlTransfer;

  @NonNull
  public final TextView tvReceiverTitle;

  @NonNull
  public final TextView tvTransferTitle;

  /**
   * Private so that instances come only from bind, which guarantees every field is non-null.
   */
  private ChatCustomerSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlAutoReply, @NonNull RelativeLayout rlQuickReply,
      @NonNull RelativeLayout rlReceiver, @NonNull RelativeLayout rlTransfer,
      @NonNull TextView tvReceiverTitle, @NonNull TextView tvTransferTitle) {
    this.rootView = rootView;
    this.rlAutoReply = rlAutoReply;
    this.rlQuickReply = rlQuickReply;
    this.rlReceiver = rlReceiver;
    this.rlTransfer = rlTransfer;
    this.tvReceiverTitle = tvReceiverTitle;
    this.tvTransferTitle = tvTransferTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the tree is created detached, and its root
    // carries no parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_customer_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // The labeled block gives a single failure exit. Any break skips the constructor call and
    // falls through to the exception, with id still set to the lookup that failed. For example, if
    // rl_receiver is absent, the first two lookups succeed, id is left at R.id.rl_receiver, and
    // the message names that entry.
    missingId: {
      id = R.id.rl_auto_reply;
      RelativeLayout rlAutoReply = ViewBindings.findChildViewById(rootView, id);
      if (rlAutoReply == null) {
        break missingId;
      }

      id = R.id.rl_quick_reply;
      RelativeLayout rlQuickReply = ViewBindings.findChildViewById(rootView, id);
      if (rlQuickReply == null) {
        break missingId;
      }

      id = R.id.rl_receiver;
      RelativeLayout rlReceiver = ViewBindings.findChildViewById(rootView, id);
      if (rlReceiver == null) {
        break missingId;
      }

      id = R.id.rl_transfer;
      RelativeLayout rlTransfer = ViewBindings.findChildViewById(rootView, id);
      if (rlTransfer == null) {
        break missingId;
      }

      // Each lookup starts from rootView, so the two TextViews are found anywhere below the root,
      // not only inside the RelativeLayouts.
      id = R.id.tv_receiver_title;
      TextView tvReceiverTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiverTitle == null) {
        break missingId;
      }

      id = R.id.tv_transfer_title;
      TextView tvTransferTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferTitle == null) {
        break missingId;
      }

      return new ChatCustomerSettingBinding((LinearLayout) rootView, rlAutoReply, rlQuickReply,
          rlReceiver, rlTransfer, tvReceiverTitle, tvTransferTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
