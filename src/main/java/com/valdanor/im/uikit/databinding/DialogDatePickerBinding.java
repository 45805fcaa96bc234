/*
 * Holds typed references to the dialog_date_picker views: year, month, day, hour and minute
 * pickers, hour and minute unit labels, a title, and cancel and confirm texts. inflate creates the
 * layout and hands it to bind, which looks up each child by id and fails fast if one is absent. A
 * returned instance therefore has every reference non-null.
 */
package com.valdanor.im.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdanor.im.uikit.R;
import com.valdanor.im.uikit.widget.datePicker.PickerView;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PickerView dpvDay;

  @NonNull
  public final PickerView dpvHour;

  @NonNull
  public final PickerView dpvMinute;

  @NonNull
  public final PickerView dpvMonth;

  @NonNull
  public final PickerView dpvYear;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvHourUnit;

  @NonNull
  public final TextView tvMinuteUnit;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances only come from bind after every view has been found.
   */
  private DialogDatePickerBinding(@NonNull LinearLayout rootView, @NonNull PickerView dpvDay,
      @NonNull PickerView dpvHour, @NonNull PickerView dpvMinute, @NonNull PickerView dpvMonth,
      @NonNull PickerView dpvYear, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvHourUnit, @NonNull TextView tvMinuteUnit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dpvDay = dpvDay;
    this.dpvHour = dpvHour;
    this.dpvMinute = dpvMinute;
    this.dpvMonth = dpvMonth;
    this.dpvYear = dpvYear;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvHourUnit = tvHourUnit;
    this.tvMinuteUnit = tvMinuteUnit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so layout params are still generated from the parent, then adds the view
   * by hand; parent must be non-null when attachToParent is true, and the one-argument overload
   * passes neither.
   */
  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id; checks run in the order below, so only the first missing view is reported.
    missingId: {
      id = R.id.dpv_day;
      PickerView dpvDay = ViewBindings.findChildViewById(rootView, id);
      if (dpvDay == null) {
        break missingId;
      }

      id = R.id.dpv_hour;
      PickerView dpvHour = ViewBindings.findChildViewById(rootView, id);
      if (dpvHour == null) {
        break missingId;
      }

      id = R.id.dpv_minute;
      PickerView dpvMinute = ViewBindings.findChildViewById(rootView, id);
      if (dpvMinute == null) {
        break missingId;
      }

      id = R.id.dpv_month;
      PickerView dpvMonth = ViewBindings.findChildViewById(rootView, id);
      if (dpvMonth == null) {
        break missingId;
      }

      id = R.id.dpv_year;
      PickerView dpvYear = ViewBindings.findChildViewById(rootView, id);
      if (dpvYear == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_hour_unit;
      TextView tvHourUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvHourUnit == null) {
        break missingId;
      }

      id = R.id.tv_minute_unit;
      TextView tvMinuteUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMinuteUnit == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all ten children were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogDatePickerBinding((LinearLayout) rootView, dpvDay, dpvHour, dpvMinute,
          dpvMonth, dpvYear, tvCancel, tvConfirm, tvHourUnit, tvMinuteUnit, tvTitle);
    }
    // Example: if dpv_day is found but dpv_hour is not, id is R.id.dpv_hour here and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
