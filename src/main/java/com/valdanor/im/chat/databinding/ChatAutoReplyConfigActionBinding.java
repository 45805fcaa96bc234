/*
 * Binds the auto-reply action layout. Its LinearLayout root is also exposed as llBottomBar, and it
 * holds two LinearLayouts and three TextViews. inflate produces the view, and bind checks each
 * child in a fixed order, failing with the resource name of the first missing id.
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

public final class ChatAutoReplyConfigActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAction;

  /**
   * This is the same object as rootView: the root itself, not a child.
   */
  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llSaveEnable;

  @NonNull
  public final TextView tvDisable;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSaveEnable;

  /**
   * Private; bind is the only caller and passes views it has already checked.
   */
  private ChatAutoReplyConfigActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAction, @NonNull LinearLayout llBottomBar,
      @NonNull LinearLayout llSaveEnable, @NonNull TextView tvDisable, @NonNull TextView tvSave,
      @NonNull TextView tvSaveEnable) {
    this.rootView = rootView;
    this.llAction = llAction;
    this.llBottomBar = llBottomBar;
    this.llSaveEnable = llSaveEnable;
    this.tvDisable = tvDisable;
    this.tvSave = tvSave;
    this.tvSaveEnable = tvSaveEnable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyConfigActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyConfigActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true then adds the root with addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_auto_reply_config_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyConfigActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Children are searched below the root, so ll_action must be a descendant. If it is missing,
      // nothing else is checked.
      id = R.id.ll_action;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      // Assigned from the root by cast between lookups, so it can never cause the missing-id exit
      // and never appears in the error.
      LinearLayout llBottomBar = (LinearLayout) rootView;
      id = R.id.ll_save_enable;
      LinearLayout llSaveEnable = ViewBindings.findChildViewById(rootView, id);
      if (llSaveEnable == null) {
        break missingId;
      }

      id = R.id.tv_disable;
      TextView tvDisable = ViewBindings.findChildViewById(rootView, id);
      if (tvDisable == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_save_enable;
      TextView tvSaveEnable = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveEnable == null) {
        break missingId;
      }

      // A root that is not a LinearLayout has already failed at the llBottomBar cast above, before
      // reaching this one.
      return new ChatAutoReplyConfigActionBinding((LinearLayout) rootView, llAction, llBottomBar,
          llSaveEnable, tvDisable, tvSave, tvSaveEnable);
    }
    // id still holds the value from the failed lookup, for example tv_save when only that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
