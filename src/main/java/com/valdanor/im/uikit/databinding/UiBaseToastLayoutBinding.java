/*
 * Wraps the ui_base_toast_layout layout, exposing its RelativeLayout root and the toast_msg text
 * view. inflate creates the layout and passes it to bind, which throws NullPointerException naming
 * the id if toast_msg is absent.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.uikit.R;

public final class UiBaseToastLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView toastMsg;

  private UiBaseToastLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView toastMsg) {
    this.rootView = rootView;
    this.toastMsg = toastMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiBaseToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiBaseToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by hand after an unattached inflate so the parent's layout params are still
    // applied; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ui_base_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiBaseToastLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toast_msg;
      TextView toastMsg = ViewBindings.findChildViewById(rootView, id);
      if (toastMsg == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new UiBaseToastLayoutBinding((RelativeLayout) rootView, toastMsg);
    }
    // Reached only through the break above, so id is R.id.toast_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
