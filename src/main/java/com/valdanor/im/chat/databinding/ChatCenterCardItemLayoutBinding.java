/*
 * Gives typed access to the views of the chat_center_card_item_layout layout: a RoundImageView,
 * four TextViews and a plain divider View under a LinearLayout root. Instances come only from
 * bind, reached directly or through either inflate method. bind looks up the six child ids in
 * order and throws a NullPointerException naming the first one it cannot find, so a built binding
 * never has a missing view.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class ChatCenterCardItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView goodsAmountTv;

  @NonNull
  public final TextView goodsDescTv;

  /**
   * bind casts the view with id goods_img to RoundImageView, so the layout element must be that
   * class or a subclass.
   */
  @NonNull
  public final RoundImageView goodsImg;

  @NonNull
  public final TextView goodsNumTv;

  @NonNull
  public final TextView goodsSpecTv;

  /**
   * Typed as plain View because bind only checks that it exists; any view class in the layout
   * works.
   */
  @NonNull
  public final View splitLine;

  private ChatCenterCardItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView goodsAmountTv, @NonNull TextView goodsDescTv,
      @NonNull RoundImageView goodsImg, @NonNull TextView goodsNumTv,
      @NonNull TextView goodsSpecTv, @NonNull View splitLine) {
    this.rootView = rootView;
    this.goodsAmountTv = goodsAmountTv;
    this.goodsDescTv = goodsDescTv;
    this.goodsImg = goodsImg;
    this.goodsNumTv = goodsNumTv;
    this.goodsSpecTv = goodsSpecTv;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCenterCardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCenterCardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; the parent, if given, only supplies layout params, and the
    // addView call below throws NullPointerException when attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.chat_center_card_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCenterCardItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it naming the missing view; with goods_img
    // and split_line both absent, the message names goods_img because it is checked first.
    missingId: {
      id = R.id.goods_amount_tv;
      TextView goodsAmountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (goodsAmountTv == null) {
        break missingId;
      }

      id = R.id.goods_desc_tv;
      TextView goodsDescTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (goodsDescTv == null) {
        break missingId;
      }

      id = R.id.goods_img;
      RoundImageView goodsImg = (RoundImageView) ViewBindings.findChildViewById(rootView, id);
      if (goodsImg == null) {
        break missingId;
      }

      id = R.id.goods_num_tv;
      TextView goodsNumTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (goodsNumTv == null) {
        break missingId;
      }

      id = R.id.goods_spec_tv;
      TextView goodsSpecTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (goodsSpecTv == null) {
        break missingId;
      }

      id = R.id.split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // rootView is cast only after all six children are found, so a root that is not a
      // LinearLayout fails with ClassCastException here.
      return new ChatCenterCardItemLayoutBinding((LinearLayout) rootView, goodsAmountTv,
          goodsDescTv, goodsImg, goodsNumTv, goodsSpecTv, splitLine);
    }
    // The numeric id becomes a name like …:id/goods_spec_tv, which is added to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
