/*
 * Menu entries, each linking a label string resource, an icon drawable and an item id from
 * ChatExtendMenuConfig. The setters change fields on the shared enum constants, so a change made
 * anywhere is seen by every later reader in the process. Java serializes an enum by name only, so
 * field changes are not carried through serialization.
 */
package com.valdanor.im.chat.model;

import com.valdanor.im.chat.R;

import java.io.Serializable;

public enum ChatExtendMenuInfo implements Serializable {
    PICTURE(R.string.chat_attach_picture, R.drawable.chat_extend_image, ChatExtendMenuConfig.ITEM_PICTURE),
    TAKE_PICTURE(R.string.chat_attach_take_pic, R.drawable.chat_extend_takepic, ChatExtendMenuConfig.ITEM_TAKE_PICTURE),
    TAKE_VIDEO(R.string.chat_attach_take_video, R.drawable.chat_extend_takevideo, ChatExtendMenuConfig.ITEM_TAKE_VIDEO),
    SEND_FILE(R.string.chat_attach_send_file, R.drawable.chat_extend_send_file, ChatExtendMenuConfig.ITEM_SEND_FILE),
    TA_ORDER(R.string.chat_attach_ta_order, R.drawable.chat_extend_ta_order, ChatExtendMenuConfig.ITEM_TA_ORDER),
    MY_ACTIVITY(R.string.chat_attach_my_activity, R.drawable.chat_extend_my_activity, ChatExtendMenuConfig.ITEM_MY_ACTIVITY),
    INVITE_HELP_SALE(R.string.chat_attach_invite_help_sale, R.drawable.chat_extend_invite_help_sale, ChatExtendMenuConfig.ITEM_INVITE_HELP_SALE),
    REMIND_SETTING(R.string.chat_attach_remind_setting, R.drawable.chat_extend_remind_setting, ChatExtendMenuConfig.ITEM_REMIND_SETTING),
    SEND_EXCLUSIVE_COUPON(R.string.chat_attach_send_exclusive_coupon, R.drawable.chat_extend_send_exclusive_coupon, ChatExtendMenuConfig.ITEM_SEND_EXCLUSIVE_COUPON),
    TRANSFER_CONV(R.string.chat_attach_transfer_conv, R.drawable.chat_extend_transfer_conv, ChatExtendMenuConfig.ITEM_TRANSFER_CONV);
    private int nameRes;
    private int drawableRes;
    private int itemId;
    /**
     * Not set by the constructor, so it starts false for every constant until setNew is called.
     */
    private boolean isNew;

    ChatExtendMenuInfo(int nameRes, int drawableRes, int itemId) {
        this.nameRes = nameRes;
        this.drawableRes = drawableRes;
        this.itemId = itemId;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getItemId() {
        return itemId;
    }

    public int getNameRes() {
        return nameRes;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Mutates the single shared constant, not a copy.
     */
    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    /**
     * Marks the entry as new for every user of this constant.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
