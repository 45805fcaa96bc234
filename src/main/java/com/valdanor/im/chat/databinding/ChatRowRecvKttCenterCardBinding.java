/*
 * Binds the centred card row, inflated from chat_row_recv_ktt_center_card, to six typed child
 * fields. inflate creates the view tree and passes it to bind. bind finds each child by id in turn
 * and builds the binding only after all six are present. The row has no avatar, checkbox or nested
 * bindings, only text views and two LinearLayout containers.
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
import com.valdanor.im.uikit.widget.views.ChildClickableView;

public final class ChatRowRecvKttCenterCardBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as ChildClickableView.
   */
  @NonNull
  private final ChildClickableView rootView;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView timeDescTv;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final TextView titleTv;

  private ChatRowRecvKttCenterCardBinding(@NonNull ChildClickableView rootView,
      @NonNull TextView confirmBtn, @NonNull LinearLayout itemContainer,
      @NonNull LinearLayout llContent, @NonNull TextView timeDescTv,
      @NonNull TextView timestamp, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.itemContainer = itemContainer;
    this.llContent = llContent;
    this.timeDescTv = timeDescTv;
    this.timestamp = timestamp;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ChildClickableView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowRecvKttCenterCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowRecvKttCenterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is left to the check below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_row_recv_ktt_center_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowRecvKttCenterCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break leaves the block with id holding the failed lookup. Example: if confirm_btn,
    // item_container and ll_content resolve but time_desc_tv does not, the message names
    // time_desc_tv.
    missingId: {
      id = R.id.confirm_btn;
      TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.time_desc_tv;
      TextView timeDescTv = ViewBindings.findChildViewById(rootView, id);
      if (timeDescTv == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ChildClickableView, or a
      // ClassCastException is thrown here.
      return new ChatRowRecvKttCenterCardBinding((ChildClickableView) rootView, confirmBtn,
          itemContainer, llContent, timeDescTv, timestamp, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
