/*
 * Gives typed access to the views of the chat_auto_reply_welcome_setting layout, whose
 * RelativeLayout root holds a CheckBox, an EditText, two RecyclerViews, many TextViews and
 * LinearLayouts, and three included parts. bind walks twenty-six ids in a fixed order and casts
 * each found view to its field's type. For the three included parts it passes the found view to
 * that part's own bind method and keeps the returned binding instead of the view. The first id
 * that is not found ends the walk with a NullPointerException naming it, and the private
 * constructor is called only after all are found, so every field of a built instance is set. Both
 * inflate methods route through bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

import ui.binding3.ProfileBinding;

public final class ChatAutoReplyWelcomeSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbSyncFaq;

  @NonNull
  public final EditText etReplyMessageText;

  @NonNull
  public final ImageView ivAddPicture;

  /**
   * Holds the binding returned by ChatAutoReplyConfigActivityFeedsBinding.bind for the view with
   * id ll_activity_feeds, not that view itself.
   */
  @NonNull
  public final ChatAutoReplyConfigActivityFeedsBinding llActivityFeeds;

  @NonNull
  public final LinearLayout llAddPicture;

  /**
   * Like llActivityFeeds, this is the binding made from the view with id ll_bottom_bar rather than
   * the view.
   */
  @NonNull
  public final ChatAutoReplyConfigActionBinding llBottomBar;

  @NonNull
  public final LinearLayout llFaqReorder;

  @NonNull
  public final LinearLayout llFaqTitle;

  /**
   * Holds the ProfileBinding made from the view with id ll_title_bar; its type comes from the
   * ui.binding3 package rather than this module's databinding package.
   */
  @NonNull
  public final ProfileBinding llTitleBar;

  @NonNull
  public final RelativeLayout rlFaq;

  /**
   * Typed as LinearLayout even though the name starts with rl; bind casts the view with id
   * rl_group_goods to LinearLayout, so changing its element type in the layout makes binding fail
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout rlGroupGoods;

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

  private ChatAutoReplyWelcomeSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbSyncFaq, @NonNull EditText etReplyMessageText,
      @NonNull ImageView ivAddPicture, @NonNull ChatAutoReplyConfigActivityFeedsBinding llActivityFeeds,
      @NonNull LinearLayout llAddPicture, @NonNull ChatAutoReplyConfigActionBinding llBottomBar,
      @NonNull LinearLayout llFaqReorder, @NonNull LinearLayout llFaqTitle,
      @NonNull ProfileBinding llTitleBar, @NonNull RelativeLayout rlFaq,
      @NonNull LinearLayout rlGroupGoods, @NonNull RecyclerView rvFaqList,
      @NonNull RecyclerView rvImageList, @NonNull TextView tvAddFaq, @NonNull TextView tvAddPicture,
      @NonNull TextView tvEditTip, @NonNull TextView tvFaqReorder,
      @NonNull TextView tvFaqReorderCancel, @NonNull TextView tvFaqReorderOk,
      @NonNull TextView tvFaqTitle, @NonNull TextView tvGoodsDesc1, @NonNull TextView tvGoodsDesc2,
      @NonNull TextView tvGoodsTitle, @NonNull TextView tvSelectGoods, @NonNull TextView tvSyncFaq,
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
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyWelcomeSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false mean the root is neither attached nor given parent layout params; the
    // caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyWelcomeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the parent only lends layout params; the optional
    // addView below then attaches the root and throws NullPointerException if attachToParent is
    // true with a null parent.
    View root = inflater.inflate(R.layout.chat_auto_reply_welcome_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyWelcomeSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every search, so after a break it holds the failed id; lookups
    // follow this order, so if both tv_add_faq and tv_edit_tip are missing, the exception names
    // tv_add_faq.
    missingId: {
      id = R.id.cb_sync_faq;
      CheckBox cbSyncFaq = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbSyncFaq == null) {
        break missingId;
      }

      id = R.id.et_reply_message_text;
      EditText etReplyMessageText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etReplyMessageText == null) {
        break missingId;
      }

      id = R.id.iv_add_picture;
      ImageView ivAddPicture = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAddPicture == null) {
        break missingId;
      }

      id = R.id.ll_activity_feeds;
      // Fetched as a plain View because it is handed to the included part's bind rather than
      // stored; the null check comes first so that bind never receives null.
      View llActivityFeeds = ViewBindings.findChildViewById(rootView, id);
      if (llActivityFeeds == null) {
        break missingId;
      }
      // The nested binding is built right after its own lookup, before the remaining ids are
      // checked; if a later id is missing, the exception is still thrown and this binding is
      // discarded along with the others.
      ChatAutoReplyConfigActivityFeedsBinding binding_llActivityFeeds = ChatAutoReplyConfigActivityFeedsBinding.bind(llActivityFeeds);

      id = R.id.ll_add_picture;
      LinearLayout llAddPicture = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAddPicture == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      View llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }
      // Same pattern as the activity-feeds part: look up, check for null, then bind and keep the
      // binding.
      ChatAutoReplyConfigActionBinding binding_llBottomBar = ChatAutoReplyConfigActionBinding.bind(llBottomBar);

      id = R.id.ll_faq_reorder;
      LinearLayout llFaqReorder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFaqReorder == null) {
        break missingId;
      }

      id = R.id.ll_faq_title;
      LinearLayout llFaqTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFaqTitle == null) {
        break missingId;
      }

      id = R.id.ll_title_bar;
      View llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }
      // Third and last included part; from here on every lookup is a direct cast to the field's
      // view type.
      ProfileBinding binding_llTitleBar = ProfileBinding.bind(llTitleBar);

      id = R.id.rl_faq;
      RelativeLayout rlFaq = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlFaq == null) {
        break missingId;
      }

      id = R.id.rl_group_goods;
      LinearLayout rlGroupGoods = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlGroupGoods == null) {
        break missingId;
      }

      id = R.id.rv_faq_list;
      // Both RecyclerViews are only found and cast here; adapters and layout managers are left for
      // the caller to attach.
      RecyclerView rvFaqList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFaqList == null) {
        break missingId;
      }

      id = R.id.rv_image_list;
      RecyclerView rvImageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvImageList == null) {
        break missingId;
      }

      id = R.id.tv_add_faq;
      TextView tvAddFaq = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddFaq == null) {
        break missingId;
      }

      id = R.id.tv_add_picture;
      TextView tvAddPicture = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAddPicture == null) {
        break missingId;
      }

      id = R.id.tv_edit_tip;
      TextView tvEditTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEditTip == null) {
        break missingId;
      }

      id = R.id.tv_faq_reorder;
      TextView tvFaqReorder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFaqReorder == null) {
        break missingId;
      }

      id = R.id.tv_faq_reorder_cancel;
      TextView tvFaqReorderCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFaqReorderCancel == null) {
        break missingId;
      }

      id = R.id.tv_faq_reorder_ok;
      TextView tvFaqReorderOk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFaqReorderOk == null) {
        break missingId;
      }

      id = R.id.tv_faq_title;
      TextView tvFaqTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFaqTitle == null) {
        break missingId;
      }

      id = R.id.tv_goods_desc_1;
      TextView tvGoodsDesc1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_goods_desc_2;
      TextView tvGoodsDesc2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_goods_title;
      TextView tvGoodsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsTitle == null) {
        break missingId;
      }

      id = R.id.tv_select_goods;
      TextView tvSelectGoods = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSelectGoods == null) {
        break missingId;
      }

      id = R.id.tv_sync_faq;
      TextView tvSyncFaq = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSyncFaq == null) {
        break missingId;
      }

      id = R.id.tv_text_stat;
      TextView tvTextStat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTextStat == null) {
        break missingId;
      }

      // The root is cast only here, after every child has been found; a root that is not a
      // RelativeLayout fails with ClassCastException at this point.
      return new ChatAutoReplyWelcomeSettingBinding((RelativeLayout) rootView, cbSyncFaq,
          etReplyMessageText, ivAddPicture, binding_llActivityFeeds, llAddPicture,
          binding_llBottomBar, llFaqReorder, llFaqTitle, binding_llTitleBar, rlFaq, rlGroupGoods,
          rvFaqList, rvImageList, tvAddFaq, tvAddPicture, tvEditTip, tvFaqReorder,
          tvFaqReorderCancel, tvFaqReorderOk, tvFaqTitle, tvGoodsDesc1, tvGoodsDesc2, tvGoodsTitle,
          tvSelectGoods, tvSyncFaq, tvTextStat);
    }
    // The label and this local both use the name missingId without clashing, because Java keeps
    // labels in a separate namespace; id still holds the failed lookup, for example
    // R.id.ll_bottom_bar when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
