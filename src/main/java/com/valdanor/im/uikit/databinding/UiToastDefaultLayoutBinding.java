/*
 * Binds the default toast layout, a CardView root with an icon ImageView and a message TextView.
 * inflate creates the tree and hands it to bind, which looks up both children by id and throws,
 * naming the first one it cannot find.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.valdanor.im.uikit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiToastDefaultLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastText;

  private UiToastDefaultLayoutBinding(@NonNull CardView rootView, @NonNull ImageView toastIcon,
      @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastIcon = toastIcon;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UiToastDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiToastDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ui_toast_default_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiToastDefaultLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // If toast_icon is missing, the block exits with id still set to it, so toast_text is never
    // looked up and the message names toast_icon.
    missingId: {
      id = R.id.toast_icon;
      ImageView toastIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toast_text;
      TextView toastText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      // The root is cast to CardView, so a root of another type fails here with a
      // ClassCastException even when both children exist.
      return new UiToastDefaultLayoutBinding((CardView) rootView, toastIcon, toastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
