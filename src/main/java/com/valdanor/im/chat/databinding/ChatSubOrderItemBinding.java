/*
 * Gives typed access to the views of the chat_sub_order_item layout: a CheckBox, a divider View, a
 * RoundImageView and four TextViews under a LinearLayout root. inflate creates the view tree, and
 * bind resolves all seven IDs in a fixed order. bind either returns a fully populated object or
 * throws a NullPointerException that names the first absent ID. Callers can also call bind
 * directly on a view that was created elsewhere.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;
import com.valdanor.kuaituantuan.baseview.RoundImageView;

public final class ChatSubOrderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox itemCheckBox;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View itemSplitLine;

  @NonNull
  public final TextView subOrderAmountTv;

  @NonNull
  public final TextView subOrderGoodsDescTv;

  @NonNull
  public final RoundImageView subOrderGoodsImg;

  @NonNull
  public final TextView subOrderGoodsNumTv;

  @NonNull
  public final TextView subOrderGoodsSpecTv;

  /**
   * Private, so the only way to build one is through bind, which ensures each argument is
   * non-null.
   */
  private ChatSubOrderItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox itemCheckBox,
      @NonNull View itemSplitLine, @NonNull TextView subOrderAmountTv,
      @NonNull TextView subOrderGoodsDescTv, @NonNull RoundImageView subOrderGoodsImg,
      @NonNull TextView subOrderGoodsNumTv, @NonNull TextView subOrderGoodsSpecTv) {
    this.rootView = rootView;
    this.itemCheckBox = itemCheckBox;
    this.itemSplitLine = itemSplitLine;
    this.subOrderAmountTv = subOrderAmountTv;
    this.subOrderGoodsDescTv = subOrderGoodsDescTv;
    this.subOrderGoodsImg = subOrderGoodsImg;
    this.subOrderGoodsNumTv = subOrderGoodsNumTv;
    this.subOrderGoodsSpecTv = subOrderGoodsSpecTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSubOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSubOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. With attachToParent true the root is
    // added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_sub_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSubOrderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigning id before each lookup lets the error path below report exactly which of the
      // seven views was missing.
      id = R.id.item_check_box;
      CheckBox itemCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckBox == null) {
        break missingId;
      }

      id = R.id.item_split_line;
      // Example: a layout that lacks only item_split_line passes the check box lookup, breaks
      // here, and the exception names item_split_line.
      View itemSplitLine = ViewBindings.findChildViewById(rootView, id);
      if (itemSplitLine == null) {
        break missingId;
      }

      id = R.id.sub_order_amount_tv;
      TextView subOrderAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (subOrderAmountTv == null) {
        break missingId;
      }

      id = R.id.sub_order_goods_desc_tv;
      TextView subOrderGoodsDescTv = ViewBindings.findChildViewById(rootView, id);
      if (subOrderGoodsDescTv == null) {
        break missingId;
      }

      id = R.id.sub_order_goods_img;
      RoundImageView subOrderGoodsImg = ViewBindings.findChildViewById(rootView, id);
      if (subOrderGoodsImg == null) {
        break missingId;
      }

      id = R.id.sub_order_goods_num_tv;
      TextView subOrderGoodsNumTv = ViewBindings.findChildViewById(rootView, id);
      if (subOrderGoodsNumTv == null) {
        break missingId;
      }

      id = R.id.sub_order_goods_spec_tv;
      TextView subOrderGoodsSpecTv = ViewBindings.findChildViewById(rootView, id);
      if (subOrderGoodsSpecTv == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new ChatSubOrderItemBinding((LinearLayout) rootView, itemCheckBox, itemSplitLine,
          subOrderAmountTv, subOrderGoodsDescTv, subOrderGoodsImg, subOrderGoodsNumTv,
          subOrderGoodsSpecTv);
    }
    // This line is reachable only through a break, so id always names a failed lookup here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
