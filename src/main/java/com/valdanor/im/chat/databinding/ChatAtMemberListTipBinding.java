/*
 * Binds a tip layout made of just its LinearLayout root, which is exposed both by getRoot and as
 * llAtMemberTip. With no children to find, bind needs no lookups and cannot fail on a missing id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;

public final class ChatAtMemberListTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAtMemberTip;

  private ChatAtMemberListTipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAtMemberTip) {
    this.rootView = rootView;
    this.llAtMemberTip = llAtMemberTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAtMemberListTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAtMemberListTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_at_member_list_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAtMemberListTipBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would slip into the
    // binding. Failing here keeps both fields non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout llAtMemberTip = (LinearLayout) rootView;

    return new ChatAtMemberListTipBinding((LinearLayout) rootView, llAtMemberTip);
  }
}
