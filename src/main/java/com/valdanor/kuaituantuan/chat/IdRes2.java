package com.valdanor.kuaituantuan.chat;

/**
 * View ids of the conversation list, the group member screens and their dialogs, read from R at
 * build time. The bottom sheet is the material library's BottomSheetDialog content.
 */
public final class IdRes2 {

    public static final int avatar = R.id.avatar;
    public static final int avatarViewId = R.id.avatarViewId;
    public static final int bindingRoot = R.id.quit_group_binding_root;
    public static final int bottomSheet = R.id.design_bottom_sheet;
    public static final int checkBox = R.id.checkBox;
    public static final int contentViewId = R.id.contentViewId;
    public static final int debugTag = R.id.debugTag;
    public static final int firstTextViewId = R.id.firstTextViewId;
    public static final int ivAvatar = R.id.ivAvatar;
    public static final int llPopup = R.id.llPopup;
    public static final int messageText = R.id.messageText;
    public static final int nameViewId = R.id.nameViewId;
    public static final int nickname = R.id.nickname;
    public static final int recyclerViewId = R.id.recyclerViewId;
    public static final int rv_list = R.id.rv_list;
    public static final int scrollViewId = R.id.scrollViewId;
    public static final int secondTextViewId = R.id.secondTextViewId;
    public static final int sendFailIcon = R.id.sendFailIcon;
    public static final int timeText = R.id.timeText;
    public static final int timeViewId = R.id.timeViewId;
    public static final int topIcon = R.id.topIcon;
    public static final int tvMore = R.id.tvMore;
    public static final int tvNickName = R.id.tvNickName;
    public static final int unreadBadge = R.id.unreadBadge;
    public static final int unreadContainer = R.id.unreadContainer;
    public static final int unreadDot = R.id.unreadDot;
}
