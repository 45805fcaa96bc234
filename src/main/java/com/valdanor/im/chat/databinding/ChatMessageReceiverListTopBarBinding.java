/*
 * Wraps the chat_message_receiver_list_top_bar layout, a LinearLayout root holding two TextViews.
 * inflate builds the tree and delegates to bind, which locates both TextViews by id and stores
 * them in final fields. If either is absent, bind throws instead of returning.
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

public final class ChatMessageReceiverListTopBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRemindTip;

  @NonNull
  public final TextView tvSeeMore;

  private ChatMessageReceiverListTopBarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRemindTip, @NonNull TextView tvSeeMore) {
    this.rootView = rootView;
    this.tvRemindTip = tvRemindTip;
    this.tvSeeMore = tvSeeMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageReceiverListTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageReceiverListTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params sized for
    // that parent while the call still returns the root itself.
    View root = inflater.inflate(R.layout.chat_message_receiver_list_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageReceiverListTopBarBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // With both views present the block falls through to the return; with tv_remind_tip absent,
      // tv_see_more is never looked up.
      id = R.id.tv_remind_tip;
      TextView tvRemindTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindTip == null) {
        break missingId;
      }

      id = R.id.tv_see_more;
      TextView tvSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeMore == null) {
        break missingId;
      }

      return new ChatMessageReceiverListTopBarBinding((LinearLayout) rootView, tvRemindTip,
          tvSeeMore);
    }
    // Reached only through a break, so id names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
