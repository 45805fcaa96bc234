/*
 * Binds the chat_order_container layout: a LinearLayout root holding two inner LinearLayouts, a
 * TextView and a plain View. inflate builds the tree, and bind resolves those four children by id
 * into final fields, returning only when all of them were found. The fields are plain view
 * references, so whatever the caller adds to or sets on them is not tracked by the binding.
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

public final class ChatOrderContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout expandLl;

  @NonNull
  public final TextView sendTv;

  @NonNull
  public final View splitLine;

  private ChatOrderContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout expandLl, @NonNull TextView sendTv,
      @NonNull View splitLine) {
    this.rootView = rootView;
    this.container = container;
    this.expandLl = expandLl;
    this.sendTv = sendTv;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatOrderContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatOrderContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_order_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOrderContainerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      // The id container is looked up among rootView's descendants, so it resolves to an inner
      // view and not to rootView itself, even though both are LinearLayouts.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.expand_ll;
      LinearLayout expandLl = ViewBindings.findChildViewById(rootView, id);
      if (expandLl == null) {
        break missingId;
      }

      id = R.id.send_tv;
      TextView sendTv = ViewBindings.findChildViewById(rootView, id);
      if (sendTv == null) {
        break missingId;
      }

      id = R.id.split_line;
      // Declared as a plain View, so any view type carrying split_line passes the lookup.
      View splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null, so every field of the new binding is
      // set.
      return new ChatOrderContainerBinding((LinearLayout) rootView, container, expandLl, sendTv,
          splitLine);
    }
    // For example, if send_tv is absent, container and expand_ll are found, id is left at
    // R.id.send_tv, and the exception text ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
