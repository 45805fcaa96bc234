/*
 * Binds the six views of a centered card chat row layout to typed fields. inflate loads the layout
 * and hands the root to bind, which finds each required child in order and either returns the full
 * binding or throws naming the first missing id.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.views.ChildClickableView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Created only through bind; the final fields keep the same views for the binding's whole life.
 */
public final class ChatRowSendKttCenterCardBinding implements ViewBinding {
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

  private ChatRowSendKttCenterCardBinding(@NonNull ChildClickableView rootView,
      @NonNull TextView confirmBtn, @NonNull LinearLayout itemContainer,
      @NonNull LinearLayout llContent, @NonNull TextView timeDescTv, @NonNull TextView timestamp,
      @NonNull TextView titleTv) {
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
  public static ChatRowSendKttCenterCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowSendKttCenterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching below keeps the returned root as the inflated row, while
    // a given parent still supplies layout parameters; the row is attached before bind runs.
    View root = inflater.inflate(R.layout.chat_row_send_ktt_center_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up confirm_btn, item_container, ll_content, time_desc_tv, timestamp and title_tv in that
   * order among the root's descendants.
   */
  @NonNull
  public static ChatRowSendKttCenterCardBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error message.
    int id;
    // Each lookup sets id first, so a break leaves it naming the view that was not found; for
    // example, a missing time_desc_tv yields a message with that resource name.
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

      // Requires the layout's root element to be a ChildClickableView, or the cast throws
      // ClassCastException.
      return new ChatRowSendKttCenterCardBinding((ChildClickableView) rootView, confirmBtn,
          itemContainer, llContent, timeDescTv, timestamp, titleTv);
    }
    // Reached only through a break; getResourceName renders the failing id as package:type/entry
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
