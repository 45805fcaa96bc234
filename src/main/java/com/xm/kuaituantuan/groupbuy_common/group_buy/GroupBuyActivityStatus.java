/*
 * Maps the integer status codes of a group-buy activity to a display string and a color resource.
 * Lookups scan values() in order and compare codes. getStatus returns null for an unknown code,
 * while the static getString falls back to a generic status string. The instance methods resolve
 * their resources through ResourceUtils.
 */
package com.xm.kuaituantuan.groupbuy_common.group_buy;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.xm.kuaituantuan.groupbuy_common.GroupBuyColorIds;
import com.xm.kuaituantuan.groupbuy_common.GroupBuyStatusStringIds;
import com.valdanor.im.common.utils.ResourceUtils;

/**
 *  拼团活动状态
 */
public enum GroupBuyActivityStatus {
    /**
     * The codes are not contiguous (-10, -5, 1, 20, 30); only these exact values match, and the
     * two pre-start states share one color.
     */
    PREVIEW(-10, GroupBuyStatusStringIds.statusPreview, GroupBuyColorIds.statusColorInactive),
    NOT_STARTED(-5, GroupBuyStatusStringIds.statusNotStarted, GroupBuyColorIds.statusColorInactive),
    OPENING(1, GroupBuyStatusStringIds.statusOpening, GroupBuyColorIds.statusColorActive),
    CLOSING(20, GroupBuyStatusStringIds.statusClosing, GroupBuyColorIds.statusColorEnded),
    DELETE(30, GroupBuyStatusStringIds.statusDeleted, GroupBuyColorIds.statusColorEnded)
    ;
    private final int val;
    @StringRes
    private final int resId;
    @ColorRes
    private final int colorId;

    GroupBuyActivityStatus(int val, @StringRes int resId, @ColorRes int colorId) {
        this.val = val;
        this.resId = resId;
        this.colorId = colorId;
    }

    /**
     * Returns null for unmatched codes such as 0 or 10, so the result needs a null check.
     */
    public static GroupBuyActivityStatus getStatus(int val) {
        for (GroupBuyActivityStatus s : values()) {
            if (s.val == val) {
                return s;
            }
        }
        return null;
    }

    /**
     * Example: getString(20) resolves the closing text, while getString(0) finds no match and
     * returns the statusFallback string instead of null.
     */
    public static String getString(int val) {
        for (GroupBuyActivityStatus s : values()) {
            if (s.val == val) {
                return ResourceUtils.getString(s.resId);
            }
        }
        return ResourceUtils.getString(GroupBuyStatusStringIds.statusFallback);
    }

    public String getString() {
        return ResourceUtils.getString(resId);
    }

    public int getColor() {
        return ResourceUtils.getColor(colorId);
    }
}
