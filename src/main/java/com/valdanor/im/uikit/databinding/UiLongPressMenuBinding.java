/*
 * Binds the ui_long_press_menu layout to a RelativeLayout root and six children: a RecyclerView, a
 * FrameLayout, three ImageViews and an inner RelativeLayout. Both inflate methods end in bind,
 * which looks each child up by ID in a fixed order and constructs the binding only after all six
 * are found. Any absent child stops the lookups and makes bind throw a NullPointerException naming
 * that child's ID.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.uikit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UiLongPressMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView chatRecyclerPopMenu;

  @NonNull
  public final FrameLayout flFoldContainer;

  @NonNull
  public final ImageView imgDownArrow;

  @NonNull
  public final ImageView imgUpArrow;

  @NonNull
  public final ImageView ivFoldIcon;

  @NonNull
  public final RelativeLayout rlRecContainer;

  private UiLongPressMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chatRecyclerPopMenu, @NonNull FrameLayout flFoldContainer,
      @NonNull ImageView imgDownArrow, @NonNull ImageView imgUpArrow,
      @NonNull ImageView ivFoldIcon, @NonNull RelativeLayout rlRecContainer) {
    this.rootView = rootView;
    this.chatRecyclerPopMenu = chatRecyclerPopMenu;
    this.flFoldContainer = flFoldContainer;
    this.imgDownArrow = imgDownArrow;
    this.imgUpArrow = imgUpArrow;
    this.ivFoldIcon = ivFoldIcon;
    this.rlRecContainer = rlRecContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiLongPressMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiLongPressMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent on to the inflater would make it return the parent; inflating
    // detached and adding the view afterwards keeps root as the layout root for bind.
    View root = inflater.inflate(R.layout.ui_long_press_menu, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiLongPressMenuBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names exactly the
    // child that was not found.
    missingId: {
      id = R.id.chat_recycler_pop_menu;
      // Only descendants of rootView are searched; a view with this ID whose type is not
      // RecyclerView throws ClassCastException here.
      RecyclerView chatRecyclerPopMenu = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerPopMenu == null) {
        break missingId;
      }

      id = R.id.fl_fold_container;
      FrameLayout flFoldContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flFoldContainer == null) {
        break missingId;
      }

      id = R.id.img_down_arrow;
      ImageView imgDownArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgDownArrow == null) {
        break missingId;
      }

      id = R.id.img_up_arrow;
      ImageView imgUpArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUpArrow == null) {
        break missingId;
      }

      id = R.id.iv_fold_icon;
      ImageView ivFoldIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFoldIcon == null) {
        break missingId;
      }

      id = R.id.rl_rec_container;
      RelativeLayout rlRecContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlRecContainer == null) {
        break missingId;
      }

      return new UiLongPressMenuBinding((RelativeLayout) rootView, chatRecyclerPopMenu,
          flFoldContainer, imgDownArrow, imgUpArrow, ivFoldIcon, rlRecContainer);
    }
    // For example, with img_up_arrow missing, the message ends with the resource name of
    // R.id.img_up_arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
