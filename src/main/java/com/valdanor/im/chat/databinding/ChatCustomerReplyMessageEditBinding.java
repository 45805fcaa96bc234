/*
 * Binds the chat_customer_reply_message_edit layout to typed fields: an EditText, a LinearLayout
 * and five TextViews under a LinearLayout root. inflate creates the layout and passes the root to
 * bind. bind looks up the seven children by id in field order and builds the instance only when
 * all are present; otherwise it throws naming the first missing id. The binding keeps only the
 * references; reading and updating their text is left to callers.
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

public final class ChatCustomerReplyMessageEditBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the received view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up as an EditText, so the layout must declare this id on EditText or a subclass.
   */
  @NonNull
  public final EditText etReplyMessageText;

  /**
   * Required like every other field; bind fails if the layout lacks this id.
   */
  @NonNull
  public final LinearLayout llDeleteUpdate;

  /**
   * 添加
   */
  @NonNull
  public final TextView tvAdd;

  /**
   * 删除
   */
  @NonNull
  public final TextView tvDelete;

  /**
   * 编辑
   */
  @NonNull
  public final TextView tvEdit;

  /**
   * tip
   */
  @NonNull
  public final TextView tvEditTip;

  /**
   * 计数
   */
  @NonNull
  public final TextView tvTextStat;

  /**
   * Private; bind calls it only after all seven lookups have returned non-null.
   */
  private ChatCustomerReplyMessageEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etReplyMessageText, @NonNull LinearLayout llDeleteUpdate,
      @NonNull TextView tvAdd, @NonNull TextView tvDelete, @NonNull TextView tvEdit,
      @NonNull TextView tvEditTip, @NonNull TextView tvTextStat) {
    this.rootView = rootView;
    this.etReplyMessageText = etReplyMessageText;
    this.llDeleteUpdate = llDeleteUpdate;
    this.tvAdd = tvAdd;
    this.tvDelete = tvDelete;
    this.tvEdit = tvEdit;
    this.tvEditTip = tvEditTip;
    this.tvTextStat = tvTextStat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatCustomerReplyMessageEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatCustomerReplyMessageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but without attaching; the addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_customer_reply_message_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatCustomerReplyMessageEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step assigns id before its search, so breaking out leaves the first missing child's id;
    // for example, a layout without tv_edit stops at that step and the remaining two are never
    // looked up.
    missingId: {
      id = R.id.et_reply_message_text;
      EditText etReplyMessageText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etReplyMessageText == null) {
        break missingId;
      }

      id = R.id.ll_delete_update;
      LinearLayout llDeleteUpdate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llDeleteUpdate == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_edit_tip;
      TextView tvEditTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEditTip == null) {
        break missingId;
      }

      id = R.id.tv_text_stat;
      TextView tvTextStat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTextStat == null) {
        break missingId;
      }

      // Casts the root only after all children are found, so missing children are reported before
      // a wrong root type.
      return new ChatCustomerReplyMessageEditBinding((LinearLayout) rootView, etReplyMessageText,
          llDeleteUpdate, tvAdd, tvDelete, tvEdit, tvEditTip, tvTextStat);
    }
    // Converts the id to a package:id/entry name, such as one ending in id/tv_text_stat, for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
