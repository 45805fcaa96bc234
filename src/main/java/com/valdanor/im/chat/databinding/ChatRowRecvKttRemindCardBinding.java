/*
 * Gives typed access to every child view of the chat_row_recv_ktt_remind_card layout, whose root
 * must be a ChildClickableView. Either inflate overload builds the layout and hands its root to
 * bind, while code that already holds an inflated row calls bind directly. bind looks up fifteen
 * child ids in a fixed order and passes the views it finds to the private constructor. The fields
 * are final and set only there, so a binding that is returned holds a non-null view in every
 * field.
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
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class ChatRowRecvKttRemindCardBinding implements ViewBinding {
  /**
   * Private and typed as ChildClickableView; getRoot hands it out with that type, so callers need
   * no cast.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final RoundImageView ivImage;

  @NonNull
  public final AvatarImageView ivUserhead;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rlCardInfo;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView tvAdminTag;

  @NonNull
  public final TextView tvKttRemindActivityTitle;

  @NonNull
  public final TextView tvKttRemindBtnTitle;

  @NonNull
  public final TextView tvKttRemindTitle;

  @NonNull
  public final TextView tvPercentage;

  @NonNull
  public final TextView tvUserid;

  /**
   * Private, so every instance comes from bind after all fifteen lookups have succeeded; each
   * argument is stored as given in the field of the same name.
   */
  private ChatRowRecvKttRemindCardBinding(@NonNull ChildClickableView rootView,
      @NonNull RelativeLayout bubble, @NonNull CheckBox checkbox, @NonNull RoundImageView ivImage,
      @NonNull AvatarImageView ivUserhead, @NonNull LinearLayout llLoading,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout rlCardInfo,
      @NonNull RelativeLayout rlContent, @NonNull TextView timestamp, @NonNull TextView tvAdminTag,
      @NonNull TextView tvKttRemindActivityTitle, @NonNull TextView tvKttRemindBtnTitle,
      @NonNull TextView tvKttRemindTitle, @NonNull TextView tvPercentage,
      @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.ivImage = ivImage;
    this.ivUserhead = ivUserhead;
    this.llLoading = llLoading;
    this.progressBar = progressBar;
    this.rlCardInfo = rlCardInfo;
    this.rlContent = rlContent;
    this.timestamp = timestamp;
    this.tvAdminTag = tvAdminTag;
    this.tvKttRemindActivityTitle = tvKttRemindActivityTitle;
    this.tvKttRemindBtnTitle = tvKttRemindBtnTitle;
    this.tvKttRemindTitle = tvKttRemindTitle;
    this.tvPercentage = tvPercentage;
    this.tvUserid = tvUserid;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowRecvKttRemindCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater builds no layout params from a parent and the row is
    // left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvKttRemindCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false and attaching is done by hand below, so root stays the inflated
    // row itself, which bind needs, rather than the parent. Passing parent still lets the inflater
    // build matching layout params.
    View root = inflater.inflate(R.layout.chat_row_recv_ktt_remind_card, parent, false);
    // If attachToParent is true, parent must not be null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvKttRemindCardBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    // The ids are checked in this order, so when several views are missing the error names the
    // first one: with checkbox and tv_userid both absent, the message cites checkbox.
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

      id = R.id.tv_admin_tag;
      TextView tvAdminTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminTag == null) {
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

      id = R.id.tv_userid;
      TextView tvUserid = ViewBindings.findChildViewById(rootView, id);
      if (tvUserid == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view. The cast throws a
      // ClassCastException if the layout root is not a ChildClickableView.
      return new ChatRowRecvKttRemindCardBinding((ChildClickableView) rootView, bubble, checkbox,
          ivImage, ivUserhead, llLoading, progressBar, rlCardInfo, rlContent, timestamp,
          tvAdminTag, tvKttRemindActivityTitle, tvKttRemindBtnTitle, tvKttRemindTitle, tvPercentage,
          tvUserid);
    }
    // Reached only through a break, with id holding the lookup that failed. getResourceName gives
    // the full package:id/entry form, so a missing tv_percentage view yields a message ending in
    // id/tv_percentage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
