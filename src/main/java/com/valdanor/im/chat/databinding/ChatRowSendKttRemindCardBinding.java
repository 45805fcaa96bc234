/*
 * Holds typed references to the views of the chat_row_send_ktt_remind_card layout, so callers can
 * reach each child without repeating lookups. Either inflate overload inflates that layout and
 * passes its root to bind. bind finds eighteen required descendants by id, casts the root to
 * ChildClickableView and hands everything to the private constructor. Apart from these references
 * the instance keeps no state, and getRoot returns the same root bind was given. A layout edit
 * that removes one of these views makes bind throw NullPointerException naming the first absent
 * id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;
import com.valdanor.im.uikit.widget.views.ChildClickableView;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

/**
 * The constructor is private, so instances come only from bind. After construction every field is
 * final and non-null.
 */
public final class ChatRowSendKttRemindCardBinding implements ViewBinding {
  /**
   * Stored as ChildClickableView rather than View so getRoot can return the narrower type. bind
   * gets it by casting the view it was passed.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final RoundImageView ivImage;

  @NonNull
  public final AvatarImageView ivUserhead;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llOrderCardInfo;

  @NonNull
  public final ImageView msgStatus;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as LinearLayout, unlike rlContent, which is a RelativeLayout. The assignment in bind
   * enforces this type, so changing the layout's class here means changing this field too.
   */
  @NonNull
  public final LinearLayout rlCardInfo;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAck;

  @NonNull
  public final TextView tvDelivered;

  @NonNull
  public final TextView tvKttRemindActivityTitle;

  @NonNull
  public final TextView tvKttRemindBtnTitle;

  @NonNull
  public final TextView tvKttRemindTitle;

  @NonNull
  public final TextView tvPercentage;

  /**
   * Only stores references and does no checking. bind is the one place that makes sure every
   * argument was found.
   */
  private ChatRowSendKttRemindCardBinding(@NonNull ChildClickableView rootView,
      @NonNull RelativeLayout bubble, @NonNull CheckBox checkbox, @NonNull FrameLayout flStatus,
      @NonNull RoundImageView ivImage, @NonNull AvatarImageView ivUserhead,
      @NonNull LinearLayout llLoading, @NonNull LinearLayout llOrderCardInfo,
      @NonNull ImageView msgStatus, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rlCardInfo, @NonNull RelativeLayout rlContent,
      @NonNull TextView timestamp, @NonNull TextView tvAck, @NonNull TextView tvDelivered,
      @NonNull TextView tvKttRemindActivityTitle, @NonNull TextView tvKttRemindBtnTitle,
      @NonNull TextView tvKttRemindTitle, @NonNull TextView tvPercentage) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.flStatus = flStatus;
    this.ivImage = ivImage;
    this.ivUserhead = ivUserhead;
    this.llLoading = llLoading;
    this.llOrderCardInfo = llOrderCardInfo;
    this.msgStatus = msgStatus;
    this.progressBar = progressBar;
    this.rlCardInfo = rlCardInfo;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAck = tvAck;
    this.tvDelivered = tvDelivered;
    this.tvKttRemindActivityTitle = tvKttRemindActivityTitle;
    this.tvKttRemindBtnTitle = tvKttRemindBtnTitle;
    this.tvKttRemindTitle = tvKttRemindTitle;
    this.tvPercentage = tvPercentage;
  }

  /**
   * Narrows ViewBinding.getRoot's return type and returns the exact view that bind received.
   */
  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no LayoutParams from the layout root's layout_ attributes.
   * The row gets default params from whatever container it is later added to.
   */
  @NonNull
  public static ChatRowSendKttRemindCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowSendKttRemindCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to
    // parent's type while still returning the inflated root. With true it would return parent
    // instead, and bind needs the row's own root.
    View root = inflater.inflate(R.layout.chat_row_send_ktt_remind_card, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on an already inflated copy of this layout, such as a recycled row. It searches the
   * root's descendants, not the root itself, and a root that is not a ChildClickableView fails the
   * final cast with ClassCastException.
   */
  @NonNull
  public static ChatRowSendKttRemindCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // id always holds the id currently being looked up, so after a break it still names the
    // missing view for the message below.
    missingId: {
      id = R.id.bubble;
      // findChildViewById is generic, so its result is cast to the local's type on assignment. A
      // view with this id but another class throws ClassCastException before the null check is
      // reached.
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
      RoundImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_userhead;
      AvatarImageView ivUserhead = ViewBindings.findChildViewById(rootView, id);
      if (ivUserhead == null) {
        break missingId;
      }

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
      LinearLayout rlCardInfo = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_ktt_remind_activity_title;
      TextView tvKttRemindActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKttRemindActivityTitle == null) {
        break missingId;
      }

      id = R.id.tv_ktt_remind_btn_title;
      TextView tvKttRemindBtnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKttRemindBtnTitle == null) {
        break missingId;
      }

      id = R.id.tv_ktt_remind_title;
      TextView tvKttRemindTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKttRemindTitle == null) {
        break missingId;
      }

      id = R.id.tv_percentage;
      TextView tvPercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvPercentage == null) {
        break missingId;
      }

      return new ChatRowSendKttRemindCardBinding((ChildClickableView) rootView, bubble, checkbox,
          flStatus, ivImage, ivUserhead, llLoading, llOrderCardInfo, msgStatus, progressBar,
          rlCardInfo, rlContent, timestamp, tvAck, tvDelivered, tvKttRemindActivityTitle,
          tvKttRemindBtnTitle, tvKttRemindTitle, tvPercentage);
    }
    // Example: if bubble and checkbox are found but fl_status is absent, id still holds
    // R.id.fl_status, and getResourceName yields its full package:id/fl_status name.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported. Views checked after it may also be absent, and they
    // show up only on a later bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
