/*
 * Binds the chat_transfer_setting layout, which embeds the auto-detail layout as a child. bind
 * looks up the required views in a fixed order. When it reaches ll_auto_detail, it binds that
 * subtree with ChatTransferSettingAutoDetailBinding.bind, and the resulting nested binding is
 * stored in place of a plain view. The nested binding's views are therefore read through
 * llAutoDetail's fields, and llAutoDetail.getRoot() gives the included view itself.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatTransferSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAutoCheckedImg;

  @NonNull
  public final ImageView ivManualCheckedImg;

  /**
   * A nested binding, not a View; use llAutoDetail.getRoot() for the included view and its fields
   * for the views inside it.
   */
  @NonNull
  public final ChatTransferSettingAutoDetailBinding llAutoDetail;

  @NonNull
  public final LinearLayout llConform;

  @NonNull
  public final LinearLayout llTransferAuto;

  @NonNull
  public final LinearLayout llTransferAutoAction;

  @NonNull
  public final LinearLayout llTransferAutoAll;

  @NonNull
  public final LinearLayout llTransferManual;

  @NonNull
  public final LinearLayout llTransferManualAction;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Called only by bind, after every lookup and the nested bind have succeeded.
   */
  private ChatTransferSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAutoCheckedImg, @NonNull ImageView ivManualCheckedImg,
      @NonNull ChatTransferSettingAutoDetailBinding llAutoDetail,
      @NonNull LinearLayout llConform, @NonNull LinearLayout llTransferAuto,
      @NonNull LinearLayout llTransferAutoAction, @NonNull LinearLayout llTransferAutoAll,
      @NonNull LinearLayout llTransferManual, @NonNull LinearLayout llTransferManualAction,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.ivAutoCheckedImg = ivAutoCheckedImg;
    this.ivManualCheckedImg = ivManualCheckedImg;
    this.llAutoDetail = llAutoDetail;
    this.llConform = llConform;
    this.llTransferAuto = llTransferAuto;
    this.llTransferAutoAction = llTransferAutoAction;
    this.llTransferAutoAll = llTransferAutoAll;
    this.llTransferManual = llTransferManual;
    this.llTransferManualAction = llTransferManualAction;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTransferSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes have no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTransferSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is handled by the flag check below.
    View root = inflater.inflate(R.layout.chat_transfer_setting, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTransferSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is set before every lookup, so after a break it names the first view that was not found.
    missingId: {
      id = R.id.iv_auto_checked_img;
      ImageView ivAutoCheckedImg = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoCheckedImg == null) {
        break missingId;
      }

      id = R.id.iv_manual_checked_img;
      ImageView ivManualCheckedImg = ViewBindings.findChildViewById(rootView, id);
      if (ivManualCheckedImg == null) {
        break missingId;
      }

      // The included view is found as a plain View, because its type is checked by the nested bind
      // rather than here.
      id = R.id.ll_auto_detail;
      View llAutoDetail = ViewBindings.findChildViewById(rootView, id);
      if (llAutoDetail == null) {
        break missingId;
      }
      // The nested bind runs before the lookups that follow, so a view missing inside the
      // auto-detail layout throws from there first, even if views such as ll_conform or tv_confirm
      // are also missing. It also requires the included view to be a LinearLayout.
      ChatTransferSettingAutoDetailBinding binding_llAutoDetail = ChatTransferSettingAutoDetailBinding.bind(llAutoDetail);

      id = R.id.ll_conform;
      LinearLayout llConform = ViewBindings.findChildViewById(rootView, id);
      if (llConform == null) {
        break missingId;
      }

      id = R.id.ll_transfer_auto;
      LinearLayout llTransferAuto = ViewBindings.findChildViewById(rootView, id);
      if (llTransferAuto == null) {
        break missingId;
      }

      id = R.id.ll_transfer_auto_action;
      LinearLayout llTransferAutoAction = ViewBindings.findChildViewById(rootView, id);
      if (llTransferAutoAction == null) {
        break missingId;
      }

      id = R.id.ll_transfer_auto_all;
      LinearLayout llTransferAutoAll = ViewBindings.findChildViewById(rootView, id);
      if (llTransferAutoAll == null) {
        break missingId;
      }

      id = R.id.ll_transfer_manual;
      LinearLayout llTransferManual = ViewBindings.findChildViewById(rootView, id);
      if (llTransferManual == null) {
        break missingId;
      }

      id = R.id.ll_transfer_manual_action;
      LinearLayout llTransferManualAction = ViewBindings.findChildViewById(rootView, id);
      if (llTransferManualAction == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout assumes the layout's top-level element is one; otherwise
      // a ClassCastException is thrown here.
      return new ChatTransferSettingBinding((LinearLayout) rootView, ivAutoCheckedImg,
          ivManualCheckedImg, binding_llAutoDetail, llConform, llTransferAuto, llTransferAutoAction,
          llTransferAutoAll, llTransferManual, llTransferManualAction, tvConfirm);
    }
    // Only reached by a break; the message names the resource for the id stored just before the
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
