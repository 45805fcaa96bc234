/*
 * Binds the at-member search bar: an EditText and an ImageView inside a LinearLayout root. Both
 * inflate overloads end in bind. bind finds the EditText first, then the ImageView, and throws
 * naming whichever is missing first.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatAtMemberSearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchInput;

  @NonNull
  public final ImageView ivSearchQueryClear;

  /**
   * Reached only from bind, once both children are non-null.
   */
  private ChatAtMemberSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchInput, @NonNull ImageView ivSearchQueryClear) {
    this.rootView = rootView;
    this.etSearchInput = etSearchInput;
    this.ivSearchQueryClear = ivSearchQueryClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAtMemberSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Works like inflate with a null parent and false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAtMemberSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params. Attaching is done separately through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_at_member_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAtMemberSearchBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // If both views are missing, only et_search_input is reported, because the block breaks at
      // the first null.
      id = R.id.et_search_input;
      EditText etSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (etSearchInput == null) {
        break missingId;
      }

      id = R.id.iv_search_query_clear;
      ImageView ivSearchQueryClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchQueryClear == null) {
        break missingId;
      }

      return new ChatAtMemberSearchBarBinding((LinearLayout) rootView, etSearchInput,
          ivSearchQueryClear);
    }
    // The resource name of id gives a readable message for the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
