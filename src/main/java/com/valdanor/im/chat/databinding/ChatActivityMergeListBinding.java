/*
 * Holds the views of the merge-list layout: a RecyclerView, a FrameLayout background, and a title
 * row with its text view under a LinearLayout root. Both inflate overloads end in bind. bind
 * checks all four children and either builds the binding or throws, naming the first missing view.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatActivityMergeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView chatRecyclerMergeList;

  @NonNull
  public final FrameLayout chatWaterMarkBg;

  @NonNull
  public final LinearLayout llContentTitle;

  @NonNull
  public final TextView tvContentTitle;

  /**
   * Only bind calls this, after each child has been found non-null.
   */
  private ChatActivityMergeListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView chatRecyclerMergeList, @NonNull FrameLayout chatWaterMarkBg,
      @NonNull LinearLayout llContentTitle, @NonNull TextView tvContentTitle) {
    this.rootView = rootView;
    this.chatRecyclerMergeList = chatRecyclerMergeList;
    this.chatWaterMarkBg = chatWaterMarkBg;
    this.llContentTitle = llContentTitle;
    this.tvContentTitle = tvContentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatActivityMergeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatActivityMergeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is left to the explicit addView, so
    // both overloads share one path.
    View root = inflater.inflate(R.layout.chat_activity_merge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatActivityMergeListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Checks run in the order recycler, background, title row, title text. The first null stops
      // the block with id still pointing at that view.
      id = R.id.chat_recycler_merge_list;
      RecyclerView chatRecyclerMergeList = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerMergeList == null) {
        break missingId;
      }

      id = R.id.chat_water_mark_bg;
      FrameLayout chatWaterMarkBg = ViewBindings.findChildViewById(rootView, id);
      if (chatWaterMarkBg == null) {
        break missingId;
      }

      id = R.id.ll_content_title;
      LinearLayout llContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (llContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_content_title;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ChatActivityMergeListBinding((LinearLayout) rootView, chatRecyclerMergeList,
          chatWaterMarkBg, llContentTitle, tvContentTitle);
    }
    // Converts the id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
