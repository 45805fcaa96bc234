/*
 * Click listener that captures a checkbox group, its dialog, the row position, an edit text and
 * the content view when it is built. Each click forwards all of them, together with the clicked
 * view, to the static SendExclusiveCouponDialog.handleCheckBoxClick, so the dialog's handling
 * logic stays in one static method.
 */
package com.valdanor.kuaituantuan.chat_order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public final class ExclusiveCouponClickListener implements View.OnClickListener {

  public final CheckBox[] checkBoxes;
  public final SendExclusiveCouponDialog dialog;
  public final int position;
  public final EditText editText;
  public final View contentView;

  public ExclusiveCouponClickListener(CheckBox[] checkBoxes, SendExclusiveCouponDialog dialog, int position, EditText editText, View contentView) {
    this.checkBoxes = checkBoxes;
    this.dialog = dialog;
    this.position = position;
    this.editText = editText;
    this.contentView = contentView;
  }

  @Override
  public final void onClick(View v) {
    // The clicked view is passed last, so the handler receives both the captured row state and the
    // view that fired.
    SendExclusiveCouponDialog.handleCheckBoxClick(this.checkBoxes, this.dialog, this.position, this.editText, this.contentView, v);
  }
}
