/*
 * Binds the chat_order_item_layout layout: a LinearLayout root with a RoundImageView, four
 * TextViews and a plain View. inflate builds the tree and passes its root to bind, which looks up
 * the six children in a fixed order and stores them in final fields. The binding exists only when
 * all six were found. The split_line id also appears in ChatOrderContainerBinding, and each bind
 * resolves it within the view tree it is given.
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

public final class ChatOrderItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView goodsAmountTv;

  @NonNull
  public final TextView goodsDescTv;

  @NonNull
  public final RoundImageView goodsImg;

  @NonNull
  public final TextView goodsNumTv;

  @NonNull
  public final TextView goodsSpecTv;

  @NonNull
  public final View splitLine;

  private ChatOrderItemLayoutBinding(@NonNull LinearLayout rootView,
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
  public static ChatOrderItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatOrderItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root get layout params from that parent
    // while inflate still returns the root itself.
    View root = inflater.inflate(R.layout.chat_order_item_layout, parent, false);
    // The root is added to the parent here only on request, and then parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOrderItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // The first null stops the remaining lookups and leaves id on that view; for a tree lacking
      // both goods_num_tv and split_line, only goods_num_tv is reported.
      id = R.id.goods_amount_tv;
      TextView goodsAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (goodsAmountTv == null) {
        break missingId;
      }

      id = R.id.goods_desc_tv;
      TextView goodsDescTv = ViewBindings.findChildViewById(rootView, id);
      if (goodsDescTv == null) {
        break missingId;
      }

      id = R.id.goods_img;
      RoundImageView goodsImg = ViewBindings.findChildViewById(rootView, id);
      if (goodsImg == null) {
        break missingId;
      }

      id = R.id.goods_num_tv;
      TextView goodsNumTv = ViewBindings.findChildViewById(rootView, id);
      if (goodsNumTv == null) {
        break missingId;
      }

      id = R.id.goods_spec_tv;
      TextView goodsSpecTv = ViewBindings.findChildViewById(rootView, id);
      if (goodsSpecTv == null) {
        break missingId;
      }

      id = R.id.split_line;
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // The cast ties bind to a tree whose top element is a LinearLayout; any other root type
      // throws ClassCastException before a binding exists.
      return new ChatOrderItemLayoutBinding((LinearLayout) rootView, goodsAmountTv, goodsDescTv,
          goodsImg, goodsNumTv, goodsSpecTv, splitLine);
    }
    // getResourceName turns the numeric id back into its name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
