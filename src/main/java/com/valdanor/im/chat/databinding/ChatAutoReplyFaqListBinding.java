/*
 * Binds the chat_auto_reply_faq_list layout, a LinearLayout holding a RecyclerView, a
 * RelativeLayout, a LinearLayout, a TextView and an included layout under ll_empty_result. bind
 * checks the five ids in order. The included one is found as a plain View and wrapped with
 * ButtonLayoutBinding.bind before the remaining lookups run. The holder stores that nested binding
 * rather than the View, so callers reach the included layout through llEmptyResult. Any missing id
 * aborts with a NullPointerException naming it.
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

import ui.binding3.ButtonLayoutBinding;

public final class ChatAutoReplyFaqListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding, not a View; it is built from the view found under ll_empty_result.
   */
  @NonNull
  public final ButtonLayoutBinding llEmptyResult;

  @NonNull
  public final LinearLayout llSaveEnable;

  @NonNull
  public final RelativeLayout rlFaqList;

  @NonNull
  public final RecyclerView rvFaqList;

  @NonNull
  public final TextView tvSaveEnable;

  private ChatAutoReplyFaqListBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLayoutBinding llEmptyResult, @NonNull LinearLayout llSaveEnable,
      @NonNull RelativeLayout rlFaqList, @NonNull RecyclerView rvFaqList,
      @NonNull TextView tvSaveEnable) {
    this.rootView = rootView;
    this.llEmptyResult = llEmptyResult;
    this.llSaveEnable = llSaveEnable;
    this.rlFaqList = rlFaqList;
    this.rvFaqList = rvFaqList;
    this.tvSaveEnable = tvSaveEnable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyFaqListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyFaqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned View is the layout root, which bind casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.chat_auto_reply_faq_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyFaqListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ll_empty_result;
      View llEmptyResult = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyResult == null) {
        break missingId;
      }
      // Runs as soon as ll_empty_result is found, so it happens even when a later id turns out to
      // be missing and bind throws.
      ButtonLayoutBinding binding_llEmptyResult = ButtonLayoutBinding.bind(llEmptyResult);

      id = R.id.ll_save_enable;
      LinearLayout llSaveEnable = ViewBindings.findChildViewById(rootView, id);
      if (llSaveEnable == null) {
        break missingId;
      }

      id = R.id.rl_faq_list;
      RelativeLayout rlFaqList = ViewBindings.findChildViewById(rootView, id);
      if (rlFaqList == null) {
        break missingId;
      }

      id = R.id.rv_faq_list;
      RecyclerView rvFaqList = ViewBindings.findChildViewById(rootView, id);
      if (rvFaqList == null) {
        break missingId;
      }

      id = R.id.tv_save_enable;
      TextView tvSaveEnable = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveEnable == null) {
        break missingId;
      }

      return new ChatAutoReplyFaqListBinding((LinearLayout) rootView, binding_llEmptyResult,
          llSaveEnable, rlFaqList, rvFaqList, tvSaveEnable);
    }
    // For example, if rv_faq_list is absent the first three checks pass, id stays R.id.rv_faq_list
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
