/*
 * Wraps one received-message row, inflated from chat_row_recv_ktt_card, and exposes its children
 * as typed final fields. inflate builds the view tree and hands it to bind. bind finds all sixteen
 * required children by id and wraps three card sub-layouts in their own binding classes. Only then
 * does it call the private constructor, so a returned binding never has a missing child. The
 * fields are set once and never reassigned, so a caller can keep the binding alongside its row and
 * read the views directly.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

public final class ChatRowRecvBralaRioBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the root to ChildClickableView, so a
   * layout whose top element is another view type fails with a ClassCastException rather than the
   * missing-view message.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final AvatarImageView ivImage;

  @NonNull
  public final AvatarImageView ivUserhead;

  /**
   * Holds a nested binding rather than a view: the ll_ktt_card child is passed to
   * ChatRowBralaRioV2Binding.bind, so views inside that card are read through this object.
   */
  @NonNull
  public final ChatRowBralaRioV2Binding llBralaRio;

  /**
   * Built from the ll_ktt_card_old child the same way, through ChatRowBralaRioV1Binding.
   */
  @NonNull
  public final ChatRowBralaRioV1Binding llBralaRioOld;

  /**
   * Built from ll_ktt_card_v2_mini_program; all three card bindings exist on every row, whichever
   * card the caller chooses to show.
   */
  @NonNull
  public final ChatRowBralaRioV2MiniProgramBinding llBralaRioV2MiniProgram;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llOrderCardInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlCardInfo;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAdminTag;

  @NonNull
  public final TextView tvPercentage;

  @NonNull
  public final TextView tvUserid;

  private ChatRowRecvBralaRioBinding(@NonNull ChildClickableView rootView,
      @NonNull RelativeLayout bubble, @NonNull CheckBox checkbox,
      @NonNull AvatarImageView ivImage, @NonNull AvatarImageView ivUserhead,
      @NonNull ChatRowBralaRioV2Binding llBralaRio, @NonNull ChatRowBralaRioV1Binding llBralaRioOld,
      @NonNull ChatRowBralaRioV2MiniProgramBinding llBralaRioV2MiniProgram,
      @NonNull LinearLayout llLoading, @NonNull LinearLayout llOrderCardInfo,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlCardInfo,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAdminTag,
      @NonNull TextView tvPercentage, @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.ivImage = ivImage;
    this.ivUserhead = ivUserhead;
    this.llBralaRio = llBralaRio;
    this.llBralaRioOld = llBralaRioOld;
    this.llBralaRioV2MiniProgram = llBralaRioV2MiniProgram;
    this.llLoading = llLoading;
    this.llOrderCardInfo = llOrderCardInfo;
    this.progressBar = progressBar;
    this.rlCardInfo = rlCardInfo;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAdminTag = tvAdminTag;
    this.tvPercentage = tvPercentage;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * unattached until the caller adds it.
   */
  @NonNull
  public static ChatRowRecvBralaRioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvBralaRioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root from the parent's type.
    // Passing false keeps it unattached, so attaching happens only once, below.
    View root = inflater.inflate(R.layout.chat_row_recv_ktt_card, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvBralaRioBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break skips the return and falls through to the error path, with id still holding the id
    // whose lookup just failed.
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

      // Card sub-layouts are found as plain View and then handed to their own binding's bind,
      // before the remaining lookups of this row run.
      id = R.id.ll_ktt_card;
      View llBralaRio = ViewBindings.findChildViewById(rootView, id);
      if (llBralaRio == null) {
        break missingId;
      }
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

      id = R.id.tv_admin_tag;
      TextView tvAdminTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminTag == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      // Reached only when every lookup above has succeeded.
      return new ChatRowRecvBralaRioBinding((ChildClickableView) rootView, bubble, checkbox, ivImage,
          ivUserhead, binding_llBralaRio, binding_llBralaRioOld, binding_llBralaRioV2MiniProgram,
          llLoading, llOrderCardInfo, progressBar, rlCardInfo, rlContent, timestamp, tvAdminTag,
          tvPercentage, tvUserid);
    }
    // Example: if bubble, checkbox and iv_image are found but iv_userhead is not, id equals
    // R.id.iv_userhead here. getResourceName then gives its full name in package:id/iv_userhead
    // form, and the message names that child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
