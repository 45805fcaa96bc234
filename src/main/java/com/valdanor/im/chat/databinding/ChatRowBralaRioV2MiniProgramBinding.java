/*
 * Binds the chat_row_ktt_card_v2_mini_program row: a divider view, a text view and the
 * LinearLayout root. inflate creates the tree and then delegates to bind, which looks up the two
 * children by id and casts the root. Any missing child makes bind throw a NullPointerException
 * that names the id.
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

/**
 * Binding for chat_row_ktt_card_v2_mini_program; llBralaRioV1MiniProgram and getRoot() return the
 * same LinearLayout.
 */
public final class ChatRowBralaRioV2MiniProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain View, so the lookup accepts a view of any class under divider_line.
   */
  @NonNull
  public final View dividerLine;

  @NonNull
  public final LinearLayout llBralaRioV1MiniProgram;

  @NonNull
  public final TextView tvCardMiniProgram;

  private ChatRowBralaRioV2MiniProgramBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerLine, @NonNull LinearLayout llBralaRioV1MiniProgram,
      @NonNull TextView tvCardMiniProgram) {
    this.rootView = rootView;
    this.dividerLine = dividerLine;
    this.llBralaRioV1MiniProgram = llBralaRioV1MiniProgram;
    this.tvCardMiniProgram = tvCardMiniProgram;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowBralaRioV2MiniProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowBralaRioV2MiniProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the new row, not parent; the parent only
    // shapes layout parameters until the optional addView below.
    View root = inflater.inflate(R.layout.chat_row_ktt_card_v2_mini_program, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowBralaRioV2MiniProgramBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // divider_line is checked before the root cast, so a layout missing the divider throws
      // NullPointerException even when its root is not a LinearLayout.
      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      LinearLayout llBralaRioV1MiniProgram = (LinearLayout) rootView;

      // The generic lookup casts to TextView on assignment, so a non-TextView under
      // tv_card_mini_program throws ClassCastException here.
      id = R.id.tv_card_mini_program;
      TextView tvCardMiniProgram = ViewBindings.findChildViewById(rootView, id);
      if (tvCardMiniProgram == null) {
        break missingId;
      }

      return new ChatRowBralaRioV2MiniProgramBinding((LinearLayout) rootView, dividerLine,
          llBralaRioV1MiniProgram, tvCardMiniProgram);
    }
    // The id left from the last assignment is the one that was missing, for example
    // package:id/divider_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
