/*
 * Inflates the chat_customer_search_list layout and binds four of its descendants to final fields:
 * a text view, an image view, a nested LinearLayout and a RecyclerView. inflate delegates to bind,
 * which checks the ids in order. bind either returns a complete binding or throws, naming the
 * first id it could not find. The caller owns the returned object and reaches the inflated tree
 * through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

public final class ChatCustomerSearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView talviVexEmptyTip;

  @NonNull
  public final ImageView ivEmptyImg;

  @NonNull
  public final LinearLayout llListEmpty;

  @NonNull
  public final RecyclerView rvCustomerSearchList;

  private ChatCustomerSearchListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView talviVexEmptyTip, @NonNull ImageView ivEmptyImg,
      @NonNull LinearLayout llListEmpty, @NonNull RecyclerView rvCustomerSearchList) {
    this.rootView = rootView;
    this.talviVexEmptyTip = talviVexEmptyTip;
    this.ivEmptyImg = ivEmptyImg;
    this.llListEmpty = llListEmpty;
    this.rvCustomerSearchList = rvCustomerSearchList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the root's layout params are built for that parent, even though
    // attachment waits for the check below.
    View root = inflater.inflate(R.layout.chat_customer_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerSearchListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      // The talviVexEmptyTip field is filled from the view with id feeds_flow_empty_tip, not from
      // an id that matches the field name.
      id = R.id.feeds_flow_empty_tip;
      TextView talviVexEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (talviVexEmptyTip == null) {
        break missingId;
      }

      id = R.id.iv_empty_img;
      ImageView ivEmptyImg = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyImg == null) {
        break missingId;
      }

      id = R.id.ll_list_empty;
      LinearLayout llListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llListEmpty == null) {
        break missingId;
      }

      id = R.id.rv_customer_search_list;
      RecyclerView rvCustomerSearchList = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomerSearchList == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other ViewGroup root makes this
      // throw ClassCastException, and only after every lookup has succeeded.
      return new ChatCustomerSearchListBinding((LinearLayout) rootView, talviVexEmptyTip,
          ivEmptyImg, llListEmpty, rvCustomerSearchList);
    }
    // getResourceName turns the int id into its package:type/entry name for the message. This line
    // is reached only through a break above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
