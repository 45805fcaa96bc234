/*
 * Binds chat_layout_emoji_menu, whose root view is the ChatEmoticonMenu itself. inflate hands the
 * inflated root to bind, and bind casts that root without searching for any children. Both getRoot
 * and emojicon then return the one ChatEmoticonMenu instance.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.widget.emoji.ChatEmoticonMenu;

import androidx.viewbinding.ViewBinding;

public final class ChatLayoutEmojiMenuBinding implements ViewBinding {
  @NonNull
  private final ChatEmoticonMenu rootView;

  /**
   * Same object as rootView, since bind derives both fields from the single root it receives.
   */
  @NonNull
  public final ChatEmoticonMenu emojicon;

  private ChatLayoutEmojiMenuBinding(@NonNull ChatEmoticonMenu rootView,
      @NonNull ChatEmoticonMenu emojicon) {
    this.rootView = rootView;
    this.emojicon = emojicon;
  }

  @Override
  @NonNull
  public ChatEmoticonMenu getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatLayoutEmojiMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLayoutEmojiMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_layout_emoji_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatLayoutEmojiMenuBinding bind(@NonNull View rootView) {
    // Because bind does not search for children, this check is what rejects a null root before the
    // cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

      // The root must be a ChatEmoticonMenu, or ClassCastException is thrown; no resource-name
      // message is produced in that case.
      ChatEmoticonMenu emojicon = (ChatEmoticonMenu) rootView;

      return new ChatLayoutEmojiMenuBinding((ChatEmoticonMenu) rootView, emojicon
      );
  }
}
