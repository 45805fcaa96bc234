/*
 * View binding for the chat_loading_conv_item layout. inflate creates the view and optionally adds
 * it to a parent, then bind finds the loading image and text children by id. The root
 * RelativeLayout is also exposed as llLoadingConv.
 */
package com.valdanor.im.chatapi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.uikit.widget.image.LoadingImageView;

public final class ChatLoadingConvItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoadingImageView ivLoading;

  @NonNull
  public final RelativeLayout llLoadingConv;

  @NonNull
  public final TextView tvLoadingConv;

  private ChatLoadingConvItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingImageView ivLoading, @NonNull RelativeLayout llLoadingConv,
      @NonNull TextView tvLoadingConv) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.llLoadingConv = llLoadingConv;
    this.tvLoadingConv = tvLoadingConv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatLoadingConvItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLoadingConvItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false. When attaching, LayoutInflater
    // returns the parent instead of the new view, and bind needs the inflated root.
    View root = inflater.inflate(R.layout.chat_loading_conv_item, parent, false);
    // If attachToParent is true and parent is null, this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatLoadingConvItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block while id still holds that view's id, so
    // the exception below names the exact missing child.
    missingId: {
      id = R.id.iv_loading;
      LoadingImageView ivLoading;
      ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // The root itself serves as llLoadingConv. A root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout llLoadingConv = (RelativeLayout) rootView;

      id = R.id.tv_loading_conv;
      TextView tvLoadingConv;
      tvLoadingConv = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingConv == null) {
        break missingId;
      }

      return new ChatLoadingConvItemBinding((RelativeLayout) rootView, ivLoading, llLoadingConv,
          tvLoadingConv);
    }
    // Converts the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
