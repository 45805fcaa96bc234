/*
 * Gives typed access to the views of the chat_customer_chosen_dialog layout: an ImageView, a
 * RecyclerView, two TextViews and a plain View under a LinearLayout root. Both inflate methods
 * inflate the layout unattached, optionally add it to the parent, and then call bind. bind finds
 * the five child ids in order and builds the binding only if every one is present; otherwise it
 * throws a NullPointerException naming the first missing id.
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

public final class ChatCustomerChosenDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeChosenDlg;

  @NonNull
  public final RecyclerView rvRoleItemList;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Only its presence is required, so it is kept as a plain View and any view class in the layout
   * satisfies bind.
   */
  @NonNull
  public final View vOutsideLayout;

  private ChatCustomerChosenDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeChosenDlg, @NonNull RecyclerView rvRoleItemList,
      @NonNull TextView titleTv, @NonNull TextView tvConfirm, @NonNull View vOutsideLayout) {
    this.rootView = rootView;
    this.closeChosenDlg = closeChosenDlg;
    this.rvRoleItemList = rvRoleItemList;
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
  public static ChatCustomerChosenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is left without a parent, so the caller must attach getRoot, for example as dialog
    // content, itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerChosenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; attaching happens only through addView below, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.chat_customer_chosen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerChosenDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so after a break id names the missing view; if both
    // title_tv and v_outside_layout are absent, title_tv is reported since it is checked first.
    missingId: {
      id = R.id.close_chosen_dlg;
      ImageView closeChosenDlg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeChosenDlg == null) {
        break missingId;
      }

      id = R.id.rv_role_item_list;
      // The list is only found and cast here; its adapter must be set by the caller.
      RecyclerView rvRoleItemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRoleItemList == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.v_outside_layout;
      View vOutsideLayout = ViewBindings.findChildViewById(rootView, id);
      if (vOutsideLayout == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast fails with ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ChatCustomerChosenDialogBinding((LinearLayout) rootView, closeChosenDlg,
          rvRoleItemList, titleTv, tvConfirm, vOutsideLayout);
    }
    // getResourceName gives the full name, such as …:id/tv_confirm, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
