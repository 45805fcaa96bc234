/*
 * Inflates the chat_customer_setting_top_bar layout and binds two TextViews under its LinearLayout
 * root. bind checks both ids in order and throws, naming the first one missing; otherwise it
 * returns a binding with both fields set.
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

public final class ChatCustomerSettingTopBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvGuideFollow;

  @NonNull
  public final TextView tvSeeMore;

  /**
   * Only bind calls this, after both lookups have returned non-null views.
   */
  private ChatCustomerSettingTopBarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvGuideFollow, @NonNull TextView tvSeeMore) {
    this.rootView = rootView;
    this.tvGuideFollow = tvGuideFollow;
    this.tvSeeMore = tvSeeMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerSettingTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerSettingTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent during inflation lets the root get layout params suited to that parent.
    // Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.chat_customer_setting_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerSettingTopBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tv_guide_follow;
      TextView tvGuideFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideFollow == null) {
        break missingId;
      }

      id = R.id.tv_see_more;
      TextView tvSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeMore == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed. A root that is a ViewGroup but not a
      // LinearLayout therefore shows up as ClassCastException, not as the missing-view exception.
      return new ChatCustomerSettingTopBarBinding((LinearLayout) rootView, tvGuideFollow,
          tvSeeMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
