/*
 * A bottom-sheet dialog that lets the user pick one day. It returns the day as formatted text plus
 * a timestamp snapped to the start or end of that day. onCreate seeds the picker from timeMillis,
 * caps it at the current moment and wires up the buttons. onDateChanged updates dateStr and
 * timeMillis on every change. onConfirm fills in both values if the date was never changed, passes
 * them to the callback and dismisses. setDateFormat must be called before a date is picked or
 * confirmed for it to affect dateStr.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.tencent.mars.xlog.PLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import callback.ResultCallback;

public class KttDatePickerDialog extends SafeBottomSheetDialog {

    public final DatePickerType pickerType;
    public TextView cancelButton;
    public TextView confirmButton;
    public DatePicker datePicker;
    /**
     * Stays empty until the user changes the date; onConfirm uses that to detect an untouched
     * picker.
     */
    public String dateStr = "";
    public String dateFormat = "yyyy/MM/dd";
    /**
     * Initial time shown in the picker, with 0 meaning none was given; it is replaced by the
     * snapped result after a change or confirm.
     */
    public long timeMillis;
    public final ResultCallback<Bundle> callback;

    public KttDatePickerDialog(Context context, DatePickerType pickerType, long timeMillis, ResultCallback<Bundle> callback) {
        super(context);
        this.pickerType = pickerType;
        this.timeMillis = timeMillis;
        this.callback = callback;
        setContentView(LayoutRes2.f);
        getWindow().findViewById(IdRes2.v).setBackgroundResource(ColorRes2.i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toCalendar holds the initial time; fromCalendar starts at the current moment and then
        // tracks the picked date.
        Calendar toCalendar = Calendar.getInstance();
        Calendar fromCalendar = Calendar.getInstance();
        cancelButton = findViewById(IdRes2.s);
        cancelButton.setOnClickListener((v) -> onCancel(v));
        confirmButton = findViewById(IdRes2.t);
        confirmButton.setOnClickListener(v -> onConfirm(toCalendar, fromCalendar, v));
        datePicker = findViewById(IdRes2.r);

        toCalendar.setTime(new Date(timeMillis));
        int year = toCalendar.get(Calendar.YEAR);
        int monthOfYear = toCalendar.get(Calendar.MONTH);
        int dayOfMonth = toCalendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(year, monthOfYear, dayOfMonth, (view, year1, monthOfYear1, dayOfMonth1) -> onDateChanged(fromCalendar, view, year1, monthOfYear1, dayOfMonth1));
        // fromCalendar has not been changed yet, so days after today cannot be chosen.
        datePicker.setMaxDate(fromCalendar.getTime().getTime());
    }

    private void onCancel(View v) {
        dismiss();
    }

    /**
     * If the date was never changed, this falls back to the initial time, or to now when
     * timeMillis is 0. It formats that time and snaps it to 00:00:00.000 for START or 23:59:59.999
     * for END. The result goes to the callback under date_str_result and date_result with code 2.
     * The dialog is dismissed whether or not a callback exists.
     */
    private void onConfirm(Calendar toCalendar, Calendar fromCalendar, View v) {
        if (callback != null) {
            if (TextUtils.isEmpty(dateStr)) {
                DateFormat dateFormatter = new SimpleDateFormat(dateFormat);
                if (timeMillis != 0) {
                    // The string is formatted before snapping, so a pattern with a time part shows
                    // the unsnapped time.
                    dateStr = dateFormatter.format(toCalendar.getTime());
                    switch (pickerType) {
                        case START:
                            toCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            toCalendar.set(Calendar.MINUTE, 0);
                            toCalendar.set(Calendar.SECOND, 0);
                            toCalendar.set(Calendar.MILLISECOND, 0);
                            break;
                        case END:
                            toCalendar.set(Calendar.HOUR_OF_DAY, 23);
                            toCalendar.set(Calendar.MINUTE, 59);
                            toCalendar.set(Calendar.SECOND, 59);
                            toCalendar.set(Calendar.MILLISECOND, 999);
                            break;
                    }

                    timeMillis = toCalendar.getTimeInMillis();
                } else {
                    dateStr = dateFormatter.format(fromCalendar.getTime());
                    switch (pickerType) {
                        case START:
                            fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            fromCalendar.set(Calendar.MINUTE, 0);
                            fromCalendar.set(Calendar.SECOND, 0);
                            fromCalendar.set(Calendar.MILLISECOND, 0);
                            break;
                        case END:
                            fromCalendar.set(Calendar.HOUR_OF_DAY, 23);
                            fromCalendar.set(Calendar.MINUTE, 59);
                            fromCalendar.set(Calendar.SECOND, 59);
                            fromCalendar.set(Calendar.MILLISECOND, 999);
                            break;
                    }
                    timeMillis = fromCalendar.getTimeInMillis();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("date_str_result", dateStr);
            bundle.putLong("date_result", timeMillis);
            callback.onResult(2, bundle);
        }
        dismiss();
    }

    private void onDateChanged(Calendar fromCalendar, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set keeps the previous time of day, which the switch below then replaces; the
        // month is zero-based as the picker reports it.
        fromCalendar.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        dateStr = dateFormatter.format(fromCalendar.getTime());
        PLog.i("KttDatePickerDialog", "dateStr : " + dateStr);
        // E.g. any day picked with END yields that day's 23:59:59.999 local time, and with START
        // its midnight.
        switch (pickerType) {
            case START:
                fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
                fromCalendar.set(Calendar.SECOND, 0);
                fromCalendar.set(Calendar.MINUTE, 0);
                fromCalendar.set(Calendar.MILLISECOND, 0);
                break;
            case END:
                fromCalendar.set(Calendar.HOUR_OF_DAY, 23);
                fromCalendar.set(Calendar.SECOND, 59);
                fromCalendar.set(Calendar.MINUTE, 59);
                fromCalendar.set(Calendar.MILLISECOND, 999);
                break;
        }
        timeMillis = fromCalendar.getTimeInMillis();
    }

    /**
     * Affects only dateStr, not timeMillis, and only formatting done after this call.
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
