/*
 * Inflates the chat_customer_search_bar layout and gives typed access to four of its descendant
 * views through final fields. Both inflate overloads end in bind. bind looks up each id in a fixed
 * order and builds the object only when all four views are found; otherwise it throws, and no
 * binding exists. getRoot hands back the inflated LinearLayout, and callers add it to a hierarchy
 * themselves unless inflate attached it.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatCustomerSearchBarBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, whose return type narrows View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchNavBack;

  @NonNull
  public final ImageView searchQueryClear;

  @NonNull
  public final TextView tvSearchSubmit;

  private ChatCustomerSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchInput, @NonNull ImageView searchNavBack,
      @NonNull ImageView searchQueryClear, @NonNull TextView tvSearchSubmit) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.searchNavBack = searchNavBack;
    this.searchQueryClear = searchQueryClear;
    this.tvSearchSubmit = tvSearchSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes have no parent to resolve against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the call returns the inflated root rather than the parent.
    // Attaching is done separately below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_customer_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerSearchBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // findChildViewById searches only the root's descendants, never the root itself. The first id
    // not found breaks out, so the error names that id even if later ones are also absent.
    missingId: {
      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_nav_back;
      ImageView searchNavBack = ViewBindings.findChildViewById(rootView, id);
      if (searchNavBack == null) {
        break missingId;
      }

      id = R.id.search_query_clear;
      ImageView searchQueryClear = ViewBindings.findChildViewById(rootView, id);
      if (searchQueryClear == null) {
        break missingId;
      }

      id = R.id.tv_search_submit;
      TextView tvSearchSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchSubmit == null) {
        break missingId;
      }

      return new ChatCustomerSearchBarBinding((LinearLayout) rootView, searchInput, searchNavBack,
          searchQueryClear, tvSearchSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
