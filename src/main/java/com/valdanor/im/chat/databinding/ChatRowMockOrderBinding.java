/*
 * Binds the chat_row_mock_order row, whose only required child is a ChatOrderContainer under a
 * LinearLayout root. inflate creates the row and calls bind; bind looks up that one child and
 * throws, naming the id, if it is absent.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.widget.ChatOrderContainer;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatRowMockOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ChatOrderContainer, so the view under ll_order_container must be that class or a
   * subclass.
   */
  @NonNull
  public final ChatOrderContainer llOrderContainer;

  private ChatRowMockOrderBinding(@NonNull LinearLayout rootView,
      @NonNull ChatOrderContainer llOrderContainer) {
    this.rootView = rootView;
    this.llOrderContainer = llOrderContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowMockOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowMockOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that inflate returns the row and not parent.
    View root = inflater.inflate(R.layout.chat_row_mock_order, parent, false);
    // Attaching requires a non-null parent; the one-argument inflate never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowMockOrderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ll_order_container;
      // findChildViewById is generic and the assignment casts its result, so another view class
      // under this id throws ClassCastException rather than reaching the null check.
      ChatOrderContainer llOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOrderContainer == null) {
        break missingId;
      }

      // The root is cast only here, after the child is found, so a wrong root type surfaces as
      // ClassCastException only once the child exists.
      return new ChatRowMockOrderBinding((LinearLayout) rootView, llOrderContainer);
    }
    // id still holds R.id.ll_order_container, the only id checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
