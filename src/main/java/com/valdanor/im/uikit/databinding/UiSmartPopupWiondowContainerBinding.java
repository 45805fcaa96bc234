/*
 * Gives typed access to the popup container layout, whose root is a LinearLayout that is also
 * exposed as llPopup. The inflate overloads create the layout and pass it to bind, which only
 * casts the root, so no child lookup can fail here.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.uikit.R;

import androidx.viewbinding.ViewBinding;

public final class UiSmartPopupWiondowContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPopup;

  private UiSmartPopupWiondowContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPopup) {
    this.rootView = rootView;
    this.llPopup = llPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiSmartPopupWiondowContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiSmartPopupWiondowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.ui_smart_popup_wiondow_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiSmartPopupWiondowContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llPopup and rootView are the same object, because the root itself is the popup container.
    LinearLayout llPopup = (LinearLayout) rootView;

    return new UiSmartPopupWiondowContainerBinding((LinearLayout) rootView, llPopup);
  }
}
