/*
 * Holds typed references to the views of the chat_auto_reply_manage_faq layout: a LinearLayout
 * root, two EditTexts, two nested LinearLayouts and seven TextViews. Either inflate call creates
 * the tree and hands its root to bind; bind may also be used on a root inflated elsewhere. bind
 * resolves every child by id in a fixed order and returns a new binding only when none is missing.
 * On the first absent view it throws a NullPointerException whose message carries that view's
 * resource name. All fields are final and set once, so an instance stays tied to the single tree
 * it was bound from.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatAutoReplyManageFaqBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a LinearLayout so callers can add it to a container
   * or set it as content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAnswerText;

  @NonNull
  public final EditText etQuestionText;

  @NonNull
  public final LinearLayout llDeleteUpdate;

  @NonNull
  public final LinearLayout llSaveEnable;

  @NonNull
  public final TextView tvAnswerStat;

  @NonNull
  public final TextView tvAnswerTip;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvQuestionStat;

  @NonNull
  public final TextView tvQuestionTip;

  @NonNull
  public final TextView tvSaveEnable;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private ChatAutoReplyManageFaqBinding(@NonNull LinearLayout rootView,
                                        @NonNull EditText etAnswerText,
                                        @NonNull EditText etQuestionText,
                                        @NonNull LinearLayout llDeleteUpdate,
                                        @NonNull LinearLayout llSaveEnable,
                                        @NonNull TextView tvAnswerStat, @NonNull TextView tvAnswerTip,
                                        @NonNull TextView tvDelete, @NonNull TextView tvEdit,
                                        @NonNull TextView tvQuestionStat, @NonNull TextView tvQuestionTip,
                                        @NonNull TextView tvSaveEnable) {
    this.rootView = rootView;
    this.etAnswerText = etAnswerText;
    this.etQuestionText = etQuestionText;
    this.llDeleteUpdate = llDeleteUpdate;
    this.llSaveEnable = llSaveEnable;
    this.tvAnswerStat = tvAnswerStat;
    this.tvAnswerTip = tvAnswerTip;
    this.tvDelete = tvDelete;
    this.tvEdit = tvEdit;
    this.tvQuestionStat = tvQuestionStat;
    this.tvQuestionTip = tvQuestionTip;
    this.tvSaveEnable = tvSaveEnable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutoReplyManageFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: the view is neither given layout params from a parent nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAutoReplyManageFaqBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
    // false is passed here even when attaching, because inflate would otherwise return parent
    // instead of the new root. parent is only dereferenced when attachToParent is true, so a null
    // parent is accepted in the detached case.
    View root = inflater.inflate(R.layout.chat_auto_reply_manage_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAutoReplyManageFaqBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any break skips the return and falls through to the throw below with id
    // still set. For example, if both et_answer_text and tv_edit are absent, the first check
    // breaks, id keeps R.id.et_answer_text, and tv_edit is never searched or mentioned.
    missingId: {
      id = R.id.et_answer_text;
      EditText etAnswerText = ViewBindings.findChildViewById(rootView, id);
      if (etAnswerText == null) {
        break missingId;
      }

      id = R.id.et_question_text;
      EditText etQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (etQuestionText == null) {
        break missingId;
      }

      id = R.id.ll_delete_update;
      LinearLayout llDeleteUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteUpdate == null) {
        break missingId;
      }

      id = R.id.ll_save_enable;
      LinearLayout llSaveEnable = ViewBindings.findChildViewById(rootView, id);
      if (llSaveEnable == null) {
        break missingId;
      }

      id = R.id.tv_answer_stat;
      TextView tvAnswerStat = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerStat == null) {
        break missingId;
      }

      id = R.id.tv_answer_tip;
      TextView tvAnswerTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerTip == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_question_stat;
      TextView tvQuestionStat = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionStat == null) {
        break missingId;
      }

      id = R.id.tv_question_tip;
      TextView tvQuestionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionTip == null) {
        break missingId;
      }

      id = R.id.tv_save_enable;
      TextView tvSaveEnable = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveEnable == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast makes a root that is not a
      // LinearLayout fail with ClassCastException rather than the missing-id error.
      return new ChatAutoReplyManageFaqBinding((LinearLayout) rootView, etAnswerText, etQuestionText,
              llDeleteUpdate, llSaveEnable, tvAnswerStat, tvAnswerTip, tvDelete, tvEdit,
              tvQuestionStat, tvQuestionTip, tvSaveEnable);
    }
    // getResourceName turns the int id into its package:type/entry name for a readable message. It
    // runs only on the failure path, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
