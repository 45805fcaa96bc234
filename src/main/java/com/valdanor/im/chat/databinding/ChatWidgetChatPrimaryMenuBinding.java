/*
 * Holds typed references to the views of the chat_widget_chat_primary_menu layout, whose root is a
 * LinearLayout. The inflate overloads build the view tree and pass its root to bind, which looks
 * up each required child by id and throws a NullPointerException naming the first one not found.
 * Only bind reaches the private constructor, so every public field is non-null once an instance
 * exists, and getRoot returns the LinearLayout to place on screen.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatWidgetChatPrimaryMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RelativeLayout edittextLayout;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final ImageView ivFaceChecked;

  @NonNull
  public final ImageView ivFaceNormal;

  @NonNull
  public final LinearLayout llOperation;

  @NonNull
  public final RelativeLayout rlFace;

  @NonNull
  public final RelativeLayout rlMore;

  @NonNull
  public final RelativeLayout rlReply;

  @NonNull
  public final TextView tvBanChat;

  @NonNull
  public final View viewMoreNew;

  /**
   * Stores the views without checking them, since bind has already rejected any null before
   * calling this.
   */
  private ChatWidgetChatPrimaryMenuBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSend, @NonNull RelativeLayout edittextLayout,
      @NonNull AppCompatEditText etInput, @NonNull ImageView ivFaceChecked,
      @NonNull ImageView ivFaceNormal, @NonNull LinearLayout llOperation,
      @NonNull RelativeLayout rlFace, @NonNull RelativeLayout rlMore,
      @NonNull RelativeLayout rlReply, @NonNull TextView tvBanChat, @NonNull View viewMoreNew) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.edittextLayout = edittextLayout;
    this.etInput = etInput;
    this.ivFaceChecked = ivFaceChecked;
    this.ivFaceNormal = ivFaceNormal;
    this.llOperation = llOperation;
    this.rlFace = rlFace;
    this.rlMore = rlMore;
    this.rlReply = rlReply;
    this.tvBanChat = tvBanChat;
    this.viewMoreNew = viewMoreNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached.
   */
  @NonNull
  public static ChatWidgetChatPrimaryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatWidgetChatPrimaryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout params for the root,
    // and the attach is done by addView below, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.chat_widget_chat_primary_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatWidgetChatPrimaryMenuBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id of the view that was
    // missing.
    int id;
    // Any failed lookup breaks out to the error path after this block and skips the constructor;
    // lookups run in a fixed order, so only the first missing view is reported.
    missingId: {
      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.edittext_layout;
      RelativeLayout edittextLayout = ViewBindings.findChildViewById(rootView, id);
      if (edittextLayout == null) {
        break missingId;
      }

      id = R.id.et_input;
      AppCompatEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_face_checked;
      ImageView ivFaceChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceChecked == null) {
        break missingId;
      }

      id = R.id.iv_face_normal;
      ImageView ivFaceNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceNormal == null) {
        break missingId;
      }

      id = R.id.ll_operation;
      LinearLayout llOperation = ViewBindings.findChildViewById(rootView, id);
      if (llOperation == null) {
        break missingId;
      }

      id = R.id.rl_face;
      RelativeLayout rlFace = ViewBindings.findChildViewById(rootView, id);
      if (rlFace == null) {
        break missingId;
      }

      id = R.id.rl_more;
      RelativeLayout rlMore = ViewBindings.findChildViewById(rootView, id);
      if (rlMore == null) {
        break missingId;
      }

      id = R.id.rl_reply;
      RelativeLayout rlReply = ViewBindings.findChildViewById(rootView, id);
      if (rlReply == null) {
        break missingId;
      }

      id = R.id.tv_ban_chat;
      TextView tvBanChat = ViewBindings.findChildViewById(rootView, id);
      if (tvBanChat == null) {
        break missingId;
      }

      id = R.id.view_more_new;
      View viewMoreNew = ViewBindings.findChildViewById(rootView, id);
      if (viewMoreNew == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ChatWidgetChatPrimaryMenuBinding((LinearLayout) rootView, btnSend, edittextLayout,
          etInput, ivFaceChecked, ivFaceNormal, llOperation, rlFace, rlMore, rlReply, tvBanChat,
          viewMoreNew);
    }
    // Turns the stored id into its resource name for the message. Example: if et_input is absent,
    // id was last set to R.id.et_input at the third lookup, so the exception names et_input and
    // the remaining eight views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
