package com.valdanor.kuaituantuan.talvivex;

/**
 * Views of the group-buy join panel, and the feeds tab's id.
 */
public final class IdRes {
    public static final int feedsHomeTab = R.id.feedsHomeTab;
    public static final int containerLayout = R.id.containerLayout;
    public static final int avatar1 = R.id.avatar1;
    public static final int avatar2 = R.id.avatar2;
    public static final int avatar3 = R.id.avatar3;
    public static final int avatar4 = R.id.avatar4;
    public static final int avatar5 = R.id.avatar5;
    public static final int joinInfoLayout = R.id.joinInfoLayout;
    public static final int remainNumTv = R.id.remainNumTv;
    public static final int expireTimeTv = R.id.expireTimeTv;
    public static final int inviteFriendJoinBtn = R.id.inviteFriendJoinBtn;
    public static final int joinGroupSuccessLayout = R.id.joinGroupSuccessLayout;
    public static final int joinUserInfoTv = R.id.joinUserInfoTv;

    private IdRes() {
    }

    // The list of the album's group-buy page.
    public static final int recyclerView = R.id.recyclerView;
}
