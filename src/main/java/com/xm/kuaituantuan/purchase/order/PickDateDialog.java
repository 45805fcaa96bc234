/*
 * Shows a full-height bottom sheet for choosing a date filter: all, today, yesterday, this week,
 * or a custom start and end day. The constructor copies the given option's bounds into startTime
 * and endTime and sizes the sheet. onCreate binds the views, wires the clicks and highlights the
 * initial option. Every choice goes through checkTimeMoreItem, which writes a range onto the
 * PickDateOption constant itself. Custom days instead flow from showDatePicker through
 * onDatePicked into setDateRange, which keeps start no later than end. The listener is called only
 * when confirm is tapped, with whichever constant was chosen last.
 */
package com.xm.kuaituantuan.purchase.order;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.xm.kuaituantuan.groupbuy.ColorRes;
import com.xm.kuaituantuan.groupbuy.GroupBuyIds;
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts;
import com.xm.kuaituantuan.groupbuy.StringRes;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.baseview.DatePickerType;
import com.valdanor.kuaituantuan.baseview.KttDatePickerDialog;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.common.utils.DateTimeUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PickDateDialog extends SafeBottomSheetDialog {

    public interface PickDateListener {
        void onOptionSelected(PickDateOption option);
    }

    private static final String TAG = "PickDateDialog";

    public PickDateOption option;
    public PickDateListener listener;

    public String title;

    public View backButton;
    public View closeButton;
    public TextView titleView;
    public KttDatePickerDialog datePickerDialog;
    /**
     * Custom range bounds in epoch milliseconds; a value of 0 or less counts as unset in
     * setDateRange and showDatePicker.
     */
    public long startTime = 0;
    public long endTime = 0;

    public TextView confirmButton;
    public TextView allOption;
    public TextView todayOption;
    public TextView weekOption;
    public TextView startDateView;
    public TextView endDateView;
    public TextView yesterdayOption;

    public FragmentActivity activity;

    public PickDateDialog(@NonNull FragmentActivity activity, String title, @NonNull PickDateOption option, PickDateListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        this.option = option;

        // Seeds the custom range from the option's stored bounds, so reopening on a custom option
        // keeps its previous days.
        startTime = WrapperUtils.toLong(option.getStart());
        endTime = WrapperUtils.toLong(option.getEnd());

        setContentView(GroupBuyLayouts.dialog_pick_date);
        FrameLayout frameLayout = findViewById(com.xm.kuaituantuan.groupbuy.R.id.design_bottom_sheet);
        frameLayout.setBackgroundResource(ColorRes.bottom_sheet_background);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(layoutParams);
        // The sheet opens fully expanded and cannot be dragged away; it still closes on back or a
        // touch outside.
        BottomSheetBehavior.from(frameLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(frameLayout).setHideable(false);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The range was already written onto the option by the last choice, so only the constant is
     * handed back; closing without confirm never calls the listener, though the constant's range
     * may have changed.
     */
    private void onConfirmClick(View view) {
        listener.onOptionSelected(option);
        dismiss();
    }

    private void onDatePicked(DatePickerType dateType, int resultCode, Bundle result) {
        if (result != null) {
            // Only result code 2 with a non-null bundle applies a date; any other outcome just
            // closes the picker and leaves the range unchanged.
            if (resultCode == 2) {
                String dateStr = result.getString("date_str_result");
                long tmpDate = result.getLong("date_result");
                Log.i(TAG, "showDatePickerDialog, dateStr:%s, tmpDate:%s", dateStr, tmpDate);
                if (dateType == DatePickerType.START) {
                    setDateRange(tmpDate, DatePickerType.START);
                } else {
                    setDateRange(tmpDate, DatePickerType.END);
                }
            }
        }
        // The picker is dismissed on every outcome, including a null result.
        datePickerDialog.dismiss();
    }

    public void initView() {
        titleView = findViewById(GroupBuyIds.title);

        closeButton = findViewById(GroupBuyIds.close);
        backButton = findViewById(GroupBuyIds.back);

        allOption = findViewById(GroupBuyIds.option_all);
        todayOption = findViewById(GroupBuyIds.option_today);

        yesterdayOption = findViewById(GroupBuyIds.option_yesterday);
        weekOption = findViewById(GroupBuyIds.option_week);
        startDateView = findViewById(GroupBuyIds.start_date);
        endDateView = findViewById(GroupBuyIds.end_date);
        confirmButton = findViewById(GroupBuyIds.confirm);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because setupView dereferences every view it looks up.
        initView();
        setupView();
    }

    /**
     * Clears the highlight and bold on all six choices, then highlights only the given one. A null
     * option leaves nothing highlighted and the stored range untouched. Preset choices clear the
     * custom labels and overwrite the range. Start and End either open the picker, changing the
     * range only after a pick, or re-apply the stored bound without a picker.
     */
    public final void checkTimeMoreItem(PickDateOption option, boolean showPickDateDialog) {
        Log.i(TAG, "checkTimeMoreItem, option:%s, showPickDateDialog:%s", option, showPickDateDialog);
        allOption.setSelected(false);
        allOption.setTypeface(Typeface.DEFAULT);

        todayOption.setSelected(false);
        todayOption.setTypeface(Typeface.DEFAULT);

        yesterdayOption.setSelected(false);
        yesterdayOption.setTypeface(Typeface.DEFAULT);

        weekOption.setSelected(false);
        weekOption.setTypeface(Typeface.DEFAULT);

        startDateView.setSelected(false);
        startDateView.setTypeface(Typeface.DEFAULT);

        endDateView.setSelected(false);
        endDateView.setTypeface(Typeface.DEFAULT);

        this.option = option;
        if (option == null) {
            return;
        }
        switch (option) {
            case All:
                allOption.setSelected(true);
                allOption.setTypeface(Typeface.DEFAULT_BOLD);
                resetDateLabels();
                // A pair of null bounds marks the choice as having no date limit.
                this.option.setDate(new Pair<>(null, null));
                break;
            case Today:
                todayOption.setSelected(true);
                todayOption.setTypeface(Typeface.DEFAULT_BOLD);
                // resetDateLabels restores only the labels; startTime and endTime keep the last
                // custom values, so a later custom pick is still compared against them.
                resetDateLabels();
                this.option.setDate(DateTimeUtils2.INSTANCE.getTodayRange());
                break;
            case Yesterday:
                yesterdayOption.setSelected(true);
                yesterdayOption.setTypeface(Typeface.DEFAULT_BOLD);
                resetDateLabels();
                this.option.setDate(DateTimeUtils2.INSTANCE.getYesterdayRange());
                break;
            case Week:
                weekOption.setSelected(true);
                weekOption.setTypeface(Typeface.DEFAULT_BOLD);
                resetDateLabels();
                this.option.setDate(DateTimeUtils2.INSTANCE.getThisWeekRange());
                break;
            case Start:
                startDateView.setSelected(true);
                startDateView.setTypeface(Typeface.DEFAULT_BOLD);
                if (showPickDateDialog) {
                    showDatePicker(DatePickerType.START);
                } else {
                    // Reached when the dialog opens on Start or End, redrawing the labels from the
                    // bound already stored on the constant.
                    setDateRange(WrapperUtils.toLong(this.option.getStart()), DatePickerType.START);
                }
                break;
            case End:
                endDateView.setSelected(true);
                endDateView.setTypeface(Typeface.DEFAULT_BOLD);
                if (showPickDateDialog) {
                    showDatePicker(DatePickerType.END);
                } else {
                    setDateRange(WrapperUtils.toLong(this.option.getEnd()), DatePickerType.END);
                }
                break;
            default:
                break;
        }
    }

    public void setupView() {
        closeButton.setOnClickListener((view) -> {
            dismiss();
        });
        titleView.setText(title);
        backButton.setOnClickListener(view -> dismiss());

        allOption.setOnClickListener(v -> {
            checkTimeMoreItem(PickDateOption.All, false);
        });

        todayOption.setOnClickListener(this::onTodayClick);

        yesterdayOption.setOnClickListener(v -> {
            checkTimeMoreItem(PickDateOption.Yesterday, false);
        });

        weekOption.setOnClickListener(this::onWeekClick);
        startDateView.setOnClickListener(this::onStartDateClick);
        endDateView.setOnClickListener(this::onEndDateClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // Passes false so that opening the dialog on a custom option shows its days without
        // popping up the picker.
        selectOption(option);
    }

    public final void resetDateLabels() {
        startDateView.setText(StringRes.start_date_hint);
        endDateView.setText(StringRes.end_date_hint);
        startDateView.setSelected(false);
        endDateView.setSelected(false);
    }

    /**
     * Sets one bound and pulls the other so that start never passes end. If both end up equal, end
     * is widened to the second value of getDayRange for that day. Example: start 500 and end 300,
     * then end is picked as 200; end becomes 200, and because 200 < 500 start also becomes 200;
     * they are equal, so end is widened. A start pick with end unset (0) likewise makes end equal
     * start, and it is then widened.
     */
    public final void setDateRange(long time, @NonNull DatePickerType dateType) {
        if (dateType == DatePickerType.START) {
            startTime = time;
            if (startTime >= endTime) {
                endTime = startTime;
            }
        } else {
            endTime = time;
            if (time < startTime || startTime <= 0) {
                startTime = time;
            }
        }
        if (startTime == endTime) {
            endTime = DateTimeUtils2.INSTANCE.getDayRange(startTime).second;
        }
        // Formats both labels as year/month/day in the device's default time zone.
        SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy/MM/dd");
        startDateView.setText(sdfStart.format(new Date(startTime)));
        startDateView.setSelected(true);
        startDateView.setTypeface(Typeface.DEFAULT_BOLD);
        endDateView.setText(sdfStart.format(new Date(endTime)));
        endDateView.setSelected(true);
        endDateView.setTypeface(Typeface.DEFAULT_BOLD);
        // Stores the range on whichever constant is current, normally Start or End after a custom
        // pick.
        option.setDate(new Pair<>(startTime, endTime));
    }

    /**
     * Opens a picker seeded with the current bound, or with today's local midnight when that bound
     * is unset. Any picker that is still showing is dismissed first, so two are never stacked. The
     * callback captures dateType, so the result goes to the bound that was tapped.
     */
    public final void showDatePicker(@NonNull DatePickerType dateType) {
        long currentDate;
        if (dateType == DatePickerType.START) {
            currentDate = startTime;
        } else {
            currentDate = endTime;
        }
        if (currentDate <= 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            currentDate = calendar.getTimeInMillis();
        }
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        datePickerDialog = new KttDatePickerDialog(getContext(), dateType, currentDate, (resultCode, result) -> {
            onDatePicked(dateType, resultCode, result);
        });
        datePickerDialog.show();
    }

    private void onTodayClick(View view) {
        checkTimeMoreItem(PickDateOption.Today, false);
    }

    private void onWeekClick(View view) {
        checkTimeMoreItem(PickDateOption.Week, false);
    }

    private void onStartDateClick(View view) {
        checkTimeMoreItem(PickDateOption.Start, true);
    }

    private void onEndDateClick(View view) {
        checkTimeMoreItem(PickDateOption.End, true);
    }

    /**
     * Highlights an option and applies its range without ever opening the picker.
     */
    public final void selectOption(PickDateOption option) {
        checkTimeMoreItem(option, false);
    }

}
