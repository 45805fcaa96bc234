/*
 * Binds the text-selection operate menu layout: a RelativeLayout root holding a down-arrow image,
 * a menu container and three LongPressItemView entries (tvCopy, tvForward, tvSelectAll). Instances
 * come from inflate or bind. inflate builds the view tree and delegates to bind, which resolves
 * every child by id and either returns a fully populated binding or throws. Once built, the final
 * fields point at the views of that one tree.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.helper.select.LongPressItemView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiTextviewOperateMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgDownArrow;

  @NonNull
  public final LinearLayout llMenuContainer;

  @NonNull
  public final LongPressItemView tvCopy;

  @NonNull
  public final LongPressItemView tvForward;

  @NonNull
  public final LongPressItemView tvSelectAll;

  /**
   * The constructor is private, so every instance comes from bind, which has already checked that
   * no child is null.
   */
  private UiTextviewOperateMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgDownArrow, @NonNull LinearLayout llMenuContainer,
      @NonNull LongPressItemView tvCopy, @NonNull LongPressItemView tvForward,
      @NonNull LongPressItemView tvSelectAll) {
    this.rootView = rootView;
    this.imgDownArrow = imgDownArrow;
    this.llMenuContainer = llMenuContainer;
    this.tvCopy = tvCopy;
    this.tvForward = tvForward;
    this.tvSelectAll = tvSelectAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiTextviewOperateMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiTextviewOperateMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params while addView below does the attaching.
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ui_textview_operate_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiTextviewOperateMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call, leaving id holding
    // the resource id that was not found.
    missingId: {
      id = R.id.img_down_arrow;
      ImageView imgDownArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgDownArrow == null) {
        break missingId;
      }

      id = R.id.ll_menu_container;
      LinearLayout llMenuContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMenuContainer == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      LongPressItemView tvCopy = (LongPressItemView) ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_forward;
      LongPressItemView tvForward = (LongPressItemView) ViewBindings.findChildViewById(rootView, id);
      if (tvForward == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      LongPressItemView tvSelectAll = (LongPressItemView) ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeed. The root is cast to RelativeLayout, so
      // bind must be given the root of this layout.
      return new UiTextviewOperateMenuBinding((RelativeLayout) rootView, imgDownArrow,
          llMenuContainer, tvCopy, tvForward, tvSelectAll);
    }
    // getResourceName gives "package:type/entry", so the message reads like "Missing required view
    // with ID: com.valdanor.im.uikit:id/tv_copy".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
