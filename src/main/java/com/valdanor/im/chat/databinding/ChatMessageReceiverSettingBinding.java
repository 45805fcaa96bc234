/*
 * Binds the chat_message_receiver_setting layout, whose LinearLayout root holds two parallel
 * groups under offline and online ids. Each group has a RelativeLayout, a RecyclerView and three
 * TextViews. inflate creates the tree, and bind resolves the ten children one after another into
 * final public fields for callers to fill and show. A binding comes back only when all ten were
 * found; otherwise a NullPointerException names the first absent one, so a layout change that
 * drops or renames an id fails at bind time rather than at later use.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatMessageReceiverSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlOffline;

  @NonNull
  public final RelativeLayout rlOnline;

  @NonNull
  public final RecyclerView rvOfflineList;

  @NonNull
  public final RecyclerView rvOnlineList;

  @NonNull
  public final TextView tvOfflineDesc;

  @NonNull
  public final TextView tvOfflineStatus;

  @NonNull
  public final TextView tvOfflineTitle;

  @NonNull
  public final TextView tvOnlineDesc;

  @NonNull
  public final TextView tvOnlineStatus;

  @NonNull
  public final TextView tvOnlineTitle;

  private ChatMessageReceiverSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlOffline, @NonNull RelativeLayout rlOnline,
      @NonNull RecyclerView rvOfflineList, @NonNull RecyclerView rvOnlineList,
      @NonNull TextView tvOfflineDesc, @NonNull TextView tvOfflineStatus,
      @NonNull TextView tvOfflineTitle, @NonNull TextView tvOnlineDesc,
      @NonNull TextView tvOnlineStatus, @NonNull TextView tvOnlineTitle) {
    this.rootView = rootView;
    this.rlOffline = rlOffline;
    this.rlOnline = rlOnline;
    this.rvOfflineList = rvOfflineList;
    this.rvOnlineList = rvOnlineList;
    this.tvOfflineDesc = tvOfflineDesc;
    this.tvOfflineStatus = tvOfflineStatus;
    this.tvOfflineTitle = tvOfflineTitle;
    this.tvOnlineDesc = tvOnlineDesc;
    this.tvOnlineStatus = tvOnlineStatus;
    this.tvOnlineTitle = tvOnlineTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageReceiverSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageReceiverSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument lets the root take layout params from it, while false keeps the returned
    // view the root itself instead of the parent.
    View root = inflater.inflate(R.layout.chat_message_receiver_setting, parent, false);
    // Callers passing true must also pass a parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageReceiverSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // All ten lookups share one id variable; after a break it holds the id of the lookup that
    // returned null, which is what the message reports.
    missingId: {
      id = R.id.rl_offline;
      RelativeLayout rlOffline = ViewBindings.findChildViewById(rootView, id);
      if (rlOffline == null) {
        break missingId;
      }

      id = R.id.rl_online;
      RelativeLayout rlOnline = ViewBindings.findChildViewById(rootView, id);
      if (rlOnline == null) {
        break missingId;
      }

      // The two RecyclerViews are only found here; bind sets no layout manager or adapter on them,
      // so the caller must do that.
      id = R.id.rv_offline_list;
      RecyclerView rvOfflineList = ViewBindings.findChildViewById(rootView, id);
      if (rvOfflineList == null) {
        break missingId;
      }

      id = R.id.rv_online_list;
      RecyclerView rvOnlineList = ViewBindings.findChildViewById(rootView, id);
      if (rvOnlineList == null) {
        break missingId;
      }

      id = R.id.tv_offline_desc;
      TextView tvOfflineDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineDesc == null) {
        break missingId;
      }

      id = R.id.tv_offline_status;
      TextView tvOfflineStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineStatus == null) {
        break missingId;
      }

      id = R.id.tv_offline_title;
      TextView tvOfflineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTitle == null) {
        break missingId;
      }

      id = R.id.tv_online_desc;
      TextView tvOnlineDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineDesc == null) {
        break missingId;
      }

      id = R.id.tv_online_status;
      TextView tvOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineStatus == null) {
        break missingId;
      }

      id = R.id.tv_online_title;
      TextView tvOnlineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineTitle == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since several parameters
      // share a type and a swap would still compile.
      return new ChatMessageReceiverSettingBinding((LinearLayout) rootView, rlOffline, rlOnline,
          rvOfflineList, rvOnlineList, tvOfflineDesc, tvOfflineStatus, tvOfflineTitle, tvOnlineDesc,
          tvOnlineStatus, tvOnlineTitle);
    }
    // For example, if only tv_online_title is absent, nine lookups succeed and the message ends
    // with that view's resource name, which getResourceName gives as the package name followed by
    // :id/tv_online_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
