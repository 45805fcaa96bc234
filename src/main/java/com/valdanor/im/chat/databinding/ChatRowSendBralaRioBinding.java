/*
 * Binds one chat row layout's views to typed fields so callers reach each child without repeated
 * lookups. Either inflate overload loads the layout and passes its root to bind. bind looks up
 * every required child id in a fixed order and wraps three of the children in their own binding
 * types through those types' bind. It either returns a binding holding the root plus eighteen
 * child references or throws on the first id it cannot find, so a binding never has an unfilled
 * field.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind; every field is final, so a binding
 * keeps the same views for its whole life.
 */
public final class ChatRowSendBralaRioBinding implements ViewBinding {
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final AvatarImageView ivImage;

  @NonNull
  public final AvatarImageView ivUserhead;

  /**
   * This field is a nested binding rather than a raw view: bind finds the child with id
   * ll_ktt_card and passes it to the nested type's bind, so that view's own children are reached
   * through this object.
   */
  @NonNull
  public final ChatRowBralaRioV2Binding llBralaRio;

  @NonNull
  public final ChatRowBralaRioV1Binding llBralaRioOld;

  @NonNull
  public final ChatRowBralaRioV2MiniProgramBinding llBralaRioV2MiniProgram;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llOrderCardInfo;

  @NonNull
  public final ImageView msgStatus;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlCardInfo;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAck;

  @NonNull
  public final TextView tvDelivered;

  @NonNull
  public final TextView tvPercentage;

  /**
   * Stores each reference as given; bind has already checked that none of the looked-up views is
   * null before calling this.
   */
  private ChatRowSendBralaRioBinding(@NonNull ChildClickableView rootView,
      @NonNull RelativeLayout bubble, @NonNull CheckBox checkbox, @NonNull FrameLayout flStatus,
      @NonNull AvatarImageView ivImage, @NonNull AvatarImageView ivUserhead,
      @NonNull ChatRowBralaRioV2Binding llBralaRio, @NonNull ChatRowBralaRioV1Binding llBralaRioOld,
      @NonNull ChatRowBralaRioV2MiniProgramBinding llBralaRioV2MiniProgram,
      @NonNull LinearLayout llLoading, @NonNull LinearLayout llOrderCardInfo,
      @NonNull ImageView msgStatus, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlCardInfo, @NonNull RelativeLayout rlContent,
      @NonNull TextView timestamp, @NonNull TextView tvAck, @NonNull TextView tvDelivered,
      @NonNull TextView tvPercentage) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.flStatus = flStatus;
    this.ivImage = ivImage;
    this.ivUserhead = ivUserhead;
    this.llBralaRio = llBralaRio;
    this.llBralaRioOld = llBralaRioOld;
    this.llBralaRioV2MiniProgram = llBralaRioV2MiniProgram;
    this.llLoading = llLoading;
    this.llOrderCardInfo = llOrderCardInfo;
    this.msgStatus = msgStatus;
    this.progressBar = progressBar;
    this.rlCardInfo = rlCardInfo;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAck = tvAck;
    this.tvDelivered = tvDelivered;
    this.tvPercentage = tvPercentage;
  }

  /**
   * Returns the row's root view as the ChildClickableView that bind cast it to, ready to be placed
   * in a list or container.
   */
  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowSendBralaRioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowSendBralaRioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand below keeps the inflated row as the returned root; when
    // a parent is given, LayoutInflater still uses it to build layout parameters for that root.
    View root = inflater.inflate(R.layout.chat_row_send_ktt_card, parent, false);
    if (attachToParent) {
      // The row is added to the parent before bind runs, so it is already attached if bind then
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in declaration order and stops at the first absent one; for example, if bubble and
   * checkbox are found but fl_status is not, id still holds R.id.fl_status when the block is left,
   * and that name goes into the exception. findChildViewById searches the root's descendants, so
   * the views may sit at any depth below it.
   */
  @NonNull
  public static ChatRowSendBralaRioBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.bubble;
      RelativeLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = ViewBindings.findChildViewById(rootView, id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AvatarImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserhead == null) {
        break missingId;
      }

      id = R.id.ll_ktt_card;
      // Looked up as a plain View because the nested binding type handles its own children; a
      // missing view leaves the block here before the nested bind is called.
      View llBralaRio = ViewBindings.findChildViewById(rootView, id);
      if (llBralaRio == null) {
        break missingId;
      }
      // The nested binding is built before the remaining ids below are checked, so it is created
      // even when a later lookup then fails.
      ChatRowBralaRioV2Binding binding_llBralaRio = ChatRowBralaRioV2Binding.bind(llBralaRio);

      id = R.id.ll_ktt_card_old;
      View llBralaRioOld = ViewBindings.findChildViewById(rootView, id);
      if (llBralaRioOld == null) {
        break missingId;
      }
      ChatRowBralaRioV1Binding binding_llBralaRioOld = ChatRowBralaRioV1Binding.bind(llBralaRioOld);

      id = R.id.ll_ktt_card_v2_mini_program;
      View llBralaRioV2MiniProgram = ViewBindings.findChildViewById(rootView, id);
      if (llBralaRioV2MiniProgram == null) {
        break missingId;
      }
      ChatRowBralaRioV2MiniProgramBinding binding_llBralaRioV2MiniProgram = ChatRowBralaRioV2MiniProgramBinding.bind(llBralaRioV2MiniProgram);

      id = R.id.ll_loading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.ll_order_card_info;
      LinearLayout llOrderCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (llOrderCardInfo == null) {
        break missingId;
      }

      id = R.id.msg_status;
      ImageView msgStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgStatus == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_card_info;
      RelativeLayout rlCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlCardInfo == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tv_ack;
      TextView tvAck = ViewBindings.findChildViewById(rootView, id);
      if (tvAck == null) {
        break missingId;
      }

      id = R.id.tv_delivered;
      TextView tvDelivered = ViewBindings.findChildViewById(rootView, id);
      if (tvDelivered == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ChildClickableView; any other root
      // type throws ClassCastException here, after every child was found.
      return new ChatRowSendBralaRioBinding((ChildClickableView) rootView, bubble, checkbox,
          flStatus, ivImage, ivUserhead, binding_llBralaRio, binding_llBralaRioOld,
          binding_llBralaRioV2MiniProgram, llLoading, llOrderCardInfo, msgStatus, progressBar,
          rlCardInfo, rlContent, timestamp, tvAck, tvDelivered, tvPercentage);
    }
    // Reached only through a break, with id set to the lookup that returned null; getResourceName
    // turns that id into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces at bind time as a NullPointerException naming the resource, not as
    // a null field found later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
