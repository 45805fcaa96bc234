/*
 * Binds the chat_widget_chat_input_menu layout, whose root LinearLayout is exposed twice: through
 * getRoot and through chatMenuContainer. inflate builds the tree and passes it to bind. bind finds
 * the remaining six views, which include three FrameLayout containers and the ChatExtendMenu,
 * ChatSimpleExtendMenu and ChatTipMenu widgets. If any of the six is missing, bind throws with its
 * resource name; otherwise it returns an immutable instance holding all of them.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.widget.ChatExtendMenu;
import com.valdanor.im.chat.widget.ChatSimpleExtendMenu;
import com.valdanor.im.chat.widget.ChatTipMenu;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatWidgetChatInputMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, so changes made through either reference affect the same view.
   */
  @NonNull
  public final LinearLayout chatMenuContainer;

  @NonNull
  public final FrameLayout emojiconMenuContainer;

  @NonNull
  public final ChatExtendMenu extendMenu;

  @NonNull
  public final FrameLayout extendMenuContainer;

  @NonNull
  public final ChatSimpleExtendMenu extendSimpleMenu;

  @NonNull
  public final FrameLayout primaryMenuContainer;

  @NonNull
  public final ChatTipMenu tipMenu;

  /**
   * Called only from bind after all six lookups succeed; rootView and chatMenuContainer receive
   * the same object.
   */
  private ChatWidgetChatInputMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chatMenuContainer, @NonNull FrameLayout emojiconMenuContainer,
      @NonNull ChatExtendMenu extendMenu, @NonNull FrameLayout extendMenuContainer,
      @NonNull ChatSimpleExtendMenu extendSimpleMenu,
      @NonNull FrameLayout primaryMenuContainer, @NonNull ChatTipMenu tipMenu) {
    this.rootView = rootView;
    this.chatMenuContainer = chatMenuContainer;
    this.emojiconMenuContainer = emojiconMenuContainer;
    this.extendMenu = extendMenu;
    this.extendMenuContainer = extendMenuContainer;
    this.extendSimpleMenu = extendSimpleMenu;
    this.primaryMenuContainer = primaryMenuContainer;
    this.tipMenu = tipMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatWidgetChatInputMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatWidgetChatInputMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachment happens through addView below when
    // requested.
    View root = inflater.inflate(R.layout.chat_widget_chat_input_menu, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatWidgetChatInputMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The root layout doubles as the menu container.
      LinearLayout chatMenuContainer = (LinearLayout) rootView;
      // id is first assigned here, and no break comes before it, so the error path below always
      // has an id to resolve.
      id = R.id.emojicon_menu_container;
      FrameLayout emojiconMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiconMenuContainer == null) {
        break missingId;
      }

      id = R.id.extend_menu;
      ChatExtendMenu extendMenu = ViewBindings.findChildViewById(rootView, id);
      if (extendMenu == null) {
        break missingId;
      }

      id = R.id.extend_menu_container;
      FrameLayout extendMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (extendMenuContainer == null) {
        break missingId;
      }

      id = R.id.extend_simple_menu;
      ChatSimpleExtendMenu extendSimpleMenu = ViewBindings.findChildViewById(rootView, id);
      if (extendSimpleMenu == null) {
        break missingId;
      }

      id = R.id.primary_menu_container;
      FrameLayout primaryMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryMenuContainer == null) {
        break missingId;
      }

      id = R.id.tip_menu;
      ChatTipMenu tipMenu = ViewBindings.findChildViewById(rootView, id);
      if (tipMenu == null) {
        break missingId;
      }

      // The cast to LinearLayout repeats the one above; a root of any other type would already
      // have thrown ClassCastException before the first lookup.
      return new ChatWidgetChatInputMenuBinding((LinearLayout) rootView, chatMenuContainer,
          emojiconMenuContainer, extendMenu, extendMenuContainer, extendSimpleMenu,
          primaryMenuContainer, tipMenu);
    }
    // Reached only through a break, after which id holds the first of the six ids whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
