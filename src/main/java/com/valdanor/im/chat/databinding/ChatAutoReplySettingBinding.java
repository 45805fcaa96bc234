/*
 * Holds typed references to the views of the chat_auto_reply_setting layout: two RelativeLayout
 * rows, each with three TextViews, under a LinearLayout root. Both inflate methods end in bind,
 * and callers can also call bind on a view they already have. bind looks up all eight child ids
 * and builds the instance only when every one is found. The fields are final, so getRoot and the
 * public views read the same objects for the life of the binding.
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

public final class ChatAutoReplySettingBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; bind casts the root to LinearLayout, so the layout's top
   * element must be a LinearLayout or a ClassCastException follows.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlOffline;

  @NonNull
  public final RelativeLayout rlWelcome;

  @NonNull
  public final TextView tvOfflineDesc;

  @NonNull
  public final TextView tvOfflineStatus;

  @NonNull
  public final TextView tvOfflineTitle;

  @NonNull
  public final TextView tvWelcomeDesc;

  @NonNull
  public final TextView tvWelcomeStatus;

  @NonNull
  public final TextView tvWelcomeTitle;

  private ChatAutoReplySettingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlOffline, @NonNull RelativeLayout rlWelcome,
      @NonNull TextView tvOfflineDesc, @NonNull TextView tvOfflineStatus,
      @NonNull TextView tvOfflineTitle, @NonNull TextView tvWelcomeDesc,
      @NonNull TextView tvWelcomeStatus, @NonNull TextView tvWelcomeTitle) {
    this.rootView = rootView;
    this.rlOffline = rlOffline;
    this.rlWelcome = rlWelcome;
    this.tvOfflineDesc = tvOfflineDesc;
    this.tvOfflineStatus = tvOfflineStatus;
    this.tvOfflineTitle = tvOfflineTitle;
    this.tvWelcomeDesc = tvWelcomeDesc;
    this.tvWelcomeStatus = tvWelcomeStatus;
    this.tvWelcomeTitle = tvWelcomeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params, and false leaves it unattached, so the
    // caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so the parent only supplies layout params; attaching is done
    // by addView below, which throws NullPointerException if attachToParent is true while parent
    // is null.
    View root = inflater.inflate(R.layout.chat_auto_reply_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this block leaves id naming the
    // view that was missing; lookups run in this fixed order, so if both rl_welcome and
    // tv_offline_title are absent the message names rl_welcome.
    missingId: {
      id = R.id.rl_offline;
      RelativeLayout rlOffline = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlOffline == null) {
        break missingId;
      }

      id = R.id.rl_welcome;
      RelativeLayout rlWelcome = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlWelcome == null) {
        break missingId;
      }

      id = R.id.tv_offline_desc;
      TextView tvOfflineDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineDesc == null) {
        break missingId;
      }

      id = R.id.tv_offline_status;
      TextView tvOfflineStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineStatus == null) {
        break missingId;
      }

      id = R.id.tv_offline_title;
      TextView tvOfflineTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTitle == null) {
        break missingId;
      }

      id = R.id.tv_welcome_desc;
      TextView tvWelcomeDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeDesc == null) {
        break missingId;
      }

      id = R.id.tv_welcome_status;
      TextView tvWelcomeStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeStatus == null) {
        break missingId;
      }

      id = R.id.tv_welcome_title;
      TextView tvWelcomeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null, so every field of a built binding
      // is set.
      return new ChatAutoReplySettingBinding((LinearLayout) rootView, rlOffline, rlWelcome,
          tvOfflineDesc, tvOfflineStatus, tvOfflineTitle, tvWelcomeDesc, tvWelcomeStatus,
          tvWelcomeTitle);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so the
    // message reads like "Missing required view with ID: …:id/tv_welcome_status".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
