/*
 * Binds the chat_group_announce_layout, a LinearLayout root with an included announcement view and
 * a LinearLayout field named tvShowGroupAnnounce. bind resolves the include first and wraps it
 * through ChatFloatGroupAnnouncementBinding.bind, then finds the second child.
 * ChatFragmentMessageListBinding.bind calls this bind on its own include, so the three classes
 * form a chain of nested bindings.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatGroupAnnounceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding over the included chat_float_group_announcement subtree, giving access to its
   * four children through one field.
   */
  @NonNull
  public final ChatFloatGroupAnnouncementBinding chatGroupAnnounce;

  @NonNull
  public final LinearLayout tvShowGroupAnnounce;

  private ChatGroupAnnounceLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ChatFloatGroupAnnouncementBinding chatGroupAnnounce,
      @NonNull LinearLayout tvShowGroupAnnounce) {
    this.rootView = rootView;
    this.chatGroupAnnounce = chatGroupAnnounce;
    this.tvShowGroupAnnounce = tvShowGroupAnnounce;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatGroupAnnounceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGroupAnnounceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root matching layout params; it is added to the parent only by
    // the explicit addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_group_announce_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatGroupAnnounceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the include's root needs to exist here; its inner children are checked by the nested
      // bind, which throws with the inner id if one of them is missing.
      id = R.id.chat_group_announce;
      View chatGroupAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (chatGroupAnnounce == null) {
        break missingId;
      }
      ChatFloatGroupAnnouncementBinding binding_chatGroupAnnounce = ChatFloatGroupAnnouncementBinding.bind(chatGroupAnnounce);

      // Looked up only after the nested bind succeeds, so a problem inside the include is reported
      // before a missing tv_show_group_announce.
      id = R.id.tv_show_group_announce;
      LinearLayout tvShowGroupAnnounce = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvShowGroupAnnounce == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException even when both
      // children were found.
      return new ChatGroupAnnounceLayoutBinding((LinearLayout) rootView, binding_chatGroupAnnounce,
          tvShowGroupAnnounce);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
