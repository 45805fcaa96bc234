/*
 * Shows, folds or hides a group's announcement bar, and remembers that choice per group in the
 * current user's chat-scene MMKV store. The constructor takes the views once. refresh then loads
 * the saved AnnounceShowMode from JSON, decides the bar's state and attaches three click
 * listeners. Each listener changes the mode, writes it back under the same key and updates the
 * views. refresh must run before any click, because the listeners use the store, group and
 * activity that it sets.
 */
package com.valdanor.im.chat.detail.ui.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.kuaituantuan.data.service.AnnounceInfo;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.router.Router;

import app.info.LoginSession;

public class AnnounceShowModeHelper {
    private static final String TAG = "";
    /**
     * The group id is appended to this prefix, giving one stored entry per group.
     */
    public static final String KEY_SHOW_CHAT_ANNOUNCE = "key_show_chat_announce_";

    TextView mGroupAnnounceTv;
    View mGroupAnnounceLayout;
    View mFoldGroupAnnounceLayout;
    View mExpandGroupAnnounceTv;
    View mGroupExpandAnnounceLayout;

    AnnounceShowMode mAnnounceShowMode;
    MMKV mKvStore;

    Activity mActivity;
    Group mGroup;

    public AnnounceShowModeHelper(TextView groupAnnounceTv,
                               View groupAnnounceLayout,
                               View foldGroupAnnounceLayout,
                               View expandGroupAnnounceTv,
                               View groupExpandAnnounceLayout) {
        mGroupAnnounceTv = groupAnnounceTv;
        mGroupAnnounceLayout = groupAnnounceLayout;
        mFoldGroupAnnounceLayout = foldGroupAnnounceLayout;
        mExpandGroupAnnounceTv = expandGroupAnnounceTv;
        mGroupExpandAnnounceLayout = groupExpandAnnounceLayout;
    }

    public void refresh(@NonNull Activity activity, @NonNull Group group) {
        mKvStore = MMKV.forScene(LoginSession.getUin(), MMKV.SCENE.CHAT);
        final String key = KEY_SHOW_CHAT_ANNOUNCE + group.getGid();

        mActivity = activity;
        mGroup = group;

        final AnnounceInfo announceInfo = group.getAnnounceInfo();

        // init mAnnounceShowMode
        final String announceShowModeJs = mKvStore.readString(key, "");
        mAnnounceShowMode = GsonUtil.fromJson(announceShowModeJs, AnnounceShowMode.class);
        // A stored mode is discarded when none was read, or when the announcement was published
        // after the mode last changed. For example, with lastUpdateTime 1000 and getPublishAt
        // 2000, the bar starts expanded and unhidden again. This fresh mode is not written to the
        // store until the user clicks.
        if (mAnnounceShowMode == null
                || (announceInfo != null && announceInfo.getPublishAt() > mAnnounceShowMode.lastUpdateTime)) {
            mAnnounceShowMode = new AnnounceShowMode();
            mAnnounceShowMode.setShouldExpand(true);
        }

        // Returning here leaves any listeners from an earlier refresh in place, and nothing is
        // saved.
        if (announceInfo == null || TextUtils.isEmpty(announceInfo.getGroupAnnouncement()) || mAnnounceShowMode.shouldHide) {
            mGroupAnnounceLayout.setVisibility(View.GONE);
            return;
        }

        mGroupAnnounceLayout.setVisibility(View.VISIBLE);
        mGroupAnnounceTv.setText(announceInfo.getGroupAnnouncement());

        if (mAnnounceShowMode.shouldExpand) {
            mExpandGroupAnnounceTv.setVisibility(View.GONE);
            mGroupExpandAnnounceLayout.setVisibility(View.VISIBLE);
        } else {
            mExpandGroupAnnounceTv.setVisibility(View.VISIBLE);
            mGroupExpandAnnounceLayout.setVisibility(View.GONE);
        }

        // This changes lastUpdateTime only in memory; it reaches the store only with the next
        // click's write.
        mAnnounceShowMode.setShouldHide(false);

        mExpandGroupAnnounceTv.setOnClickListener(view -> {
            mAnnounceShowMode.setShouldExpand(true);
            mKvStore.encodeString(key, GsonUtil.toJson(mAnnounceShowMode));
            mExpandGroupAnnounceTv.setVisibility(View.GONE);
            mGroupExpandAnnounceLayout.setVisibility(View.VISIBLE);
        });

        mFoldGroupAnnounceLayout.setOnClickListener(view -> {
            mAnnounceShowMode.setShouldExpand(false);
            mKvStore.encodeString(key, GsonUtil.toJson(mAnnounceShowMode));
            mExpandGroupAnnounceTv.setVisibility(View.VISIBLE);
            mGroupExpandAnnounceLayout.setVisibility(View.GONE);
        });

        // Tapping the text hides the bar and saves shouldHide, so later refreshes keep the bar
        // hidden until a newer announcement is published. It then opens the announcement page for
        // this group.
        mGroupAnnounceTv.setOnClickListener(view -> {
            mGroupAnnounceLayout.setVisibility(View.GONE);
            mAnnounceShowMode.setShouldHide(true);
            mKvStore.encodeString(key, GsonUtil.toJson(mAnnounceShowMode));

            Router.build("group_announce_page")
                    .with("key_group_id", mGroup.getGid())
                    .with("key_ktt_group_info", mGroup.getKttGroupInfo())
                    .go(mActivity);
        });
    }
}
