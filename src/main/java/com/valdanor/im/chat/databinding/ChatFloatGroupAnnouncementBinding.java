/*
 * Wraps the chat_float_group_announcement layout: a LinearLayout root with two ImageViews, a
 * RelativeLayout and a TextView. inflate builds the view tree and bind resolves all four children.
 * bind returns an instance only when every child exists, and otherwise throws for the first one
 * missing. ChatGroupAnnounceLayoutBinding also calls bind on an included copy of this layout.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatFloatGroupAnnouncementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAnnounce;

  @NonNull
  public final ImageView ivAnnounceHide;

  @NonNull
  public final RelativeLayout rlAnnounceHide;

  @NonNull
  public final TextView tvAnnounceContent;

  private ChatFloatGroupAnnouncementBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAnnounce, @NonNull ImageView ivAnnounceHide,
      @NonNull RelativeLayout rlAnnounceHide, @NonNull TextView tvAnnounceContent) {
    this.rootView = rootView;
    this.ivAnnounce = ivAnnounce;
    this.ivAnnounceHide = ivAnnounceHide;
    this.rlAnnounceHide = rlAnnounceHide;
    this.tvAnnounceContent = tvAnnounceContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFloatGroupAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFloatGroupAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent false so that it gets the parent's layout params;
    // it is then added by hand below only when asked.
    View root = inflater.inflate(R.layout.chat_float_group_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFloatGroupAnnouncementBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in a fixed order, and each one sets id before searching.
    // For example, if iv_announce and iv_announce_hide are found but rl_announce_hide is not, the
    // break leaves id as R.id.rl_announce_hide and the last lookup is never run.
    missingId: {
      id = R.id.iv_announce;
      ImageView ivAnnounce = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAnnounce == null) {
        break missingId;
      }

      id = R.id.iv_announce_hide;
      ImageView ivAnnounceHide = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAnnounceHide == null) {
        break missingId;
      }

      id = R.id.rl_announce_hide;
      RelativeLayout rlAnnounceHide = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlAnnounceHide == null) {
        break missingId;
      }

      id = R.id.tv_announce_content;
      TextView tvAnnounceContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnnounceContent == null) {
        break missingId;
      }

      // The constructor is reached only after all four lookups succeed, so every public field is
      // non-null; the root must be a LinearLayout or the cast throws.
      return new ChatFloatGroupAnnouncementBinding((LinearLayout) rootView, ivAnnounce,
          ivAnnounceHide, rlAnnounceHide, tvAnnounceContent);
    }
    // Converts the id left by the break into its resource name, so the exception names the exact
    // child that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
