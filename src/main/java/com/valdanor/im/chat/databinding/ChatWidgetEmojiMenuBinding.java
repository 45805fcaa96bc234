/*
 * Holds typed references to the views of the chat_widget_emoji_menu layout, among them a
 * ChatEmoticonGroupTabLayout and a ChatEmoticonPagerView. inflate builds the tree and passes its
 * root to bind, which fetches each required child in turn and throws a NullPointerException naming
 * the first one that is absent. Unlike the other fields, llFaceContainer is not looked up: it is
 * the root LinearLayout itself, so it and getRoot return the same object.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.widget.emoji.ChatEmoticonGroupTabLayout;
import com.valdanor.im.chat.widget.emoji.ChatEmoticonPagerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatWidgetEmojiMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final ImageView deleteEmoji;

  @NonNull
  public final ChatEmoticonGroupTabLayout emojiGroup;

  @NonNull
  public final LinearLayout llFaceContainer;

  @NonNull
  public final RelativeLayout llMenu;

  @NonNull
  public final ChatEmoticonPagerView pagerView;

  @NonNull
  public final RelativeLayout rlDeleteEmoji;

  private ChatWidgetEmojiMenuBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend,
      @NonNull ImageView deleteEmoji, @NonNull ChatEmoticonGroupTabLayout emojiGroup,
      @NonNull LinearLayout llFaceContainer, @NonNull RelativeLayout llMenu,
      @NonNull ChatEmoticonPagerView pagerView, @NonNull RelativeLayout rlDeleteEmoji) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.deleteEmoji = deleteEmoji;
    this.emojiGroup = emojiGroup;
    this.llFaceContainer = llFaceContainer;
    this.llMenu = llMenu;
    this.pagerView = pagerView;
    this.rlDeleteEmoji = rlDeleteEmoji;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatWidgetEmojiMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatWidgetEmojiMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not by the inflater; parent only lends layout params and must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_widget_emoji_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatWidgetEmojiMenuBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error path can name whichever view was
    // missing.
    int id;
    missingId: {
      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.delete_emoji;
      ImageView deleteEmoji = ViewBindings.findChildViewById(rootView, id);
      if (deleteEmoji == null) {
        break missingId;
      }

      id = R.id.emoji_group;
      ChatEmoticonGroupTabLayout emojiGroup = ViewBindings.findChildViewById(rootView, id);
      if (emojiGroup == null) {
        break missingId;
      }

      // No lookup and no null check: the face container is the root itself, and this cast requires
      // the layout root to be a LinearLayout.
      LinearLayout llFaceContainer = (LinearLayout) rootView;

      id = R.id.ll_menu;
      RelativeLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

      id = R.id.pager_view;
      ChatEmoticonPagerView pagerView = ViewBindings.findChildViewById(rootView, id);
      if (pagerView == null) {
        break missingId;
      }

      id = R.id.rl_delete_emoji;
      RelativeLayout rlDeleteEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rlDeleteEmoji == null) {
        break missingId;
      }

      // rootView and llFaceContainer arrive as the same LinearLayout, so both fields refer to one
      // view.
      return new ChatWidgetEmojiMenuBinding((LinearLayout) rootView, btnSend, deleteEmoji,
          emojiGroup, llFaceContainer, llMenu, pagerView, rlDeleteEmoji);
    }
    // Example: if pager_view is absent, the lookups for btn_send, delete_emoji, emoji_group and
    // ll_menu succeed, id is then R.id.pager_view, the message ends with that resource's name, and
    // rl_delete_emoji is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
