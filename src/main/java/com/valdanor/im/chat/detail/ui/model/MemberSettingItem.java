/*
 * Wraps either a member entry or an action entry, chosen by MemberSettingType, so that the mixed
 * list can be sorted by type priority.
 */
package com.valdanor.im.chat.detail.ui.model;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.userapi.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class MemberSettingItem implements Comparable<MemberSettingItem> {
    Object data;
    MemberSettingType type;

    public MemberSettingItem(MemberSettingType type) {
        this.type = type;
    }

    /**
     * A null or empty input returns a new empty list rather than null; otherwise each user becomes
     * a MEMBER item, in input order.
     */
    @NonNull
    public static List<MemberSettingItem> from(List<UserModel> userModelList) {
        List<MemberSettingItem> ret = new ArrayList<>();
        if (CollectionUtils.isEmpty(userModelList)) {
            return ret;
        }
        for (UserModel userModel : userModelList) {
            ret.add(new MemberSettingItem(userModel, MemberSettingType.MEMBER));
        }
        return ret;
    }

    public MemberSettingItem(UserModel data, MemberSettingType type) {
        this.data = data;
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public MemberSettingType getType() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setType(MemberSettingType type) {
        this.type = type;
    }

    /**
     * Orders by ascending type priority: MEMBER (0) sorts before ADD (1), which sorts before
     * DELETE (2). Equal priorities return 0, so a stable sort such as Collections.sort keeps
     * members in their original order.
     */
    @Override
    public int compareTo(@NonNull MemberSettingItem memberSettingItem) {
        // memberSettingItem < this.type.priority
        if (memberSettingItem.getType().getPriority() < this.type.getPriority()) {
            return 1;
        } else if (memberSettingItem.getType().getPriority() > this.type.getPriority()) {
            return -1;
        }
        return 0;
    }
}
