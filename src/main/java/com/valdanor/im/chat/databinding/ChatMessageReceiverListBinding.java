/*
 * Holds typed references to the views of the chat_message_receiver_list layout: a LinearLayout
 * root with a CheckBox, two RelativeLayouts, a RecyclerView and three TextViews. Either inflate
 * overload builds the view tree and hands its root to bind. bind resolves all seven children and
 * stores them in final fields, so a caller gets every field set or an exception, never a partly
 * filled binding. getRoot returns the LinearLayout that was inflated or passed to bind.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatMessageReceiverListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelectAll;

  @NonNull
  public final RelativeLayout llAction;

  @NonNull
  public final RelativeLayout rlRoleList;

  @NonNull
  public final RecyclerView rvRoleList;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvSelectCount;

  private ChatMessageReceiverListBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbSelectAll, @NonNull RelativeLayout llAction,
      @NonNull RelativeLayout rlRoleList, @NonNull RecyclerView rvRoleList,
      @NonNull TextView tvAll, @NonNull TextView tvOk, @NonNull TextView tvSelectCount) {
    this.rootView = rootView;
    this.cbSelectAll = cbSelectAll;
    this.llAction = llAction;
    this.rlRoleList = rlRoleList;
    this.rvRoleList = rvRoleList;
    this.tvAll = tvAll;
    this.tvOk = tvOk;
    this.tvSelectCount = tvSelectCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessageReceiverListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessageReceiverListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build layout params for the
    // root from it; attaching is always false here and is done by hand below.
    View root = inflater.inflate(R.layout.chat_message_receiver_list, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessageReceiverListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, so the
    // code after the block runs only on failure.
    missingId: {
      id = R.id.cb_select_all;
      CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.ll_action;
      RelativeLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.rl_role_list;
      RelativeLayout rlRoleList = ViewBindings.findChildViewById(rootView, id);
      if (rlRoleList == null) {
        break missingId;
      }

      id = R.id.rv_role_list;
      RecyclerView rvRoleList = ViewBindings.findChildViewById(rootView, id);
      if (rvRoleList == null) {
        break missingId;
      }

      id = R.id.tv_all;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_select_count;
      TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCount == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; a root of another type passed
      // in would throw ClassCastException here.
      return new ChatMessageReceiverListBinding((LinearLayout) rootView, cbSelectAll, llAction,
          rlRoleList, rvRoleList, tvAll, tvOk, tvSelectCount);
    }
    // Turns the numeric id into its resource name, so the message shows, for example, a name
    // ending in id/tv_ok when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
