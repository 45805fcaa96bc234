package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

/**
 * Binding for R.layout.chat_detail_title_bar, the title bar of the chat page.
 */
public final class ChatDetailTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flMore;

  @NonNull
  public final ImageView ivPcOnline;

  @NonNull
  public final ImageView ivQuiteMode;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvType;

  private ChatDetailTitleBarBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flMore,
      @NonNull ImageView ivPcOnline,
      @NonNull ImageView ivQuiteMode,
      @NonNull LinearLayout llBack,
      @NonNull TextView tvTitle,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.flMore = flMore;
    this.ivPcOnline = ivPcOnline;
    this.ivQuiteMode = ivQuiteMode;
    this.llBack = llBack;
    this.tvTitle = tvTitle;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatDetailTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatDetailTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_detail_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatDetailTitleBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_more;
      FrameLayout flMore = ViewBindings.findChildViewById(rootView, id);
      if (flMore == null) {
        break missingId;
      }

      id = R.id.iv_pc_online;
      ImageView ivPcOnline = ViewBindings.findChildViewById(rootView, id);
      if (ivPcOnline == null) {
        break missingId;
      }

      id = R.id.iv_quite_mode;
      ImageView ivQuiteMode = ViewBindings.findChildViewById(rootView, id);
      if (ivQuiteMode == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new ChatDetailTitleBarBinding((RelativeLayout) rootView, flMore, ivPcOnline, ivQuiteMode, llBack, tvTitle, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
