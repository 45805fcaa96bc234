/*
 * Wraps the chat_menu_item layout, a LinearLayout holding two ImageViews and a TextView. Both
 * inflate overloads inflate the layout and pass the root to bind. bind finds image, iv_new and
 * text in that order and either returns a binding holding all three or throws for the first one
 * absent.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivNew;

  @NonNull
  public final TextView text;

  private ChatMenuItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull ImageView ivNew, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.ivNew = ivNew;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root receives the parent's layout params but is attached only by the addView below, so
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.chat_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is set before its lookup. For example, if image is found and iv_new is not, the
      // break leaves id as R.id.iv_new, and text is never searched.
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_new;
      ImageView ivNew = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNew == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // All three lookups succeeded, so the public fields are non-null; the root must be a
      // LinearLayout or the cast throws ClassCastException.
      return new ChatMenuItemBinding((LinearLayout) rootView, image, ivNew, text);
    }
    // Maps the remaining id to its resource name so the exception identifies which of the three
    // children is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
