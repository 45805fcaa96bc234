/*
 * Lists the date filter choices, each with a display string and a mutable start and end in epoch
 * milliseconds. The bounds live on the enum constants themselves, so a range set through one
 * holder is seen by all code that uses that constant. Start and End share the same label.
 */
package com.xm.kuaituantuan.purchase.order;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.valdanor.im.common.utils.ResourceUtils;

public enum PickDateOption {
    All(com.xm.kuaituantuan.groupbuy.StringRes.option_all),
    Today(com.xm.kuaituantuan.groupbuy.StringRes.option_today),
    Yesterday(com.xm.kuaituantuan.groupbuy.StringRes.option_yesterday),
    Week(com.xm.kuaituantuan.groupbuy.StringRes.option_week),
    Start(com.xm.kuaituantuan.groupbuy.StringRes.option_date_range),
    End(com.xm.kuaituantuan.groupbuy.StringRes.option_date_range);
    private Long start;
    private Long end;

    @StringRes
    private final int desc;

    PickDateOption(int desc) {
        this.desc = desc;
    }

    /**
     * A null pair clears both bounds despite the annotation. Single null elements are stored as
     * given, which is how All records that it has no limit.
     */
    public void setDate(@NonNull Pair<Long, Long> date) {
        if (date == null) {
            this.start = null;
            this.end = null;
        } else {
            this.start = date.first;
            this.end = date.second;
        }
    }

    @Override
    public String toString() {
        // Resolves the string resource at call time, so logging an option needs the resources to
        // be available.
        return "PickDateOption{" +
                "desc=" + ResourceUtils.getString(desc) +
                ", start=" + start +
                ", end=" + end +
                '}';
    }

    public int getDesc() {
        return desc;
    }

    public Long getEnd() {
        return end;
    }

    public Long getStart() {
        return start;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setStart(Long start) {
        this.start = start;
    }
}
