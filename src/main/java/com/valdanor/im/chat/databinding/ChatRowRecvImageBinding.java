/*
 * Binds the received image row, inflated from chat_row_recv_image, to twelve typed child fields.
 * inflate produces the view tree and calls bind. bind looks up each child by id in a fixed order
 * and constructs the binding only after all are found. Unlike the card rows, every field here is a
 * plain view, with no nested bindings. A missing child stops bind with a NullPointerException that
 * names the first absent id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class ChatRowRecvImageBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as ChildClickableView; bind casts the inflated root to that
   * type.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final RelativeLayout bubble;

  @NonNull
  public final CheckBox checkbox;

  /**
   * ivImage and ivUserhead are AvatarImageView while ivVideoPlayer is a plain ImageView. Each
   * lookup's result is assigned to the field's type, so a layout element of an incompatible type
   * fails with a ClassCastException at that assignment.
   */
  @NonNull
  public final AvatarImageView ivImage;

  @NonNull
  public final AvatarImageView ivUserhead;

  @NonNull
  public final ImageView ivVideoPlayer;

  /**
   * llLoading, progressBar and tvPercentage are bound on every row; whether they are shown is left
   * to the caller.
   */
  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final ProgressBar progressBar;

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

  /**
   * Private, so instances come only from bind after every argument has been checked non-null.
   */
  private ChatRowRecvImageBinding(@NonNull ChildClickableView rootView,
      @NonNull RelativeLayout bubble, @NonNull CheckBox checkbox,
      @NonNull AvatarImageView ivImage, @NonNull AvatarImageView ivUserhead,
      @NonNull ImageView ivVideoPlayer, @NonNull LinearLayout llLoading,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlContent,
      @NonNull TextView timestamp, @NonNull TextView tvAdminTag, @NonNull TextView tvPercentage,
      @NonNull TextView tvUserid) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.checkbox = checkbox;
    this.ivImage = ivImage;
    this.ivUserhead = ivUserhead;
    this.ivVideoPlayer = ivVideoPlayer;
    this.llLoading = llLoading;
    this.progressBar = progressBar;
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

  @NonNull
  public static ChatRowRecvImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to derive layout params; the false flag keeps the root detached so the
    // optional attach below happens once.
    View root = inflater.inflate(R.layout.chat_row_recv_image, parent, false);
    // attachToParent true with a null parent fails at addView, since parent is not checked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out with id still set to the id just tried, and control skips the
    // return and reaches the error path.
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

      // Example: if bubble and checkbox resolve but iv_image does not, the block exits with id
      // equal to R.id.iv_image, and the thrown message ends with that entry's full resource name.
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

      id = R.id.iv_video_player;
      ImageView ivVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlayer == null) {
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

      // Only reached after all twelve lookups return non-null.
      return new ChatRowRecvImageBinding((ChildClickableView) rootView, bubble, checkbox, ivImage,
          ivUserhead, ivVideoPlayer, llLoading, progressBar, rlContent, timestamp, tvAdminTag,
          tvPercentage, tvUserid);
    }
    // getResourceName turns the numeric id into its readable package:id/name form, so the
    // exception text identifies the child by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
