/*
 * Binds the chat_auto_reply_offline_setting layout, whose root is a RelativeLayout, to typed
 * fields for its checkbox, reply EditText, image, layouts, RecyclerViews and text views. Three of
 * the children are not stored as plain views; bind wraps each in its own binding class, built from
 * the found subtree. inflate creates the tree and delegates to bind, and bind resolves every id in
 * a fixed order. When a child is absent, bind stops at that child and throws a
 * NullPointerException naming it. Otherwise it returns one instance whose final fields all point
 * into that single tree.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;

import ui.binding3.ProfileBinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatAutoReplyOfflineSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbSyncFaq;

  @NonNull
  public final EditText etReplyMessageText;

  @NonNull
  public final ImageView ivAddPicture;

  /**
   * A nested binding, not a view: it is created by ChatAutoReplyConfigActivityFeedsBinding.bind
   * from the subtree found under ll_activity_feeds, and its own fields reach the views inside that
   * subtree.
   */
  @NonNull
  public final ChatAutoReplyConfigActivityFeedsBinding llActivityFeeds;

  @NonNull
  public final LinearLayout llAddPicture;

  /**
   * Nested binding for the subtree with id ll_bottom_bar, built the same way through
   * ChatAutoReplyConfigActionBinding.bind.
   */
  @NonNull
  public final ChatAutoReplyConfigActionBinding llBottomBar;

  @NonNull
  public final LinearLayout llFaqReorder;

  @NonNull
  public final LinearLayout llFaqTitle;

  /**
   * Nested binding of type ProfileBinding from the ui.binding3 package, built from the subtree
   * with id ll_title_bar.
   */
  @NonNull
  public final ProfileBinding llTitleBar;

  @NonNull
  public final RelativeLayout rlFaq;

  /**
   * Typed as LinearLayout, so the view with id rl_group_goods must be a LinearLayout. Otherwise
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rlGroupGoods;

  /**
   * Only the RecyclerView itself is held; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvFaqList;

  @NonNull
  public final RecyclerView rvImageList;

  @NonNull
  public final TextView tvAddFaq;

  @NonNull
  public final TextView tvAddPicture;

  @NonNull
  public final TextView tvEditTip;

  @NonNull
  public final TextView tvFaqReorder;

  @NonNull
  public final TextView tvFaqReorderCancel;

  @NonNull
  public final TextView tvFaqReorderOk;

  @NonNull
  public final TextView tvFaqTitle;

  @NonNull
  public final TextView tvGoodsDesc1;

  @NonNull
  public final TextView tvGoodsDesc2;

  @NonNull
  public final TextView tvGoodsTitle;

  @NonNull
  public final TextView tvSelectGoods;

  @NonNull
  public final TextView tvSyncFaq;

  @NonNull
  public final TextView tvTextStat;

  /**
   * Private; every argument comes from bind after its null check, and the three nested bindings
   * arrive already built.
   */
  private ChatAutoReplyOfflineSettingBinding(@NonNull RelativeLayout rootView,
                                             @NonNull CheckBox cbSyncFaq,
                                             @NonNull EditText etReplyMessageText,
                                             @NonNull ImageView ivAddPicture,
                                             @NonNull ChatAutoReplyConfigActivityFeedsBinding llActivityFeeds,
                                             @NonNull LinearLayout llAddPicture,
                                             @NonNull ChatAutoReplyConfigActionBinding llBottomBar,
                                             @NonNull LinearLayout llFaqReorder,
                                             @NonNull LinearLayout llFaqTitle,
                                             @NonNull ProfileBinding llTitleBar,
                                             @NonNull RelativeLayout rlFaq,
                                             @NonNull LinearLayout rlGroupGoods,
                                             @NonNull RecyclerView rvFaqList,
                                             @NonNull RecyclerView rvImageList, @NonNull TextView tvAddFaq,
                                             @NonNull TextView tvAddPicture, @NonNull TextView tvEditTip,
                                             @NonNull TextView tvFaqReorder,
                                             @NonNull TextView tvFaqReorderCancel,
                                             @NonNull TextView tvFaqReorderOk, @NonNull TextView tvFaqTitle,
                                             @NonNull TextView tvGoodsDesc1,
                                             @NonNull TextView tvGoodsDesc2,
                                             @NonNull TextView tvGoodsTitle,
                                             @NonNull TextView tvSelectGoods, @NonNull TextView tvSyncFaq,
                                             @NonNull TextView tvTextStat) {
    this.rootView = rootView;
    this.cbSyncFaq = cbSyncFaq;
    this.etReplyMessageText = etReplyMessageText;
    this.ivAddPicture = ivAddPicture;
    this.llActivityFeeds = llActivityFeeds;
    this.llAddPicture = llAddPicture;
    this.llBottomBar = llBottomBar;
    this.llFaqReorder = llFaqReorder;
    this.llFaqTitle = llFaqTitle;
    this.llTitleBar = llTitleBar;
    this.rlFaq = rlFaq;
    this.rlGroupGoods = rlGroupGoods;
    this.rvFaqList = rvFaqList;
    this.rvImageList = rvImageList;
    this.tvAddFaq = tvAddFaq;
    this.tvAddPicture = tvAddPicture;
    this.tvEditTip = tvEditTip;
    this.tvFaqReorder = tvFaqReorder;
    this.tvFaqReorderCancel = tvFaqReorderCancel;
    this.tvFaqReorderOk = tvFaqReorderOk;
    this.tvFaqTitle = tvFaqTitle;
    this.tvGoodsDesc1 = tvGoodsDesc1;
    this.tvGoodsDesc2 = tvGoodsDesc2;
    this.tvGoodsTitle = tvGoodsTitle;
    this.tvSelectGoods = tvSelectGoods;
    this.tvSyncFaq = tvSyncFaq;
    this.tvTextStat = tvTextStat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root; callers that attach or set it as content use this rather
    // than reaching any child.
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyOfflineSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent supplies layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyOfflineSettingBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
    // false keeps the return value as the inflated root, which is what bind expects. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.chat_auto_reply_offline_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyOfflineSettingBinding bind(@NonNull View rootView) {
    // Untyped holder reused by the three lookups whose results are wrapped in nested bindings
    // instead of being stored directly.
    View view;
    int id;
    // Any break jumps past the return to the throw at the end, with id set to the child just
    // searched. The order here therefore decides which missing view is reported when several are
    // absent.
    missingId: {
      id = R.id.cb_sync_faq;
      CheckBox cbSyncFaq = ViewBindings.findChildViewById(rootView, id);
      if (cbSyncFaq == null) {
        break missingId;
      }

      id = R.id.et_reply_message_text;
      EditText etReplyMessageText = ViewBindings.findChildViewById(rootView, id);
      if (etReplyMessageText == null) {
        break missingId;
      }

      id = R.id.iv_add_picture;
      ImageView ivAddPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivAddPicture == null) {
        break missingId;
      }

      id = R.id.ll_activity_feeds;
      // The null check must come before the nested bind, so that a missing include is reported
      // through this method's id.
      view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      // A nested binding is built as soon as its view is found. If a later lookup then breaks,
      // that binding is simply dropped with the failed bind. An exception thrown inside this call
      // propagates as is and does not go through missingId.
      ChatAutoReplyConfigActivityFeedsBinding llActivityFeeds = ChatAutoReplyConfigActivityFeedsBinding.bind(view);

      id = R.id.ll_add_picture;
      LinearLayout llAddPicture = ViewBindings.findChildViewById(rootView, id);
      if (llAddPicture == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      // Same pattern for the bottom bar: find the subtree, check for null, then wrap it.
      view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      ChatAutoReplyConfigActionBinding llBottomBar = ChatAutoReplyConfigActionBinding.bind(view);

      id = R.id.ll_faq_reorder;
      LinearLayout llFaqReorder = ViewBindings.findChildViewById(rootView, id);
      if (llFaqReorder == null) {
        break missingId;
      }

      id = R.id.ll_faq_title;
      LinearLayout llFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (llFaqTitle == null) {
        break missingId;
      }

      id = R.id.ll_title_bar;
      // The title bar subtree is handed to ProfileBinding.bind. It is wrapped rather than kept as
      // a View, so its fields are reached through llTitleBar.
      view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }
      ProfileBinding llTitleBar = ProfileBinding.bind(view);

      id = R.id.rl_faq;
      RelativeLayout rlFaq = ViewBindings.findChildViewById(rootView, id);
      if (rlFaq == null) {
        break missingId;
      }

      id = R.id.rl_group_goods;
      // The generic lookup is assigned to a LinearLayout here, so the type check happens at this
      // assignment, before the null check.
      LinearLayout rlGroupGoods = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupGoods == null) {
        break missingId;
      }

      id = R.id.rv_faq_list;
      RecyclerView rvFaqList = ViewBindings.findChildViewById(rootView, id);
      if (rvFaqList == null) {
        break missingId;
      }

      id = R.id.rv_image_list;
      RecyclerView rvImageList = ViewBindings.findChildViewById(rootView, id);
      if (rvImageList == null) {
        break missingId;
      }

      id = R.id.tv_add_faq;
      TextView tvAddFaq = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFaq == null) {
        break missingId;
      }

      id = R.id.tv_add_picture;
      TextView tvAddPicture = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPicture == null) {
        break missingId;
      }

      id = R.id.tv_edit_tip;
      TextView tvEditTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTip == null) {
        break missingId;
      }

      id = R.id.tv_faq_reorder;
      TextView tvFaqReorder = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqReorder == null) {
        break missingId;
      }

      id = R.id.tv_faq_reorder_cancel;
      TextView tvFaqReorderCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqReorderCancel == null) {
        break missingId;
      }

      id = R.id.tv_faq_reorder_ok;
      TextView tvFaqReorderOk = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqReorderOk == null) {
        break missingId;
      }

      id = R.id.tv_faq_title;
      TextView tvFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqTitle == null) {
        break missingId;
      }

      id = R.id.tv_goods_desc_1;
      TextView tvGoodsDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_goods_desc_2;
      TextView tvGoodsDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_goods_title;
      TextView tvGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsTitle == null) {
        break missingId;
      }

      id = R.id.tv_select_goods;
      TextView tvSelectGoods = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectGoods == null) {
        break missingId;
      }

      id = R.id.tv_sync_faq;
      TextView tvSyncFaq = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncFaq == null) {
        break missingId;
      }

      id = R.id.tv_text_stat;
      TextView tvTextStat = ViewBindings.findChildViewById(rootView, id);
      if (tvTextStat == null) {
        break missingId;
      }

      // Reached only when every lookup, including the three nested ones, succeeded. The cast
      // requires rootView to be a RelativeLayout.
      return new ChatAutoReplyOfflineSettingBinding((RelativeLayout) rootView, cbSyncFaq,
              etReplyMessageText, ivAddPicture, llActivityFeeds, llAddPicture, llBottomBar,
              llFaqReorder, llFaqTitle, llTitleBar, rlFaq, rlGroupGoods, rvFaqList, rvImageList,
              tvAddFaq, tvAddPicture, tvEditTip, tvFaqReorder, tvFaqReorderCancel, tvFaqReorderOk,
              tvFaqTitle, tvGoodsDesc1, tvGoodsDesc2, tvGoodsTitle, tvSelectGoods, tvSyncFaq,
              tvTextStat);
    }
    // For example, if ll_bottom_bar is absent, the lookups from cb_sync_faq through ll_add_picture
    // succeed, and the break leaves id = R.id.ll_bottom_bar. The message then ends in
    // id/ll_bottom_bar, and no later id is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
