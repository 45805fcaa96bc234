/*
 * Binds the chat_fragment_message_list layout, a RelativeLayout root holding the message list,
 * input menu, bottom bar, floating labels, a reply ViewStub and two included layouts. bind looks
 * up the children in declaration order and stops at the first one missing. The two included
 * subtrees are wrapped by calling their own binding classes' bind: ChatGroupAnnounceLayoutBinding,
 * which in turn binds ChatFloatGroupAnnouncementBinding, and ChatDetailTitleBarBinding. A failure
 * anywhere in that chain ends construction with a NullPointerException.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.ChatMessageRecyclerView;
import com.valdanor.im.chat.widget.ChatInputMenu;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatFragmentMessageListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final FrameLayout bottomMenu;

  @NonNull
  public final ChatMessageRecyclerView chatDetailListView;

  /**
   * Holds the ViewStub as found in the tree; bind does not inflate it, so whatever the stub later
   * inflates is not reachable through this field.
   */
  @NonNull
  public final ViewStub chatDetailReplyStub;

  /**
   * A nested binding rather than a raw view, built by running ChatGroupAnnounceLayoutBinding.bind
   * on the included subtree.
   */
  @NonNull
  public final ChatGroupAnnounceLayoutBinding chatGroupAnnounceLl;

  @NonNull
  public final ChatInputMenu inputMenu;

  @NonNull
  public final RelativeLayout rlContent;

  /**
   * A nested binding for the included title bar, built from the subtree found under
   * R.id.title_bar.
   */
  @NonNull
  public final ChatDetailTitleBarBinding titleBar;

  @NonNull
  public final TextView tvDownFloating;

  @NonNull
  public final TextView tvFloating;

  @NonNull
  public final ImageView tvTransferList;

  private ChatFragmentMessageListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull FrameLayout bottomMenu,
      @NonNull ChatMessageRecyclerView chatDetailListView, @NonNull ViewStub chatDetailReplyStub,
      @NonNull ChatGroupAnnounceLayoutBinding chatGroupAnnounceLl,
      @NonNull ChatInputMenu inputMenu, @NonNull RelativeLayout rlContent,
      @NonNull ChatDetailTitleBarBinding titleBar, @NonNull TextView tvDownFloating,
      @NonNull TextView tvFloating, @NonNull ImageView tvTransferList) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomMenu = bottomMenu;
    this.chatDetailListView = chatDetailListView;
    this.chatDetailReplyStub = chatDetailReplyStub;
    this.chatGroupAnnounceLl = chatGroupAnnounceLl;
    this.inputMenu = inputMenu;
    this.rlContent = rlContent;
    this.titleBar = titleBar;
    this.tvDownFloating = tvDownFloating;
    this.tvFloating = tvFloating;
    this.tvTransferList = tvTransferList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatFragmentMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatFragmentMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_fragment_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatFragmentMessageListBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in this order: bottom_bar, bottom_menu, chat_detail_list_view,
    // chat_detail_reply_stub, chat_group_announce_ll, input_menu, rl_content, title_bar,
    // tv_down_floating, tv_floating, tv_transfer_list. A break reports whichever id was assigned
    // last, meaning the first view missing.
    missingId: {
      id = R.id.bottom_bar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_menu;
      FrameLayout bottomMenu = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.chat_detail_list_view;
      ChatMessageRecyclerView chatDetailListView = (ChatMessageRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (chatDetailListView == null) {
        break missingId;
      }

      id = R.id.chat_detail_reply_stub;
      ViewStub chatDetailReplyStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (chatDetailReplyStub == null) {
        break missingId;
      }

      // The included layout's root is found as a plain View because only its id matters here; its
      // own children are resolved by the nested bind on the next step.
      id = R.id.chat_group_announce_ll;
      View chatGroupAnnounceLl = ViewBindings.findChildViewById(rootView, id);
      if (chatGroupAnnounceLl == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException if one of its children is missing, so
      // the exception then names the inner id rather than chat_group_announce_ll, and the lookups
      // after this one never run.
      ChatGroupAnnounceLayoutBinding binding_chatGroupAnnounceLl = ChatGroupAnnounceLayoutBinding.bind(chatGroupAnnounceLl);

      id = R.id.input_menu;
      ChatInputMenu inputMenu = (ChatInputMenu) ViewBindings.findChildViewById(rootView, id);
      if (inputMenu == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // As with the announcement include, a missing child inside the title bar surfaces as an
      // exception from ChatDetailTitleBarBinding.bind, not from this method's own error path.
      ChatDetailTitleBarBinding binding_titleBar = ChatDetailTitleBarBinding.bind(titleBar);

      id = R.id.tv_down_floating;
      TextView tvDownFloating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDownFloating == null) {
        break missingId;
      }

      id = R.id.tv_floating;
      TextView tvFloating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFloating == null) {
        break missingId;
      }

      id = R.id.tv_transfer_list;
      ImageView tvTransferList = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransferList == null) {
        break missingId;
      }

      // All eleven children and both nested bindings are non-null at this point; the root must be
      // a RelativeLayout or the cast throws ClassCastException.
      return new ChatFragmentMessageListBinding((RelativeLayout) rootView, bottomBar, bottomMenu,
          chatDetailListView, chatDetailReplyStub, binding_chatGroupAnnounceLl, inputMenu,
          rlContent, binding_titleBar, tvDownFloating, tvFloating, tvTransferList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
