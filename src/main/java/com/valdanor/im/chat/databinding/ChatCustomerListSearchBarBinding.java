/*
 * Binds the chat_customer_list_search_bar layout to typed fields. inflate builds the layout and
 * hands the root to bind, which finds three children by id and throws with the first missing id's
 * name. llCustomerSearch is not looked up; it is the root view itself.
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

public final class ChatCustomerListSearchBarBinding implements ViewBinding {
  /**
   * Same object as llCustomerSearch, since bind fills both from the view passed in.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTransfer;

  /**
   * 客户搜索
   */
  @NonNull
  public final LinearLayout llCustomerSearch;

  @NonNull
  public final LinearLayout llSearchBarLayout;

  @NonNull
  public final TextView tvSetting;

  /**
   * Private; only bind calls it, after all lookups have succeeded.
   */
  private ChatCustomerListSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTransfer, @NonNull LinearLayout llCustomerSearch,
      @NonNull LinearLayout llSearchBarLayout, @NonNull TextView tvSetting) {
    this.rootView = rootView;
    this.ivTransfer = ivTransfer;
    this.llCustomerSearch = llCustomerSearch;
    this.llSearchBarLayout = llSearchBarLayout;
    this.tvSetting = tvSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerListSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerListSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; the explicit addView below is the sole attach, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_customer_list_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerListSearchBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is set before each search, so a break carries the missing child's id out to the throw.
    missingId: {
      id = R.id.iv_transfer;
      ImageView ivTransfer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTransfer == null) {
        break missingId;
      }

      // Takes the root instead of searching by id, so this field and getRoot return the same
      // LinearLayout and the cast fails if the root is another type.
      LinearLayout llCustomerSearch = (LinearLayout) rootView;

      id = R.id.ll_search_bar_layout;
      LinearLayout llSearchBarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearchBarLayout == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      // Passes the root twice: once as rootView and once as llCustomerSearch.
      return new ChatCustomerListSearchBarBinding((LinearLayout) rootView, ivTransfer,
          llCustomerSearch, llSearchBarLayout, tvSetting);
    }
    // Resolves the id to a package:id/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
