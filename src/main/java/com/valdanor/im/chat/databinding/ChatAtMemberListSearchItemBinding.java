/*
 * Binds a search-item layout whose LinearLayout root is exposed as llCustomerSearch and holds a
 * search-bar LinearLayout. bind reuses the root by cast and looks up only the bar, throwing with
 * the bar's resource name when it is absent.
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

public final class ChatAtMemberListSearchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout llCustomerSearch;

  @NonNull
  public final LinearLayout llSearchBarLayout;

  private ChatAtMemberListSearchItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCustomerSearch, @NonNull LinearLayout llSearchBarLayout) {
    this.rootView = rootView;
    this.llCustomerSearch = llCustomerSearch;
    this.llSearchBarLayout = llSearchBarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAtMemberListSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: there is no parent, so no layout params from a parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAtMemberListSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent helps with layout params only. Attaching happens afterwards through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_at_member_list_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAtMemberListSearchItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // A cast is used instead of a lookup because the child search covers only views below the
      // root.
      LinearLayout llCustomerSearch = (LinearLayout) rootView;
      id = R.id.ll_search_bar_layout;
      LinearLayout llSearchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSearchBarLayout == null) {
        break missingId;
      }

      return new ChatAtMemberListSearchItemBinding((LinearLayout) rootView, llCustomerSearch,
          llSearchBarLayout);
    }
    // Here id can only be ll_search_bar_layout, since that is the single lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
