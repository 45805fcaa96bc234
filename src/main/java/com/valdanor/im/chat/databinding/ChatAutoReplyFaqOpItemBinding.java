/*
 * Binds the chat_auto_reply_faq_op_item layout: a LinearLayout root with a CheckBox, a
 * RelativeLayout, four TextViews and two plain Views. Both inflate overloads end in bind, which
 * resolves eight ids in a fixed order. Only then does it construct the holder, so a partially
 * bound instance never exists. A missing id raises NullPointerException with that id's resource
 * name.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.chat.R;

/**
 * All fields are final and set once in the constructor; the class offers no way to swap a view
 * after binding.
 */
public final class ChatAutoReplyFaqOpItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelectFaq;

  @NonNull
  public final RelativeLayout rlSelectFaq;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvFaqDelete;

  @NonNull
  public final TextView tvFaqEdit;

  @NonNull
  public final TextView tvQuestion;

  /**
   * vFaqDelete and vFaqEdit are plain Views alongside the tvFaqDelete and tvFaqEdit TextViews;
   * each is looked up separately and all four must exist.
   */
  @NonNull
  public final View vFaqDelete;

  @NonNull
  public final View vFaqEdit;

  private ChatAutoReplyFaqOpItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbSelectFaq, @NonNull RelativeLayout rlSelectFaq,
      @NonNull TextView tvAnswer, @NonNull TextView tvFaqDelete, @NonNull TextView tvFaqEdit,
      @NonNull TextView tvQuestion, @NonNull View vFaqDelete, @NonNull View vFaqEdit) {
    this.rootView = rootView;
    this.cbSelectFaq = cbSelectFaq;
    this.rlSelectFaq = rlSelectFaq;
    this.tvAnswer = tvAnswer;
    this.tvFaqDelete = tvFaqDelete;
    this.tvFaqEdit = tvFaqEdit;
    this.tvQuestion = tvQuestion;
    this.vFaqDelete = vFaqDelete;
    this.vFaqEdit = vFaqEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyFaqOpItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling inflate(inflater, null, false): detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyFaqOpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the result is the row's own root, even when the caller asked to
    // attach.
    View root = inflater.inflate(R.layout.chat_auto_reply_faq_op_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyFaqOpItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cb_select_faq;
      CheckBox cbSelectFaq = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectFaq == null) {
        break missingId;
      }

      id = R.id.rl_select_faq;
      RelativeLayout rlSelectFaq = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectFaq == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswer == null) {
        break missingId;
      }

      // If tv_faq_delete is missing, the first three lookups have succeeded and id now holds
      // R.id.tv_faq_delete, which the code after the block reports.
      id = R.id.tv_faq_delete;
      TextView tvFaqDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqDelete == null) {
        break missingId;
      }

      id = R.id.tv_faq_edit;
      TextView tvFaqEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqEdit == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.v_faq_delete;
      View vFaqDelete = ViewBindings.findChildViewById(rootView, id);
      if (vFaqDelete == null) {
        break missingId;
      }

      id = R.id.v_faq_edit;
      View vFaqEdit = ViewBindings.findChildViewById(rootView, id);
      if (vFaqEdit == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws ClassCastException otherwise, after all
      // eight lookups have passed.
      return new ChatAutoReplyFaqOpItemBinding((LinearLayout) rootView, cbSelectFaq, rlSelectFaq,
          tvAnswer, tvFaqDelete, tvFaqEdit, tvQuestion, vFaqDelete, vFaqEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
