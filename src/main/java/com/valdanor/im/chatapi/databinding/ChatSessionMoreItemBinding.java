/*
 * View binding for the chat_session_more_item layout, whose root is a single TextView. That same
 * view is exposed both as the root and as text, so bind needs no child lookup.
 */
package com.valdanor.im.chatapi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdanor.im.chatapi.R;

public final class ChatSessionMoreItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private ChatSessionMoreItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSessionMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSessionMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_session_more_item, parent, false);
    // The view is added here, not by the inflater, so that the inflated view, not the parent, is
    // what gets bound. A null parent with attachToParent true throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSessionMoreItemBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, this explicit check is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the text field. A root that is not a TextView throws ClassCastException.
    TextView text = (TextView) rootView;

    return new ChatSessionMoreItemBinding((TextView) rootView, text);
  }
}
