/*
 * Binds chat_layout_chat_primary_menu, whose root view is itself the ChatPrimaryMenu. inflate
 * inflates the layout and passes the root to bind, which does no child lookups and only casts the
 * root. The resulting binding therefore exposes the same object twice, as getRoot and as
 * primaryMenu.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.widget.ChatPrimaryMenu;

import androidx.viewbinding.ViewBinding;

public final class ChatLayoutChatPrimaryMenuBinding implements ViewBinding {
  @NonNull
  private final ChatPrimaryMenu rootView;

  /**
   * Refers to the same instance as rootView, because bind takes it from the root itself rather
   * than from a child lookup.
   */
  @NonNull
  public final ChatPrimaryMenu primaryMenu;

  private ChatLayoutChatPrimaryMenuBinding(@NonNull ChatPrimaryMenu rootView,
      @NonNull ChatPrimaryMenu primaryMenu) {
    this.rootView = rootView;
    this.primaryMenu = primaryMenu;
  }

  @Override
  @NonNull
  public ChatPrimaryMenu getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatLayoutChatPrimaryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLayoutChatPrimaryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_layout_chat_primary_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatLayoutChatPrimaryMenuBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is the only null guard before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

      // The cast requires the root to be a ChatPrimaryMenu; any other view type throws
      // ClassCastException here.
      ChatPrimaryMenu primaryMenu = (ChatPrimaryMenu) rootView;

      return new ChatLayoutChatPrimaryMenuBinding((ChatPrimaryMenu) rootView, primaryMenu
      );
  }
}
