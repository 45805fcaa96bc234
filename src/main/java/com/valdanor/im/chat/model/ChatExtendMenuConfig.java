/*
 * Builds the chat extension menu from static flags shared by the whole process. Callers must set
 * setIsCustomerSession and setTransferConvVisible before calling getChatExtendMenu, because the
 * flags are read only when the list is built. The ITEM_ ids are the values stored in
 * ChatExtendMenuInfo.
 */
package com.valdanor.im.chat.model;

import java.util.ArrayList;
import java.util.List;

public class ChatExtendMenuConfig {
    private static final int ITEM_EXTEND = 0;
    public static final int ITEM_PICTURE = 1;
    public static final int ITEM_TAKE_PICTURE = 2;
    public static final int ITEM_TAKE_VIDEO = 3;
    public static final int ITEM_SEND_FILE = 4;
    public static final int ITEM_TA_ORDER = 5;
    public static final int ITEM_MY_ACTIVITY = 6;
    public static final int ITEM_INVITE_HELP_SALE = 7;
    public static final int ITEM_REMIND_SETTING = 8;
    public static final int ITEM_SEND_EXCLUSIVE_COUPON = 9;
    public static final int ITEM_TRANSFER_CONV = 10;
    private static boolean isCustomerSession = false;
    private static boolean sTransferConvVisible = false;

    /**
     * Returns a fixed value, so the take-video entry is always added.
     */
    private static boolean isSendVideoVisible() {
        return true;
    }

    /**
     * Returns a fixed value, so the send-file entry is never added.
     */
    private static boolean isSendFileVisible() {
        return false;
    }

    private static boolean isCustomerSession() {
        return isCustomerSession;
    }

    /**
     * Builds a new list on each call, in a fixed order. With a customer session and transfer
     * hidden, it returns 7 entries: TAKE_PICTURE, TAKE_VIDEO, then the five customer items. Adding
     * transfer makes 8, and a non-customer session gets 2. PICTURE is never added.
     */
    public static List<ChatExtendMenuInfo> getChatExtendMenu() {
        List<ChatExtendMenuInfo> list = new ArrayList<>();
        list.add(ChatExtendMenuInfo.TAKE_PICTURE);
        if (isSendVideoVisible()) {
            list.add(ChatExtendMenuInfo.TAKE_VIDEO);
        }
        if (isSendFileVisible()) {
            list.add(ChatExtendMenuInfo.SEND_FILE);
        }
        if (isCustomerSession()) {//客服会话
            list.add(ChatExtendMenuInfo.TA_ORDER);
            list.add(ChatExtendMenuInfo.MY_ACTIVITY);
            list.add(ChatExtendMenuInfo.INVITE_HELP_SALE);
            list.add(ChatExtendMenuInfo.REMIND_SETTING);
            list.add(ChatExtendMenuInfo.SEND_EXCLUSIVE_COUPON);
            // Transfer needs both flags: it is skipped outside a customer session even when
            // sTransferConvVisible is true.
            if (isTransferConvVisible()) {
                list.add(ChatExtendMenuInfo.TRANSFER_CONV);
            }
        }
        return list;
    }

    public static boolean isTransferConvVisible() {
        return sTransferConvVisible;
    }

    public static void setIsCustomerSession(boolean isCustomerSession) {
        ChatExtendMenuConfig.isCustomerSession = isCustomerSession;
    }

    public static void setTransferConvVisible(boolean transferConvVisible) {
        sTransferConvVisible = transferConvVisible;
    }
}
