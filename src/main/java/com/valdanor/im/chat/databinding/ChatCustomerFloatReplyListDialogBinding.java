/*
 * Binds the chat_customer_float_reply_list_dialog layout to typed fields, so callers reach its
 * views without repeated lookups. Either inflate overload builds the layout and hands its root to
 * bind. bind looks up seven children by id in a fixed order and constructs the instance only when
 * every one is found; otherwise it throws, naming the first missing id. An instance holds only
 * these final references, set once and never reassigned.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatCustomerFloatReplyListDialogBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts the view it receives to LinearLayout,
   * so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSetting;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout llQuickReply;

  /**
   * 上面的快捷回复列表
   */
  @NonNull
  public final RecyclerView rvAboveList;

  /**
   * 下面的快捷回复列表
   */
  @NonNull
  public final RecyclerView rvBelowList;

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vOutsideLayout;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ChatCustomerFloatReplyListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flSetting, @NonNull ImageView ivSetting,
      @NonNull LinearLayout llQuickReply, @NonNull RecyclerView rvAboveList,
      @NonNull RecyclerView rvBelowList, @NonNull View vDivider, @NonNull View vOutsideLayout) {
    this.rootView = rootView;
    this.flSetting = flSetting;
    this.ivSetting = ivSetting;
    this.llQuickReply = llQuickReply;
    this.rvAboveList = rvAboveList;
    this.rvBelowList = rvBelowList;
    this.vDivider = vDivider;
    this.vOutsideLayout = vOutsideLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerFloatReplyListDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to resolve the root's layout_ attributes against, so
    // the caller decides the root's size when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerFloatReplyListDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but never attaches; the attach happens below
    // instead, and parent must be non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.chat_customer_float_reply_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerFloatReplyListDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Every lookup sets id before searching, so a break leaves id holding exactly the child that
    // was not found; the return inside the block runs only when all seven lookups succeed.
    missingId: {
      id = R.id.fl_setting;
      FrameLayout flSetting = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flSetting == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ll_quick_reply;
      LinearLayout llQuickReply = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llQuickReply == null) {
        break missingId;
      }

      id = R.id.rv_above_list;
      RecyclerView rvAboveList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvAboveList == null) {
        break missingId;
      }

      id = R.id.rv_below_list;
      RecyclerView rvBelowList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBelowList == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.v_outside_layout;
      View vOutsideLayout = ViewBindings.findChildViewById(rootView, id);
      if (vOutsideLayout == null) {
        break missingId;
      }

      return new ChatCustomerFloatReplyListDialogBinding((LinearLayout) rootView, flSetting,
          ivSetting, llQuickReply, rvAboveList, rvBelowList, vDivider, vOutsideLayout);
    }
    // Converts the numeric id to its resource name in the form package:id/entry, so the message
    // names the view (for example one ending in id/v_divider) rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
