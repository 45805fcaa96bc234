/*
 * Inflates the chat_customer_service_list layout and binds eight of its descendants. Six are plain
 * views: a LinearLayout, a RecyclerView, a TabLayout and three TextViews. The other two are
 * container views wrapped in their own binding classes. bind looks up the ids in a fixed order and
 * calls each nested binding's bind as soon as its container view is found. It returns a binding
 * only when every lookup succeeds; any missing id aborts the whole construction with an exception
 * naming that id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.databinding.ChatLoadingConvItemBinding;

public final class ChatCustomerServiceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTransfer;

  /**
   * Holds a ChatSessionEmptyBinding built over the view with id rl_empty_list, not the view
   * itself. Reach that view through the nested binding's getRoot.
   */
  @NonNull
  public final ChatSessionEmptyBinding rlEmptyList;

  @NonNull
  public final ChatLoadingConvItemBinding rlLoadingConv;

  @NonNull
  public final RecyclerView rvCustomerList;

  @NonNull
  public final TabLayout tbCustomerSessionList;

  @NonNull
  public final TextView tvTransferCancel;

  @NonNull
  public final TextView tvTransferDesc;

  @NonNull
  public final TextView tvTransferOk;

  private ChatCustomerServiceListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llTransfer, @NonNull ChatSessionEmptyBinding rlEmptyList,
      @NonNull ChatLoadingConvItemBinding rlLoadingConv, @NonNull RecyclerView rvCustomerList,
      @NonNull TabLayout tbCustomerSessionList, @NonNull TextView tvTransferCancel,
      @NonNull TextView tvTransferDesc, @NonNull TextView tvTransferOk) {
    this.rootView = rootView;
    this.llTransfer = llTransfer;
    this.rlEmptyList = rlEmptyList;
    this.rlLoadingConv = rlLoadingConv;
    this.rvCustomerList = rvCustomerList;
    this.tbCustomerSessionList = tbCustomerSessionList;
    this.tvTransferCancel = tvTransferCancel;
    this.tvTransferDesc = tvTransferDesc;
    this.tvTransferOk = tvTransferOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerServiceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerServiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_customer_service_list, parent, false);
    // Attachment is done after inflation so the return value stays the inflated root. Passing true
    // with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerServiceListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ll_transfer;
      LinearLayout llTransfer = ViewBindings.findChildViewById(rootView, id);
      if (llTransfer == null) {
        break missingId;
      }

      id = R.id.rl_empty_list;
      // Looked up as a plain View, so no cast is applied here. The view is passed straight to the
      // nested binding's bind.
      View rlEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyList == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids are checked. If it throws, this method ends
      // there, and any later missing ids go unreported.
      ChatSessionEmptyBinding binding_rlEmptyList = ChatSessionEmptyBinding.bind(rlEmptyList);

      id = R.id.rl_loading_conv;
      View rlLoadingConv = ViewBindings.findChildViewById(rootView, id);
      if (rlLoadingConv == null) {
        break missingId;
      }
      // Same pattern as above for the second nested binding: the constructor receives the wrapper,
      // not the raw view.
      ChatLoadingConvItemBinding binding_rlLoadingConv = ChatLoadingConvItemBinding.bind(rlLoadingConv);

      id = R.id.rv_customer_list;
      RecyclerView rvCustomerList = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomerList == null) {
        break missingId;
      }

      id = R.id.tb_customer_session_list;
      TabLayout tbCustomerSessionList = ViewBindings.findChildViewById(rootView, id);
      if (tbCustomerSessionList == null) {
        break missingId;
      }

      id = R.id.tv_transfer_cancel;
      TextView tvTransferCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferCancel == null) {
        break missingId;
      }

      id = R.id.tv_transfer_desc;
      TextView tvTransferDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferDesc == null) {
        break missingId;
      }

      id = R.id.tv_transfer_ok;
      TextView tvTransferOk = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferOk == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Several arguments share the
      // type TextView, so swapping tvTransferCancel, tvTransferDesc and tvTransferOk would still
      // compile but bind the wrong views.
      return new ChatCustomerServiceListBinding((LinearLayout) rootView, llTransfer,
          binding_rlEmptyList, binding_rlLoadingConv, rvCustomerList, tbCustomerSessionList,
          tvTransferCancel, tvTransferDesc, tvTransferOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
