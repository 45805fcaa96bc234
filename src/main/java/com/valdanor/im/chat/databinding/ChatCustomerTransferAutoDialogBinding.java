/*
 * Inflates the chat_customer_transfer_auto_dialog layout and binds five descendants: an ImageView,
 * a RecyclerView, two TextViews and one view kept at the base View type. inflate always funnels
 * into bind, which resolves the five ids in order. bind either builds the binding or throws,
 * naming the first absent id. The fields are final and public, so callers read them directly after
 * creating the binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatCustomerTransferAutoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeChosenDlg;

  @NonNull
  public final RecyclerView rvItemList;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Typed as View, so the layout may use any view class under v_outside_layout without breaking
   * bind. Callers cannot use subclass methods without a cast.
   */
  @NonNull
  public final View vOutsideLayout;

  private ChatCustomerTransferAutoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeChosenDlg, @NonNull RecyclerView rvItemList,
      @NonNull TextView titleTv, @NonNull TextView tvConfirm, @NonNull View vOutsideLayout) {
    this.rootView = rootView;
    this.closeChosenDlg = closeChosenDlg;
    this.rvItemList = rvItemList;
    this.titleTv = titleTv;
    this.tvConfirm = tvConfirm;
    this.vOutsideLayout = vOutsideLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerTransferAutoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerTransferAutoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, so the returned root is this layout and not
    // parent. Passing attachToParent as true then requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_customer_transfer_auto_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerTransferAutoDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.close_chosen_dlg;
      ImageView closeChosenDlg = ViewBindings.findChildViewById(rootView, id);
      if (closeChosenDlg == null) {
        break missingId;
      }

      id = R.id.rv_item_list;
      RecyclerView rvItemList = ViewBindings.findChildViewById(rootView, id);
      if (rvItemList == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.v_outside_layout;
      // Assigning to View accepts any class, so this lookup fails only when no descendant has the
      // id.
      View vOutsideLayout = ViewBindings.findChildViewById(rootView, id);
      if (vOutsideLayout == null) {
        break missingId;
      }

      return new ChatCustomerTransferAutoDialogBinding((LinearLayout) rootView, closeChosenDlg,
          rvItemList, titleTv, tvConfirm, vOutsideLayout);
    }
    // Reached only via break, with id naming the failed lookup. getResourceName itself throws
    // Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
