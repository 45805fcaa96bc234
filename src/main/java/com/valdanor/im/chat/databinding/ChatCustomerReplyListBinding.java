/*
 * Binds the chat_customer_reply_list layout, a LinearLayout root holding llQuickReply and two
 * RecyclerViews, to typed fields. inflate creates the layout and calls bind, which finds the three
 * children by id in order and throws with the first missing id's name. Callers attach their own
 * adapters to rvLeftList and rvRightList; this class only holds the references.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatCustomerReplyListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root it is given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llQuickReply;

  @NonNull
  public final RecyclerView rvLeftList;

  @NonNull
  public final RecyclerView rvRightList;

  /**
   * Private; reached only from bind once all three children are found.
   */
  private ChatCustomerReplyListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llQuickReply, @NonNull RecyclerView rvLeftList,
      @NonNull RecyclerView rvRightList) {
    this.rootView = rootView;
    this.llQuickReply = llQuickReply;
    this.rvLeftList = rvLeftList;
    this.rvRightList = rvRightList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerReplyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerReplyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params without attaching; when attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.chat_customer_reply_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerReplyListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each id is assigned before its search, so the first failed lookup leaves its id for the
    // error below.
    missingId: {
      id = R.id.ll_quick_reply;
      LinearLayout llQuickReply = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llQuickReply == null) {
        break missingId;
      }

      id = R.id.rv_left_list;
      RecyclerView rvLeftList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvLeftList == null) {
        break missingId;
      }

      id = R.id.rv_right_list;
      RecyclerView rvRightList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRightList == null) {
        break missingId;
      }

      // The root is cast only here, after the children have been found.
      return new ChatCustomerReplyListBinding((LinearLayout) rootView, llQuickReply, rvLeftList,
          rvRightList);
    }
    // Turns the id into a package:id/entry name, for example one ending in id/rv_right_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
