/*
 * Binds the chat_transfer_setting_top_bar layout: inflate builds the tree, and bind requires
 * tv_see_more and tv_transfer_tip, checked in that order. If either is missing, bind throws with
 * that view's resource name instead of returning a partial binding.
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

public final class ChatTransferSettingTopBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSeeMore;

  @NonNull
  public final TextView tvTransferTip;

  /**
   * Used only by bind once both views are found.
   */
  private ChatTransferSettingTopBarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSeeMore, @NonNull TextView tvTransferTip) {
    this.rootView = rootView;
    this.tvSeeMore = tvSeeMore;
    this.tvTransferTip = tvTransferTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTransferSettingTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTransferSettingTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_transfer_setting_top_bar, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTransferSettingTopBarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is set before each lookup, so a break leaves it pointing at the view that was not found.
    missingId: {
      id = R.id.tv_see_more;
      TextView tvSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeMore == null) {
        break missingId;
      }

      id = R.id.tv_transfer_tip;
      TextView tvTransferTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferTip == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a layout with a different top-level element fails here.
      return new ChatTransferSettingTopBarBinding((LinearLayout) rootView, tvSeeMore,
          tvTransferTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
