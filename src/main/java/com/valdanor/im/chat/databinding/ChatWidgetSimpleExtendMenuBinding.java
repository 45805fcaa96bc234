/*
 * Wraps the chat_widget_simple_extend_menu layout, exposing its LinearLayout root and one child
 * container, ll_extend_container. The inflate overloads create the view tree and bind looks up the
 * single child, so an instance exists only when that child is present.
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
import androidx.viewbinding.ViewBindings;

public final class ChatWidgetSimpleExtendMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llExtendContainer;

  private ChatWidgetSimpleExtendMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llExtendContainer) {
    this.rootView = rootView;
    this.llExtendContainer = llExtendContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatWidgetSimpleExtendMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatWidgetSimpleExtendMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; attaching is done by addView and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.chat_widget_simple_extend_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatWidgetSimpleExtendMenuBinding bind(@NonNull View rootView) {
    // With one required child, bind uses an if/else in place of a labeled block; a missing
    // container throws a NullPointerException naming ll_extend_container, and a root that is not a
    // LinearLayout fails the cast below.
    int id = R.id.ll_extend_container;
    LinearLayout llExtendContainer = ViewBindings.findChildViewById(rootView, id);
    if (llExtendContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    } else {
      return new ChatWidgetSimpleExtendMenuBinding((LinearLayout) rootView, llExtendContainer);
    }
  }
}
