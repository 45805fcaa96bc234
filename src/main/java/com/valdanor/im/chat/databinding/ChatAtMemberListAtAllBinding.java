/*
 * Binds the at-all row layout, whose root LinearLayout is itself exposed as llAtAll, next to a
 * member-count text view. Inflating goes through bind, which reuses the root instead of searching
 * for it and then looks up only the count view.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatAtMemberListAtAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final LinearLayout llAtAll;

  @NonNull
  public final TextView tvAtMemberCount;

  private ChatAtMemberListAtAllBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llAtAll,
      @NonNull TextView tvAtMemberCount) {
    this.rootView = rootView;
    this.llAtAll = llAtAll;
    this.tvAtMemberCount = tvAtMemberCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAtMemberListAtAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAtMemberListAtAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_at_member_list_at_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAtMemberListAtAllBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root is taken by cast rather than by lookup, because the child search only looks below
      // the root and would not find the root's own id.
      LinearLayout llAtAll = (LinearLayout) rootView;
      id = R.id.tv_at_member_count;
      // This is the only view that can be missing, so any thrown error names tv_at_member_count.
      TextView tvAtMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAtMemberCount == null) {
        break missingId;
      }

      return new ChatAtMemberListAtAllBinding((LinearLayout) rootView, llAtAll, tvAtMemberCount);
    }
    // The resource name is built from the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
