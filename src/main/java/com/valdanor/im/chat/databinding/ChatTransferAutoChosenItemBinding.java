/*
 * Holds the views of the chat_transfer_auto_chosen_item layout: an ImageView, two TextViews and a
 * divider View under a RelativeLayout root. inflate creates the tree and hands its root to bind,
 * which resolves iv_checked_img, tv_desc, tv_title and v_divide_line in that order. The first
 * missing ID ends the search with a NullPointerException that names it. Otherwise the private
 * constructor stores all four views plus the root.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatTransferAutoChosenItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCheckedImg;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so the lookup accepts whatever view class the layout uses for this ID.
   */
  @NonNull
  public final View vDivideLine;

  private ChatTransferAutoChosenItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCheckedImg, @NonNull TextView tvDesc, @NonNull TextView tvTitle,
      @NonNull View vDivideLine) {
    this.rootView = rootView;
    this.ivCheckedImg = ivCheckedImg;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.vDivideLine = vDivideLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTransferAutoChosenItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTransferAutoChosenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's root, not the parent, because attaching is done separately below.
    View root = inflater.inflate(R.layout.chat_transfer_auto_chosen_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTransferAutoChosenItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only route to the error path; a successful pass returns
    // from inside it.
    missingId: {
      id = R.id.iv_checked_img;
      ImageView ivCheckedImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckedImg == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_divide_line;
      View vDivideLine = ViewBindings.findChildViewById(rootView, id);
      if (vDivideLine == null) {
        break missingId;
      }

      // All four children are non-null here; the cast requires the root to be a RelativeLayout.
      return new ChatTransferAutoChosenItemBinding((RelativeLayout) rootView, ivCheckedImg, tvDesc,
          tvTitle, vDivideLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
